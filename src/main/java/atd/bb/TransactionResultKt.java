/*
 * Hands out a cached random int below 817539988, redrawn once every 6837659 calls.
 */
package atd.bb;

import java.util.Random;

public class TransactionResultKt {
    public static int callCount;
    public static int cachedRandom;

    public static int getCachedRandom() {
        // Counts 0, 6837659, 13675318 and so on trigger a fresh draw.
        int interval = callCount % 6837659;
        callCount++;
        if (interval == 0) {
            cachedRandom = new Random().nextInt(817539988);
            return cachedRandom;
        }
        return cachedRandom;
    }
}
