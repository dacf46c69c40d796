package com.adyen.threeds2;

/**
 * A challenge that ended with a transaction status.
 */
public interface CompletionEvent {

    String getSDKTransactionID();

    String getTransactionStatus();
}
