/*
 * Receives the outcome of one request: either a result, or a throwable with a message.
 */
package app.http;

public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onError(Throwable throwable, String message);
}
