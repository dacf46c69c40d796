package app.messaging;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.http.CallbackTask;
import app.http.ResponseCallback;
import atd.element.BaseMessage;
import atd.element.ResponseMessage;
import jose.jwe.JweCipher;

/**
 * Sends the messages of a challenge to the ACS, one after another on a worker thread, and hands
 * each reply or failure to the callback on the main thread.
 */
public final class ChallengeClient {

    private static final Executor executor = Executors.newSingleThreadExecutor();
    private final String url;
    private final JweCipher cipher;
    private final ResponseCallback<ResponseMessage> callback;

    public ChallengeClient(String url, JweCipher cipher, ResponseCallback<ResponseMessage> callback) {
        this.url = url;
        this.cipher = cipher;
        this.callback = callback;
    }

    /**
     * The transport is made on the worker thread, so nothing of the exchange runs on the caller's.
     */
    public void send(final BaseMessage message) {
        executor.execute(new CallbackTask<>(callback, new Callable<ResponseMessage>() {
            @Override
            public ResponseMessage call() throws Exception {
                return new SecureMessageTransport(url, cipher).createCallable(message).call();
            }
        }));
    }
}
