package com.adyen.threeds2;

/**
 * A challenge that ended on an error inside the SDK or on the way to the ACS.
 */
public interface RuntimeErrorEvent {

    String getErrorCode();

    String getErrorMessage();
}
