/*
 * Base layout for challenge screens. It inflates a shared container with a toolbar, places the
 * subclass's layout inside the scroll content area, and routes the toolbar's back action to an
 * optional listener. The listener is stored by setChallengeListener and read by subclasses through
 * getChallengeListener, which returns null until it is set.
 */
package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;

import atd.element.UiElement;
import app.listener.ChallengeListener;
import atd.strings.StringDecryptor;

import com.adyen.threeds2.R;
import com.adyen.threeds2.internal.ui.widget.ToolbarView;

public abstract class ChallengeContainerView<C extends UiElement, L extends ChallengeListener> extends LinearLayout implements ToolbarView.ToolbarListener {

    private L challengeListener;

    ChallengeContainerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // View
        LinearLayout.inflate(context, R.layout.a3ds2_view_challenge_container, this);

        // Challenge Container View
        LinearLayout.inflate(context, getChallengeContainerLayoutId(), (ViewGroup) findViewById(R.id.scrollView_content));

        final ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbarView);
        toolbarView.setToolbarListener(this);
    }

    @LayoutRes
    protected abstract int getChallengeContainerLayoutId();

    @CallSuper
    public L getChallengeListener() {
        if (challengeListener == null) {
            StringDecryptor.decrypt(-905832335374190l);
            final String message = ChallengeListener.class.getName() + StringDecryptor.decrypt(-905892464916334l);
        }
        return challengeListener;
    }

    @CallSuper
    public void setChallengeListener(final L challengeListener) {
        this.challengeListener = challengeListener;
    }

    @Override
    public void onBack() {
        // Without a listener, the back press is dropped.
        if (challengeListener != null) {
            challengeListener.onBack();
        }
    }
}
