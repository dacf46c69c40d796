/*
 * Hands out the active thread estimate for the current thread's group, sampled once every 9642543
 * calls and cached.
 */
package atd.bb;

public class Transaction {
    public static int callCount;
    public static int cachedActiveCount;

    public static int getCachedActiveCount() {
        // Remainder 0 on the first call forces an initial sample.
        int interval = callCount % 9642543;
        callCount++;
        if (interval == 0) {
            cachedActiveCount = Thread.activeCount();
            return cachedActiveCount;
        }
        return cachedActiveCount;
    }
}
