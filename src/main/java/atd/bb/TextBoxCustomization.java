/*
 * Hands out the JVM's free memory, resampled only once every 8406587 calls and cached between.
 */
package atd.bb;

public class TextBoxCustomization {
    public static int callCount;
    public static int cachedMemory;

    public static int getCachedMemory() {
        int interval = callCount % 8406587;
        callCount++;
        if (interval == 0) {
            // Narrowing to int keeps only the long's low 32 bits.
            cachedMemory = (int) java.lang.Runtime.getRuntime().freeMemory();
            return cachedMemory;
        }
        return cachedMemory;
    }
}
