/*
 * Unchecked exception with a message and an optional cause. TransactionImpl.doChallenge catches it
 * and reports it as a runtime error.
 */
package com.adyen.threeds2.exception;

public class SDKRuntimeException extends RuntimeException {

    public SDKRuntimeException(String message) {
        super(message);
    }

    public SDKRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
