package jose.jwe;

import org.json.JSONException;

/**
 * A key from which a JWE cipher for that key's owner can be made.
 */
public interface JweConvertible {

    JweCipher toJwe() throws JSONException;
}
