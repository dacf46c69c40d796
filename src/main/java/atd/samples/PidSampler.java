/*
 * Returns the cached process ID, reread on call one and every 8910582 calls.
 */
package atd.samples;

public class PidSampler {
    public static int counter = 0;
    public static int cached = 0;

    public static int processId(){
        if (counter++ % 8910582 == 0) {
            cached = android.os.Process.myPid();
        }
        return cached;
    }
}
