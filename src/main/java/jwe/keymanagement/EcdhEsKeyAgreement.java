/*
 * Derives a content encryption key through elliptic-curve key agreement. deriveContentKey builds a
 * P-256 key from the curve alone and pairs its private key with the public key of the given JWK.
 * deriveWithPartyInfo passes the resulting secret to ConcatKdf along with the algorithm's key
 * length, its name and two party-info strings read from the header JSON. ContentEncryptionKey then
 * splits the derived bytes into cipher and MAC keys.
 */
package jwe.keymanagement;

import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

import org.json.JSONException;
import org.json.JSONObject;

import jwe.encryption.AbstractAuthenticatedEncryption;
import jwe.encryption.ContentEncryptionKey;
import jose.jwe.JweHeader;
import jose.jwk.EcPrivateJsonWebKey;
import jose.jwk.JsonWebKey;
import app.crypto.ConcatKdf;
import app.crypto.Curve;
import app.crypto.EcKeys;
import atd.strings.StringDecryptor;

final class EcdhEsKeyAgreement extends KeyAgreementAlgorithm {

    private static final String IDENTIFIER = StringDecryptor.decrypt(-877528500893550L);

    @Override
    public String getName() {
        return StringDecryptor.decrypt(-877459781416814L);
    }

    @Override
    public ContentEncryptionKey deriveContentKey(final JweHeader header, final JsonWebKey jwk) throws JSONException {

        JsonWebKey.checkKeyClass(jwk, EcPrivateJsonWebKey.class);
        
        AbstractAuthenticatedEncryption enc = header.getContentEncryptionAlgorithm();
        EcPrivateJsonWebKey senderPrivateKey = (EcPrivateJsonWebKey) jwk;
        // The constructor gets no key material, only the curve.
        EcPrivateJsonWebKey ephemeralSenderKeyPair = new EcPrivateJsonWebKey(null, Curve.P256);
        // The public key of the passed JWK is the other side of the agreement.
        ECPublicKey recipientPublicKey = senderPrivateKey.getPublicKey();
        ECPrivateKey ephemeralPrivateKey = ephemeralSenderKeyPair.getPrivateKey();
        
        JSONObject headerJson = header.toJson();
        
        // optString with a null default passes null for any party-info field absent from the
        // header JSON.
        return deriveWithPartyInfo(enc, 
                headerJson.optString(StringDecryptor.decrypt(-877494141155182L), null), 
                headerJson.optString(StringDecryptor.decrypt(-877511321024366L), null), 
                recipientPublicKey, ephemeralPrivateKey);
    }

    public ContentEncryptionKey deriveWithPartyInfo(final AbstractAuthenticatedEncryption enc, final String partyUInfo,
            final String partyVInfo, final ECPublicKey recipientPublicKey, final ECPrivateKey ephemeralPrivateKey) {

        // The key length passed is in bits, as getKeyLength returns it, and the algorithm name is
        // part of the KDF input.
        byte[] contentEncryptionKeyBytes = ConcatKdf.deriveKey(EcKeys.deriveSecret(recipientPublicKey, ephemeralPrivateKey),
                enc.getKeyLength(), enc.getName(), partyUInfo, partyVInfo);

        return new ContentEncryptionKey(contentEncryptionKeyBytes, enc);
    }
}
