package atd.jwe;

import atd.encoding.Base64UrlValue;
import atd.exception.InvalidEncodingException;

/**
 * Represents a JWE Initialization Vector.
 */
public final class InitializationVector extends Base64UrlValue {

    /**
     * Creates a new JWE Initialization Vector instance.
     *
     * @param encoding The raw bytes.
     */
    public InitializationVector(final byte[] encoding) {
        super(encoding);
    }

    /**
     * Creates a new JWE Initialization Vector instance from its base64 url
     * encoded form.
     *
     * @param value The base64 url encoded value.
     *
     * @throws InvalidEncodingException If the specified text is not appropriately base64
     *                                  url encoded.
     */
    InitializationVector(final String value)
            throws InvalidEncodingException {

        super(value, atd.error.ErrorCode.JWE_INITIALIZATION_VECTOR_NOT_BASE64URL_ENCODED);
    }
}
