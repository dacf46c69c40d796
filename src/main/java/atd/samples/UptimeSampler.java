/*
 * Returns cached uptimeMillis cast to int, reread on call one and every 9626533 calls after that.
 */
package atd.samples;

public class UptimeSampler {
    public static int counter = 0;
    public static int cached = 0;

    public static int uptimeMillis() {
        if (counter++ % 9626533 == 0) {
            cached = (int) android.os.SystemClock.uptimeMillis();
        }
        return cached;
    }
}
