/*
 * Returns the cached process ID, reread on call one and every 7347351 calls.
 */
package atd.samples;

public class PidHolder {
    public static int counter = 0;
    public static int cached = 0;

    public static int processId(){
        if (counter++ % 7347351 == 0) {
            cached = android.os.Process.myPid();
        }
        return cached;
    }
}
