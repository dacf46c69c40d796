/*
 * Runs the challenge screen and links it to the challenge controller through a static
 * ChallengeSession. start creates the session, launches the activity and returns the session as
 * the controller's listener. When the activity is created it attaches to the session, which shows
 * a challenge that arrived earlier or, failing that, a progress view. Each user answer becomes a
 * challenge input that is sent through ChallengeController while progress is shown, and onSuccess
 * or onError hides the progress again. Every ending event marks the session as ended, closes any
 * attached screen and is then passed on to the host's receiver.
 */
package com.adyen.threeds2.internal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import java.util.Collections;
import java.util.List;

import app.view.ChallengeContainerView;
import atd.element.UiElement;
import atd.field.ChallengeInput;
import atd.launcher.ActivityLauncherFactory;
import atd.field.EnumField;
import atd.field.ExactMatchField;
import atd.field.MultiSelectField;
import atd.field.OobField;
import atd.field.RequiredField;
import atd.listener.HtmlChallengeListener;
import atd.listener.OutOfBandChallengeListener;
import atd.listener.SelectChallengeListener;
import atd.listener.TextChallengeListener;
import atd.strings.StringDecryptor;

import com.adyen.threeds2.ChallengeStatusReceiver;
import com.adyen.threeds2.CompletionEvent;
import com.adyen.threeds2.ProtocolErrorEvent;
import com.adyen.threeds2.RuntimeErrorEvent;
import com.adyen.threeds2.internal.ChallengeController;
import com.adyen.threeds2.internal.ChallengeListener;
import com.adyen.threeds2.internal.InternalThreeDS2Service;

/**
 * The SDK's challenge screen. It shows each challenge the controller hands to its session and
 * sends the user's answer back through the controller as a challenge input.
 */
public final class ChallengeActivity extends BaseChallengeActivity
    implements TextChallengeListener, SelectChallengeListener, OutOfBandChallengeListener, HtmlChallengeListener {

    /**
     * The session of the running challenge; start replaces it.
     */
    private static ChallengeSession session;

    /**
     * This is created in onCreate, and every other use, including the session's, relies on
     * onCreate having run first.
     */
    private ChallengeViewManager viewManager;

    /**
     * Opens the challenge screen over the host's activity and returns the listener to start the
     * controller with. Every end of the challenge goes to the receiver and closes the screen.
     */
    public static ChallengeListener start(final Activity currentActivity, final ChallengeStatusReceiver receiver) {
        // The new session replaces any earlier one, so an activity created from now on attaches to
        // this one.
        session = new ChallengeSession(receiver);
        final Intent intent = new Intent(currentActivity, ChallengeActivity.class);
        // A ComponentActivity host is launched through a launcher from ActivityLauncherFactory,
        // and any other Activity uses startActivity directly.
        if (currentActivity instanceof ComponentActivity) {
            new ActivityLauncherFactory().createLauncher((ComponentActivity) currentActivity, true)
                    .launch(currentActivity, intent);
        } else {
            currentActivity.startActivity(intent);
        }
        // The session is returned before the activity exists, and it holds any challenge that
        // arrives before onCreate.
        return session;
    }

    @Override
    InternalThreeDS2Service getService() {
        return InternalThreeDS2Service.instance;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewManager = new ChallengeViewManager(this, this);
        // The session is null only if start has not run in this process, and then the screen
        // receives nothing from the controller.
        if (session != null) {
            session.attach(this);
        }
    }

    @Override
    protected void onDestroy() {
        viewManager.cancelAnimations();
        // The session is static and outlives the activity, so it must drop its reference to this
        // instance.
        if (session != null) {
            session.detach(this);
        }
        super.onDestroy();
    }

    /**
     * The new screen reports the user's answers to this activity.
     */
    @SuppressWarnings("unchecked")
    void showChallenge(final UiElement challenge) {
        viewManager.presentChallenge(challenge);
        // The listener is set on whichever view viewManager reports as current after presenting.
        // If there is none, answers from that screen are not routed here.
        final ChallengeContainerView view = viewManager.getCurrentChallengeView();
        if (view != null) {
            view.setChallengeListener(this);
        }
    }

    /**
     * Progress is shown before the request goes out, and onSuccess or onError hides it again.
     */
    private void send(final ChallengeInput<?> challengeInput, final String whitelistStatus) {
        viewManager.showProgress();
        ChallengeController.getInstance().sendChallengeRequest(challengeInput, whitelistStatus);
    }

    @Override
    public void onSubmit(final String text, final String whitelistStatus) {
        send(new RequiredField(text), whitelistStatus);
    }

    @Override
    public void onResend() {
        // A resend carries an empty EnumField and no whitelist status.
        send(new EnumField(), null);
    }

    @Override
    public void onSelected(final List<String> selections, final String whitelistStatus) {
        send(new MultiSelectField(selections), whitelistStatus);
    }

    @Override
    public void onSelectionEmpty() {
        // An empty selection is still sent, as a MultiSelectField with an empty list and no
        // whitelist status.
        send(new MultiSelectField(Collections.<String>emptyList()), null);
    }

    @Override
    public void onContinue(final String whitelistStatus) {
        // The out-of-band answer is a fixed OobField value with a null second argument, plus the
        // user's whitelist status.
        send(new OobField(StringDecryptor.decrypt(-6264320128878L), null), whitelistStatus);
    }

    @Override
    public void onOpenApp(final Uri redirect) {
        // Opens the URI in whichever app handles ACTION_VIEW, and no challenge input is sent. If
        // no app handles the URI, startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, redirect));
    }

    @Override
    public void onResult(final String query) {
        // The web view reports from its own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // send updates views, so it has to run on the UI thread.
                send(new RequiredField(query), null);
            }
        });
    }

    /**
     * Cancelling is an answer too: the ACS confirms it, and the controller then reports cancelled.
     */
    @Override
    public void onBack() {
        send(new ExactMatchField(), null);
    }

    @Override
    public void onSuccess() {
        // Hides the progress that send showed.
        viewManager.hideProgress();
    }

    @Override
    public void onError() {
        viewManager.hideProgress();
    }

    /**
     * No screen of this activity redirects; the out-of-band app is opened through onOpenApp.
     */
    @Override
    public void onRedirect() {
    }

    /**
     * Links the controller to the screen of one challenge and the host's receiver. A challenge
     * that arrives before the screen is up is kept until it attaches.
     */
    static final class ChallengeSession implements ChallengeListener {

        private final ChallengeStatusReceiver receiver;
        /**
         * Null between start and onCreate, and again after onDestroy.
         */
        private ChallengeActivity activity;
        /**
         * Keeps only the latest challenge that arrived while no screen was attached, so an earlier
         * one is overwritten.
         */
        private UiElement pendingChallenge;
        /**
         * Set by the first ending event and never cleared, so a screen that attaches later closes
         * at once.
         */
        private boolean ended;

        ChallengeSession(final ChallengeStatusReceiver receiver) {
            this.receiver = receiver;
        }

        void attach(final ChallengeActivity activity) {
            this.activity = activity;
            // If the challenge ended before the screen came up, the new screen is closed right
            // away, because the receiver has already been told.
            if (ended) {
                activity.finish();
                return;
            }
            // The pending challenge is shown once and then cleared, so the next attach shows
            // progress instead.
            if (pendingChallenge != null) {
                activity.showChallenge(pendingChallenge);
                pendingChallenge = null;
            } else {
                activity.viewManager.showProgress();
            }
        }

        void detach(final ChallengeActivity activity) {
            // The reference is cleared only if it is this activity, so a newer instance that
            // attached first is not cut off.
            if (this.activity == activity) {
                this.activity = null;
            }
        }

        private void finish() {
            // The ended flag is set before closing, so an attach that happens afterwards still
            // sees the challenge as over.
            ended = true;
            if (activity != null) {
                activity.viewManager.hideProgress();
                activity.finish();
            }
        }

        @Override
        public void onChallengeRequested() {
            // With no screen attached nothing is shown here, because attach shows progress itself
            // when no challenge is pending.
            if (activity != null) {
                activity.viewManager.showProgress();
            }
        }

        @Override
        public void onChallengeResult(final UiElement uiElement) {
            if (activity != null) {
                activity.showChallenge(uiElement);
            } else {
                pendingChallenge = uiElement;
            }
        }

        @Override
        public void completed(final CompletionEvent completionEvent) {
            // The screen is closed before the receiver hears the result, and each of the ending
            // callbacks below follows the same order.
            finish();
            receiver.completed(completionEvent);
        }

        @Override
        public void cancelled() {
            finish();
            receiver.cancelled();
        }

        @Override
        public void timedout() {
            finish();
            receiver.timedout();
        }

        @Override
        public void protocolError(final ProtocolErrorEvent protocolErrorEvent) {
            finish();
            receiver.protocolError(protocolErrorEvent);
        }

        @Override
        public void runtimeError(final RuntimeErrorEvent runtimeErrorEvent) {
            finish();
            receiver.runtimeError(runtimeErrorEvent);
        }
    }
}
