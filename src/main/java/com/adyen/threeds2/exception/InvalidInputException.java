/*
 * Checked exception for input that was turned down, such as an unknown version string given to
 * MessageVersion.of, with an optional cause.
 */
package com.adyen.threeds2.exception;

public class InvalidInputException extends Exception {

    public InvalidInputException(String message) {
        super(message);
    }

    public InvalidInputException(String message, Throwable cause) {
        super(message, cause);
    }
}
