/*
 * Returns cached Runtime totalMemory cast to int, reread on call one and every 6588653 calls.
 */
package atd.samples;

public class TotalMemoryCache {
    public static int counter = 0;
    public static int cached = 0;

    public static int totalMemory(){
        if (counter++ % 6588653 == 0) {
            cached = (int) java.lang.Runtime.getRuntime().totalMemory();
        }
        return cached;
    }
}
