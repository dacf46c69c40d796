package com.adyen.threeds2;

/**
 * The values the application sends in its authentication request to the 3DS Server.
 */
public interface AuthenticationRequestParameters {

    String getDeviceData();

    String getSDKTransactionID();

    String getSDKAppID();

    String getSDKReferenceNumber();

    String getSDKEphemeralPublicKey();

    String getMessageVersion();
}
