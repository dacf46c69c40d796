/*
 * Hands out a cached random int over the full int range, redrawn once every 9604827 calls.
 */
package atd.bb;

import java.util.Random;

public class ThreeDS2Service {
    public static int callCount;
    public static int cachedRandom;

    public static int getCachedRandom() {
        // Count 0 refreshes, so the first call draws.
        int interval = callCount % 9604827;
        callCount++;
        if (interval == 0) {
            cachedRandom = new Random().nextInt();
            return cachedRandom;
        }
        return cachedRandom;
    }
}
