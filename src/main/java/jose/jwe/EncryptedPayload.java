package jose.jwe;

import app.crypto.EncodedPart;
import atd.error.DataException;

/**
 * Represents a JWE Payload.
 */
public final class EncryptedPayload extends EncodedPart {

    /**
     * Creates a new JWE Payload instance.
     *
     * @param encoding The raw bytes.
     */
    public EncryptedPayload(final byte[] encoding) {
        super(encoding);
    }

    /**
     * Creates a new JWE Payload instance from its base64 url
     * encoded form.
     *
     * @param value The base64 url encoded value.
     *
     * @throws DataException If the specified text is not appropriately base64
     *                                  url encoded.
     */
    EncryptedPayload(final String value)
            throws DataException {

        super(value);
    }
}
