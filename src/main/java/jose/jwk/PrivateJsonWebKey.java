/*
 * Adds a private-key accessor and conversion to a JWE cipher on top of JsonWebKey.
 */
package jose.jwk;

import java.security.PrivateKey;

import jose.jwe.JweConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PrivateJsonWebKey extends JsonWebKey implements JweConvertible {
    PrivateJsonWebKey(final JSONObject jsonData) throws JSONException {
        super(jsonData);
    }

    PrivateJsonWebKey(final String keyId, final String keyType) {
        super(keyId, keyType);
    }

    public abstract PrivateKey getPrivateKey();

    /**
     * Keys without a private half are skipped, and any Throwable from destroy is swallowed,
     * including the DestroyFailedException that keys without destroy support throw.
     */
    public void destroyPrivateKey() {
        try {
            PrivateKey privateKey = getPrivateKey();
            if (privateKey != null)
                privateKey.destroy();
        } catch (Throwable ignored) {
        }
    }
}
