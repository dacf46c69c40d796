package atd.jwe;

import atd.encoding.Base64UrlValue;
import atd.exception.InvalidEncodingException;

/**
 * Represents a JWE Authentication Tag.
 */
public final class AuthenticationTag extends Base64UrlValue {

    /**
     * Creates a new JWE Authentication Tag instance.
     *
     * @param encoding The raw bytes.
     */
    public AuthenticationTag(final byte[] encoding) {
        super(encoding);
    }

    /**
     * Creates a new JWE Authentication Tag instance from its base64 url
     * encoded form.
     *
     * @param value The base64 url encoded value.
     *
     * @throws InvalidEncodingException If the specified text is not appropriately base64
     *                                  url encoded.
     */
    AuthenticationTag(final String value)
            throws InvalidEncodingException {

        super(value, atd.error.ErrorCode.JWE_AUTHENTICATION_TAG_NOT_BASE64URL_ENCODED);
    }
}
