/*
 * Reads a peer's ephemeral key, static key and key id from one JSON object; JsonWebKey.parse
 * builds each key as its matching subclass.
 */
package jose.peer;

import jose.jwk.JsonWebKey;
import atd.strings.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public final class PeerKey {
    private final JsonWebKey ephemeralKey;
    private final JsonWebKey staticKey;
    private final String keyId;

    public PeerKey(final JSONObject jsonData) throws JSONException {
        // Every field is required: getJSONObject and getString throw JSONException when one is
        // missing, and an unknown key type throws the crypto failure.
        ephemeralKey = JsonWebKey.parse(jsonData.getJSONObject(StringDecryptor.decrypt(-19475639531374L)));
        staticKey = JsonWebKey.parse(jsonData.getJSONObject(StringDecryptor.decrypt(-19540064040814L)));
        keyId = jsonData.getString(StringDecryptor.decrypt(-19604488550254L));
    }

    public JsonWebKey getEphemeralKey() {
        return ephemeralKey;
    }

    public String getKeyId() {
        return keyId;
    }
}
