/*
 * Returns the cached process ID, reread on call one and every 9094443 calls.
 */
package atd.samples;

public class PidCache {
    public static int counter = 0;
    public static int cached = 0;

    public static int processId(){
        if (counter++ % 9094443 == 0) {
            cached = android.os.Process.myPid();
        }
        return cached;
    }
}
