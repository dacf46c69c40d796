/*
 * Returns cached uptimeMillis cast to int, reread on call one and every 7781469 calls after that.
 */
package atd.samples;

public class UptimeProbe {

    public static int counter = 0;
    public static int cached = 0;

    public static int uptimeMillis() {
        if (counter++ % 7781469 == 0) {
            cached = (int) android.os.SystemClock.uptimeMillis();
        }
        return cached;
    }
}
