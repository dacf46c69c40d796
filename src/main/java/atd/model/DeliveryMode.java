package atd.model;

import atd.error.DataException;
import atd.protocol.ErrorCode;

/**
 * The UI type of a challenge, by its protocol code.
 */
public enum DeliveryMode {
    SINGLE_TEXT_INPUT(1),
    SINGLE_SELECT(2),
    MULTI_SELECT(3),
    OUT_OF_BAND(4),
    HTML_UI(5);

    private final int code;

    DeliveryMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static DeliveryMode fromCode(int code) throws DataException {
        for (DeliveryMode mode : values()) {
            if (mode.code == code) {
                return mode;
            }
        }
        throw new DataException(String.valueOf(code), ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
    }

    /**
     * The code as the message writes it, a number with leading zeros. Null stays null, for an
     * optional field that is absent.
     */
    public static DeliveryMode fromString(String code) throws DataException {
        if (code == null) {
            return null;
        }
        try {
            return fromCode(Integer.parseInt(code));
        } catch (NumberFormatException e) {
            throw new DataException(code, e, ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
        }
    }
}
