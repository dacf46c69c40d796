/*
 * Checks that the direct key agreement turns shared bytes into a content encryption key for the
 * default algorithm, split into MAC and encryption keys, and that an unknown agreement name is
 * rejected.
 */
package jwe.keymanagement;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import jwe.encryption.ContentEncryptionAlgorithms;
import jwe.encryption.ContentEncryptionKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectKeyManagementTest {

    @Test
    public void sharedBytesAreCutToTheKeyLengthAndSplitIntoMacAndEncryptionHalves() {
        byte[] shared = new byte[40];
        // Each byte holds its own index, so every expected slice below can be checked by position.
        for (int i = 0; i < shared.length; i++) {
            shared[i] = (byte) i;
        }

        ContentEncryptionKey key = KeyManagementAlgorithms.DIRECT.createKeyFromBytes(ContentEncryptionAlgorithms.DEFAULT, shared);

        // 256 bits are kept: the first 16 bytes authenticate, the next 16 encrypt, the rest is dropped.
        assertArrayEquals(Arrays.copyOfRange(shared, 0, 32), key.getEncoded());
        assertArrayEquals(Arrays.copyOfRange(shared, 0, 16), key.getMacKey().getEncoded());
        assertArrayEquals(Arrays.copyOfRange(shared, 16, 32), key.getEncryptionKey().getEncoded());
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownKeyManagementNameIsRejected() {
        // "none" matches no known name, so fromName throws IllegalArgumentException.
        KeyManagementAlgorithms.fromName("none");
    }
}
