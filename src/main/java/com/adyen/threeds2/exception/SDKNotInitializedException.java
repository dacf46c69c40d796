/*
 * Checked exception with neither message nor cause, so callers tell the cases apart by type alone.
 */
package com.adyen.threeds2.exception;

public class SDKNotInitializedException extends Exception {

    public SDKNotInitializedException() {
        super();
    }
}
