/*
 * Supplies only the loading layout id; the base class does the inflation, toolbar wiring and back
 * forwarding.
 */
package app.view;

import android.content.Context;
import android.util.AttributeSet;

import atd.element.UiElement;
import app.listener.ChallengeListener;

import com.adyen.threeds2.R;

/**
 * Challenge container that shows the loading layout.
 */
public class LoadingChallengeView extends ChallengeContainerView<UiElement, ChallengeListener> {

    /**
     * Only the three-argument constructor exists, and XML inflation needs a (Context,
     * AttributeSet) one, so this view can only be created from code.
     */
    public LoadingChallengeView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getChallengeContainerLayoutId() {
        return R.layout.a3ds2_view_challenge_loading;
    }
}
