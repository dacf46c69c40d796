/*
 * Holds the five parts of a compact JWE (header, encrypted key, initialization vector, ciphertext
 * and tag) and converts between them and one serialized string. parse splits a string into exactly
 * five pieces and builds each part from its own encoded text. serialize formats the five parts'
 * encodings with a fixed format string. The constructor is package-visible, so JweCipher builds
 * instances after encrypting, and callers outside the package go through parse. All fields are
 * final and are set once in the constructor.
 */
package jose.jwe;

import java.util.Locale;

import atd.error.DataException;
import app.failure.CryptoError;
import atd.strings.StringDecryptor;

public final class JsonWebEncryption {
    private static final String compactFormat = StringDecryptor.decrypt(-878855645788014L);
    private final JweHeader header;
    private final EncryptedKey encryptedKey;
    private final InitializationVector initializationVector;
    private final EncryptedPayload encryptedPayload;
    private final AuthenticationTag authenticationTag;

    public static JsonWebEncryption parse(final String header) throws DataException {
        String sep = StringDecryptor.decrypt(-878778336376686L);
        // split treats the separator as a regular expression and drops trailing empty strings, so
        // an input whose last part is empty yields fewer than five pieces and fails the count
        // check.
        String[] parts = header.split(sep);
        // Any other count, whether a part is missing or extra, raises the crypto failure before
        // any part is decoded.
        if (parts.length != 5)
            throw CryptoError.CRYPTO_FAILURE.create();
        // Each part decodes its own text and may throw DataException; the header also parses its
        // JSON and looks up both algorithms here.
        JweHeader jweHeader = new JweHeader(parts[0]);
        EncryptedKey encryptedKey = new EncryptedKey(parts[1]);
        InitializationVector initializationVector = new InitializationVector(parts[2]);
        EncryptedPayload encryptedPayload = new EncryptedPayload(parts[3]);
        AuthenticationTag authenticationTag = new AuthenticationTag(parts[4]);
        return new JsonWebEncryption(jweHeader, encryptedKey, initializationVector, encryptedPayload, authenticationTag);
    }

    JsonWebEncryption(
            final JweHeader header,
            final EncryptedKey encryptedKey,
            final InitializationVector initializationVector,
            final EncryptedPayload encryptedPayload,
            final AuthenticationTag authenticationTag
    ) {
        this.header = header;
        this.encryptedKey = encryptedKey;
        this.initializationVector = initializationVector;
        this.encryptedPayload = encryptedPayload;
        this.authenticationTag = authenticationTag;
    }

    public JweHeader getHeader() {
        return header;
    }

    public InitializationVector getInitializationVector() {
        return initializationVector;
    }

    public EncryptedPayload getEncryptedPayload() {
        return encryptedPayload;
    }

    public AuthenticationTag getAuthenticationTag() {
        return authenticationTag;
    }


    public String serialize() {
        // The five encodings are passed in the same order in which parse reads the pieces.
        return String.format(Locale.US, StringDecryptor.decrypt(-878791221278574L),
                header.encode(),
                encryptedKey.encode(),
                initializationVector.encode(),
                encryptedPayload.encode(),
                authenticationTag.encode()
        );
    }
}
