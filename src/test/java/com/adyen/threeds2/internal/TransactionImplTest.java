/*
 * Exercises TransactionImpl without an SDK key: reading back the authentication request
 * parameters, showing the progress dialog on a Robolectric activity, refusing null challenge
 * arguments, and ending a challenge whose ACS signed content cannot be read with a single runtime
 * error and no started activity.
 */
package com.adyen.threeds2.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.adyen.threeds2.ChallengeParameters;
import com.adyen.threeds2.ProgressDialog;
import com.adyen.threeds2.exception.InvalidInputException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import atd.ak.AuthenticationRequestParameters;

@RunWith(RobolectricTestRunner.class)
public class TransactionImplTest {

    /**
     * setup() moves the activity through its lifecycle to resumed, so it can host a dialog and
     * record any activity it starts.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a fresh transaction for each test, with an empty list as the first argument and fixed
     * request values that the parameter test reads back one by one.
     */
    private TransactionImpl transaction() throws InvalidInputException {
        // No SDK key: its generation needs hidden algorithm names, and these paths end before it is used.
        return new TransactionImpl(Collections.emptyList(), null, new AuthenticationRequestParameters(
                "sdk-trans-id", "device-data", "{}", "app-id", "reference-number", "2.2.0"));
    }

    @Test
    public void getAuthenticationRequestParameters_handsOutTheTransactionsRequest() throws Exception {
        // Fully qualified because the public AuthenticationRequestParameters shares its simple
        // name with the internal one imported above.
        com.adyen.threeds2.AuthenticationRequestParameters parameters = transaction().getAuthenticationRequestParameters();

        assertEquals("sdk-trans-id", parameters.getSDKTransactionID());
        assertEquals("device-data", parameters.getDeviceData());
        assertEquals("{}", parameters.getSDKEphemeralPublicKey());
        assertEquals("app-id", parameters.getSDKAppID());
        assertEquals("reference-number", parameters.getSDKReferenceNumber());
        assertEquals("2.2.0", parameters.getMessageVersion());
    }

    @Test
    public void getProgressView_showsTheSdkProgressDialog() throws Exception {
        ProgressDialog progressView = transaction().getProgressView(activity);

        progressView.show();
        // Robolectric tracks the dialogs created during the test, so the one just shown is the
        // latest.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void doChallenge_refusesMissingInput() throws Exception {
        TransactionImpl transaction = transaction();
        RecordingListener receiver = new RecordingListener();

        // Each call leaves out exactly one of activity, parameters or listener, and each must be
        // refused with InvalidInputException.
        assertThrows(InvalidInputException.class, () -> transaction.doChallenge(null, new ChallengeParameters(), receiver, 5));
        assertThrows(InvalidInputException.class, () -> transaction.doChallenge(activity, null, receiver, 5));
        assertThrows(InvalidInputException.class, () -> transaction.doChallenge(activity, new ChallengeParameters(), null, 5));
    }

    @Test
    public void doChallenge_endsWithARuntimeError_whenTheSignedContentCannotBeRead() throws Exception {
        ChallengeParameters parameters = new ChallengeParameters();
        parameters.setAcsSignedContent("not-a-signed-content");
        RecordingListener receiver = new RecordingListener();

        transaction().doChallenge(activity, parameters, receiver, 5);

        // Exactly one callback: no requested or result tag comes before the runtime error, so the
        // failure happens before the challenge starts.
        assertEquals(Collections.singletonList("runtimeError"), receiver.calls);
        // No activity was started, so no challenge screen was opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
