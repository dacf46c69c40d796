/*
 * Holds an elliptic-curve key pair on a named curve, either generated fresh or read from JWK JSON,
 * and turns it into a JweCipher through key agreement. toJwe generates an ephemeral pair and
 * writes its public coordinates into the header. It then calls deriveKey, which combines the
 * ephemeral private key with this key's public key and passes the agreed secret through ConcatKdf.
 * Both constructors set the public key, but the private key is null when the JSON has no private
 * value.
 */
package jose.jwk;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;

import app.crypto.BigIntegers;
import app.crypto.ConcatKdf;
import app.crypto.Curve;
import app.crypto.EcKeys;
import app.encoding.Base64Codec;
import jwe.encryption.AbstractAuthenticatedEncryption;
import jwe.encryption.ContentEncryptionAlgorithms;
import jwe.encryption.ContentEncryptionKey;
import app.failure.CryptoError;
import jose.jwe.JweCipher;
import jose.jwe.JweHeader;
import jwe.keymanagement.KeyManagementAlgorithm;
import jwe.keymanagement.KeyManagementAlgorithms;
import atd.strings.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public final class EcPrivateJsonWebKey extends PrivateJsonWebKey {
    static final String ecKeyTypeName = StringDecryptor.decrypt(-879083279054702L);
    private final Curve curve;
    private final ECPublicKey publicKey;
    private final ECPrivateKey privateKey;

    public EcPrivateJsonWebKey(final String keyId, final Curve curve) {
        super(keyId, StringDecryptor.decrypt(-878920070297454L));
        this.curve = curve;
        // A fresh pair is generated on each call, so two keys built with the same id and curve
        // hold different key material.
        KeyPair keyPair = EcKeys.generateKeyPair(curve);
        this.publicKey = (ECPublicKey) keyPair.getPublic();
        this.privateKey = (ECPrivateKey) keyPair.getPrivate();
    }

    EcPrivateJsonWebKey(final JSONObject jsonData) throws JSONException {
        super(jsonData);
        Base64Codec codec = Base64Codec.getInstance();
        // getString throws JSONException when either coordinate is missing, so a key without both
        // coordinates cannot be built.
        BigInteger x = BigIntegers.fromUnsignedBytes(codec.decode(jsonData.getString(StringDecryptor.decrypt(-878932955199342L))));
        BigInteger y = BigIntegers.fromUnsignedBytes(codec.decode(jsonData.getString(StringDecryptor.decrypt(-878941545133934L))));

        // The private value is optional; without it privateKey stays null and the key is
        // public-only.
        BigInteger exponent = null;
        if (jsonData.has(StringDecryptor.decrypt(-878950135068526L))) {
            exponent = BigIntegers.fromUnsignedBytes(codec.decode(jsonData.getString(StringDecryptor.decrypt(-878958725003118L))));
        }

        // The curve from JSON is used to build both the public and the private key, so the
        // coordinates and exponent are read on that curve.
        Curve curve = Curve.fromName(jsonData.getString(StringDecryptor.decrypt(-878967314937710L)));

        this.curve = curve;
        this.publicKey = EcKeys.createPublicKey(curve, x, y);
        this.privateKey = exponent == null ? null : EcKeys.createPrivateKey(curve, exponent);
    }

    public ECPublicKey getPublicKey() {
        return publicKey;
    }

    @Override
    public ECPrivateKey getPrivateKey() {
        return privateKey;
    }

    public JSONObject toPublicJson() {
        ECPoint pubPoint = publicKey.getW();
        Base64Codec codec = Base64Codec.getInstance();
        // The affine coordinates go through BigIntegers.toUnsignedBytes and then base64, mirroring
        // how the JSON constructor decodes them.
        String x = codec.encode(BigIntegers.toUnsignedBytes(pubPoint.getAffineX()));
        String y = codec.encode(BigIntegers.toUnsignedBytes(pubPoint.getAffineY()));

        JSONObject json = new JSONObject();
        try {
            // Only the key type, the curve and the two coordinates are written, never the private
            // value, so this JSON can go into a header.
            json.put(StringDecryptor.decrypt(-878984494806894L), StringDecryptor.decrypt(-879001674676078L));
            json.put(StringDecryptor.decrypt(-879014559577966L), curve.getName());
            json.put(StringDecryptor.decrypt(-879031739447150L), x);
            json.put(StringDecryptor.decrypt(-879040329381742L), y);
        } catch (JSONException e) {
            throw CryptoError.CRYPTO_FAILURE.create(e);
        }

        return json;
    }

    /**
     * Each call generates a new ephemeral pair on this key's curve and puts its public half in the header. The
     * secret agreed with this key's public key becomes the content key directly, so nothing is
     * wrapped.
     */
    @Override
    public JweCipher toJwe() throws JSONException {
        // The ephemeral key copies this key's id and curve; the cipher keeps neither it nor its
        // private half.
        EcPrivateJsonWebKey epk = new EcPrivateJsonWebKey(this.getKeyId(), this.curve);

        JSONObject customHeaders = new JSONObject();
        String keyId = epk.getKeyId();
        // The id entry is skipped when the id is null or empty; because epk copied this key's id,
        // the id written here is this key's own.
        if (keyId != null && !keyId.isEmpty()) customHeaders.put(StringDecryptor.decrypt(-879048919316334L), keyId);
        customHeaders.put(StringDecryptor.decrypt(-879066099185518L), epk.toPublicJson());

        AbstractAuthenticatedEncryption contentEncryptionAlgorithm = ContentEncryptionAlgorithms.DEFAULT;
        KeyManagementAlgorithm keyManagementAlgorithm = KeyManagementAlgorithms.ECDH_ES;
        JweHeader header = new JweHeader(keyManagementAlgorithm, contentEncryptionAlgorithm, customHeaders);

        // The algorithm id and party U info are null and this key's id is party V info; the secret
        // comes from the ephemeral private key and this key's public key.
        byte[] derivedKeyBytes = epk.deriveKey(null, null, getKeyId(), getPublicKey());
        SymmetricJsonWebKey derivedKey = new SymmetricJsonWebKey(getKeyId(), derivedKeyBytes);

        // DIRECT turns the derived bytes into the content key for the default content algorithm,
        // the same algorithm named in the header.
        ContentEncryptionKey contentEncryptionKey = KeyManagementAlgorithms.DIRECT.createKeyFromBytes(contentEncryptionAlgorithm, derivedKeyBytes);

        return new JweCipher(header, contentEncryptionKey, derivedKey);
    }

    public byte[] deriveKey(final String algorithmId, final String partyUInfo, final String partyVInfo, final ECPublicKey externalKey) {
        byte[] secret = EcKeys.deriveSecret(externalKey, privateKey);
        // The output length in bits equals the length of the shared secret; for example, a 32-byte
        // secret gives 32 × 8 = 256 bits, which is 32 bytes of key.
        return ConcatKdf.deriveKey(secret, secret.length * 8, algorithmId, partyUInfo, partyVInfo);
    }
}
