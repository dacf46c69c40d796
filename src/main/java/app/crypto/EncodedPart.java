/*
 * Holds the decoded bytes of one base64 segment and can re-encode them or read them as a JSON
 * object. The array is cloned when stored and when returned, so callers cannot change the bytes an
 * instance holds. All instances share one Base64Codec.
 */
package app.crypto;

import atd.protocol.ErrorCode;
import app.encoding.Base64Codec;
import atd.error.DataException;

import org.json.JSONException;
import org.json.JSONObject;

public class EncodedPart {

    private static final Base64Codec codec = Base64Codec.getInstance();
    private final byte[] bytes;

    protected EncodedPart(final byte[] bytes) {
        this.bytes = bytes.clone();
    }

    protected EncodedPart(final String encodedPart) throws DataException {
        try {
            // Validation runs before decoding, and its IllegalArgumentException is mapped to a
            // DataException with the DATA_DECRYPTION_FAILURE code.
            Base64Codec.validate(encodedPart);
        } catch (final IllegalArgumentException e) {
            throw new DataException(e.getMessage(), ErrorCode.DATA_DECRYPTION_FAILURE);
        }

        this.bytes = getCodec().decode(encodedPart);
    }

    public final byte[] getBytes() {
        return bytes.clone();
    }

    public final String encode() {
        return getCodec().encode(this.bytes);
    }

    public final JSONObject toJson() throws JSONException {
        // The bytes are read with the codec's charset and must form a JSON object, or JSONObject
        // throws JSONException.
        return new JSONObject(new String(getBytes(), getCodec().getCharset()));
    }

    protected final Base64Codec getCodec() {
        return codec;
    }
}
