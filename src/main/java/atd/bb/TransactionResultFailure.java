/*
 * Hands out the calling thread's priority, sampled once every 6032268 calls and cached between.
 */
package atd.bb;

public class TransactionResultFailure {
    public static int callCount;
    public static int cachedPriority;

    public static int getCachedPriority() {
        // Counts 0, 6032268, 12064536 and so on refresh the value.
        int interval = callCount % 6032268;
        callCount++;
        if (interval == 0) {
            cachedPriority = Thread.currentThread().getPriority();
            return cachedPriority;
        }
        return cachedPriority;
    }
}
