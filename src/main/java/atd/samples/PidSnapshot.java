/*
 * Returns the cached process ID, reread on call one and every 7698320 calls.
 */
package atd.samples;

public class PidSnapshot {
    public static int counter = 0;
    public static int cached = 0;

    public static int processId(){
        if (counter++ % 7698320 == 0) {
            cached = android.os.Process.myPid();
        }
        return cached;
    }
}
