package atd.listener;

import app.listener.ChallengeListener;

/**
 * Answer of an HTML challenge: the query of the page's submission.
 */
public interface HtmlChallengeListener extends ChallengeListener {

    void onResult(String query);
}
