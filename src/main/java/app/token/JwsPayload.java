package app.token;

import app.crypto.EncodedPart;
import atd.error.DataException;

/**
 * Type that represents a JWS payload.
 *
 */
public final class JwsPayload extends EncodedPart {

    JwsPayload(final String jweString) throws DataException {
        super(jweString);
    }
}
