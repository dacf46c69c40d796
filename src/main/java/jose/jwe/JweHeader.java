/*
 * Represents the protected JWE header as JSON bytes held in an encoded part, together with the
 * key-management and content-encryption algorithms it names. The public constructor builds the
 * JSON from the two algorithm names plus any custom entries. The package constructor decodes an
 * encoded header and looks both algorithms up by name in its JSON. A JSONException in either
 * direction becomes the crypto failure.
 */
package jose.jwe;

import java.util.Iterator;

import app.crypto.EncodedPart;
import jwe.encryption.AbstractAuthenticatedEncryption;
import jwe.encryption.ContentEncryptionAlgorithms;
import atd.error.DataException;
import app.failure.CryptoError;
import jwe.keymanagement.KeyManagementAlgorithm;
import jwe.keymanagement.KeyManagementAlgorithms;
import atd.strings.StringDecryptor;
import com.adyen.threeds2.internal.Charsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class JweHeader extends EncodedPart {
    private final KeyManagementAlgorithm keyManagementAlgorithm;
    private final AbstractAuthenticatedEncryption contentEncryptionAlgorithm;

    private static byte[] toJsonBytes(
            final KeyManagementAlgorithm keyManagementAlgorithm,
            final AbstractAuthenticatedEncryption contentEncryptionAlgorithm,
            final JSONObject customHeaders
    ) {
        try {
            JSONObject headerJson = new JSONObject();
            headerJson.put(StringDecryptor.decrypt(-878709616899950L), keyManagementAlgorithm.getName());
            headerJson.put(StringDecryptor.decrypt(-878726796769134L), contentEncryptionAlgorithm.getName());

            // Custom entries are copied after the algorithm names, so a custom key equal to either
            // of those keys overwrites that name.
            if (customHeaders != null) {
                Iterator<?> customHeaderKeys = customHeaders.keys();
                while (customHeaderKeys.hasNext()) {
                    String customHeaderKey = (String) customHeaderKeys.next();
                    headerJson.put(customHeaderKey, customHeaders.get(customHeaderKey));
                }
            }

            String headerJsonString = headerJson.toString();
            // These bytes, encoded with Charsets.CHARSET, are what the superclass stores and what
            // JweCipher passes on as the header bytes.
            return headerJsonString.getBytes(Charsets.CHARSET);
        } catch (JSONException e) {
            throw CryptoError.CRYPTO_FAILURE.create(e);
        }
    }

    public JweHeader(
            final KeyManagementAlgorithm keyManagementAlgorithm,
            final AbstractAuthenticatedEncryption contentEncryptionAlgorithm,
            final JSONObject customHeaders
    ) {
        super(toJsonBytes(keyManagementAlgorithm, contentEncryptionAlgorithm, customHeaders));
        this.keyManagementAlgorithm = keyManagementAlgorithm;
        this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
    }

    /**
     * super runs first so that toJson can read the decoded bytes; getString throws JSONException
     * when either algorithm entry is missing, and that exception becomes the crypto failure.
     */
    JweHeader(final String encodedHeader) throws DataException {
        super(encodedHeader);

        try {
            JSONObject headerJson = toJson();
            keyManagementAlgorithm = KeyManagementAlgorithms.fromName(headerJson.getString(StringDecryptor.decrypt(-878743976638318L)));
            contentEncryptionAlgorithm = ContentEncryptionAlgorithms.fromName(headerJson.getString(StringDecryptor.decrypt(-878761156507502L)));
        } catch (JSONException e) {
            throw CryptoError.CRYPTO_FAILURE.create(e);
        }
    }

    public KeyManagementAlgorithm getKeyManagementAlgorithm() {
        return keyManagementAlgorithm;
    }

    public AbstractAuthenticatedEncryption getContentEncryptionAlgorithm() {
        return contentEncryptionAlgorithm;
    }
}
