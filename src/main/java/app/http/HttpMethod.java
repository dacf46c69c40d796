package app.http;

/**
 * Request methods the SDK uses. Only POST carries a body, and it must.
 */
public enum HttpMethod {
    GET(false),
    POST(true);

    private final boolean body;

    HttpMethod(boolean body) {
        this.body = body;
    }

    public String getName() {
        return name();
    }

    public boolean hasBody() {
        return body;
    }

    public static boolean permitsBody(HttpMethod method) {
        return method.body;
    }

    public static boolean requiresBody(HttpMethod method) {
        return method.body;
    }
}
