package app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import atd.element.TransactionMessage;
import atd.model.ResultStatus;
import app.listener.ChallengeListener;

import com.adyen.threeds2.R;
import com.adyen.threeds2.internal.ui.widget.ExpandableInfoTextView;

/**
 * Native challenge screen. Every layout of a subclass holds the shared part (heading, info text
 * and its indicator, input label, the two expandable infos and the whitelisting box), which
 * showChallenge fills before the subclass binds its own part.
 */
public abstract class BaseChallengeView<C extends TransactionMessage, L extends ChallengeListener> extends ChallengeContainerView<C, L> {

    private final TextView headingView;
    private final TextView infoTextView;
    private final View infoTextIndicatorView;
    private final TextView labelView;
    private final ExpandableInfoTextView whyInfoView;
    private final ExpandableInfoTextView expandInfoView;
    private final CheckBox whitelistCheckBox;

    protected BaseChallengeView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        headingView = (TextView) findViewById(R.id.textView_heading);
        infoTextView = (TextView) findViewById(R.id.textView_info);
        infoTextIndicatorView = findViewById(R.id.view_infoIndicator);
        labelView = (TextView) findViewById(R.id.textView_label);
        whyInfoView = (ExpandableInfoTextView) findViewById(R.id.expandableInfo_why);
        expandInfoView = (ExpandableInfoTextView) findViewById(R.id.expandableInfo_expand);
        whitelistCheckBox = (CheckBox) findViewById(R.id.checkBox_whitelist);
    }

    @Override
    protected final int getChallengeContainerLayoutId() {
        return getChallengeLayoutId();
    }

    protected abstract int getChallengeLayoutId();

    protected abstract void bindChallenge(@NonNull C challenge);

    public void showChallenge(@NonNull final C challenge) {
        setTextOrHide(headingView, challenge.getMerchantId());
        setInfoTextOrHide(challenge.getPayeeId());
        setInfoTextIndicatorVisibility(challenge.isTerminal());
        setTextOrHide(labelView, challenge.getAmount());
        expandInfoView.setInfo(challenge.getCurrency(), challenge.getDescription());
        whyInfoView.setInfo(challenge.getOrderId(), challenge.getNote());
        setTextOrHide(whitelistCheckBox, challenge.getToken());
        bindChallenge(challenge);
    }

    /**
     * Subclasses call this first for each click; the shared part has no buttons of its own.
     */
    public void onClick(final View view) {
    }

    /**
     * Null while the screen offers no whitelisting; otherwise whether the user ticked the box.
     */
    public String getWhitelistStatus() {
        if (whitelistCheckBox.getVisibility() != View.VISIBLE) {
            return null;
        }
        return whitelistCheckBox.isChecked() ? ResultStatus.Y.name() : ResultStatus.N.name();
    }

    protected void setInfoTextOrHide(final String text) {
        setTextOrHide(infoTextView, text);
    }

    protected void setInfoTextIndicatorVisibility(final boolean visible) {
        infoTextIndicatorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static void setTextOrHide(final TextView view, final String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
