/*
 * Holds the key part of a compact JWE as an encoded part, and substitutes an empty array or a
 * fixed string when given null.
 */
package jose.jwe;

import app.crypto.EncodedPart;
import atd.error.DataException;
import atd.strings.StringDecryptor;

public final class EncryptedKey extends EncodedPart {
    EncryptedKey(final byte[] encryptedKey) {
        super(encryptedKey == null ? new byte[0] : encryptedKey);
    }

    EncryptedKey(final String encodedKey) throws DataException {
        super(encodedKey == null ? StringDecryptor.decrypt(-878705321932654L) : encodedKey);
    }
}
