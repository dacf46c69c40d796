/*
 * Places challenge views inside the activity's content container, cross-fades between them, and
 * shows or hides a progress dialog around those changes. presentChallenge picks a view type from
 * the challenge's kind, and showView either sets that view as the first content or hands it to
 * swapViews. Each swap becomes an AnimatorSet, and the sets run one at a time from animatorQueue.
 * challengeListener.onSuccess fires once a non-loading view is in place with no fades left queued.
 * The processing flag is static, so every instance in the process shares it.
 */
package com.adyen.threeds2.internal.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import atd.element.AttributeMessage;
import atd.element.HtmlUiElement;
import atd.element.MessageWithExtensions;
import atd.element.TextInputMessage;
import atd.element.UiElement;
import app.failure.CryptoError;
import app.listener.ChallengeListener;
import app.view.ChallengeContainerView;
import app.view.HtmlChallengeView;
import app.view.LoadingChallengeView;
import app.view.OutOfBandChallengeView;
import app.view.SelectChallengeView;
import atd.view.TextChallengeView;

import com.adyen.threeds2.R;

import atd.strings.StringDecryptor;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Responsible for displaying the {@link ChallengeContainerView} and transitioning between them.
 */
@SuppressLint("SyntheticAccessor")
final class ChallengeViewManager {
    private static final String logTag = StringDecryptor.decrypt(-905759320930158L);
    /**
     * showProgress and hideProgress flip this flag, so a repeated call to either one does nothing
     * until the other has run.
     */
    private static boolean processing = false;

    private final FragmentActivity activity;
    private final ChallengeListener challengeListener;

    /**
     * The head is the set now running; later sets wait here until the one ahead ends.
     */
    private final Queue<AnimatorSet> animatorQueue;
    private ProgressDialogFragment progressDialog;

    static boolean isProcessing() {
        return processing;
    }

    private static void setProcessing(final boolean isProcessing) {
        ChallengeViewManager.processing = isProcessing;
    }

    ChallengeViewManager(final FragmentActivity activity, final ChallengeListener challengeListener) {
        this.activity = activity;
        this.challengeListener = challengeListener;

        animatorQueue = new ArrayDeque<>();
    }

    /**
     * An empty container means this is the first view, so it becomes the content directly with no
     * fade; showing the view already on top does nothing.
     */
    private void showView(final View view) {
        final View currentView = getTopView();

        if (currentView == null) {
            this.activity.setContentView(view);
            if (!(view instanceof LoadingChallengeView)) {
                this.challengeListener.onSuccess();
            }
        } else if (!currentView.equals(view)) {
            swapViews(currentView, view);
        }
    }

    /**
     * Index 0 is where addContentView puts non-loading views, so this is the challenge view
     * beneath any loading view stacked above it.
     */
    private View getContentView() {
        return getContainer().getChildAt(0);
    }

    /**
     * With three children this reads index 2; with none it reads index 0, which
     * ViewGroup.getChildAt answers with null, the case showView treats as the first content.
     */
    private View getTopView() {
        final ViewGroup container = getContainer();

        final int topViewIndex;
        final int childCount = container.getChildCount();

        if (childCount > 0) {
            topViewIndex = childCount - 1;
        } else {
            topViewIndex = 0;
        }

        return container.getChildAt(topViewIndex);
    }

    private ViewGroup getContainer() {
        return this.activity.findViewById(android.R.id.content);
    }

    private void swapViews(final View outView, final View inView) {
        final View outContent = outView.findViewById(R.id.scrollView_content);
        final View inContent = inView.findViewById(R.id.scrollView_content);

        // The incoming content starts invisible so it does not show through before its fade
        // begins, which may wait behind earlier queued fades.
        inContent.setAlpha(0f);

        addContentView(inView);

        final ObjectAnimator outContentViewAnimator =
                ObjectAnimator.ofFloat(outContent, View.ALPHA, 1f, 0f);
        final ObjectAnimator inContentViewAnimator =
                ObjectAnimator.ofFloat(inContent, View.ALPHA, 0f, 1f);

        final AnimatorSet contentViewAnimator = new AnimatorSet();
        contentViewAnimator.playTogether(outContentViewAnimator, inContentViewAnimator);

        contentViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                animation.removeAllListeners();

                removeView(outView);

                startNextAnimation();

                // Only the set that ends with the queue empty can report, so a run of rapid swaps
                // reports once, after the last fade, and never when that fade brings in a loading
                // view.
                if (animatorQueue.isEmpty() && !(inView instanceof LoadingChallengeView)) {
                    challengeListener.onSuccess();
                }
            }
        });

        queueAnimator(contentViewAnimator);
    }

    /**
     * A loading view is stacked on top so it covers the current screen; any other view goes to
     * index 0, behind the outgoing view, and is uncovered as that view fades out and is removed.
     */
    private void addContentView(final View view) {
        final ViewGroup container = getContainer();
        if (view instanceof LoadingChallengeView) {
            container.addView(view, container.getChildCount());
        } else {
            container.addView(view, 0);
        }
    }

    private void removeView(final View view) {
        final ViewGroup container = getContainer();
        container.removeView(view);
    }

    /**
     * Starts the set at once only if nothing is queued; otherwise startNextAnimation starts it
     * when the set ahead ends.
     */
    private void queueAnimator(final AnimatorSet contentViewAnimator) {
        if (animatorQueue.isEmpty()) {
            animatorQueue.add(contentViewAnimator);
            contentViewAnimator.start();
        } else {
            animatorQueue.add(contentViewAnimator);
        }
    }

    private void startNextAnimation() {
        // Removes the set that just finished, which is still at the head, before the next one is
        // started.
        animatorQueue.poll();
        if (!animatorQueue.isEmpty()) {
            final AnimatorSet nextAnimator = animatorQueue.peek();
            if (nextAnimator != null) {
                nextAnimator.start();
            }
        }
    }

    /**
     * A dialog already registered under the tag, for example one the fragment manager restored
     * after the activity was recreated, is reused rather than showing a second.
     */
    void showProgress() {
        if (!isProcessing()) {
            setProcessing(true);

            final ProgressDialogFragment registered =
                    (ProgressDialogFragment) this.activity.getSupportFragmentManager()
                            .findFragmentByTag(StringDecryptor.decrypt(-905613292042094L));
            if (registered != null) {
                this.progressDialog = registered;
            } else {
                this.progressDialog = ProgressDialogFragment.newInstance();
                this.progressDialog.show(this.activity.getSupportFragmentManager(),
                        StringDecryptor.decrypt(-905686306486126L));
            }
        }
    }

    void hideProgress() {
        if (isProcessing()) {
            setProcessing(false);

            // Dismisses the dialog even if its show transaction has not run yet.
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        }
    }

    void presentChallenge(final UiElement challenge) {
        // Any progress dialog is closed before the new view appears.
        hideProgress();

        // onBack gives the challenge's UI kind, and each case casts the challenge to the message
        // type its view reads; single and multi select share one view.
        switch (challenge.onBack()) {
            case SINGLE_TEXT_INPUT: {
                final TextChallengeView textInputView =
                        new TextChallengeView(this.activity);
                showView(textInputView);
                textInputView.showChallenge((TextInputMessage) challenge);
                break;
            }

            case SINGLE_SELECT:
            case MULTI_SELECT: {
                final SelectChallengeView selectView =
                        new SelectChallengeView(this.activity);
                showView(selectView);
                selectView.showChallenge((AttributeMessage) challenge);
                break;
            }

            case OUT_OF_BAND: {
                final OutOfBandChallengeView outOfBandView =
                        new OutOfBandChallengeView(this.activity);
                showView(outOfBandView);
                outOfBandView.showChallenge((MessageWithExtensions) challenge);
                break;
            }

            case HTML_UI: {
                final HtmlChallengeView htmlView = new HtmlChallengeView(this.activity);
                showView(htmlView);
                htmlView.showChallenge((HtmlUiElement) challenge);
                break;
            }

            // A kind with no view here aborts presentation with an exception instead of leaving
            // the old screen in place.
            default:
                throw CryptoError.CHALLENGE_PRESENTATION_FAILURE.toException();
        }
    }

    void refreshChallenge(final UiElement challenge) {
        final ChallengeContainerView containerView = getCurrentChallengeView();

        // Nothing to refresh when no challenge view or only the loading view is shown.
        if (containerView == null || containerView instanceof LoadingChallengeView) {
            return;
        }

        // Only out-of-band and HTML views update in place; the cast assumes the current view
        // matches the challenge kind, and other kinds are ignored.
        switch (challenge.onBack()) {
            case OUT_OF_BAND: {
                final OutOfBandChallengeView outOfBandView = (OutOfBandChallengeView) containerView;
                outOfBandView.showInfo((MessageWithExtensions) challenge);
                break;
            }

            case HTML_UI: {
                final HtmlChallengeView htmlView = (HtmlChallengeView) containerView;
                htmlView.showConfirmation((HtmlUiElement) challenge);
                break;
            }

            default:
        }
    }

    /**
     * Listeners are removed before cancel because AnimatorSet.cancel calls onAnimationEnd, which
     * would otherwise remove views, start the next set and possibly report success.
     */
    void cancelAnimations() {
        while (!animatorQueue.isEmpty()) {
            final AnimatorSet contentViewAnimator = animatorQueue.poll();
            if (contentViewAnimator != null) {
                contentViewAnimator.removeAllListeners();
                contentViewAnimator.cancel();
            }
        }
    }

    /**
     * Returns null when the container is empty or its bottom view is not a challenge container.
     */
    ChallengeContainerView getCurrentChallengeView() {
        final View contentView = getContentView();
        return contentView instanceof ChallengeContainerView ?
                (ChallengeContainerView) contentView : null;
    }
}
