/*
 * Supplies the loading screen of a challenge flow on top of BaseChallengeView, typed with the
 * loading presenter and model. The constructors chain to the three-argument one, which runs the
 * base constructor and then disables any cancel button it finds. getLayoutId and the static
 * resolveLayoutId both yield the loading layout, and the latter also advances two static counters.
 */
package internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.adyen.threeds2.R;

public final class ChallengeLoadingView extends BaseChallengeView<internal.presenter.LoadingPresenter, internal.model.LoadingModel> {

    /**
     * Shared by all instances and changed only by resolveLayoutId.
     */
    private static int appId = 0;
    private static int count = 1;

    public ChallengeLoadingView(Context context) {
        this(context, null);
    }

    public ChallengeLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The button is looked up only after super returns, and if there is no such child nothing
        // is disabled.
        Button buttonCancel = findViewById(R.id.button_cancel);
        if (buttonCancel != null) {
            buttonCancel.setEnabled(false);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.a3ds2_view_challenge_loading;
    }

    // Returns the loading layout id; the counter updates only feed each other
    public static Object resolveLayoutId(Object[] args, int key, int offset, int hash) {
        // Every value of this expression reaches the default branch, so key, offset and hash never
        // affect the result.
        switch (370 * key + 370 * offset + -369 * (key | offset | ~hash) + -369 * (offset | ~(~key | ~hash))
                + 369 * (~(~offset | key) | ~(key | hash) | ~(~key | ~hash | offset))) {
            default:
                {
                    // args must be non-empty and hold a ChallengeLoadingView first, or this line
                    // throws.
                    ChallengeLoadingView view = (ChallengeLoadingView) args[0];
                    int current = appId;
                    int xorValue = ~(current & 0x3d) & (current | 0x3d);
                    int inverted = current ^ ~61;
                    int carry = (current & 0x3d) << 1;
                    // The xor-and-carry steps add 61 to appId, so starting from appId 0, count
                    // becomes 61 and then appId becomes 112.
                    int sum = (xorValue ^ carry) + ((xorValue & carry) << 1);
                    count = sum % 128;
                    int layoutId = R.layout.a3ds2_view_challenge_loading;
                    int updated = count;
                    int invertedUpdated = updated ^ ~51;
                    int nextSum = (updated & ~51 | 0x33 & ~updated) - ~((updated & 0x33) << 1) - 1;
                    appId = nextSum % 128;
                    return layoutId;
                }
        }
    }
}
