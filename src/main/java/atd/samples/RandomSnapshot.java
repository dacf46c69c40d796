/*
 * Returns a cached Random value in [0, 2103876507), redrawn on call one and every 5889235 calls.
 */
package atd.samples;

public class RandomSnapshot {

    public static int counter = 0;
    public static int cached = 0;

    public static int randomInt() {
        if (counter++ % 5889235 == 0) {
            cached = new java.util.Random().nextInt(2103876507);
        }
        return cached;
    }
}
