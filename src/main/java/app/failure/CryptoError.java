package app.failure;

import com.adyen.threeds2.exception.SDKRuntimeException;

/**
 * The SDK's own failures that end a call with an {@link SDKRuntimeException}. The callers name the same factory
 * under several spellings; each returns the exception for the caller to throw.
 */
public enum CryptoError {
    CRYPTO_FAILURE,
    DEVICE_DATA_FAILURE,
    CHALLENGE_PRESENTATION_FAILURE;

    public SDKRuntimeException exception() {
        return new SDKRuntimeException(name());
    }

    public SDKRuntimeException exception(Throwable cause) {
        return new SDKRuntimeException(name(), cause);
    }

    public SDKRuntimeException create() {
        return exception();
    }

    public SDKRuntimeException create(Throwable cause) {
        return exception(cause);
    }

    public SDKRuntimeException toException() {
        return exception();
    }

    public SDKRuntimeException toException(Throwable cause) {
        return exception(cause);
    }

    public SDKRuntimeException toRuntimeException() {
        return exception();
    }
}
