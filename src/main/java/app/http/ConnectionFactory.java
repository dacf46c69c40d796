/*
 * Opens URL connections. Every HTTPS connection gets one shared TlsSocketFactory, and any other
 * HttpURLConnection goes to a subclass's adapt hook.
 */
package app.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import atd.strings.StringDecryptor;

abstract class ConnectionFactory {

    private static final SSLSocketFactory sslSocketFactory;

    static {
        try {
            sslSocketFactory = new TlsSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException ex) {
            throw new RuntimeException(StringDecryptor.decrypt(-2282885445486L), ex);
        }
    }

    HttpURLConnection open(String url) throws IOException {
        HttpURLConnection urlConnection;
        urlConnection = (HttpURLConnection) new URL(url).openConnection();
        if (urlConnection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;
            httpsUrlConnection.setSSLSocketFactory(sslSocketFactory);
            return httpsUrlConnection;
        } else {
            // Non-HTTPS connections get no TLS settings here; what happens to them is decided by
            // the subclass.
            return adapt(urlConnection);
        }
    }

    abstract HttpURLConnection adapt(HttpURLConnection urlConnection);

}
