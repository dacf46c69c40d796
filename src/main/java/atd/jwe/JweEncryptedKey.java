package atd.jwe;

import atd.encoding.Base64UrlValue;
import atd.exception.SdkException;
import atd.jose.JweErrorCode;

/**
 * The encrypted key part of a JWE.
 */
public final class JweEncryptedKey extends Base64UrlValue {
    /**
     * Creates a key part from raw bytes; {@code null} gives an empty key.
     *
     * @param combinedFields The raw bytes.
     */
    public JweEncryptedKey(final byte[] combinedFields) {
        super(combinedFields != null ? combinedFields : new byte[0]);
    }

    /**
     * Creates a key part from its encoded form; {@code null} is read as an empty string.
     *
     * @param combinedFields The encoded key.
     */
    JweEncryptedKey(final String combinedFields) throws SdkException {
        super(combinedFields != null ? combinedFields : "", JweErrorCode.JWE_KEY_NOT_BASE64URL_ENCODED);
    }

}
