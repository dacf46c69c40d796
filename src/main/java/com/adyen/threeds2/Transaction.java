/*
 * The application reads the request parameters, then shows the progress view while it talks to its
 * server. doChallenge runs the challenge, and close ends the transaction.
 */
package com.adyen.threeds2;

import android.app.Activity;

import com.adyen.threeds2.exception.InvalidInputException;

/**
 * One 3-D Secure transaction, created by {@link ThreeDS2Service#createTransaction(String, String)}.
 */
public interface Transaction {

    AuthenticationRequestParameters getAuthenticationRequestParameters();

    /**
     * The outcome comes through the receiver, not as a return value.
     */
    void doChallenge(Activity currentActivity, ChallengeParameters challengeParameters,
            ChallengeStatusReceiver challengeStatusReceiver, int timeOut) throws InvalidInputException;

    ProgressDialog getProgressView(Activity currentActivity) throws InvalidInputException;

    void close();
}
