/*
 * Serializes the JSON object to bytes in the shared charset and encrypts them with the JWE cipher
 * the given key produces. Any JSON or security failure is rethrown as a CRYPTO_FAILURE exception,
 * so callers only see one error type.
 */
package com.adyen.threeds2.internal;

import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

import app.failure.CryptoError;
import jose.jwe.JsonWebEncryption;
import jose.jwe.JweCipher;
import jose.jwe.JweConvertible;

final class DeviceDataEncryption {
    static JsonWebEncryption encryptDeviceData(JweConvertible jweConvertible, JSONObject data) {
        try {
            byte[] serializedData = data.toString().getBytes(Charsets.CHARSET);
            JweCipher jweCipher = jweConvertible.toJwe();
            return jweCipher.encrypt(serializedData);
        } catch (JSONException | GeneralSecurityException e) {
            throw CryptoError.CRYPTO_FAILURE.toException(e);
        }
    }
}
