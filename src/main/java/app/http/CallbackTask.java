/*
 * Runs a Callable that produces a response message on whatever thread executes this Runnable, then
 * passes the result, or any exception it threw, to a ResponseCallback on the Android main thread.
 */
package app.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import atd.element.ResponseMessage;
import atd.strings.StringDecryptor;

public final class CallbackTask<T extends ResponseMessage> implements Runnable {

    private final ResponseCallback<T> callback;
    private final Callable<T> task;

    public CallbackTask(ResponseCallback<T> callback, Callable<T> task) {
        this.callback = callback;
        this.task = task;
    }

    private void deliver(final T message) {
        runOnMainThread(new Runnable() {
            @Override
            @SuppressLint("SyntheticAccessor")
            public void run() {
                callback.onSuccess(message);
            }
        });
    }

    private void deliverError(final Exception e, final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            @SuppressLint("SyntheticAccessor")
            public void run() {
                callback.onError(e, msg);
            }
        });
    }

    /**
     * When the caller is already on the main looper the task runs inline. Otherwise it is posted
     * and runs on a later main-loop turn, so the callback may not have run yet when run() returns.
     */
    private void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // already in main thread
            task.run();
        } else {
            // post task to main thread
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    @Override
    public void run() {
        try {
            // On the main thread, deliver calls onSuccess inline, so an exception thrown from
            // onSuccess is caught below and then reported through onError.
            deliver(task.call());
        } catch (Exception e) {
            // Every Exception, checked or unchecked, from the call ends up here, always with the
            // same fixed message text.
            deliverError(e, StringDecryptor.decrypt(-2450389170030L));
        }
    }

}
