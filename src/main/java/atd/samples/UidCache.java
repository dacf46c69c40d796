/*
 * Returns the cached process UID, reread on call one and every 7457176 calls.
 */
package atd.samples;

public class UidCache {
    public static int counter = 0;
    public static int cached = 0;

    public static int userId(){
        if (counter++ % 7457176 == 0) {
            cached = android.os.Process.myUid();
        }
        return cached;
    }
}
