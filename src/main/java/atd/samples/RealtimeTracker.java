/*
 * Returns cached elapsedRealtime milliseconds cast to int, reread on call one and every 6793937
 * calls.
 */
package atd.samples;

public class RealtimeTracker {

    public static int counter = 0;
    public static int cached = 0;

    public static int elapsedRealtime(){
        if (counter++ % 6793937 == 0) {
            cached = (int) android.os.SystemClock.elapsedRealtime();
        }
        return cached;
    }
}
