/*
 * Returns a cached thread priority, read from whichever thread made call one or every 9300509th
 * call.
 */
package atd.samples;

public class PriorityCache {
    public static int counter = 0;
    public static int cached = 0;

    public static int threadPriority(){
        if (counter++ % 9300509 == 0) {
            cached = java.lang.Thread.currentThread().getPriority();
        }
        return cached;
    }
}
