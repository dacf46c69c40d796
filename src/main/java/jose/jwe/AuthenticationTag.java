package jose.jwe;

import app.crypto.EncodedPart;
import atd.error.DataException;

/**
 * Represents a JWE Authentication Tag.
 */
public final class AuthenticationTag extends EncodedPart {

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
     * @throws DataException If the specified text is not appropriately base64
     *                                  url encoded.
     */
    AuthenticationTag(final String value)
            throws DataException {

        super(value);
    }
}
