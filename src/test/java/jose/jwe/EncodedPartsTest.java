/*
 * Checks that JWE parts encode to unpadded base64url and decode back, that a null or empty part
 * round-trips as empty, and that text with characters outside the URL-safe alphabet raises
 * DataException.
 */
package jose.jwe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import atd.error.DataException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncodedPartsTest {

    @Test
    public void partsEncodeAsUnpaddedBase64UrlAndDecodeBack() throws DataException {
        byte[] bytes = {(byte) 0xFB, (byte) 0xFF, 0x01, 0x02};

        String encoded = new InitializationVector(bytes).encode();

        // Four bytes become six characters with no '=' padding; '-' and '_' stand where standard
        // base64 would use '+' and '/'.
        assertEquals("-_8BAg", encoded);
        assertArrayEquals(bytes, new InitializationVector(encoded).getBytes());
        // The direct agreement's empty encrypted key is a valid, empty part.
        assertEquals("", new EncryptedKey((byte[]) null).encode());
        assertArrayEquals(new byte[0], new EncryptedPayload("").getBytes());
    }

    @Test(expected = DataException.class)
    public void textOutsideTheBase64UrlAlphabetIsRejected() throws DataException {
        // '+' and '/' belong to standard base64, not the URL-safe alphabet, so construction
        // throws.
        new AuthenticationTag("ab+/");
    }
}
