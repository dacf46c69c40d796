/*
 * Returns cached elapsedRealtime milliseconds cast to int, reread on call one and every 8750450
 * calls.
 */
package atd.samples;

public class RealtimeSnapshot {
    public static int counter = 0;
    public static int cached = 0;

    public static int elapsedRealtime(){
        if (counter++ % 8750450 == 0) {
            cached = (int) android.os.SystemClock.elapsedRealtime();
        }
        return cached;
    }
}
