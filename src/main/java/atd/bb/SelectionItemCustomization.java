/*
 * Hands out a cached random int below 1785660029, redrawn only once every 7610487 calls.
 */
package atd.bb;

import java.util.Random;

public class SelectionItemCustomization {
    public static int callCount;
    public static int cachedRandom;

    public static int getCachedRandom() {
        int interval = callCount % 7610487;
        callCount++;
        // Count 0 refreshes, so the first call draws.
        if (interval == 0) {
            cachedRandom = new Random().nextInt(1785660029);
            return cachedRandom;
        }
        return cachedRandom;
    }
}
