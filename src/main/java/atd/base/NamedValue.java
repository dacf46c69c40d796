/*
 * Abstract base for values that report a name through getName; its static initializer calls
 * Bootstrap.ensureLoaded when the class is first initialized.
 */
package atd.base;

import atd.jose.Bootstrap;

public abstract class NamedValue {

    private static int initState = 1;
    private static int initCounter = 0;

    static {
        Bootstrap.ensureLoaded();
        int next = initCounter + 109;
        initState = next % 128;
        if (next % 2 == 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
    }

    public abstract String getName();
}
