/*
 * Provides one shared instance of each verifier and two allow-lists, and resolves an algorithm
 * name against a list chosen by the caller.
 */
package jose.signature;

import java.util.Arrays;
import java.util.List;

import app.failure.CryptoError;

public final class SignatureAlgorithms {
    public static final SignatureAlgorithm rsaPssVerifier = new RsaPssVerifier();
    public static final SignatureAlgorithm ecdsaP256Verifier = new RawEcdsaVerifier();
    public static final SignatureAlgorithm rsaVerifier = new RsaVerifier();
    public static List<SignatureAlgorithm> pssAndEcdsaAlgorithms = Arrays.asList(rsaPssVerifier, ecdsaP256Verifier);
    public static List<SignatureAlgorithm> ecdsaAndRsaAlgorithms = Arrays.asList(ecdsaP256Verifier, rsaVerifier);

    /**
     * Returns the first verifier in the list whose name matches exactly; a name outside the list
     * throws the crypto failure even when another verifier has that name, so the list limits which
     * algorithms a message may use.
     */
    public static SignatureAlgorithm findAlgorithm(final String algorithmName, List<SignatureAlgorithm> allowedSigningAlgorithms) {
        for (SignatureAlgorithm signatureAlgorithm : allowedSigningAlgorithms) {
            if (signatureAlgorithm.getAlgorithm().equals(algorithmName)) {
                return signatureAlgorithm;
            }
        }

        throw CryptoError.CRYPTO_FAILURE.create();
    }
}
