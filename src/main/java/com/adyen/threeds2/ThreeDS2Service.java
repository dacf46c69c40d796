/*
 * Lifecycle of the SDK. initialize comes first; the declared exceptions show that a second call,
 * or createTransaction or cleanup before it, is refused. After that, createTransaction gives one
 * Transaction per payment, and cleanup ends the session.
 */
package com.adyen.threeds2;

import android.content.Context;

import com.adyen.threeds2.customization.UiCustomization;
import com.adyen.threeds2.exception.InvalidInputException;
import com.adyen.threeds2.exception.SDKAlreadyInitializedException;
import com.adyen.threeds2.exception.SDKNotInitializedException;
import com.adyen.threeds2.exception.SDKRuntimeException;
import com.adyen.threeds2.parameters.ConfigParameters;

import java.util.List;

/**
 * The entry point of the SDK for the calling application.
 */
public interface ThreeDS2Service {

    /**
     * getWarnings reports the security warnings this call finds.
     */
    void initialize(Context applicationContext, ConfigParameters configParameters, String locale, UiCustomization uiCustomization)
            throws InvalidInputException, SDKAlreadyInitializedException, SDKRuntimeException;

    /**
     * The directory server ID and message version select the transaction's protocol settings.
     */
    Transaction createTransaction(String directoryServerID, String messageVersion)
            throws InvalidInputException, SDKNotInitializedException, SDKRuntimeException;

    void cleanup(Context applicationContext) throws SDKNotInitializedException;

    String getSDKVersion();

    List<Warning> getWarnings();
}
