package atd.error;

import com.adyen.threeds2.ProtocolErrorEvent;
import com.adyen.threeds2.RuntimeErrorEvent;

import atd.event.ProtocolErrorEventImpl;
import atd.event.RuntimeErrorEventImpl;
import atd.event.TransactionErrorMessage;
import atd.strings.StringDecryptor;

/**
 * Errors the SDK finds itself, outside the protocol's error codes. Their codes and texts are
 * hidden strings of the SDK whose ids are not in the tree; each is read through StringDecryptor
 * under an id of this enum, so at run time it is a placeholder.
 */
public enum SdkError {
    MESSAGE_VERSIONS_MISMATCH(-21L, -31L),
    MESSAGE_INDICES_MISMATCH(-22L, -32L),
    UNKNOWN(-23L, -33L);

    private final long codeId;
    private final long descriptionId;

    SdkError(long codeId, long descriptionId) {
        this.codeId = codeId;
        this.descriptionId = descriptionId;
    }

    /**
     * The event names no transaction: the mismatch is the SDK's own finding about a response.
     */
    public ProtocolErrorEvent toProtocolErrorEvent() {
        return new ProtocolErrorEventImpl(null, new TransactionErrorMessage(null,
                StringDecryptor.decrypt(codeId), StringDecryptor.decrypt(descriptionId), null));
    }

    public RuntimeErrorEvent toRuntimeErrorEvent(String errorMessage) {
        return new RuntimeErrorEventImpl(StringDecryptor.decrypt(codeId), errorMessage);
    }
}
