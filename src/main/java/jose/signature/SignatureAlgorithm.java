package jose.signature;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

/**
 * A JWS signature algorithm, known by the name in the token header.
 */
public abstract class SignatureAlgorithm {

    SignatureAlgorithm() {
    }

    public abstract String getAlgorithm();

    public abstract boolean verify(byte[] signature, byte[] data, PublicKey key) throws GeneralSecurityException;
}
