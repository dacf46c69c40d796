/*
 * Each test opens the real ChallengeActivity from the intent a host activity launched, feeds the
 * controller a reply so that a screen of the chosen UI type appears, then presses that screen's
 * buttons. The answer the controller sent is read back from its private pendingRequest field, and
 * the end the receiver heard is read from the list its RecordingListener keeps. Because
 * ChallengeController is a shared instance, each test resets it afterwards.
 */
package com.adyen.threeds2.internal;

import static atd.element.ChallengeResponses.ACS_ID;
import static atd.element.ChallengeResponses.SDK_ID;
import static atd.element.ChallengeResponses.SERVER_ID;
import static atd.element.ChallengeResponses.VERSION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.view.OutOfBandChallengeView;
import app.view.SelectChallengeView;
import atd.element.ChallengeRequest;
import atd.element.ChallengeResponses;
import atd.field.ChallengeInput;
import atd.field.EnumField;
import atd.field.ExactMatchField;
import atd.field.MultiSelectField;
import atd.field.OobField;
import atd.field.RequiredField;
import atd.view.TextChallengeView;

import com.adyen.threeds2.R;
import com.adyen.threeds2.customization.ButtonCustomization;
import com.adyen.threeds2.customization.ToolbarCustomization;
import com.adyen.threeds2.customization.UiCustomization;
import com.adyen.threeds2.internal.ui.activity.ChallengeActivity;
import com.adyen.threeds2.parameters.ConfigParameters;

/**
 * The challenge activity shows each screen a reply asks for, and a press on its button sends the
 * matching answer through the controller.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeScreensTest {

    private final ChallengeController controller = ChallengeController.getInstance();
    private final RecordingListener receiver = new RecordingListener();
    /**
     * Set by open; tests that build the activity themselves assign it too.
     */
    private ChallengeActivity activity;

    @After
    public void reset() {
        controller.reset();
    }

    /**
     * Starts a challenge from a host screen and returns the intent that opens the challenge screen.
     */
    private Intent start() {
        // The host is a ComponentActivity, so the screen opens through the SDK's activity launcher.
        Activity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // start returns the listener handed to the controller; in these tests the receiver records
        // no "requested", only the end.
        ChallengeListener listener = ChallengeActivity.start(host, receiver);
        controller.startChallenge("http://127.0.0.1:9/acs", null,
                new ChallengeRequest(VERSION, SERVER_ID, ACS_ID, SDK_ID, null), 5, listener);
        // The intent the host launched, which opens the challenge screen.
        return shadowOf(host).getNextStartedActivity();
    }

    private void open(int uiType) throws Exception {
        // setup takes the activity through creation to resumed, so it is showing before the reply
        // arrives.
        activity = Robolectric.buildActivity(ChallengeActivity.class, start()).setup().get();

        // The first reply carries counter 0, answering the request the start sent, and the looper
        // is idled so that the screen it asks for is shown.
        controller.onSuccess(ChallengeResponses.screenResponse(0, uiType));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View screen() {
        // The current challenge view is the first child of the content frame.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
        // Idling lets the work a click posts to the main looper run before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ChallengeInput<?> sentInput() throws Exception {
        // pendingRequest holds the last request the controller sent; reading it by reflection lets
        // a test see the answer a press produced without any network.
        Field pending = ChallengeController.class.getDeclaredField("pendingRequest");
        pending.setAccessible(true);
        return ((ChallengeRequest) pending.get(ChallengeController.getInstance())).getChallengeInput();
    }

    @Test
    public void aChallengeStartedOnTheScreenEndsAtTheReceiver() throws Exception {
        open(1);
        // No answer was sent after the screen, so the pending request still has counter 0 and a
        // final reply with counter 0 matches it.
        controller.onSuccess(ChallengeResponses.finalResponse(VERSION, 0, "Y"));

        // The receiver hears just the end, and the screen finishes itself.
        assertEquals(Arrays.asList("completed"), receiver.calls);
        assertEquals("Y", receiver.completionEvent.getTransactionStatus());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aChallengeThatEndsBeforeItsScreenOpensClosesTheScreen() throws Exception {
        Intent intent = start();
        // The challenge ends before the activity exists, so the screen must close on its own as
        // soon as it is created.
        controller.onSuccess(ChallengeResponses.finalResponse(VERSION, 0, "Y"));
        activity = Robolectric.buildActivity(ChallengeActivity.class, intent).setup().get();

        assertEquals(Arrays.asList("completed"), receiver.calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTextScreenSendsTheTypedAnswerAndAsksForANewCode() throws Exception {
        open(1);
        assertTrue(screen() instanceof TextChallengeView);

        ((EditText) activity.findViewById(R.id.editText_challengeInput)).setText("123456");
        // Verify sends the typed code as a RequiredField.
        press(R.id.button_verify);
        assertTrue(sentInput() instanceof RequiredField);
        assertEquals("123456", sentInput().getValue());

        // Resend asks for a new code with an EnumField instead.
        press(R.id.button_resend);
        assertTrue(sentInput() instanceof EnumField);
    }

    @Test
    public void aPartialUiCustomizationStylesTheToolbarAndTheVerifyButton() throws Exception {
        UiCustomization uiCustomization = new UiCustomization();
        ToolbarCustomization toolbar = new ToolbarCustomization();
        toolbar.setHeaderText("Pay Safely");
        toolbar.setBackgroundColor("#AA0000");
        uiCustomization.setToolbarCustomization(toolbar);
        ButtonCustomization verify = new ButtonCustomization();
        verify.setBackgroundColor("#00AA00");
        uiCustomization.setButtonCustomization(verify, UiCustomization.ButtonType.VERIFY);
        // The service is set up with this customization before the screen opens; the cleanup in
        // finally keeps it from reaching later tests.
        InternalThreeDS2Service.instance.initialize(RuntimeEnvironment.getApplication(), new ConfigParameters(), null, uiCustomization);
        try {
            // The layout factory builds a view class once the inflater has built it (its prefixes
            // are hidden), so the code the ACS asks for again comes on a styled screen.
            open(1);
            ((EditText) activity.findViewById(R.id.editText_challengeInput)).setText("000000");
            press(R.id.button_verify);
            // The verify press sent request 1, so the next screen reply carries counter 1; that
            // second screen is the one checked.
            controller.onSuccess(ChallengeResponses.screenResponse(1, 1));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Pay Safely", ((TextView) activity.findViewById(R.id.textView_toolbarTitle)).getText().toString());
            assertEquals(Color.parseColor("#AA0000"),
                    ((ColorDrawable) activity.findViewById(R.id.toolbarView).getBackground()).getColor());
            // The verify button's background is an InsetDrawable around a RippleDrawable, and the
            // colour lands as an SRC_IN filter on the ripple's first layer.
            InsetDrawable button = (InsetDrawable) activity.findViewById(R.id.button_verify).getBackground();
            assertEquals(new PorterDuffColorFilter(Color.parseColor("#00AA00"), PorterDuff.Mode.SRC_IN),
                    ((RippleDrawable) button.getDrawable()).getDrawable(0).getColorFilter());
        } finally {
            InternalThreeDS2Service.instance.cleanup(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void theSingleSelectScreenSendsTheChosenOption() throws Exception {
        open(2);
        assertTrue(screen() instanceof SelectChallengeView);

        ListView list = activity.findViewById(R.id.listView_selectInfoItems);
        // Row 1 is the second option, the one keyed mail.
        list.getChildAt(1).performClick();
        press(R.id.button_next);

        assertTrue(sentInput() instanceof MultiSelectField);
        // A single choice is still sent as a MultiSelectField, holding only the chosen option's
        // key.
        assertEquals("mail", sentInput().getValue());
    }

    @Test
    public void theMultiSelectScreenSendsTheTickedOptions() throws Exception {
        open(3);
        assertTrue(screen() instanceof SelectChallengeView);

        ListView list = activity.findViewById(R.id.listView_selectInfoItems);
        // Ticking the first row, then the second, then the first again leaves only the second
        // ticked.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        press(R.id.button_next);

        assertTrue(sentInput() instanceof MultiSelectField);
        assertEquals("mail", sentInput().getValue());
    }

    @Test
    public void theOutOfBandScreenContinuesOrOpensTheAuthenticationApp() throws Exception {
        open(4);
        assertTrue(screen() instanceof OutOfBandChallengeView);

        // The app button starts an ACTION_VIEW intent for the link the reply gave.
        press(R.id.button_app);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("bankapp://authenticate", opened.getDataString());

        // Continue sends the out-of-band answer as an OobField.
        press(R.id.button_continue);
        assertTrue(sentInput() instanceof OobField);
    }

    @Test
    public void theHtmlScreenStopsAtItsHiddenCharsetName() throws Exception {
        try {
            open(5);
            fail("the HTML screen needs the charset whose name is hidden");
        } catch (LinkageError expected) {
            // HtmlChallengeView reads Charsets.CHARSET, named by a hidden string.
        }
    }

    @Test
    public void cancellingEndsCancelledOnceTheAcsConfirms() throws Exception {
        open(1);
        // Cancel sends an ExactMatchField as request 1; the challenge is not over until the ACS
        // replies.
        press(R.id.button_cancel);
        assertTrue(sentInput() instanceof ExactMatchField);

        // Counter 1 answers the cancel request, and its "N" status ends the challenge as
        // cancelled.
        controller.onSuccess(ChallengeResponses.finalResponse(VERSION, 1, "N"));

        assertEquals(Arrays.asList("cancelled"), receiver.calls);
        assertTrue(activity.isFinishing());
    }
}
