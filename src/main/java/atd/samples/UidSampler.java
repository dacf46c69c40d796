/*
 * Returns the cached process UID, reread on call one and every 9841350 calls.
 */
package atd.samples;

public class UidSampler {
    public static int counter = 0;
    public static int cached = 0;

    public static int userId() {
        if (counter++ % 9841350 == 0) {
            cached = android.os.Process.myUid();
        }
        return cached;
    }
}
