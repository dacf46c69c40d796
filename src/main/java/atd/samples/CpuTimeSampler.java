/*
 * Returns cached process CPU time as int, reread on call one and every 7294016 calls.
 */
package atd.samples;

public class CpuTimeSampler {
    public static int counter = 0;
    public static int cached = 0;

    public static int cpuTime(){
        if (counter++ % 7294016 == 0) {
            cached = (int) android.os.Process.getElapsedCpuTime();
        }
        return cached;
    }
}
