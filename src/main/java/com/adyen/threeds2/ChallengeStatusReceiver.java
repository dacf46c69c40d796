/*
 * Callback handed to doChallenge, with one method for each way a challenge can end.
 */
package com.adyen.threeds2;

/**
 * Receives how a challenge ended.
 */
public interface ChallengeStatusReceiver {

    void completed(CompletionEvent completionEvent);

    void cancelled();

    void timedout();

    void protocolError(ProtocolErrorEvent protocolErrorEvent);

    void runtimeError(RuntimeErrorEvent runtimeErrorEvent);
}
