package atd.protocol;

import com.adyen.threeds2.ProtocolErrorEvent;
import com.adyen.threeds2.RuntimeErrorEvent;

import atd.element.BaseMessage;
import atd.element.ErrorMessage;
import atd.event.ProtocolErrorEventImpl;
import atd.event.RuntimeErrorEventImpl;
import atd.event.TransactionErrorMessage;
import atd.strings.StringDecryptor;

/**
 * Protocol error codes of the challenge flow. The texts that go on the wire are hidden strings of
 * the SDK whose ids are not in the tree; each is read through StringDecryptor under an id of this
 * enum, so at run time it is a placeholder.
 */
public enum ErrorCode {
    MESSAGE_RECEIVED_INVALID(101, -101L),
    MESSAGE_VERSION_NOT_SUPPORTED(102, -102L),
    DATA_ELEMENT_MISSING(201, -201L),
    MESSAGE_EXTENSION_MISSING(202, -202L),
    DATA_ELEMENT_INVALID_FORMAT(203, -203L),
    TRANSACTION_ID_NOT_RECOGNIZED(301, -301L),
    DATA_DECRYPTION_FAILURE(302, -302L),
    TRANSACTION_TIMED_OUT(402, -402L),
    SYSTEM_CONNECTION_FAILURE(405, -405L);

    private static final long componentId = -1L;
    private static final long detailId = -2L;

    private final int code;
    private final long descriptionId;

    ErrorCode(int code, long descriptionId) {
        this.code = code;
        this.descriptionId = descriptionId;
    }

    public String code() {
        return String.valueOf(code);
    }

    public String description() {
        return StringDecryptor.decrypt(descriptionId);
    }

    public String detail() {
        return StringDecryptor.decrypt(detailId);
    }

    public String component() {
        return StringDecryptor.decrypt(componentId);
    }

    public ProtocolErrorEvent toProtocolErrorEvent(String sdkTransID, String errorDetails) {
        return new ProtocolErrorEventImpl(sdkTransID,
                new TransactionErrorMessage(sdkTransID, code(), description(), errorDetails));
    }

    public RuntimeErrorEvent toRuntimeErrorEvent(String errorMessage) {
        return new RuntimeErrorEventImpl(code(), errorMessage);
    }

    /**
     * The error message answers the request it is about: it carries the same version and the
     * same three transaction IDs.
     */
    public ErrorMessage toErrorMessage(BaseMessage request, String errorDetail) {
        return new ErrorMessage(request.getMessageVersion(), request.getThreeDSServerTransID(),
                request.getAcsTransID(), request.getSdkTransID(), request.getThreeDSRequestorAppURL(),
                this, errorDetail);
    }
}
