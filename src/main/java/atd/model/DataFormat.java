package atd.model;

import atd.error.DataException;
import atd.protocol.ErrorCode;

/**
 * Transaction status that a final challenge response carries; the constant's name is its value on
 * the wire.
 */
public enum DataFormat {
    Y,
    N;

    public String getFormat() {
        return name();
    }

    /**
     * Null stays null, for a response that goes on with another screen and carries no status.
     */
    public static DataFormat fromString(String value) throws DataException {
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
