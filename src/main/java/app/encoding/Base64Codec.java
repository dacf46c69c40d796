package app.encoding;

import android.util.Base64;

import com.adyen.threeds2.internal.Charsets;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * Base64url without padding or line breaks, the encoding of every JOSE part and JWK member.
 */
public final class Base64Codec {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private static final Pattern BASE64URL = Pattern.compile("[A-Za-z0-9_-]*");
    private static final Base64Codec INSTANCE = new Base64Codec();

    private Base64Codec() {
    }

    public static Base64Codec getInstance() {
        return INSTANCE;
    }

    /**
     * Throws IllegalArgumentException unless the text holds only base64url characters, in a count that encodes
     * whole bytes (never one more than a multiple of four).
     */
    public static void validate(final String encoded) {
        if (encoded == null || !BASE64URL.matcher(encoded).matches() || encoded.length() % 4 == 1) {
            throw new IllegalArgumentException();
        }
    }

    public byte[] decode(final String encoded) {
        return Base64.decode(encoded, FLAGS);
    }

    public String encode(final byte[] bytes) {
        return Base64.encodeToString(bytes, FLAGS);
    }

    /**
     * The charset of the text inside the parts, such as a header's JSON.
     */
    public Charset getCharset() {
        return Charsets.CHARSET;
    }
}
