/*
 * Runs one 3DS challenge exchange at a time through a single shared instance. startChallenge opens
 * a ChallengeClient with the given URL and cipher, arms a timeout timer and sends the first
 * request. Every later message goes through sendMessage, which stamps it with the next counter
 * value and keeps it as the pending request. Replies come back through onSuccess or onError, are
 * checked against that pending request, and become listener callbacks. Listeners are reached only
 * while the flow is active, and reset clears all per-challenge state, so the next challenge must
 * begin with startChallenge.
 */
package com.adyen.threeds2.internal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import com.adyen.threeds2.ChallengeStatusReceiver;
import com.adyen.threeds2.CompletionEvent;
import com.adyen.threeds2.ProtocolErrorEvent;
import com.adyen.threeds2.RuntimeErrorEvent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import atd.strings.StringDecryptor;
import atd.element.BaseMessage;
import atd.element.ChallengeRequest;
import atd.element.InfoElement;
import atd.element.ResponseMessage;
import atd.element.SelectElement;
import atd.element.UiElement;
import atd.error.SdkError;
import atd.field.ChallengeInput;
import atd.field.StringField;
import atd.model.DataFormat;
import atd.protocol.ErrorCode;
import atd.protocol.MessageType;
import app.http.ResponseCallback;
import app.messaging.ChallengeClient;
import atd.error.DataException;
import atd.event.ProtocolErrorEventImpl;
import atd.event.TransactionCompletedEvent;
import atd.event.TransactionErrorMessage;
import jose.jwe.JweCipher;

/**
 * Registers itself as the ChallengeClient's callback, so every send completes through onSuccess or
 * onError on this same object.
 */
public final class ChallengeController implements ResponseCallback<ResponseMessage> {

    /**
     * Created lazily on first use, and TimeoutTask reaches the controller through getInstance
     * rather than holding a reference to it.
     */
    private static ChallengeController instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ChallengeController getInstance() {
        if (instance == null) {
            instance = new ChallengeController();
        }
        return instance;
    }

    /**
     * The first request of the flow. sendChallengeRequest copies its version and transaction IDs
     * into every follow-up request.
     */
    private ChallengeRequest challengeRequest;
    /**
     * A new counter per flow, so the first message sent gets SDK counter 0, the next 1, and so on.
     */
    private AtomicInteger messageCounter;
    private ChallengeClient challengeClient;
    /**
     * Set by startChallengeFlow and cleared by reset. isInactive and getListener both depend on
     * it.
     */
    private boolean active;
    /**
     * The last message passed to sendMessage. Responses are validated against it, and error
     * messages are built from it.
     */
    private BaseMessage pendingRequest;
    /**
     * Set for every non-null response. sendChallengeRequest sends nothing until at least one
     * response has arrived.
     */
    private ResponseMessage lastResponse;
    private Timer timer;
    private ChallengeListener listener;

    private ChallengeController() {
    }

    /**
     * True only when the code is DATA_ELEMENT_INVALID_FORMAT and the full message contains a
     * specific marker text. onError then skips sending an error message back.
     */
    private boolean isInvalidFormatError(DataException e) {
        return e.getErrorMessageType().equals(ErrorCode.DATA_ELEMENT_INVALID_FORMAT) && e.getFullMessage().contains(StringDecryptor.decrypt(-1990827669358L));
    }

    private <T> void ifPresent(T parameter, Consumer<T> code) {
        if (parameter != null) {
            code.accept(parameter);
        }
    }

    /**
     * The flow must be started first: sendMessage returns early while inactive and needs the new
     * client and counter.
     */
    void startChallenge(String url, JweCipher cipher, ChallengeRequest challengeRequest, int timeout, ChallengeListener listener) {
        startChallengeFlow(url, cipher, timeout, listener);
        this.challengeRequest = challengeRequest;
        sendMessage(challengeRequest);
    }

    private synchronized void startChallengeFlow(String url, JweCipher cipher, int timeout, ChallengeListener listener) {
        challengeClient = new ChallengeClient(url, cipher, this);
        this.listener = listener;
        messageCounter = new AtomicInteger();
        timer = new Timer();
        // The timeout is given in minutes, so 5 schedules a single run after 300000 ms.
        timer.schedule(new TimeoutTask(), TimeUnit.MINUTES.toMillis(timeout));
        active = true;
    }

    /**
     * A null response does not fail outright. If the pending message was itself an ERROR message,
     * the flow completes with DataFormat.Y; otherwise it is reported as an invalid message
     * received.
     */
    private void handleResponse(ResponseMessage responseMessage) {
        if (isInactive()) {
            return;
        }

        if (responseMessage != null) {
            lastResponse = responseMessage;
            switch (responseMessage.getType()) {

                case CHALLENGE_RESPONSE:
                    handleChallengeResponse((SelectElement) responseMessage);
                    break;

                case ERROR:
                    handleErrorResponse((InfoElement) responseMessage);
                    break;

                // Any other response type is reported as an invalid message, tied to the pending
                // request's SDK transaction ID.
                default:
                    ifPresent(pendingRequest, messageRequest -> {
                        ProtocolErrorEvent event = ErrorCode.MESSAGE_RECEIVED_INVALID.toProtocolErrorEvent(messageRequest.getSdkTransID(), StringDecryptor.decrypt(-1578510808942L));
                        notifyProtocolError(event);
                    });
            }
        } else {
            ifPresent(pendingRequest, messageRequest -> {
                if (MessageType.ERROR.equals(messageRequest.getMessageType())) {
                    notifyCompleted(new TransactionCompletedEvent(messageRequest.getSdkTransID(), DataFormat.Y.getFormat()));
                } else {
                    ProtocolErrorEvent event = ErrorCode.MESSAGE_RECEIVED_INVALID.toProtocolErrorEvent(messageRequest.getSdkTransID(), StringDecryptor.decrypt(-1801849108334L));
                    notifyProtocolError(event);
                }
            });
        }
    }

    /**
     * The checks run in order, and the first mismatch ends handling with a protocol error. Only a
     * response that passes all of them produces a completion, a cancel or a UI step.
     */
    private void handleChallengeResponse(SelectElement response) {
        ifPresent(pendingRequest, messageRequest -> {
            if (!messageRequest.getMessageVersion().equals(response.getName())) {
                ProtocolErrorEvent event = SdkError.MESSAGE_VERSIONS_MISMATCH.toProtocolErrorEvent();
                notifyProtocolError(event);
                return;
            }

            // A request sent with counter 2 must get back a response whose position is 2.
            if (messageRequest.getSdkCounter() != response.getPosition()) {
                ProtocolErrorEvent event = SdkError.MESSAGE_INDICES_MISMATCH.toProtocolErrorEvent();
                notifyProtocolError(event);
                return;
            }

            // When isRequired is true the exchange ends. If the last request carried a StringField
            // input it is cancelled; otherwise it completes with the response's signature and data
            // format. When false, the UI element is passed on for the next challenge step.
            if (response.isRequired()) {
                if (isChallengeInputRequired()) {
                    cancel();
                } else {
                    CompletionEvent completionEvent = new TransactionCompletedEvent(response.getSignature(), response.getDataFormat());
                    notifyCompleted(completionEvent);
                }
            } else {
                UiElement element = response.getElement();
                notifyChallengeResult(element);
            }
        });
    }

    /**
     * Turns the server's error into a protocol error event built from its title, image URL and
     * text, keyed by the pending request's SDK transaction ID.
     */
    private void handleErrorResponse(InfoElement response) {
        ifPresent(pendingRequest, messageRequest -> {
            ProtocolErrorEvent event = new ProtocolErrorEventImpl(
                    messageRequest.getSdkTransID(),
                    new TransactionErrorMessage(
                            messageRequest.getSdkTransID(),
                            response.getTitle(),
                            response.getImageUrl(),
                            response.getText()
                    )
            );
            notifyProtocolError(event);
        });
    }

    private void notifyChallengeRequested() {
        ifPresent(getListener(), ChallengeListener::onChallengeRequested);
    }

    private void notifyTimedOut() {
        ifPresent(getListener(), ChallengeStatusReceiver::timedout);
    }

    /**
     * Returns null while inactive, so any callback that arrives after reset reaches no one.
     */
    private ChallengeListener getListener() {
        return active ? listener : null;
    }

    private boolean isInactive() {
        if (!active) {
            StringDecryptor.decrypt(-2111086753646L);
        }
        return !active;
    }

    @Override
    public void onSuccess(final ResponseMessage responseMessage) {
        handleResponse(responseMessage);
    }

    /**
     * For a DataException, a timeout or connection failure becomes a runtime error and any other
     * code becomes a protocol error. Other throwables become a runtime error with code UNKNOWN.
     */
    @Override
    public void onError(Throwable t, String errorMessage) {
        if (t instanceof DataException) {
            DataException challengeException = (DataException) t;
            final ErrorCode errorCode = challengeException.getErrorMessageType();
            final String message = challengeException.getFullMessage();

            // report the error to the server unless it cannot be reached or rejected the format
            if(!ErrorCode.SYSTEM_CONNECTION_FAILURE.equals(errorCode) && !isInvalidFormatError(challengeException))  {
                ifPresent(pendingRequest, messageRequest -> sendMessage(errorCode.toErrorMessage(messageRequest, message)));
            }
            if (ErrorCode.TRANSACTION_TIMED_OUT.equals(errorCode) || ErrorCode.SYSTEM_CONNECTION_FAILURE.equals(errorCode)) {
                notifyRuntimeError(errorCode.toRuntimeErrorEvent( message));
            } else {
                ifPresent(pendingRequest, messageRequest -> notifyProtocolError(errorCode.toProtocolErrorEvent(messageRequest.getSdkTransID(), message)));
            }
        } else {
            // The leading empty string makes a null errorMessage print as "null" instead of
            // throwing.
            final String message = "" + errorMessage + StringDecryptor.decrypt(-1982237734766L) + t.getLocalizedMessage();
            notifyRuntimeError(SdkError.UNKNOWN.toRuntimeErrorEvent(message));
        }
    }

    /**
     * Builds a follow-up ChallengeRequest from the first request's IDs plus the user's input and
     * whitelisting entry, then sends it through sendMessage, which advances the counter.
     */
    @SuppressLint("SyntheticAccessor")
    public void sendChallengeRequest(ChallengeInput challengeInput, String whitelistingDataEntry) {
        if (isInactive()) {
            return;
        }

        ifPresent(lastResponse, messageResponse -> {
            ChallengeRequest newChallengeRequest = new ChallengeRequest(
                    challengeRequest.getMessageVersion(),
                    challengeRequest.getThreeDSServerTransID(),
                    challengeRequest.getAcsTransID(),
                    challengeRequest.getSdkTransID(),
                    challengeRequest.getThreeDSRequestorAppURL(),
                    challengeInput,
                    whitelistingDataEntry
            );
            sendMessage(newChallengeRequest);
        });
    }

    /**
     * Runs on the main thread via TimeoutTask. It first sends a TRANSACTION_TIMED_OUT error
     * message for the pending request, then tells the listener the flow timed out.
     */
    void onTimeout() {
        if (isInactive()) {
            return;
        }

        ifPresent(pendingRequest, messageRequest -> sendMessage(ErrorCode.TRANSACTION_TIMED_OUT.toErrorMessage(messageRequest, StringDecryptor.decrypt(-1320812771182L))));

        notifyTimedOut();
    }

    /**
     * Does nothing if the flow is already inactive. Clearing active last keeps getListener and
     * sendMessage working until every field is dropped.
     */
    synchronized void reset() {
        if (isInactive()) {
            return;
        }

        challengeClient = null;
        messageCounter = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        pendingRequest = null;
        lastResponse = null;
        if (listener != null) {
            listener = null;
        }
        challengeRequest = null;
        active = false;
    }

    /**
     * Only informs the listener; it does not reset the flow's state.
     */
    void cancel() {
        if (isInactive()) {
            return;
        }
        ifPresent(getListener(), ChallengeStatusReceiver::cancelled);
    }

    /**
     * Only ChallengeRequest messages trigger onChallengeRequested, so error messages sent to the
     * server do not. The counter is stamped before the message is stored and sent.
     */
    void sendMessage(BaseMessage messageRequest) {
        if (isInactive()) {
            return;
        }

        if (messageRequest instanceof ChallengeRequest) {
            notifyChallengeRequested();
        }

        ifPresent(messageCounter, sdkCounter -> messageRequest.setSdkCounter(sdkCounter.getAndIncrement()));
        this.pendingRequest = messageRequest;
        ifPresent(challengeClient, threeDS2ChallengeClient -> threeDS2ChallengeClient.send(messageRequest));
    }

    void notifyChallengeResult(UiElement element) {
        ifPresent(getListener(), listener -> listener.onChallengeResult(element));
    }

    void notifyCompleted(CompletionEvent completionEvent) {
        ifPresent(getListener(), listener -> listener.completed(completionEvent));
    }

    void notifyProtocolError(ProtocolErrorEvent event) {
        ifPresent(getListener(), listener -> listener.protocolError(event));
    }

    void notifyRuntimeError(RuntimeErrorEvent event) {
        ifPresent(getListener(), listener -> listener.runtimeError(event));
    }

    /**
     * True only when the pending message is a ChallengeRequest whose input is a StringField.
     */
    boolean isChallengeInputRequired() {
        return (pendingRequest instanceof ChallengeRequest) &&
                (((ChallengeRequest) pendingRequest).getChallengeInput() instanceof StringField);
    }

    /**
     * Runs on the Timer's own thread, so it posts onTimeout to the main looper and the controller
     * is not touched from the timer thread.
     */
    private final static class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getInstance().onTimeout();
                }
            });
        }
    }


}
