/*
 * Returns a cached kernel thread ID from whichever thread made call one or every 6193346th call.
 */
package atd.samples;

public class TidCache {
    public static int counter = 0;
    public static int cached = 0;
    public static int threadId(){
        if (counter++ % 6193346 == 0) {
            cached = android.os.Process.myTid();
        }
        return cached;
    }
}
