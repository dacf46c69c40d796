/*
 * Converts between unsigned big-endian byte arrays and non-negative BigIntegers, and removes the
 * extra sign byte that Java's two's-complement encoding can add.
 */
package app.crypto;

import atd.strings.StringDecryptor;

import java.math.BigInteger;
import java.util.Arrays;

public final class BigIntegers {

    public static BigInteger fromUnsignedBytes(final byte[] bytes) {
        return new BigInteger(1, bytes);
    }

    public static byte[] toUnsignedBytes(final BigInteger bigInteger) {
        // Negative values have no unsigned form, so they skip this branch and reach the
        // IllegalArgumentException.
        if (bigInteger.signum() >= 0) {
            final byte[] bytes = bigInteger.toByteArray();

            // Drop the leading sign byte that toByteArray adds when the top bit is set.
            if (bigInteger.bitLength() % 8 == 0 && bytes[0] == 0 && bytes.length > 1) {
                // For example, 255 has bitLength 8 and toByteArray gives {0x00, 0xFF}, so only
                // {0xFF} is returned. Zero has bitLength 0 but only one byte, so the length check
                // keeps it as {0x00}.
                return Arrays.copyOfRange(bytes, 1, bytes.length);
            }

            return bytes;
        }

        throw new IllegalArgumentException(StringDecryptor.decrypt(-879718934214510L));
    }
}
