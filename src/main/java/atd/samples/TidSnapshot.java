/*
 * Returns a cached kernel thread ID from whichever thread made call one or every 5836066th call.
 */
package atd.samples;

public class TidSnapshot {
    public static int counter = 0;
    public static int cached = 0;

    public static int threadId(){
        if (counter++ % 5836066 == 0) {
            cached = android.os.Process.myTid();
        }
        return cached;
    }
}
