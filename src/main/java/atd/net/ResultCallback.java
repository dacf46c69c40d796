package atd.net;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(Throwable throwable, String message);
}
