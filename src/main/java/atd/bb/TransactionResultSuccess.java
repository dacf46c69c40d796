/*
 * Hands out the JVM's total memory, sampled once every 8655994 calls and cached between.
 */
package atd.bb;

public class TransactionResultSuccess {
    public static int callCount;
    public static int cachedTotalMemory;

    public static int getCachedTotalMemory() {
        int interval = callCount % 8655994;
        callCount++;
        if (interval == 0) {
            // Narrowing to int keeps only the long's low 32 bits.
            cachedTotalMemory = (int) java.lang.Runtime.getRuntime().totalMemory();
            return cachedTotalMemory;
        }
        return cachedTotalMemory;
    }
}
