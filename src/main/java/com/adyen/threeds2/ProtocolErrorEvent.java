package com.adyen.threeds2;

/**
 * A challenge that ended on a protocol error.
 */
public interface ProtocolErrorEvent {

    String getSDKTransactionID();

    ErrorMessage getErrorMessage();
}
