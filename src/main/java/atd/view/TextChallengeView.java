/*
 * Shows a single-text-input challenge and sends back the user's answer. The constructors look up
 * the input field and two buttons by id; the layout named by getChallengeLayoutId must hold those
 * ids, because findViewById gives null for a missing one and bindChallenge would then fail.
 * bindChallenge labels the buttons from the message and registers this view as their click
 * handler. onClick passes the typed text and whitelist status to the listener's onSubmit, or calls
 * onResend.
 */
package atd.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import app.view.BaseChallengeView;
import atd.element.TextInputMessage;
import atd.listener.TextChallengeListener;

import com.adyen.threeds2.R;

/**
 * A single text input: the user types the answer and submits it, or asks for a new code when the
 * challenge offers one.
 */
public final class TextChallengeView extends BaseChallengeView<TextInputMessage, TextChallengeListener>
    implements View.OnClickListener {

    private final EditText editText;
    private final Button verifyButton;
    private final Button resendButton;

    /**
     * Chains to the three-argument constructor with no attributes and a default style of 0.
     */
    public TextChallengeView(final Context context) {
        this(context, null);
    }

    public TextChallengeView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextChallengeView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        editText = (EditText) findViewById(R.id.editText_challengeInput);
        verifyButton = (Button) findViewById(R.id.button_verify);
        resendButton = (Button) findViewById(R.id.button_resend);
    }

    @Override
    protected int getChallengeLayoutId() {
        return R.layout.a3ds2_view_challenge_text;
    }

    @Override
    protected void bindChallenge(@NonNull final TextInputMessage challenge) {
        // The message's signature is the label of the submit button.
        verifyButton.setText(challenge.getSignature());
        verifyButton.setOnClickListener(this);

        // The resend button appears only when the challenge gives it a label.
        final String resendLabel = challenge.getReference();
        if (!TextUtils.isEmpty(resendLabel)) {
            resendButton.setText(resendLabel);
            resendButton.setOnClickListener(this);
            resendButton.setVisibility(View.VISIBLE);
        } else {
            resendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View view) {
        // The base class sees every click first, even when no listener is set.
        super.onClick(view);
        // With no listener, a click does nothing more here, and the verify button stays enabled.
        if (getChallengeListener() != null) {
            // View does not override equals, so this matches the exact button instance.
            if (view.equals(verifyButton)) {
                // Disabled before notifying, so the answer is submitted once.
                verifyButton.setEnabled(false);
                // The text is read at click time; an empty field is sent as an empty string, not
                // null.
                getChallengeListener().onSubmit(editText.getText().toString(), getWhitelistStatus());
            } else if (view.equals(resendButton)) {
                getChallengeListener().onResend();
            }
        }
    }
}
