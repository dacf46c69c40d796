/*
 * Returns a cached Thread.activeCount estimate, reread on call one and every 7368633 calls after
 * that.
 */
package atd.samples;

public class ThreadCountCache {
    public static int counter = 0;
    public static int cached = 0;

    public static int activeThreadCount(){
        if (counter++ % 7368633 == 0) {
            cached = java.lang.Thread.activeCount();
        }
        return cached;
    }
}
