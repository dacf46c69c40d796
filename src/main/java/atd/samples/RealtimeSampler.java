/*
 * Returns cached elapsedRealtime milliseconds cast to int, reread on call one and every 7298022
 * calls.
 */
package atd.samples;

public class RealtimeSampler {
    public static int counter = 0;
    public static int cached = 0;

    public static int elapsedRealtime(){
        if (counter++ % 7298022 == 0) {
            cached = (int) android.os.SystemClock.elapsedRealtime();
        }
        return cached;
    }
}
