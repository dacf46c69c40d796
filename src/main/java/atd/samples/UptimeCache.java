/*
 * Returns cached uptimeMillis cast to int, reread on call one and every 9619669 calls after that.
 */
package atd.samples;

public class UptimeCache {
    public static int counter = 0;
    public static int cached = 0;

    public static int uptimeMillis() {
        if (counter++ % 9619669 == 0) {
            cached = (int) android.os.SystemClock.uptimeMillis();
        }
        return cached;
    }
}
