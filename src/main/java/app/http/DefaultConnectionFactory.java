package app.http;

import java.net.HttpURLConnection;

/**
 * Leaves connections that are not HTTPS as they are.
 */
final class DefaultConnectionFactory extends ConnectionFactory {

    @Override
    HttpURLConnection adapt(HttpURLConnection urlConnection) {
        return urlConnection;
    }
}
