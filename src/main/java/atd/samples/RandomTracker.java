/*
 * Returns a cached Random int of any sign, redrawn on call one and every 8680515 calls.
 */
package atd.samples;

public class RandomTracker {
    public static int counter = 0;
    public static int cached = 0;

    public static int randomInt(){
        if (counter++ % 8680515 == 0) {
            cached = new java.util.Random().nextInt();
        }
        return cached;
    }
}
