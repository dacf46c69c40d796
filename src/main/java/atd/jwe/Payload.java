package atd.jwe;

import atd.encoding.Base64UrlValue;
import atd.exception.InvalidEncodingException;

/**
 * Represents a JWE Payload.
 */
public final class Payload extends Base64UrlValue {

    /**
     * Creates a new JWE Payload instance.
     *
     * @param encoding The raw bytes.
     */
    public Payload(final byte[] encoding) {
        super(encoding);
    }

    /**
     * Creates a new JWE Payload instance from its base64 url
     * encoded form.
     *
     * @param value The base64 url encoded value.
     *
     * @throws InvalidEncodingException If the specified text is not appropriately base64
     *                                  url encoded.
     */
    Payload(final String value)
            throws InvalidEncodingException {

        super(value, atd.error.ErrorCode.JWE_PAYLOAD_NOT_BASE64URL_ENCODED);
    }
}
