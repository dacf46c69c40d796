package atd.model;

import atd.error.DataException;
import atd.protocol.ErrorCode;

/**
 * A yes/no indicator of the protocol; the constant's name is its value on the wire. Y marks a
 * completed challenge, N one that goes on with another screen.
 */
public enum ResultStatus {
    Y,
    N;

    public boolean isRequired() {
        return this == Y;
    }

    public boolean isEnabled() {
        return this == N;
    }

    public boolean isTerminal() {
        return this == Y;
    }

    /**
     * Null stays null, for an optional field that is absent.
     */
    public static ResultStatus fromString(String value) throws DataException {
        if (value == null) {
            return null;
        }
        try {
            return valueOf(value);
        } catch (IllegalArgumentException e) {
            throw new DataException(value, e, ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
        }
    }
}
