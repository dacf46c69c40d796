/*
 * Checked exception with neither message nor cause, so only its type carries information.
 */
package com.adyen.threeds2.exception;

public class SDKAlreadyInitializedException extends Exception {

    public SDKAlreadyInitializedException() {
        super();
    }
}
