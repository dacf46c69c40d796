/*
 * Uses a shared symmetric key directly as the content encryption key. deriveContentKey checks the
 * JWK class, takes its raw bytes and hands them, with the content algorithm named in the header,
 * to createKeyFromBytes. That method trims the bytes to the algorithm's key length before
 * ContentEncryptionKey splits them.
 */
package jwe.keymanagement;

import java.util.Arrays;

import jwe.encryption.AbstractAuthenticatedEncryption;
import jwe.encryption.ContentEncryptionKey;
import jose.jwe.JweHeader;
import jose.jwk.JsonWebKey;
import jose.jwk.SymmetricJsonWebKey;
import atd.strings.StringDecryptor;

final class DirectKeyManagement extends SymmetricKeyAlgorithm {
    
    private static final String IDENTIFIER = StringDecryptor.decrypt(-877442601547630L);

    @Override
    public String getName() {
        return StringDecryptor.decrypt(-877425421678446L);
    }

    @Override
    public ContentEncryptionKey deriveContentKey(final JweHeader header, final JsonWebKey jwk) {
        JsonWebKey.checkKeyClass(jwk, SymmetricJsonWebKey.class);
       
        AbstractAuthenticatedEncryption contentEncryptionAlgorithm = header.getContentEncryptionAlgorithm();
        // The cast depends on the class check made above on the same jwk.
        byte[] keyBytes = ((SymmetricJsonWebKey) jwk).getKeyBytes();
        ContentEncryptionKey key = createKeyFromBytes(contentEncryptionAlgorithm, keyBytes);

        return key;
    }

    @Override
    public ContentEncryptionKey createKeyFromBytes(final AbstractAuthenticatedEncryption contentEncryptionAlgorithm, 
            final byte[] keyBytes) {
        
        // Keeps only the first getKeyLength()/8 bytes, e.g. 256 bits gives 32 bytes, and ignores
        // any further bytes. Arrays.copyOfRange zero-pads a shorter array up to that length.
        byte[] cekBytes = Arrays.copyOfRange(keyBytes, 0, contentEncryptionAlgorithm.getKeyLength() / 8);
        ContentEncryptionKey contentEncryptionKey = new ContentEncryptionKey(cekBytes, contentEncryptionAlgorithm);
        return contentEncryptionKey;
    }
}
