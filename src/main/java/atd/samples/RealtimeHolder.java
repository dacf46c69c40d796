/*
 * Returns cached elapsedRealtime milliseconds cast to int, reread on call one and every 8090187
 * calls.
 */
package atd.samples;

public class RealtimeHolder {
    public static int counter = 0;
    public static int cached = 0;

    public static int elapsedRealtime() {
        if (counter++ % 8090187 == 0) {
            cached = (int) android.os.SystemClock.elapsedRealtime();
        }
        return cached;
    }
}
