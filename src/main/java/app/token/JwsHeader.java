/*
 * Decodes the first segment of a compact JWS. From its JSON it reads the signing algorithm,
 * limited to the caller's allowed list, and a certificate array whose entries are parsed one by
 * one into X509Certificate objects in array order.
 */
package app.token;

import app.crypto.CertificateUtils;
import app.crypto.EncodedPart;
import atd.error.DataException;
import app.failure.CryptoError;
import jose.signature.SignatureAlgorithm;
import jose.signature.SignatureAlgorithms;
import atd.strings.StringDecryptor;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JwsHeader extends EncodedPart {

    private final SignatureAlgorithm signingAlgorithm;
    private final List<X509Certificate> certificates;

    JwsHeader(final String encodedPart, final List<SignatureAlgorithm> allowedSigningAlgorithms)
            throws DataException {
        // The super constructor validates and decodes the base64 first, so toJson reads the
        // decoded header.
        super(encodedPart);

        try {
            final JSONObject json = toJson();

            // getString throws JSONException when the key is missing, so a header without an
            // algorithm fails with CryptoError.
            signingAlgorithm = SignatureAlgorithms.findAlgorithm(
                    json.getString(StringDecryptor.decrypt(-879375336830830L)), allowedSigningAlgorithms);
            certificates = new ArrayList<>();

            // The certificate array is required. A missing array throws JSONException, and entry
            // order is kept, so index 0 is the first array entry.
            final JSONArray jsonArray = json.getJSONArray(StringDecryptor.decrypt(-879392516700014L));

            for (int i = 0; i < jsonArray.length(); i++) {
                final X509Certificate certificate = CertificateUtils.parseX5c(jsonArray.getString(i));

                certificates.add(certificate);
            }
        } catch (final JSONException | CertificateException e) {
            // JSON and certificate errors both become the CryptoError runtime exception rather
            // than a DataException.
            throw CryptoError.CRYPTO_FAILURE.exception(e);
        }
    }

    public SignatureAlgorithm getSigningAlgorithm() {
        return signingAlgorithm;
    }

    public List<X509Certificate> getCertificates() {
        // A copy is returned, so callers cannot change the header's own list.
        return new ArrayList<>(certificates);
    }
}
