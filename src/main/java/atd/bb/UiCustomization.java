/*
 * Hands out the calling thread's priority, sampled once every 6039553 calls and cached between.
 */
package atd.bb;

public class UiCustomization {
    public static int callCount;
    public static int cachedPriority;

    public static int getCachedPriority() {
        int interval = callCount % 6039553;
        callCount++;
        if (interval == 0) {
            // Holds whichever thread's priority made the refreshing call.
            cachedPriority = Thread.currentThread().getPriority();
            return cachedPriority;
        }
        return cachedPriority;
    }
}
