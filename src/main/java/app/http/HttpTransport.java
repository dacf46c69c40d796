/*
 * Base for HTTP clients built on HttpURLConnection, where subclasses supply only the two timeouts.
 * execute opens a connection through DefaultConnectionFactory and applies the method, timeouts and
 * headers. It writes the body for methods that carry one, then reads status, headers and body into
 * an HttpResponse. The connection is disconnected whether the exchange succeeds or fails.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class HttpTransport {

    /**
     * Sixty seconds expressed in milliseconds, i.e. 60000. Subclasses may return these values or
     * their own.
     */
    static final int connectTimeoutMs = (int) TimeUnit.SECONDS.toMillis(60);
    static final int readTimeoutMs = (int) TimeUnit.SECONDS.toMillis(60);

    private final ConnectionFactory connectionFactory = new DefaultConnectionFactory();

    private HttpURLConnection openConnection(HttpRequest request) throws IOException {
        HttpURLConnection connection = connectionFactory.open(request.getUrl());
        connection.setRequestMethod(request.getMethod().getName());
        connection.setConnectTimeout(getConnectTimeout());
        connection.setReadTimeout(getReadTimeout());
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // Output is enabled only for methods that send a body, matching the write step in execute.
        connection.setDoOutput(request.getMethod().hasBody());
        if (null != request.getHeaders()) {
            for (Map.Entry<String, List<String>> header :
                request.getHeaders().entrySet()) {
                // A header with several values is added once per value, so each value reaches the
                // server as a separate entry.
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
        }
        return connection;
    }

    private HttpResponse readResponse(HttpURLConnection connection) throws IOException {
        HttpResponse.Builder responseBuilder = new HttpResponse.Builder()
            .setCode(connection.getResponseCode())
            .setHeaders(connection.getHeaderFields())
            .setMessage(connection.getResponseMessage());
        // For error statuses HttpURLConnection gives the body through the error stream, and
        // getInputStream would throw. The error stream is therefore tried first, and the returned
        // body may be an error payload.
        InputStream contentStream = connection.getErrorStream(); //get error stream first
        if (contentStream == null) {
            contentStream = connection.getInputStream();
        }
        responseBuilder.setBody(readAll(contentStream));
        return responseBuilder.build();
    }

    private byte[] readAll(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n = is.read(buf);
        // With a 1024-byte buffer, read blocks until at least one byte arrives, so the loop ends
        // at end of stream, when read returns -1.
        while (n > 0) {
            baos.write(buf, 0, n);
            n = is.read(buf);
        }
        is.close();
        return baos.toByteArray();
    }

    protected abstract int getConnectTimeout();

    protected abstract int getReadTimeout();

    protected HttpResponse execute(HttpRequest request)
        throws IOException {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(request);
            connection.connect();
            // The body is written before readResponse, because asking for the response code
            // completes the request, after which the output stream can no longer be written.
            if (request.getMethod().hasBody()) {
                OutputStream os = connection.getOutputStream();
                os.write(request.getBody());
                os.flush();
                os.close();
            }
            return readResponse(connection);
        } finally {
            // Runs even when opening, writing or reading fails. connection is still null only if
            // openConnection itself threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
