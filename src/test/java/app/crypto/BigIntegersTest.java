/*
 * Checks the unsigned conversions in BigIntegers: toUnsignedBytes gives just the magnitude bytes,
 * fromUnsignedBytes reads any array as a non-negative number, and a negative value is refused with
 * IllegalArgumentException.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BigIntegersTest {

    @Test
    public void unsignedBytesDropTheSignByteAndReadBackPositive() {
        // 255 is {0x00, 0xFF} from toByteArray; the unsigned form has no sign byte.
        assertArrayEquals(new byte[]{(byte) 0xFF}, BigIntegers.toUnsignedBytes(BigInteger.valueOf(255)));
        // 127 has its high bit clear, so toByteArray already gives the single byte 0x7F.
        assertArrayEquals(new byte[]{0x7F}, BigIntegers.toUnsignedBytes(BigInteger.valueOf(127)));
        // 256 keeps both bytes: toByteArray gives {0x01, 0x00}, with no sign byte to drop.
        assertArrayEquals(new byte[]{0x01, 0x00}, BigIntegers.toUnsignedBytes(BigInteger.valueOf(256)));

        // A leading high bit is magnitude, not sign.
        assertEquals(BigInteger.valueOf(0x80FF), BigIntegers.fromUnsignedBytes(new byte[]{(byte) 0x80, (byte) 0xFF}));
    }

    @Test(expected = IllegalArgumentException.class)
    public void negativeValuesAreRejected() {
        BigIntegers.toUnsignedBytes(BigInteger.valueOf(-1));
    }
}
