package jwe.keymanagement;

import org.json.JSONException;

import atd.algorithms.AbstractCryptoBase;
import jwe.encryption.ContentEncryptionKey;
import jose.jwe.JweHeader;
import jose.jwk.JsonWebKey;

/**
 * Decides how the content key of a JWE is obtained for the recipient key.
 */
public abstract class KeyManagementAlgorithm extends AbstractCryptoBase {

    KeyManagementAlgorithm() {
    }

    public abstract ContentEncryptionKey deriveContentKey(JweHeader header, JsonWebKey jwk) throws JSONException;
}
