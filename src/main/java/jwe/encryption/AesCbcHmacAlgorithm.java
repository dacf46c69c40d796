/*
 * Fixes the parameters the base class needs for a single algorithm: a 256-bit key, a 16-byte IV
 * and a 16-byte tag. Its name, key, cipher and MAC algorithm strings come from
 * StringDecryptor.decrypt.
 */
package jwe.encryption;

import atd.strings.StringDecryptor;

class AesCbcHmacAlgorithm extends AbstractAuthenticatedEncryption {

    private static final String IDENTIFIER = StringDecryptor.decrypt(-876867075929966L);

    private static final String CIPHER_ALGORITHM = StringDecryptor.decrypt(-876927205472110L);
    private static final String CIPHER_TRANSFORMATION = StringDecryptor.decrypt(-876944385341294L);

    private static final String MAC_ALGORITHM = StringDecryptor.decrypt(-877034579654510L);

    @Override
    public String getName() {
        return StringDecryptor.decrypt(-876652327565166L);
    }

    @Override
    public String getKeyAlgorithm() {
        return StringDecryptor.decrypt(-876712457107310L);
    }

    @Override
    public int getKeyLength() {
        // DirectKeyManagement turns this into 32 key bytes, and ContentEncryptionKey splits them
        // 16 for the MAC and 16 for the cipher.
        return 256;
    }

    @Override
    public String getCipherTransformation() {
        return StringDecryptor.decrypt(-876729636976494L);
    }

    @Override
    public int getIvLength() {
        return 16;
    }

    @Override
    public String getMacAlgorithm() {
        return StringDecryptor.decrypt(-876819831289710L);
    }

    @Override
    public int getTagLength() {
        // computeTag keeps only the first 16 bytes of the MAC output.
        return 16;
    }
}
