/*
 * Holds the URL, method, headers and body of an HTTP request, put together through a nested
 * Builder. The Builder checks the URL when it is set, and the method-body pairing when the method
 * is set. The body is copied on the way in and again on each read, so no caller array shares bytes
 * with the request. The headers map is stored and returned as the same reference.
 */
package app.http;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import atd.strings.StringDecryptor;

public final class HttpRequest {

    private final String url;
    private final HttpMethod method;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * Returns a fresh copy on each call, or null when the request was built without a body, as
     * get() does.
     */
    public byte[] getBody() {
        return body != null ? Arrays.copyOf(body, body.length) : null;
    }

    public static final class Builder {

        String url;
        /**
         * Defaults to GET with no body, so a Builder given only a URL builds a GET request.
         */
        HttpMethod method = HttpMethod.GET;
        Map<String, List<String>> headers = new HashMap<>();
        byte[] body;

        public Builder setUrl(String url) {
            if (url == null) {
                throw new NullPointerException(StringDecryptor.decrypt(-3322267531118L));
            }
            // An empty URL is rejected too, and it is also reported as a NullPointerException
            // rather than an IllegalArgumentException.
            if (url.isEmpty()) {
                throw new NullPointerException(StringDecryptor.decrypt(-3378102105966L));
            }
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, List<String>> headers) {
            // The map is kept as passed, not copied, so later changes by the caller show in built
            // requests. A null map is accepted; HttpTransport skips headers when it is null.
            this.headers = headers;
            return this;
        }

        public Builder get() {
            return setMethod(HttpMethod.GET, null);
        }

        public Builder post(byte[] body) {
            return setMethod(HttpMethod.POST, body);
        }

        /**
         * A body with a method that does not permit one, or no body for a method that requires
         * one, throws IllegalArgumentException. In both cases the builder is left unchanged.
         */
        public Builder setMethod(HttpMethod method, byte[] body) {
            if (method == null) {
                throw new NullPointerException(StringDecryptor.decrypt(-3506951124846L));
            }
            if (body != null && !HttpMethod.permitsBody(method)) {
                throw new IllegalArgumentException(
                    StringDecryptor.decrypt(-3575670601582L) + method
                        + StringDecryptor.decrypt(-3610030339950L));
            }
            if (body == null && HttpMethod.requiresBody(method)) {
                throw new IllegalArgumentException(
                    StringDecryptor.decrypt(-3743174326126L) + method
                        + StringDecryptor.decrypt(-3777534064494L));
            }
            this.method = method;
            this.body = body != null ? Arrays.copyOf(body, body.length) : null;
            return this;
        }

        /**
         * Only the URL is checked here, because method and body were already validated when they
         * were set.
         */
        public HttpRequest build() {
            if (url == null) {
                throw new IllegalStateException(StringDecryptor.decrypt(-3893498181486L));
            }
            HttpRequest httpRequest = new HttpRequest(this);
            return httpRequest;
        }

    }

}
