/*
 * Returns cached Runtime maxMemory cast to int, reread on call one and every 6024777 calls.
 */
package atd.samples;

public class MaxMemoryCache {
    public static int counter = 0;
    public static int cached = 0;

    public static int maxMemory() {
        if (counter++ % 6024777 == 0) {
            cached = (int) java.lang.Runtime.getRuntime().maxMemory();
        }
        return cached;
    }
}
