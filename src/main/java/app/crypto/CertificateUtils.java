/*
 * Parses certificates from strings and validates a certificate chain against one trusted
 * certificate using the platform's PKIX classes. A single CertificateFactory is created in the
 * static initializer and is used both for parsing and for building cert paths. verifyChain builds
 * a new in-memory KeyStore that holds only the given trust anchor, so each call validates against
 * exactly that certificate. Checked security and I/O errors come out as the CryptoError runtime
 * exception.
 */
package app.crypto;

import android.os.Build;

import app.failure.CryptoError;
import atd.strings.StringDecryptor;

import com.adyen.threeds2.internal.Charsets;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.PKIXRevocationChecker;
import java.security.cert.X509Certificate;
import java.util.EnumSet;
import java.util.List;

public final class CertificateUtils {

    private static final CertificateFactory certificateFactory;
    private static final String stringConstant =
            StringDecryptor.decrypt(-885405470914414L);

    static {
        try {
            // A CertificateException here is rethrown from the static initializer, so the class
            // fails to load instead of leaving the factory null.
            certificateFactory = CertificateFactory.getInstance(
                    StringDecryptor.decrypt(-885650284050286L));
        } catch (final CertificateException e) {
            throw CryptoError.CRYPTO_FAILURE.exception(e);
        }
    }

    public static X509Certificate parseX5c(final String encodedCertificate)
            throws CertificateException {
        // The input is wrapped in a format template from StringDecryptor and encoded with the
        // shared charset before the factory parses it.
        final byte[] encoded = String.format(StringDecryptor.decrypt(-884868600002414L), encodedCertificate)
                .getBytes(Charsets.CHARSET);

        return parseCertificate(new ByteArrayInputStream(encoded));
    }

    public static void verifyChain(final X509Certificate trustedCertificate,
            final List<X509Certificate> certificateChain) {
        try {
            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store; a KeyStore must be loaded before
            // any entry can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry(StringDecryptor.decrypt(-885113413138286L), trustedCertificate);

            // PKIXParameters treats every trusted certificate entry in the store as a trust
            // anchor, and here that is only the certificate passed in.
            final PKIXParameters parameters = new PKIXParameters(keyStore);
            final CertPathValidator validator = CertPathValidator.
                    getInstance(StringDecryptor.decrypt(-885134887974766L));

            // getRevocationChecker and PKIXRevocationChecker exist only from API level 24, so
            // older devices always validate without revocation checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final PKIXRevocationChecker revocationChecker =
                        (PKIXRevocationChecker) validator.getRevocationChecker();

                // Revocation is only checked when a responder is configured.
                if (revocationChecker.getOcspResponder() == null
                        && Security.getProperty(StringDecryptor.decrypt(-885156362811246L)) == null) {
                    parameters.setRevocationEnabled(false);
                } else {
                    // SOFT_FAIL lets validation pass when revocation status cannot be obtained,
                    // but a certificate reported as revoked still fails.
                    revocationChecker.setOptions(EnumSet.of(PKIXRevocationChecker.Option.SOFT_FAIL));
                    parameters.addCertPathChecker(revocationChecker);
                }
            } else {
                parameters.setRevocationEnabled(false);
            }

            // The list becomes a CertPath in its given order. A validation failure arrives as a
            // GeneralSecurityException and is wrapped by the catch below.
            if (validator.validate(certificateFactory.generateCertPath(certificateChain),
                    parameters) == null) {
                throw CryptoError.CRYPTO_FAILURE.exception();
            }
        } catch (final GeneralSecurityException | IOException e) {
            throw CryptoError.CRYPTO_FAILURE.exception(e);
        }
    }

    private static X509Certificate parseCertificate(final InputStream inputStream)
            throws CertificateException {
        final Certificate certificate = certificateFactory.generateCertificate(inputStream);

        // Certificates of any other type are rejected, so callers only ever receive X.509 objects.
        if (certificate instanceof X509Certificate) {
            return (X509Certificate) certificate;
        }

        throw new CertificateException(StringDecryptor.decrypt(-885233672222574L));
    }
}
