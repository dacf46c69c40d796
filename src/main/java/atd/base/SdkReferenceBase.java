/*
 * An abstract base whose subclasses supply a string through getValue; loading it first runs
 * BuildConfig.ensureLoaded and sets a static step counter.
 */
package atd.base;

import atd.aj.BuildConfig;

public abstract class SdkReferenceBase {

    private static int flowStep = 0;
    private static int restoreHeightAfterDismiss = 1;

    static {
        flowStep = 0;
        restoreHeightAfterDismiss = 1;
        BuildConfig.ensureLoaded();
        // With restoreHeightAfterDismiss at 1, step is 116, so flowStep becomes 116 and the
        // odd-step branch below is not entered.
        int step = restoreHeightAfterDismiss + 115;
        flowStep = step % 128;
        // Fails on an odd step
        if (step % 2 != 0) {
            int unused = 6 / 0;
        }
    }

    public abstract String getValue();
}
