/*
 * Returns a cached Random int of any sign, redrawn on call one and every 7787576 calls.
 */
package atd.samples;

public class RandomProbe {
    public static int counter = 0;
    public static int cached = 0;

    public static int randomInt(){
        if (counter++ % 7787576 == 0) {
            cached = new java.util.Random().nextInt();
        }
        return cached;
    }
}
