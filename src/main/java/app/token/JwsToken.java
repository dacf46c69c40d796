/*
 * Splits a compact JWS string into header, payload and signature segments and checks the token
 * against trust anchors. verify tries each root certificate in turn through verifyWithCertificate.
 * That method first validates the header's certificate chain up to the root, then checks the
 * signature over the re-encoded header and payload with the header's algorithm. Failures are
 * reported as the CryptoError runtime exception.
 */
package app.token;

import app.crypto.CertificateUtils;
import atd.error.DataException;
import app.failure.CryptoError;
import jose.signature.SignatureAlgorithm;
import atd.strings.StringDecryptor;

import com.adyen.threeds2.exception.SDKRuntimeException;
import com.adyen.threeds2.internal.Charsets;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.List;

public final class JwsToken {

    private static final String STRING_CONSTANT = StringDecryptor.decrypt(-879431171405678L);

    private final JwsHeader header;
    private final JwsPayload payload;
    private final JwsSignature signature;

    public static JwsToken parse(final String compactRepresentation,
            final List<SignatureAlgorithm> allowedSigningAlgorithms) throws DataException {

        // String.split drops trailing empty strings, so a token that ends in the separator with an
        // empty signature yields fewer than three parts and is rejected.
        final String[] parts = compactRepresentation.split(StringDecryptor.decrypt(-879409696569198L));

        // Arguments are evaluated left to right, so header parsing can throw before the payload is
        // decoded.
        if (parts.length == 3) {
            return new JwsToken(new JwsHeader(parts[0], allowedSigningAlgorithms), new JwsPayload(parts[1]),
                    new JwsSignature(parts[2]));
        }

        throw CryptoError.CRYPTO_FAILURE.exception();
    }

    private JwsToken(final JwsHeader header, final JwsPayload payload, final JwsSignature signature) {
        this.header = header;
        this.payload = payload;
        this.signature = signature;
    }

    private static byte[] signingInput(final String headerPart, final String payloadPart) {
        // The signing input joins the encoded header, a separator from StringDecryptor and the
        // encoded payload; encode() re-encodes the decoded bytes instead of reusing the received
        // text.
        return (headerPart + StringDecryptor.decrypt(-879422581471086L) + payloadPart).getBytes(Charsets.CHARSET);
    }

    public JwsPayload getPayload() {
        return payload;
    }

    // Succeeds as soon as one of the root certificates verifies the token.
    public void verify(final List<X509Certificate> rootCertificates) {
        for (final X509Certificate rootCertificate : rootCertificates) {
            try {
                // A root that fails throws SDKRuntimeException, which is dropped so the next root
                // is tried; an empty list goes straight to the final throw.
                verifyWithCertificate(rootCertificate);
                return;
            } catch (SDKRuntimeException ignore) {
            }
        }

        throw CryptoError.CRYPTO_FAILURE.exception();
    }

    public void verifyWithCertificate(final X509Certificate rootCertificate) {
        // Chain validation runs first, so the signature is only checked with a key whose chain
        // reaches rootCertificate.
        CertificateUtils.verifyChain(rootCertificate, header.getCertificates());

        final byte[] signingInput = signingInput(header.encode(), payload.encode());
        final SignatureAlgorithm algorithm = header.getSigningAlgorithm();

        try {
            // The signature is checked with the key of the first certificate in the header's chain.
            final X509Certificate certificate = header.getCertificates().get(0);

            // A false result and any GeneralSecurityException from the algorithm both end as
            // CryptoError.
            if (!algorithm.verify(signature.getBytes(), signingInput, certificate.getPublicKey())) {
                throw CryptoError.CRYPTO_FAILURE.exception();
            }
        } catch (final GeneralSecurityException e) {
            throw CryptoError.CRYPTO_FAILURE.exception(e);
        }
    }
}
