/*
 * Supplies shared field readers for the JSON message classes, each pulling one value by key and
 * turning format problems into DataException with an ErrorCode. The required readers let
 * JSONException escape for an absent key, so each subclass constructor can map it to its own
 * message. The optional readers return null when the key is absent. Both kinds of string reader
 * reject an empty string, with DATA_ELEMENT_MISSING for required fields and
 * DATA_ELEMENT_INVALID_FORMAT for optional ones.
 */
package atd.element;

import android.net.Uri;
import android.os.Parcel;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import atd.protocol.ErrorCode;
import atd.error.DataException;
import atd.strings.StringDecryptor;

class MessageParser {
    protected MessageParser(Parcel in) { }

    MessageParser() { }

    MessageParser(JSONObject json) { }

    private String validateUuid(String key, String uuid) throws DataException {
        try {
            UUID parsed = UUID.fromString(uuid);

            // fromString accepts loose forms that don't round-trip. For example, "1-2-3-4-5"
            // parses but prints as "00000001-0002-0003-0004-000000000005", so it is rejected here,
            // while upper-case hex passes the case-insensitive check.
            if (!parsed.toString().equalsIgnoreCase(uuid)) {
                throw new DataException(StringDecryptor.decrypt(-11091863369582L) + key, ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
            }

            return uuid;
        } catch (IllegalArgumentException e) {
            throw new DataException(StringDecryptor.decrypt(-10984489187182L) + key, e, ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
        }
    }

    private void validateNotEmpty(String key, String value, ErrorCode errorCode) throws DataException {
        // Null means the key was absent and passes; only a zero-length string fails.
        if (value != null && value.length() == 0) {
            throw new DataException(StringDecryptor.decrypt(-11199237551982L) + key, errorCode);
        }
    }

    int readInt(JSONObject json, String key) throws DataException, JSONException {
        try {
            return json.getInt(key);
        } catch (NumberFormatException e) {
            // A JSONException for an absent or non-numeric key is not caught here and goes to the
            // caller.
            throw new DataException(StringDecryptor.decrypt(-10761150887790L) + key, e, ErrorCode.DATA_ELEMENT_MISSING);
        }
    }

    String readOptionalString(JSONObject json, String key) throws DataException {
        String value = json.optString(key, null);
        validateNotEmpty(key, value, ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
        return value;
    }

    String readString(JSONObject json, String key) throws DataException, JSONException {
        String value = json.getString(key);
        validateNotEmpty(key, value, ErrorCode.DATA_ELEMENT_MISSING);
        return value;
    }

    String readOptionalUuid(JSONObject json, String key) throws DataException {
        String value = json.optString(key, null);
        validateNotEmpty(key, value, ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
        return value == null ? null : validateUuid(key, value);
    }

    String readUuid(JSONObject json, String key) throws DataException, JSONException {
        String value = json.getString(key);
        validateNotEmpty(key, value, ErrorCode.DATA_ELEMENT_MISSING);
        return validateUuid(key, value);
    }

    Uri readOptionalUri(JSONObject json, String key) throws DataException {
        String url = json.optString(key, null);

        if (url == null) {
            return null;
        }

        ErrorCode errorCode = ErrorCode.DATA_ELEMENT_INVALID_FORMAT;
        validateNotEmpty(key, url, errorCode);
        Uri uri = Uri.parse(url);

        // The parsed Uri must print back as the input text, ignoring case, or the value is
        // rejected as malformed.
        if (!uri.toString().equalsIgnoreCase(url)) {
            throw new DataException(StringDecryptor.decrypt(-10881409972078L) + key, errorCode);
        }

        return uri;
    }
}
