package jose.jwe;

import app.crypto.EncodedPart;
import atd.error.DataException;

/**
 * Represents a JWE Initialization Vector.
 */
public final class InitializationVector extends EncodedPart {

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
     * @throws DataException If the specified text is not appropriately base64
     *                                  url encoded.
     */
    InitializationVector(final String value)
            throws DataException {

        super(value);
    }
}
