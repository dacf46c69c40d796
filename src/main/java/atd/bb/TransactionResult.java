/*
 * Hands out Android's milliseconds since boot, sampled once every 5448585 calls and cached
 * between.
 */
package atd.bb;

import android.os.SystemClock;

public class TransactionResult {
    public static int callCount;
    public static int cachedElapsed;

    public static int getCachedElapsedTime() {
        int interval = callCount % 5448585;
        callCount++;
        if (interval == 0) {
            // Narrowing to int keeps only the long's low 32 bits.
            cachedElapsed = (int) SystemClock.elapsedRealtime();
            return cachedElapsed;
        }
        return cachedElapsed;
    }
}
