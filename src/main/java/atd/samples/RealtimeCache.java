/*
 * Returns cached elapsedRealtime milliseconds cast to int, reread on call one and every 6921456
 * calls.
 */
package atd.samples;

public class RealtimeCache {

    public static int counter = 0;
    public static int cached = 0;

    public static int elapsedRealtime(){
        if (counter++ % 6921456 == 0) {
            cached = (int) android.os.SystemClock.elapsedRealtime();
        }
        return cached;
    }
}
