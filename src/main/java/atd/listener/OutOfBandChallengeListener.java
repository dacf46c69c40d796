package atd.listener;

import android.net.Uri;

import app.listener.ChallengeListener;

/**
 * Answer of an out-of-band challenge: the user goes on after authenticating elsewhere, or opens the
 * authentication app.
 */
public interface OutOfBandChallengeListener extends ChallengeListener {

    void onContinue(String whitelistStatus);

    void onOpenApp(Uri redirect);
}
