/*
 * Both public entry points pack their arguments into an Object array and hand it, with six integer
 * keys, to one static dispatcher. The dispatcher computes an integer from the keys and either
 * builds a new instance or sets up and inflates the dialog's view. Two static counters are
 * rewritten on each path, and each path reads the counter the other one writes. The view path
 * reads getDialog().getWindow(), so it needs the fragment's dialog to exist when onCreateView
 * runs.
 */
package com.adyen.threeds2.internal.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import atd.bb.ChallengeResultCancelled;
import atd.bb.ChallengeStatusHandler;
import atd.bb.CompletionEvent;
import atd.bb.cancelled;
import atd.bb.protocolError;
import atd.bb.runtimeError;
import atd.bb.timedout;

import com.adyen.threeds2.R;

/**
 * Non-cancelable progress dialog shown with a transparent background.
 */
public final class AuthenticationRequestParameters extends DialogFragment {

    /**
     * Read by createParameters and rewritten by the view path as (moduloOperand + 117) % 128.
     */
    private static int functionCallCount = 0;
    /**
     * Written by createParameters as a value in 0..127 and read by the view path.
     */
    private static int moduloOperand = 1;

    /**
     * @return a new instance
     */
    public static AuthenticationRequestParameters getSDKTransactionID() {
        // The array is empty because createParameters never reads its argument.
        Object[] createobj = new Object[0];
        // The first three keys come from static methods of other classes, and the literal products
        // fill keyD and keyF. Those products use int arithmetic and wrap on overflow.
        int firstKey = runtimeError.getSDKReferenceNumber();
        int secondKey = protocolError.getSDKTransactionID();
        // The cast holds only if the dispatcher's switch reaches case 1.
        return (AuthenticationRequestParameters) getSDKReferenceNumber(timedout.getSDKTransactionID(),
                firstKey, secondKey, 230341303 * 401707450,
                cancelled.AuthenticationRequestParameters(), -230341303 * -71283021, createobj);
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order is fixed because the dispatcher's default branch reads obj[0] to obj[3] as
        // this, inflater, container and savedInstanceState.
        Object[] onCreateViewobj = new Object[]{this, inflater, container, savedInstanceState};
        int firstKey = ChallengeResultCancelled.getDeviceData();
        int secondKey = ChallengeStatusHandler.getSDKAppID();
        return (View) getSDKReferenceNumber(CompletionEvent.getSDKAppID(), firstKey, secondKey, 590567343 * 1128933919,
                cancelled.AuthenticationRequestParameters(), -590567343 * 1128933919, onCreateViewobj);
    }

    private static Object createParameters(Object[] obj)
    {
        AuthenticationRequestParameters localCompoundObj = new AuthenticationRequestParameters();
        // The expression reduces to functionCallCount + 0x3D. Starting from 0, it gives 61, so
        // moduloOperand becomes 61 and the count is odd.
        int callCount = ((functionCallCount ^ 0x3D | functionCallCount & 0x3D) << 1) - (functionCallCount ^ 0x3D);
        moduloOperand = callCount % 128;
        // An odd count returns the new instance directly.
        if ((callCount % 2) != 0) {
            return localCompoundObj;
        } else {
            try {
                int trap = 97 / 0;
                return localCompoundObj;
            } catch (Throwable ex) {
                throw ex;
            }
        }
    }

    /**
     * Routes either to instance creation or to the dialog view setup, depending on the key values.
     */
    public static Object getSDKReferenceNumber(int keyA, int keyB, int keyC, int keyD, int keyE, int keyF, Object[] obj) {
        // The switch value is int arithmetic over all six keys. A result of 1 creates an instance,
        // and any other result takes the view path.
        switch (1783103488 + 1286644997 * keyF + 1286644997 * keyD
                + -1821943044 * (~(~keyF | ~keyD) | ~(~keyD | ~keyB) | ~(keyF | keyD | keyB)) + -651081208 * ~(keyF | keyD | keyB)
                + -1821943044 * (keyF | ~keyB) + -535298048 * keyC + -1427111936 * keyA + 1712848896 * keyE + 159514624 * ((keyF + keyD
                + keyC + 112060874 * keyA + -1891258303 * keyE) * (keyF + keyD + keyC + 112060874 * keyA + -1891258303 * keyE))
                + -2008154112 * ((-1771304782 + -1669307009 * keyF + -1669307009 * keyD
                + 564 * (~(~keyF | ~keyD) | ~(~keyD | ~keyB) | ~(keyF | keyD | keyB)) + -1128 * ~(keyF | keyD | keyB) + 564 * (keyF | ~keyB)
                + -1669306445 * keyC + -1582645698 * keyA + -198941581 * keyE + -203030528 * ((keyF + keyD + keyC + 112060874 * keyA
                + -1891258303 * keyE) * (keyF + keyD + keyC + 112060874 * keyA + -1891258303 * keyE))) * (-1771304782
                + -1669307009 * keyF + -1669307009 * keyD + 564 * (~(~keyF | ~keyD) | ~(~keyD | ~keyB) | ~(keyF | keyD | keyB))
                + -1128 * ~(keyF | keyD | keyB) + 564 * (keyF | ~keyB) + -1669306445 * keyC + -1582645698 * keyA + -198941581 * keyE
                + -203030528 * ((keyF + keyD + keyC + 112060874 * keyA + -1891258303 * keyE)
                * (keyF + keyD + keyC + 112060874 * keyA + -1891258303 * keyE))))) {
            case 1:
                return createParameters(obj);
            default: {
                // These casts need the array built by onCreateView. A shorter or differently typed
                // array throws here.
                AuthenticationRequestParameters localthisObject = (AuthenticationRequestParameters) obj[0];
                LayoutInflater localinflater = (LayoutInflater) obj[1];
                ViewGroup localcontainer = (ViewGroup) obj[2];
                Bundle localsavedInstanceState = (Bundle) obj[3];
                // This step needs the fragment's dialog to exist, because its window is read
                // immediately.
                Window localwindow = localthisObject.getDialog().getWindow();
                // A transparent background leaves only the inflated layout visible.
                localwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Back presses and outside touches can no longer dismiss the dialog.
                localthisObject.setCancelable(false);
                // Passing false lets container supply only layout parameters. The view is returned
                // unattached, as onCreateView expects.
                Object invocation = localinflater.inflate(R.layout.a3ds2_widget_progress_dialog, localcontainer,
                        false);
                // For example, a moduloOperand of 61 gives 178 % 128 = 50. The next creation then
                // computes 50 + 61 = 111.
                int nextCount = moduloOperand + 117;
                functionCallCount = nextCount % 128;
                return invocation;
            }
        }
    }
}
