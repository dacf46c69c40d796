/*
 * Returns cached uptimeMillis cast to int, reread on call one and every 8896655 calls after that.
 */
package atd.samples;

public class UptimeSnapshot {
    public static int counter = 0;
    public static int cached = 0;

    public static int uptimeMillis() {
        if (counter++ % 8896655 == 0) {
            cached = (int) android.os.SystemClock.uptimeMillis();
        }
        return cached;
    }
}
