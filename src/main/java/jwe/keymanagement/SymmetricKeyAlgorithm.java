package jwe.keymanagement;

import jwe.encryption.AbstractAuthenticatedEncryption;
import jwe.encryption.ContentEncryptionKey;

/**
 * Key management that uses shared key bytes as the content key.
 */
public abstract class SymmetricKeyAlgorithm extends KeyManagementAlgorithm {

    SymmetricKeyAlgorithm() {
    }

    public abstract ContentEncryptionKey createKeyFromBytes(AbstractAuthenticatedEncryption contentEncryptionAlgorithm,
            byte[] keyBytes);
}
