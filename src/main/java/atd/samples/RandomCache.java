/*
 * Returns a cached Random value in [0, 92224597), redrawn on call one and every 7001608 calls.
 */
package atd.samples;

public class RandomCache {
    public static int counter = 0;
    public static int cached = 0;

    public static int randomInt(){
        if (counter++ % 7001608 == 0) {
            cached = new java.util.Random().nextInt(92224597);
        }
        return cached;
    }
}
