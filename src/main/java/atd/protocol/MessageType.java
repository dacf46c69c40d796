package atd.protocol;

import atd.error.DataException;
import atd.strings.StringDecryptor;

/**
 * Type of a protocol message. The type names that go on the wire are hidden strings of the SDK
 * whose ids are not in the tree; each is read through StringDecryptor under an id of this enum, so
 * at run time it is a placeholder.
 */
public enum MessageType {
    CHALLENGE_REQUEST(-11L),
    CHALLENGE_RESPONSE(-12L),
    ERROR(-13L);

    private final long valueId;

    MessageType(long valueId) {
        this.valueId = valueId;
    }

    public String value() {
        return StringDecryptor.decrypt(valueId);
    }

    /**
     * A value that names no type is an invalid message; the value is the error's message.
     */
    public static MessageType fromString(String value) throws DataException {
        for (MessageType type : values()) {
            if (type.value().equals(value)) {
                return type;
            }
        }
        throw new DataException(value, ErrorCode.MESSAGE_RECEIVED_INVALID);
    }
}
