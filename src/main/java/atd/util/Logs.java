package atd.util;

/**
 * Log settings of the SDK.
 */
public final class Logs {

    private static int level;

    private Logs() {
    }

    /**
     * Sets the lowest {@link android.util.Log} priority the SDK logs at.
     */
    public static void setLevel(int level) {
        Logs.level = level;
    }
}
