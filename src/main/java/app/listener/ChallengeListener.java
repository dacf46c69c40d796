/*
 * Four no-argument callbacks; the shown views invoke only onBack, from the toolbar.
 */
package app.listener;

public interface ChallengeListener {

    void onSuccess();

    void onError();

    void onBack();

    void onRedirect();

}
