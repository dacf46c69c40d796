/*
 * XORs one byte into each buffer position whose bit is set in a 64-bit mask.
 */
package atd.bc;

public final class ChallengeResultCancelled {
    public static void xorMasked(byte[] buffer, byte xorByte, long bitMask) {
        for (int i = 0; i < buffer.length; i++) {
            // Mask 5 flips indices 0 and 2; long shifts use i mod 64, so index 64 reuses bit 0.
            if (((bitMask >> i) & 1) != 0) {
                buffer[i] = (byte) (buffer[i] ^ xorByte);
            }
        }
    }
}
