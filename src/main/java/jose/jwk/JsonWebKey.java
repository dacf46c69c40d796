/*
 * Base type for JWK keys, holding an id and a key type. parse reads the type string from JSON and
 * dispatches to the RSA, EC or symmetric subclass, and checkKeyClass enforces that a key belongs
 * to an expected subclass.
 */
package jose.jwk;

import app.failure.CryptoError;
import atd.strings.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonWebKey {
    private final String keyId;
    private final String keyType;

    public static JsonWebKey parse(final JSONObject jsonData) throws JSONException {
        String keyTypeName = jsonData.getString(StringDecryptor.decrypt(-879096163956590L));

        // The comparisons use equals, so they are exact and case-sensitive; a type that matches
        // none of the three falls through to the crypto failure.
        if (StringDecryptor.decrypt(-879113343825774L).equals(keyTypeName)) {
            return new RsaPrivateJsonWebKey(jsonData);
        } else if (StringDecryptor.decrypt(-879130523694958L).equals(keyTypeName)) {
            return new EcPrivateJsonWebKey(jsonData);
        } else if (StringDecryptor.decrypt(-879143408596846L).equals(keyTypeName)) {
            return new SymmetricJsonWebKey(jsonData);
        }

        throw CryptoError.CRYPTO_FAILURE.create();
    }

    public static void checkKeyClass(
            final JsonWebKey jsonWebKey,
            final Class<? extends JsonWebKey> klass
    ) {
        // isInstance is false for null, so a null key also throws the crypto failure.
        if (!klass.isInstance(jsonWebKey)) {
            throw CryptoError.CRYPTO_FAILURE.create();
        }
    }

    JsonWebKey(final JSONObject jsonData) throws JSONException {
        // optString does not throw when the id is absent, so the id is optional, while getString
        // throws JSONException when the type is missing.
        keyId = jsonData.optString(StringDecryptor.decrypt(-879160588466030L));
        keyType = jsonData.getString(StringDecryptor.decrypt(-879177768335214L));
    }

    JsonWebKey(final String keyId, final String keyType) {
        this.keyId = keyId;
        this.keyType = keyType;
    }

    public String getKeyId() {
        return keyId;
    }
}
