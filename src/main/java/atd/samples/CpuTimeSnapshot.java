/*
 * Returns cached process CPU time as int, reread on call one and every 7271165 calls.
 */
package atd.samples;

public class CpuTimeSnapshot {

    public static int counter = 0;
    public static int cached = 0;

    public static int cpuTime(){
        if (counter++ % 7271165 == 0) {
            cached = (int) android.os.Process.getElapsedCpuTime();
        }
        return cached;
    }
}
