/*
 * Builds RSA public and private key objects from a modulus and an exponent through a KeyFactory
 * named by StringDecryptor, turning any GeneralSecurityException into the CryptoError runtime
 * exception.
 */
package app.crypto;

import app.failure.CryptoError;
import atd.strings.StringDecryptor;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public final class RsaKeys {

    private static final String STRING_CONSTANT = StringDecryptor.decrypt(-884851420133230L);

    public static RSAPublicKey createPublicKey(final BigInteger modulus, final BigInteger exponent) {
        try {
            return (RSAPublicKey) KeyFactory.getInstance(StringDecryptor.decrypt(-884799880525678L)).
                    generatePublic(new RSAPublicKeySpec(modulus, exponent));
        } catch (final GeneralSecurityException e) {
            throw CryptoError.CRYPTO_FAILURE.exception(e);
        }
    }

    public static RSAPrivateKey createPrivateKey(final BigInteger modulus, final BigInteger exponent) {
        try {
            // RSAPrivateKeySpec carries only the modulus and the private exponent, without CRT
            // factors.
            return (RSAPrivateKey) KeyFactory.getInstance(StringDecryptor.decrypt(-884817060394862L)).
                    generatePrivate(new RSAPrivateKeySpec(modulus, exponent));
        } catch (final GeneralSecurityException e) {
            throw CryptoError.CRYPTO_FAILURE.exception(e);
        }
    }
}
