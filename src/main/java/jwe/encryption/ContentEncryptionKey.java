/*
 * Holds a combined key, itself registered under the key algorithm, and splits it once at
 * construction into a cipher key and a MAC key.
 */
package jwe.encryption;

import java.security.Key;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class ContentEncryptionKey extends SecretKeySpec {

    private final SecretKey encryptionKey;

    private final Key macKey;

    public ContentEncryptionKey(final byte[] key, final AbstractAuthenticatedEncryption enc) {
        super(key, enc.getKeyAlgorithm());

        // Second half of the key encrypts, first half authenticates
        int halfIndex = key.length / 2;
        // For an odd length the cipher half gets the extra byte; e.g. 32 bytes give MAC bytes 0–15
        // and cipher bytes 16–31, while 33 bytes give 16 and 17.
        this.encryptionKey = new SecretKeySpec(Arrays.copyOfRange(key, halfIndex, key.length), enc.getKeyAlgorithm());

        this.macKey = new SecretKeySpec(Arrays.copyOfRange(key, 0, halfIndex), enc.getMacAlgorithm());
    }

    public ContentEncryptionKey(final SecretKey secretKey, final AbstractAuthenticatedEncryption enc) {
        // The key's encoded bytes are split exactly as in the byte-array constructor.
        this(secretKey.getEncoded(), enc);
    }

    public SecretKey getEncryptionKey() {
        return encryptionKey;
    }

    public Key getMacKey() {
        return macKey;
    }
}
