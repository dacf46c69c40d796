/*
 * Returns cached Runtime maxMemory cast to int, reread on call one and every 7736744 calls.
 */
package atd.samples;

public class MaxMemoryHolder {

    public static int counter = 0;
    public static int cached = 0;

    public static int maxMemory() {
        if (counter++ % 7736744 == 0) {
            cached = (int) java.lang.Runtime.getRuntime().maxMemory();
        }
        return cached;
    }
}
