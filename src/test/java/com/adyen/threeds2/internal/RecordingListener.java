/*
 * Test double for ChallengeListener: each callback appends a fixed tag to calls, so a test can
 * compare the exact sequence of callbacks, and the callbacks that carry a payload also keep it in
 * a field for later assertions.
 */
package com.adyen.threeds2.internal;

import com.adyen.threeds2.CompletionEvent;
import com.adyen.threeds2.ProtocolErrorEvent;
import com.adyen.threeds2.RuntimeErrorEvent;

import java.util.ArrayList;
import java.util.List;

import atd.element.UiElement;

/**
 * Records what the controller reports, in order.
 */
final class RecordingListener implements ChallengeListener {

    /**
     * Nothing here clears this list, so one instance records a single run; tests compare it with
     * equals against an expected list of tags.
     */
    final List<String> calls = new ArrayList<>();
    CompletionEvent completionEvent;
    ProtocolErrorEvent protocolErrorEvent;
    RuntimeErrorEvent runtimeErrorEvent;
    UiElement challenge;

    @Override
    public void onChallengeRequested() {
        calls.add("requested");
    }

    @Override
    public void onChallengeResult(UiElement uiElement) {
        calls.add("result");
        // A later result overwrites an earlier one, so only the last element is kept.
        challenge = uiElement;
    }

    @Override
    public void completed(CompletionEvent completionEvent) {
        calls.add("completed");
        this.completionEvent = completionEvent;
    }

    @Override
    public void cancelled() {
        calls.add("cancelled");
    }

    @Override
    public void timedout() {
        calls.add("timedout");
    }

    @Override
    public void protocolError(ProtocolErrorEvent protocolErrorEvent) {
        calls.add("protocolError");
        this.protocolErrorEvent = protocolErrorEvent;
    }

    @Override
    public void runtimeError(RuntimeErrorEvent runtimeErrorEvent) {
        calls.add("runtimeError");
        this.runtimeErrorEvent = runtimeErrorEvent;
    }
}
