/*
 * Adds two hooks to the status receiver: one before each challenge request is sent, one carrying a
 * non-final response's UI element.
 */
package com.adyen.threeds2.internal;

import com.adyen.threeds2.ChallengeStatusReceiver;

import atd.element.UiElement;

public interface ChallengeListener extends ChallengeStatusReceiver {

    void onChallengeRequested();

    void onChallengeResult(UiElement uiElement);
}
