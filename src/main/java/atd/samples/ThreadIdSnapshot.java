/*
 * Returns a cached Java thread ID, taken from whichever thread made call one or every 8916522th
 * call.
 */
package atd.samples;

public class ThreadIdSnapshot {

    public static int counter = 0;
    public static int cached = 0;

    public static int currentThreadId(){
        if (counter++ % 8916522 == 0) {
            cached = (int) java.lang.Thread.currentThread().getId();
        }
        return cached;
    }
}
