/*
 * Returns a cached kernel thread ID from whichever thread made call one or every 5622799th call.
 */
package atd.samples;

public class TidSampler {
    public static int counter = 0;
    public static int cached = 0;

    public static int threadId(){
        if (counter++ % 5622799 == 0) {
            cached = android.os.Process.myTid();
        }
        return cached;
    }
}
