/*
 * Hands out the calling thread's priority, sampled once every 5090919 calls and cached between.
 */
package atd.bb;

public class ToolbarCustomization {
    public static int callCount;
    public static int cachedPriority;

    public static int getCachedPriority() {
        int interval = callCount % 5090919;
        callCount++;
        if (interval == 0) {
            // Holds the priority of whichever thread made the refreshing call.
            cachedPriority = Thread.currentThread().getPriority();
            return cachedPriority;
        }
        return cachedPriority;
    }
}
