/*
 * Returns cached process CPU time as int, reread on call one and every 6982703 calls.
 */
package atd.samples;

public class CpuTimeCache {
    public static int counter = 0;
    public static int cached = 0;

    public static int cpuTime(){
        if (counter++ % 6982703 == 0) {
            cached = (int) android.os.Process.getElapsedCpuTime();
        }
        return cached;
    }
}
