/*
 * Returns a cached Random value in [0, 468533844), redrawn on call one and every 8776749 calls.
 */
package atd.samples;

public class RandomHolder {

    public static int counter = 0;
    public static int cached = 0;

    public static int randomInt() {
        if (counter++ % 8776749 == 0) {
            cached = new java.util.Random().nextInt(468533844);
        }
        return cached;
    }
}
