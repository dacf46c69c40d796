/*
 * Builds elliptic-curve public and private keys from raw coordinates and scalars, generates fresh
 * key pairs, and runs key agreement. Each method gets a new JCA engine by an algorithm name from
 * StringDecryptor. Key creation and generation take their domain parameters from the Curve
 * argument's getSpec(). Every GeneralSecurityException, such as an unknown algorithm or a spec the
 * factory rejects, is rethrown as the CryptoError runtime exception, so callers handle no checked
 * exceptions.
 */
package app.crypto;

import app.failure.CryptoError;
import atd.strings.StringDecryptor;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;

import javax.crypto.KeyAgreement;

public final class EcKeys {

    private static final String FIRST_STRING_CONSTANT = StringDecryptor.decrypt(-882119820932974L);
    private static final String SECOND_STRING_CONSTANT = StringDecryptor.decrypt(-882132705834862L);

    public static ECPublicKey createPublicKey(final Curve curve, final BigInteger x, final BigInteger y) {
        try {
            final KeyFactory keyFactory = KeyFactory.getInstance(StringDecryptor.decrypt(-882059691390830L));
            // x and y are taken as the affine coordinates of the public point under the curve's
            // parameters.
            final ECPoint ecPoint = new ECPoint(x, y);
            final ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(ecPoint, curve.getSpec());

            return (ECPublicKey) keyFactory.generatePublic(ecPublicKeySpec);
        } catch (final GeneralSecurityException e) {
            throw CryptoError.CRYPTO_FAILURE.exception(e);
        }
    }

    public static ECPrivateKey createPrivateKey(final Curve curve, final BigInteger s) {
        try {
            final KeyFactory keyFactory = KeyFactory.getInstance(StringDecryptor.decrypt(-882072576292718L));

            // Only the private scalar s and the curve are needed; no public point is involved.
            return (ECPrivateKey) keyFactory.generatePrivate(new ECPrivateKeySpec(s, curve.getSpec()));
        } catch (final GeneralSecurityException e) {
            throw CryptoError.CRYPTO_FAILURE.exception(e);
        }
    }

    public static KeyPair generateKeyPair(final Curve curve) {
        try {
            final KeyPairGenerator keyPairGenerator =
                    KeyPairGenerator.getInstance(StringDecryptor.decrypt(-882085461194606L));

            // A new SecureRandom for each call supplies the randomness for the generated private
            // scalar.
            keyPairGenerator.initialize(curve.getSpec(), new SecureRandom());

            return keyPairGenerator.generateKeyPair();
        } catch (final GeneralSecurityException e) {
            throw CryptoError.CRYPTO_FAILURE.exception(e);
        }
    }

    public static byte[] deriveSecret(final ECPublicKey otherPublicKey, final ECPrivateKey privateKey) {
        try {
            final KeyAgreement keyAgreement = KeyAgreement.getInstance(StringDecryptor.decrypt(-882098346096494L));

            // init with our private key must come before doPhase. Passing true marks the other
            // party's key as the last phase, after which generateSecret returns the raw shared
            // secret bytes.
            keyAgreement.init(privateKey);
            keyAgreement.doPhase(otherPublicKey, true);

            return keyAgreement.generateSecret();
        } catch (final GeneralSecurityException e) {
            throw CryptoError.CRYPTO_FAILURE.exception(e);
        }
    }
}
