/*
 * Returns cached Runtime maxMemory cast to int, reread on call one and every 8456019 calls.
 */
package atd.samples;

public class MaxMemoryProbe {
    public static int counter = 0;
    public static int cached = 0;

    public static int maxMemory(){
        if (counter++ % 8456019 == 0) {
            cached = (int) java.lang.Runtime.getRuntime().maxMemory();
        }
        return cached;
    }
}
