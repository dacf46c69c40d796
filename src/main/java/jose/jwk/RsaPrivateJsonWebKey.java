/*
 * Holds an RSA public key and, when the JSON has a private exponent, a matching private key, and
 * builds a JweCipher that uses RSA_OAEP key management. toJwe puts the key id into the header,
 * asks the header's key-management algorithm for a content key, and hands this key to JweCipher.
 * JweCipher's wrapKey requires this class whenever the algorithm is a key-wrap algorithm and wraps
 * with getPublicKey.
 */
package jose.jwk;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import app.crypto.BigIntegers;
import app.crypto.RsaKeys;
import app.encoding.Base64Codec;
import jwe.encryption.AbstractAuthenticatedEncryption;
import jwe.encryption.ContentEncryptionAlgorithms;
import jwe.encryption.ContentEncryptionKey;
import jose.jwe.JweCipher;
import jose.jwe.JweHeader;
import jwe.keymanagement.KeyManagementAlgorithm;
import jwe.keymanagement.KeyManagementAlgorithms;
import atd.strings.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public final class RsaPrivateJsonWebKey extends PrivateJsonWebKey {
    static final String rsaKeyTypeName = StringDecryptor.decrypt(-879315207288686L);
    private final RSAPublicKey publicKey;
    private final RSAPrivateKey privateKey;

    RsaPrivateJsonWebKey(final JSONObject jsonData) throws JSONException {
        super(jsonData);
        Base64Codec codec = Base64Codec.getInstance();
        // The modulus and the public exponent are required; getString throws JSONException when
        // either is missing.
        BigInteger modulus = BigIntegers.fromUnsignedBytes(codec.decode(jsonData.getString(StringDecryptor.decrypt(-879212128073582L))));
        BigInteger exponent = BigIntegers.fromUnsignedBytes(codec.decode(jsonData.getString(StringDecryptor.decrypt(-879220718008174L))));

        BigInteger privateExponent = null;
        if (jsonData.has(StringDecryptor.decrypt(-879229307942766L))) {
            privateExponent = BigIntegers.fromUnsignedBytes(codec.decode(jsonData.getString(StringDecryptor.decrypt(-879237897877358L))));
        }

        this.publicKey = RsaKeys.createPublicKey(modulus, exponent);
        // The private key is built from the modulus and the private exponent; without that
        // exponent it is null and only the public key is usable.
        this.privateKey = privateExponent == null ? null : RsaKeys.createPrivateKey(modulus, privateExponent);
    }

    public RSAPublicKey getPublicKey() { return publicKey; }

    @Override
    public RSAPrivateKey getPrivateKey() {
        return privateKey;
    }

    @Override
    public JweCipher toJwe() throws JSONException {
        JSONObject customHeaders = new JSONObject();
        String keyId = getKeyId();
        // The id entry is written only when the id is non-null and non-empty.
        if (keyId != null && !keyId.isEmpty()) customHeaders.put(StringDecryptor.decrypt(-879298027419502L), keyId);

        KeyManagementAlgorithm keyManagementAlgorithm = KeyManagementAlgorithms.RSA_OAEP;
        AbstractAuthenticatedEncryption contentEncryptionAlgorithm = ContentEncryptionAlgorithms.DEFAULT;
        JweHeader header = new JweHeader(keyManagementAlgorithm, contentEncryptionAlgorithm, customHeaders);

        // The content key must exist before JweCipher is built, because the JweCipher constructor
        // wraps it at once.
        ContentEncryptionKey contentEncryptionKey = header.getKeyManagementAlgorithm().deriveContentKey(header, this);
        return new JweCipher(header, contentEncryptionKey, this);
    }
}
