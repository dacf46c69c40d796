/*
 * Holds raw symmetric key bytes, decoded from base64 JWK JSON or copied from a given array.
 */
package jose.jwk;

import app.encoding.Base64Codec;
import atd.strings.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public final class SymmetricJsonWebKey extends JsonWebKey {
    static final String symmetricKeyTypeName = StringDecryptor.decrypt(-879358156961646L);
    private final byte[] keyBytes;

    SymmetricJsonWebKey(final JSONObject jsonData) throws JSONException {
        super(jsonData);

        Base64Codec codec = Base64Codec.getInstance();
        // The key material comes from a required field, and a missing field throws JSONException.
        keyBytes = codec.decode(jsonData.getString(StringDecryptor.decrypt(-879332387157870L)));
    }

    public SymmetricJsonWebKey(final String keyId, final byte[] keyBytes) {
        super(keyId, StringDecryptor.decrypt(-879340977092462L));
        // The array is cloned here and in getKeyBytes, so later changes to either array do not
        // reach the stored key.
        this.keyBytes = keyBytes.clone();
    }

    public byte[] getKeyBytes() {
        return keyBytes.clone();
    }
}
