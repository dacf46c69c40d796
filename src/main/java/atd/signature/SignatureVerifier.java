package atd.signature;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

public abstract class SignatureVerifier extends atd.algorithm.Algorithm {
    SignatureVerifier() {
    }

    /**
     * Verifies {@code signature} over {@code data} with the given public key.
     */
    public abstract boolean verify(byte[] signature, byte[] data, PublicKey publicKey) throws GeneralSecurityException;
}
