package app.http;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import atd.strings.StringDecryptor;

/**
 * Reads the content type of a response from its headers. The header name is the one HeaderMaps
 * writes; the MIME types and the charset parameter name are hidden strings of the SDK whose ids are
 * not in the tree, each read through StringDecryptor under an id of this class.
 */
public final class ContentTypeParser {

    private static final String CONTENT_TYPE_HEADER = StringDecryptor.decrypt(-19303840839534L);
    private static final String CHARSET_PARAMETER = StringDecryptor.decrypt(-51L);

    private ContentTypeParser() {
    }

    /**
     * Returns null when there is no content type header. A type it does not know gives a result
     * whose content type is null; an unknown charset gives a null charset.
     */
    public static ParsedContentType parse(Map<String, List<String>> headers) {
        if (headers == null) {
            return null;
        }
        String value = null;
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (CONTENT_TYPE_HEADER.equalsIgnoreCase(header.getKey())
                    && header.getValue() != null && !header.getValue().isEmpty()) {
                value = header.getValue().get(0);
            }
        }
        if (value == null) {
            return null;
        }
        final String[] parts = value.split(";");
        ContentType contentType = null;
        for (ContentType type : ContentType.values()) {
            if (type.getMimeType().equalsIgnoreCase(parts[0].trim())) {
                contentType = type;
            }
        }
        Charset charset = null;
        for (int i = 1; i < parts.length; i++) {
            final String[] parameter = parts[i].split("=", 2);
            if (parameter.length == 2 && CHARSET_PARAMETER.equalsIgnoreCase(parameter[0].trim())) {
                try {
                    charset = Charset.forName(parameter[1].trim());
                } catch (IllegalArgumentException e) {
                    charset = null;
                }
            }
        }
        return new ParsedContentType(contentType, charset);
    }

    public enum ContentType {
        APPLICATION_JSON(-52L),
        APPLICATION_JOSE(-53L);

        private final long mimeTypeId;

        ContentType(long mimeTypeId) {
            this.mimeTypeId = mimeTypeId;
        }

        public String getMimeType() {
            return StringDecryptor.decrypt(mimeTypeId);
        }

        public ParsedContentType withCharset(Charset charset) {
            return new ParsedContentType(this, charset);
        }
    }

    public static final class ParsedContentType {

        private final ContentType contentType;
        private final Charset charset;

        ParsedContentType(ContentType contentType, Charset charset) {
            this.contentType = contentType;
            this.charset = charset;
        }

        public ContentType getContentType() {
            return contentType;
        }

        public Charset getCharset() {
            return charset;
        }

        public String toHeaderValue() {
            return contentType.getMimeType() + "; " + CHARSET_PARAMETER + "=" + charset.name();
        }
    }
}
