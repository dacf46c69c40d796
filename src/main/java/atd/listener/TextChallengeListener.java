package atd.listener;

import app.listener.ChallengeListener;

/**
 * Answer of a text challenge: the text the user typed, or a request for a new code.
 */
public interface TextChallengeListener extends ChallengeListener {

    void onSubmit(String text, String whitelistStatus);

    void onResend();
}
