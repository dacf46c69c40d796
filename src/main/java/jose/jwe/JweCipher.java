/*
 * Encrypts and decrypts payloads with one content key under a fixed header. The constructor wraps
 * that content key for the recipient once, and only when the header's key-management algorithm is
 * a key-wrap algorithm. Every encrypt call reuses that wrapped key together with a fresh IV from
 * the content algorithm. decrypt takes the IV, ciphertext and tag from a parsed JsonWebEncryption,
 * but it uses this cipher's own content algorithm and key.
 */
package jose.jwe;

import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPublicKey;

import jwe.encryption.AbstractAuthenticatedEncryption;
import jwe.encryption.ContentEncryptionKey;
import jwe.encryption.EncryptionResult;
import jose.jwk.JsonWebKey;
import jose.jwk.RsaPrivateJsonWebKey;
import jwe.keymanagement.KeyManagementAlgorithm;
import jwe.keymanagement.KeyWrapAlgorithm;

public final class JweCipher {
    private final JweHeader header;
    private final ContentEncryptionKey contentEncryptionKey;
    private final EncryptedKey wrappedKey;

    public JweCipher(final JweHeader header, final ContentEncryptionKey contentKey, final JsonWebKey jwk) {
        KeyManagementAlgorithm keyManagementAlgorithm = header.getKeyManagementAlgorithm();
        this.header = header;
        contentEncryptionKey = contentKey;
        // wrapKey reads contentEncryptionKey, so that field must be assigned before this call.
        wrappedKey = wrapKey(keyManagementAlgorithm, jwk);
    }

    private EncryptedKey wrapKey(final KeyManagementAlgorithm keyManagementAlgorithm, final JsonWebKey recipientJwk) {
        byte[] encryptedKey = null;

        // For any other key-management algorithm encryptedKey stays null, and the EncryptedKey
        // constructor turns it into an empty part.
        if (keyManagementAlgorithm instanceof KeyWrapAlgorithm) {
            // A key of any other class throws the crypto failure; only the public half of the RSA
            // key is used to wrap the content key.
            JsonWebKey.checkKeyClass(recipientJwk, RsaPrivateJsonWebKey.class);
            KeyWrapAlgorithm kwAlgorithm = (KeyWrapAlgorithm) keyManagementAlgorithm;
            RSAPublicKey recipientKey = ((RsaPrivateJsonWebKey) recipientJwk).getPublicKey();
            encryptedKey = kwAlgorithm.wrapKey(contentEncryptionKey, recipientKey);
        }

        return new EncryptedKey(encryptedKey);
    }

    public JsonWebEncryption encrypt(final byte[] payload) throws GeneralSecurityException {
        AbstractAuthenticatedEncryption authenticatedEncryption = header.getContentEncryptionAlgorithm();
        byte[] iv = authenticatedEncryption.generateIv();
        byte[] headerBytes = header.getBytes();
        // The header bytes go into the encryption together with the payload, and decrypt passes
        // the received header's bytes in the same position, so both sides must see identical
        // header bytes.
        EncryptionResult encryptionResult = authenticatedEncryption.encrypt(contentEncryptionKey, iv, payload, headerBytes);

        InitializationVector initVector = new InitializationVector(iv);
        EncryptedPayload encryptedPayload = new EncryptedPayload(encryptionResult.getCiphertext());
        AuthenticationTag authenticationTag = new AuthenticationTag(encryptionResult.getAuthenticationTag());

        // The wrapped key is the one computed in the constructor, so every message from this
        // cipher carries the same encrypted key part.
        return new JsonWebEncryption(header, wrappedKey, initVector, encryptedPayload, authenticationTag);
    }

    public byte[] decrypt(final JsonWebEncryption jwe) throws GeneralSecurityException {
        AbstractAuthenticatedEncryption authenticatedEncryption = header.getContentEncryptionAlgorithm();
        // The header bytes come from the received message but the algorithm comes from this
        // cipher's header, so a message whose header names another algorithm is still processed
        // with this one.
        byte[] headerBytes = jwe.getHeader().getBytes();
        byte[] iv = jwe.getInitializationVector().getBytes();
        byte[] ciphertext = jwe.getEncryptedPayload().getBytes();
        byte[] authenticationTag = jwe.getAuthenticationTag().getBytes();
        return authenticatedEncryption.decrypt(contentEncryptionKey, iv, ciphertext, headerBytes, authenticationTag);
    }
}
