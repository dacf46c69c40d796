/*
 * Hands out the calling thread's priority, sampled once every 8387409 calls and cached between.
 */
package atd.bb;

public class Warning {
    public static int callCount;
    public static int cachedPriority;

    public static int getCachedPriority() {
        // Count 0 refreshes, so the first call samples.
        int interval = callCount % 8387409;
        callCount++;
        if (interval == 0) {
            cachedPriority = Thread.currentThread().getPriority();
            return cachedPriority;
        }
        return cachedPriority;
    }
}
