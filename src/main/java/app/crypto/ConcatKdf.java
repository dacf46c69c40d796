/*
 * Derives key material from a shared secret by hashing one block built from a round counter, the
 * secret, three length-prefixed names and the requested key length in bits. It then keeps the
 * first keyBitSize / 8 bytes of the digest. Null names are replaced by a fixed string so that each
 * field still gets its length prefix.
 */
package app.crypto;

import app.failure.CryptoError;
import atd.strings.StringDecryptor;

import com.adyen.threeds2.internal.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class ConcatKdf {

    public static byte[] deriveKey(final byte[] sharedSecret, final int keyBitSize,
            final String algorithmName, final String producerName, final String consumerName) {
        final byte[] roundNumber = toIntBytes(1);
        final byte[] encodedAlgorithmName = toLengthPrefixedBytes(algorithmName);
        final byte[] encodedProducerName = toLengthPrefixedBytes(producerName);
        final byte[] encodedConsumerName = toLengthPrefixedBytes(consumerName);
        // The key length is written in bits, not bytes; a 256-bit key is encoded as 00 00 01 00.
        final byte[] outputBitSize = toIntBytes(keyBitSize);
        // The extra info field is empty, so it adds no bytes to the hashed block.
        final byte[] otherInfo = new byte[0];

        final ByteArrayOutputStream roundData = new ByteArrayOutputStream();

        try {
            roundData.write(roundNumber);
            roundData.write(sharedSecret);
            roundData.write(encodedAlgorithmName);
            roundData.write(encodedProducerName);
            roundData.write(encodedConsumerName);
            roundData.write(outputBitSize);
            roundData.write(otherInfo);
        } catch (final IOException e) {
            throw CryptoError.CRYPTO_FAILURE.exception(e);
        }

        final MessageDigest hash;

        try {
            hash = MessageDigest.getInstance(StringDecryptor.decrypt(-880041056761710L));
        } catch (final NoSuchAlgorithmException e) {
            throw CryptoError.CRYPTO_FAILURE.exception(e);
        }

        // Only a single round is hashed; the digest is truncated to the requested key size.
        hash.update(roundData.toByteArray());
        final byte[] completeDerivedKey = hash.digest();

        // Integer division drops leftover bits; keyBitSize 128 keeps the first 16 bytes of the
        // digest.
        return Arrays.copyOf(completeDerivedKey, keyBitSize / 8);
    }

    private static byte[] toLengthPrefixedBytes(final String value) {
        final String actualValue = value != null ? value : StringDecryptor.decrypt(-880075416500078L);

        // The buffer is sized as a 4-byte length prefix plus length() characters; a two-character
        // name gives a 6-byte buffer that starts 00 00 00 02.
        return ByteBuffer.allocate(actualValue.length() + 4)
                .putInt(actualValue.length())
                .put(actualValue.getBytes(Charsets.CHARSET))
                .array();
    }

    private static byte[] toIntBytes(final int value) {
        // ByteBuffer is big-endian by default, so the round counter 1 becomes 00 00 00 01.
        return ByteBuffer.allocate(4).putInt(value).array();
    }
}
