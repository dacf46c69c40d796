package jwe.keymanagement;

import java.security.interfaces.RSAPublicKey;

import jwe.encryption.ContentEncryptionKey;

/**
 * Key management that encrypts the content key for the recipient; the result is the JWE encrypted-key part.
 */
public abstract class KeyWrapAlgorithm extends KeyManagementAlgorithm {

    KeyWrapAlgorithm() {
    }

    public abstract byte[] wrapKey(ContentEncryptionKey contentEncryptionKey, RSAPublicKey publicKey);
}
