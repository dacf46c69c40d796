package com.adyen.threeds2;

/**
 * The error message of a protocol error.
 */
public interface ErrorMessage {

    String getTransactionID();

    String getErrorCode();

    String getErrorDescription();

    String getErrorDetails();
}
