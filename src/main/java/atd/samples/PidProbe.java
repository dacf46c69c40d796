/*
 * Returns the cached process ID, reread on call one and every 7511105 calls.
 */
package atd.samples;

public class PidProbe {
    public static int counter = 0;
    public static int cached = 0;

    public static int processId(){
        if (counter++ % 7511105 == 0) {
            cached = android.os.Process.myPid();
        }
        return cached;
    }
}
