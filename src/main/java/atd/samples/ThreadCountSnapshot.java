/*
 * Returns a cached Thread.activeCount estimate, reread on call one and every 9991717 calls after
 * that.
 */
package atd.samples;

public class ThreadCountSnapshot {
    public static int counter = 0;
    public static int cached = 0;

    public static int activeThreadCount(){
        if (counter++ % 9991717 == 0) {
            cached = java.lang.Thread.activeCount();
        }
        return cached;
    }
}
