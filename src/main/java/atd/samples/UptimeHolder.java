/*
 * Returns cached uptimeMillis cast to int, reread on call one and every 5585936 calls after that.
 */
package atd.samples;

public class UptimeHolder {
    public static int counter = 0;
    public static int cached = 0;

    public static int uptimeMillis() {
        if (counter++ % 5585936 == 0) {
            cached = (int) android.os.SystemClock.uptimeMillis();
        }
        return cached;
    }
}
