package app.token;

import app.crypto.EncodedPart;
import atd.error.DataException;

/**
 * Type that represents a JWS signature.
 *
 */
public final class JwsSignature extends EncodedPart {
    JwsSignature(final String jweString) throws DataException {
        super(jweString);
    }
}
