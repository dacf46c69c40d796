package support.codec;

public final class ByteMasking {
  public static void xorMasked(byte[] data, byte seed, long mask) {
    int length = data.length;

    for (int i = 0; i < length; ++i) {
      // Java masks long shifts to 64, so byte 64 reuses bit 0, byte 65 bit 1.
      if ((mask & (1L << i)) != 0) {
        // Bit i of the mask is set, so byte i is XORed with the seed.
        data[i] ^= seed;
      }
    }
  }
}
