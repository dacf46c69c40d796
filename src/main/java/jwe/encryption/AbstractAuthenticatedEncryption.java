/*
 * Provides encrypt-then-MAC authenticated encryption. encrypt runs crypt and then computeTag over
 * the resulting ciphertext. decrypt recomputes the tag first and runs crypt only if the tag
 * matches. Subclasses supply the cipher transformation, the key and MAC algorithm names, and the
 * IV and tag lengths. The ContentEncryptionKey passed in carries separate cipher and MAC keys.
 * buildAuthInput assembles the bytes the MAC covers.
 */
package jwe.encryption;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import app.failure.CryptoError;
import atd.algorithms.AbstractCryptoBase;
import atd.codec.Base64Codec;
import atd.strings.StringDecryptor;

/**
 * An abstract base class for authenticated encryption algorithms.
 */
public abstract class AbstractAuthenticatedEncryption extends AbstractCryptoBase {

    AbstractAuthenticatedEncryption() {
    }

    public abstract String getKeyAlgorithm();

    public abstract int getKeyLength();

    public abstract String getCipherTransformation();

    public abstract int getIvLength();

    public abstract String getMacAlgorithm();

    public abstract int getTagLength();

    /**
     * Each call fills getIvLength() bytes from a new SecureRandom. The same IV must reach decrypt
     * with the ciphertext.
     */
    public final byte[] generateIv() {
        byte[] ivBytes = new byte[getIvLength()];
        new SecureRandom().nextBytes(ivBytes);
        return ivBytes;
    }

    public final EncryptionResult encrypt(ContentEncryptionKey cek, byte[] iv, byte[] plaintext, 
            byte[] aad) throws GeneralSecurityException {

        byte[] ciphertext = crypt(cek, Cipher.ENCRYPT_MODE, iv, plaintext);
        // The tag covers the ciphertext rather than the plaintext, so decrypt can check it before
        // any decryption runs.
        byte[] authenticationTag = computeTag(cek, iv, aad, ciphertext);

        return new EncryptionResult(iv, ciphertext, authenticationTag);
    }

    public final byte[] decrypt(ContentEncryptionKey cek, byte[] iv, byte[] ciphertext, 
            byte[] aad, byte[] authenticationTag) throws GeneralSecurityException {

        byte[] computedTag = computeTag(cek, iv, aad, ciphertext);
        // MessageDigest.isEqual compares without stopping at the first differing byte. A mismatch,
        // including a tag of a different length, throws before crypt is reached.
        if (MessageDigest.isEqual(authenticationTag, computedTag)) {
            return crypt(cek, Cipher.DECRYPT_MODE, iv, ciphertext);
        } else {
            throw new GeneralSecurityException(StringDecryptor.decrypt(-877081824294766L));
        }
    }

    private byte[] crypt(ContentEncryptionKey cek, int operation, byte[] iv, byte[] input) throws GeneralSecurityException {
        SecretKey k = cek.getEncryptionKey();
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

        Cipher cipher = Cipher.getInstance(getCipherTransformation());
        // The caller picks the mode, so the same helper serves encryption and decryption with the
        // IV given explicitly.
        cipher.init(operation, k, ivParameterSpec, new SecureRandom());

        return cipher.doFinal(input);
    }

    private byte[] computeTag(final ContentEncryptionKey cek, final byte[] iv, final byte[] aad,
            final byte[] ciphertext) throws GeneralSecurityException {

        byte[] hmacInput = buildAuthInput(aad, iv, ciphertext);
        Mac hmac = Mac.getInstance(getMacAlgorithm());
        hmac.init(cek.getMacKey());
        hmac.update(hmacInput);

        // Cuts the MAC output to getTagLength() bytes; e.g. a 32-byte MAC with a tag length of 16
        // keeps only its first 16 bytes.
        return Arrays.copyOf(hmac.doFinal(), getTagLength());
    }

    // MAC input: encoded AAD, IV, ciphertext and the encoded AAD length in bits
    private byte[] buildAuthInput(final byte[] authenticatedData, final byte[] initializationVector, 
            final byte[] ciphertext) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            // The AAD is Base64-encoded, using the charset named by StringDecryptor.decrypt,
            // before it enters the MAC. The length appended later is the length of this encoded
            // form, not of the raw AAD.
            byte[] encodedAad = Base64Codec.getInstance(Charset.forName(StringDecryptor.decrypt(-877232148150126L)))
                    .encode(authenticatedData); 
            output.write(encodedAad);
            output.write(initializationVector);
            output.write(ciphertext);
            output.write(encodeBitLength(encodedAad.length));
        } catch (IOException e) {
            // write(byte[]) is inherited from OutputStream and declares IOException. It is
            // rethrown as a CryptoError failure because this method declares no checked exception.
            throw CryptoError.CRYPTO_FAILURE.toException(e);
        }
        return output.toByteArray();
    }

    private byte[] encodeBitLength(final int lengthInBytes) {
        // Stores the byte count times eight as a big-endian 8-byte long; e.g. 24 encoded bytes
        // give 192, written as 00 00 00 00 00 00 00 C0.
        byte[] aadInBits = ByteBuffer.allocate(8).putLong(lengthInBytes * 8).array();
        return aadInBits;
    }
}
