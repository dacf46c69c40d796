/*
 * Hands out a cached random int below 1986553112, redrawn once every 6742218 calls.
 */
package atd.bb;

import java.util.Random;

public class WarningSeverity {
    public static int callCount;
    public static int cachedRandom;

    public static int getCachedRandom() {
        // Count 0 refreshes, so the first call draws.
        int interval = callCount % 6742218;
        callCount++;
        if (interval == 0) {
            cachedRandom = new Random().nextInt(1986553112);
            return cachedRandom;
        }
        return cachedRandom;
    }
}
