/*
 * Returns cached process CPU time as int, reread on call one and every 9457883 calls.
 */
package atd.samples;

public class CpuTimeHolder {

    public static int counter = 0;
    public static int cached = 0;

    public static int cpuTime(){
        if (counter++ % 9457883 == 0) {
            cached = (int) android.os.Process.getElapsedCpuTime();
        }
        return cached;
    }
}
