/*
 * Carries the status code, status message, header fields and body read from a connection, filled
 * in field by field through its Builder. build does no validation, so unset fields stay 0 or null.
 * The body is copied when set and again when read.
 */
package app.http;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class HttpResponse {

    private final int code;
    private final String message;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    HttpResponse(Builder builder) {
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * Each call returns a new copy, so callers may change it freely. It is null when no body
     * stream was available.
     */
    public byte[] getBody() {
        return body != null ? Arrays.copyOf(body, body.length) : null;
    }

    public static final class Builder {

        int code;
        String message;
        Map<String, List<String>> headers;
        byte[] body;

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setHeaders(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body != null ? Arrays.copyOf(body, body.length) : null;
            return this;
        }

        public HttpResponse build() {
            HttpResponse httpResponse = new HttpResponse(this);
            return httpResponse;
        }

    }

}
