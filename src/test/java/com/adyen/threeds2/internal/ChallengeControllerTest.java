/*
 * Each test drives the one shared ChallengeController by hand: the @Before start sends the first
 * request with counter 0, the test then feeds replies or errors straight into onSuccess and
 * onError, and the RecordingListener's list of call names shows, in order, which end the receiver
 * was told of.
 */
package com.adyen.threeds2.internal;

import static atd.element.ChallengeResponses.ACS_ID;
import static atd.element.ChallengeResponses.SDK_ID;
import static atd.element.ChallengeResponses.SERVER_ID;
import static atd.element.ChallengeResponses.VERSION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atd.element.ChallengeRequest;
import atd.element.ChallengeResponses;
import atd.element.TextInputMessage;
import atd.error.DataException;
import atd.field.ExactMatchField;
import atd.field.RequiredField;
import atd.protocol.ErrorCode;

/**
 * The controller from the start of a challenge to each end the receiver hears of. Replies reach it
 * as CallbackTask hands them on, through onSuccess and onError.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeControllerTest {

    /**
     * No test waits on this address; replies are fed in by hand.
     */
    private static final String ACS_URL = "http://127.0.0.1:9/acs";

    /**
     * getInstance returns a shared controller, so each test's challenge is reset afterwards to
     * keep the tests apart.
     */
    private final ChallengeController controller = ChallengeController.getInstance();
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void start() {
        // The fifth argument is the timeout; the start itself shows up as "requested" on the
        // listener.
        controller.startChallenge(ACS_URL, null,
                new ChallengeRequest(VERSION, SERVER_ID, ACS_ID, SDK_ID, null), 5, listener);
    }

    @After
    public void reset() {
        controller.reset();
    }

    @Test
    public void aStartedChallengeEndsCompletedWithTheAcsTransactionStatus() throws Exception {
        // Counter 0 and the request's version both match, so the reply is accepted and the
        // challenge ends with its status.
        controller.onSuccess(ChallengeResponses.finalResponse(VERSION, 0, "Y"));

        assertEquals(Arrays.asList("requested", "completed"), listener.calls);
        assertEquals(SDK_ID, listener.completionEvent.getSDKTransactionID());
        assertEquals("Y", listener.completionEvent.getTransactionStatus());
    }

    @Test
    public void aScreenResponseGoesToTheScreenAndTheAnswerIsTheNextRequest() throws Exception {
        // A UI type 1 reply reaches the listener as a TextInputMessage, reported as "result".
        controller.onSuccess(ChallengeResponses.screenResponse(0, 1));
        assertTrue(listener.challenge instanceof TextInputMessage);

        // Answering sends the next request, so the final reply that matches it carries counter 1.
        controller.sendChallengeRequest(new RequiredField("123456"), null);
        controller.onSuccess(ChallengeResponses.finalResponse(VERSION, 1, "N"));

        assertEquals(Arrays.asList("requested", "result", "requested", "completed"), listener.calls);
        assertEquals("N", listener.completionEvent.getTransactionStatus());
    }

    @Test
    public void theCancelAnswerEndsCancelledOnceTheAcsConfirmsIt() throws Exception {
        controller.onSuccess(ChallengeResponses.screenResponse(0, 1));
        // ExactMatchField is the cancel answer, so the same "N" reply as in the test above now
        // ends "cancelled" instead of "completed".
        controller.sendChallengeRequest(new ExactMatchField(), null);
        controller.onSuccess(ChallengeResponses.finalResponse(VERSION, 1, "N"));

        assertEquals(Arrays.asList("requested", "result", "requested", "cancelled"), listener.calls);
    }

    @Test
    public void theTimerEndsTheChallengeTimedOut() throws Exception {
        // The challenge from @Before is dropped and its record cleared, so the restart with a zero
        // timeout is the only one heard.
        controller.reset();
        listener.calls.clear();
        controller.startChallenge(ACS_URL, null,
                new ChallengeRequest(VERSION, SERVER_ID, ACS_ID, SDK_ID, null), 0, listener);

        // The timer runs on its own thread and posts to the main looper.
        for (int i = 0; i < 50 && !listener.calls.contains("timedout"); i++) {
            // Polls up to 50 times, 20 ms apart, about a second in all, running the main looper
            // each time so the posted timeout is delivered.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList("requested", "timedout"), listener.calls);
    }

    @Test
    public void aResponseOfAnotherVersionOrCounterIsAProtocolError() throws Exception {
        // The first reply has another version and the second the wrong counter (3 where 0 is due);
        // each is reported, and the first error does not stop the second reply from being checked.
        controller.onSuccess(ChallengeResponses.finalResponse("2.2.0", 0, "Y"));
        controller.onSuccess(ChallengeResponses.finalResponse(VERSION, 3, "Y"));

        assertEquals(Arrays.asList("requested", "protocolError", "protocolError"), listener.calls);
    }

    @Test
    public void theAcsErrorMessageIsAProtocolErrorOfThePendingTransaction() throws Exception {
        // An ACS error message ends as a protocol error that carries the ACS's own code,
        // description and detail.
        controller.onSuccess(ChallengeResponses.errorResponse("203", "Invalid format", "acsUiType"));

        assertEquals(Arrays.asList("requested", "protocolError"), listener.calls);
        assertEquals(SDK_ID, listener.protocolErrorEvent.getSDKTransactionID());
        assertEquals("203", listener.protocolErrorEvent.getErrorMessage().getErrorCode());
        assertEquals("Invalid format", listener.protocolErrorEvent.getErrorMessage().getErrorDescription());
        assertEquals("acsUiType", listener.protocolErrorEvent.getErrorMessage().getErrorDetails());
    }

    @Test
    public void noReplyToAChallengeRequestIsAProtocolError() {
        // A null reply counts as an invalid message.
        controller.onSuccess(null);

        assertEquals(Arrays.asList("requested", "protocolError"), listener.calls);
        assertEquals(ErrorCode.MESSAGE_RECEIVED_INVALID.code(),
                listener.protocolErrorEvent.getErrorMessage().getErrorCode());
    }

    @Test
    public void connectionFailuresAndTimeoutsAreRuntimeErrorsAndOtherDataErrorsProtocolErrors() {
        // Connection failures and timeouts become runtime errors, while the decryption failure
        // becomes a protocol error with the exception's error code.
        controller.onError(new DataException("down", ErrorCode.SYSTEM_CONNECTION_FAILURE), null);
        controller.onError(new DataException("slow", ErrorCode.TRANSACTION_TIMED_OUT), null);
        controller.onError(new DataException("bad", ErrorCode.DATA_DECRYPTION_FAILURE), null);

        assertEquals(Arrays.asList("requested", "runtimeError", "runtimeError", "protocolError"), listener.calls);
        assertEquals(ErrorCode.DATA_DECRYPTION_FAILURE.code(),
                listener.protocolErrorEvent.getErrorMessage().getErrorCode());
    }

    @Test
    public void anyOtherFailureIsARuntimeError() {
        // The second argument here is a label rather than null; the result is still a runtime
        // error.
        controller.onError(new IllegalStateException("boom"), "send");

        assertEquals(Arrays.asList("requested", "runtimeError"), listener.calls);
    }

    @Test
    public void afterResetNothingIsReported() throws Exception {
        // After reset the listener is no longer told of replies; only the "requested" from the
        // start remains.
        controller.reset();
        controller.onSuccess(ChallengeResponses.finalResponse(VERSION, 0, "Y"));

        assertEquals(Collections.singletonList("requested"), listener.calls);
        assertNull(listener.completionEvent);
    }
}
