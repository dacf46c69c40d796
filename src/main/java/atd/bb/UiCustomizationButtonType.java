/*
 * Hands out the JVM's maximum memory, sampled once every 5008960 calls and cached between.
 */
package atd.bb;

public class UiCustomizationButtonType {
    public static int callCount;
    public static int cachedMaxMemory;

    public static int getCachedMaxMemory() {
        int interval = callCount % 5008960;
        callCount++;
        if (interval == 0) {
            // Narrowing to int keeps only the long's low 32 bits.
            cachedMaxMemory = (int) java.lang.Runtime.getRuntime().maxMemory();
            return cachedMaxMemory;
        }
        return cachedMaxMemory;
    }
}
