/*
 * Out-of-band challenge screen with an optional button that opens another app and a continue
 * button. bindChallenge configures both buttons from the message. onClick turns taps into the
 * listener's onOpenApp or onContinue calls. showInfo can replace the info text after binding.
 */
package app.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atd.element.MessageWithExtensions;
import atd.listener.OutOfBandChallengeListener;

import com.adyen.threeds2.R;

public final class OutOfBandChallengeView extends BaseChallengeView<MessageWithExtensions, OutOfBandChallengeListener>
    implements View.OnClickListener {

    private final Button appButton;
    private final Button continueButton;

    public OutOfBandChallengeView(final Context context) {
        this(context, null);
    }

    public OutOfBandChallengeView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutOfBandChallengeView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        appButton = (Button) findViewById(R.id.button_app);
        continueButton = (Button) findViewById(R.id.button_continue);
    }

    @Override
    protected int getChallengeLayoutId() {
        return R.layout.a3ds2_view_challenge_out_of_band;
    }

    @Override
    protected void bindChallenge(@NonNull final MessageWithExtensions challenge) {
        // App button
        @Nullable final String payerPhone = challenge.getPayerPhone();
        // The app button appears only when getPayerPhone() is non-null; that string is parsed as a
        // Uri and kept in the button's tag until the button is clicked.
        if (payerPhone != null) {
            final Uri redirect = Uri.parse(payerPhone);
            appButton.setTag(redirect);
            appButton.setText(challenge.getPayerEmail());
            appButton.setOnClickListener(this);
            appButton.setVisibility(View.VISIBLE);
        } else {
            appButton.setVisibility(View.GONE);
        }

        // Continue button
        continueButton.setText(challenge.getPayerId());
        continueButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // The base class handling runs first for every click, even when no listener is set.
        super.onClick(view);
        if (getChallengeListener() != null) {
            if (view.equals(continueButton)) {
                // Disabling before notifying stops a quick double tap from sending a second
                // onContinue; nothing in this class enables the button again.
                continueButton.setEnabled(false);
                getChallengeListener().onContinue(getWhitelistStatus());
            } else if (view.equals(appButton)) {
                // Reads back the Uri stored during binding; the app button stays enabled, so it
                // can be tapped again.
                final Uri redirect = (Uri) appButton.getTag();
                getChallengeListener().onOpenApp(redirect);
            }
        }
    }

    @Override
    public String getWhitelistStatus() {
        return super.getWhitelistStatus();
    }

    public void showInfo(@NonNull final MessageWithExtensions challenge) {
        final String sdkUiType = challenge.getPayerName();
        // A null or empty value leaves the current info text and indicator untouched.
        if (!TextUtils.isEmpty(sdkUiType)) {
            setInfoTextOrHide(sdkUiType);
            setInfoTextIndicatorVisibility(false);
        }
    }
}
