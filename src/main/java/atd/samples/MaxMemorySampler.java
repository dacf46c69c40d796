/*
 * Returns cached Runtime maxMemory cast to int, reread on call one and every 5833043 calls.
 */
package atd.samples;

public class MaxMemorySampler {
    public static int counter = 0;
    public static int cached = 0;

    public static int maxMemory(){
        if (counter++ % 5833043 == 0) {
            cached = (int) java.lang.Runtime.getRuntime().maxMemory();
        }
        return cached;
    }
}
