package atd.bc;

/**
 * AES static tables.
 */
public final class AesTables {
    private static byte[] SBOX = new byte[256];

    final static byte[] INV_SBOX = new byte[256];

    /** lookup tables */
    final static int[] T0 = new int[256];

    final static int[] T1 = new int[256];

    final static int[] T2 = new int[256];

    final static int[] T3 = new int[256];

    /** round constant words */
    private static int[] RCON = new int[10];

    static {
        // generate the forward and reverse S-boxes
        int x = 1;
        // x runs through the powers of 3 and xInv through the powers of its inverse, so each xInv
        // is the GF(2^8) inverse of x.
        int xInv = 1;
        for (int i = 0; i < 256; i++) {
            // Multiply x by 3 in GF(2^8)
            x = x ^ (x << 1) ^ (((x & 0x80) != 0) ? 0x1B : 0x00);
            // Divide xInv by 3
            xInv ^= xInv << 1;
            xInv ^= xInv << 2;
            xInv ^= xInv << 4;
            xInv ^= ((xInv & 0x80) != 0) ? 0x09 : 0x00;

            // Affine transform: xInv xor its left rotations by 1 to 4 bits, xor 0x63
            int v = xInv & 0xFF;
            byte s = (byte) (0x63 ^ xInv ^ (v << 1 | v >> 7) ^ (v << 2 | v >> 6) ^
                             (v << 3 | v >> 5) ^ (v << 4 | v >> 4));
            SBOX[x & 0xFF] = s;

            // Powers of 3 return to 1 after 255 steps; 0 has no inverse, so its entry is set
            // directly.
            if ((x & 0xFF) == 1) {
                SBOX[0] = 0x63;
                break;
            }
        }

        // Construct the reverse S-box
        for (int i = 0; i < 256; i++) {
            // This only works because SBOX is a permutation of 0..255.
            INV_SBOX[SBOX[i] & 0xFF] = (byte) i;
        }

        // construct the lookup tables: entry SBOX[i] holds the InvMixColumns column of i
        for (int i = 0; i < 256; i++) {
            // Multiply i by 2, 4 and 8 in GF(2^8)
            int x2 = i << 1;
            if (x2 >= 0x100) {
                x2 ^= 0x11B;
            }

            int x4 = x2 << 1;
            if (x4 >= 0x100) {
                x4 ^= 0x11B;
            }

            int x8 = x4 << 1;
            if (x8 >= 0x100) {
                x8 ^= 0x11B;
            }

            int x9 = x8 ^ i;
            int x11 = x9 ^ x2;
            // Packs i times 14, 9, 13 and 11, the InvMixColumns coefficients; for example,
            // x8^x4^x2 equals 14·i.
            int b = ((x8 ^ x4 ^ x2) << 24) | (x9 << 16) | ((x9 ^ x4) << 8) | x11;

            T0[SBOX[i] & 0xFF] = b;

            // Rotate lookup table values to the right.
            T1[SBOX[i] & 0xFF] = (b >>> 8) | (b << 24);
            T2[SBOX[i] & 0xFF] = (b >>> 16) | (b << 16);
            T3[SBOX[i] & 0xFF] = (b >>> 24) | (b << 8);
        }

        // construct the round constant words
        int xtime = 1;
        RCON[0] = 0x01000000;
        for (int i = 1; i < 10; i++) {
            // Multiply xtime by 2.
            xtime <<= 1;
            if (xtime >= 0x100) {
                xtime ^= 0x11B;
            }

            RCON[i] = xtime << 24;
        }
    }

    /**
     * Expand a 16-byte cipher key and return the round keys for the equivalent inverse cipher.
     *
     * @param key key to expand
     * @param nr the number of rounds
     */
    static int[] expandKey(byte[] key, int nr) throws IllegalArgumentException {
        if (key.length != 16) {
            throw new IllegalArgumentException();
        }

        int i = 0;
        int t;

        // nr must not exceed 10: every fourth word uses one RCON entry, and nr 10 uses all ten for
        // 44 words.
        int[] W = new int[4 * (nr + 1)];
        for (int j = 0; j < 4; j++) {
            // The first byte needs no mask because its sign bits are shifted out by the shift of
            // 24.
            W[j] = (key[i++] << 24) | ((key[i++] & 0xff) << 16) |
                   ((key[i++] & 0xff) << 8) | (key[i++] & 0xff);
        }

        int rconIdx = 0;
        int idx = 0;
        i = 4;
        while (i < W.length) {
            // Each new word is derived from the previous word and the word four positions back.
            t = W[i - 1];

            if (idx == 0) {
                idx = 4;

                // Rotates the word left by one byte, then substitutes each byte and adds the round
                // constant.
                t = ((SBOX[t >>> 16 & 0xff] << 24) | ((SBOX[t >>> 8 & 0xff] & 0xff) << 16) |
                     ((SBOX[t & 0xff] & 0xff) << 8) | (SBOX[t >>> 24] & 0xff)) ^ RCON[rconIdx++];
            }

            W[i] = W[i - 4] ^ t;

            i++;
            idx--;
        }

        int[] w = W;
        int nRounds = nr;

        if (key.length != 16) {
            throw new IllegalArgumentException();
        }

        int[] decrypt = new int[4 * (nRounds + 1)];
        // The last round key comes first in the decryption schedule.
        int ptDec = 0;
        int ptWi = 4 * nRounds;
        decrypt[ptDec++] = w[ptWi++];
        decrypt[ptDec++] = w[ptWi++];
        decrypt[ptDec++] = w[ptWi++];
        decrypt[ptDec++] = w[ptWi];

        // The middle round keys are passed through InvMixColumns via the lookup tables.
        ptWi -= 7;
        for (i = 1; i < nRounds; i++) {
            t = w[ptWi++];
            // SBOX followed by the T tables cancels the S-box, leaving InvMixColumns of the plain
            // key byte.
            decrypt[ptDec++] = T0[SBOX[t >>> 24] & 0xFF] ^ T1[SBOX[t >>> 16 & 0xFF] & 0xFF] ^
                               T2[SBOX[t >>> 8 & 0xFF] & 0xFF] ^ T3[SBOX[t & 0xFF] & 0xFF];

            t = w[ptWi++];
            decrypt[ptDec++] = T0[SBOX[t >>> 24] & 0xFF] ^ T1[SBOX[t >>> 16 & 0xFF] & 0xFF] ^
                               T2[SBOX[t >>> 8 & 0xFF] & 0xFF] ^ T3[SBOX[t & 0xFF] & 0xFF];

            t = w[ptWi++];
            decrypt[ptDec++] = T0[SBOX[t >>> 24] & 0xFF] ^ T1[SBOX[t >>> 16 & 0xFF] & 0xFF] ^
                               T2[SBOX[t >>> 8 & 0xFF] & 0xFF] ^ T3[SBOX[t & 0xFF] & 0xFF];

            t = w[ptWi];
            decrypt[ptDec++] = T0[SBOX[t >>> 24] & 0xFF] ^ T1[SBOX[t >>> 16 & 0xFF] & 0xFF] ^
                               T2[SBOX[t >>> 8 & 0xFF] & 0xFF] ^ T3[SBOX[t & 0xFF] & 0xFF];

            ptWi -= 7;
        }

        // ptWi is now 0, so the cipher key itself ends the schedule unchanged.
        decrypt[ptDec++] = w[ptWi++];
        decrypt[ptDec++] = w[ptWi++];
        decrypt[ptDec++] = w[ptWi++];
        decrypt[ptDec] = w[ptWi];

        return decrypt;
    }

    /**
     * Split an integer into four arrays of bit pairs, one array per byte, lowest bits first.
     *
     * @param xs int to split
     */
    public static byte[][] splitIntoBitPairs(int xs) {
        byte[][] bitPairs = new byte[4][];

        for (int i = 0; i < bitPairs.length; i++) {
            // Shifting by 8·i brings byte i into the low bits; for example, 0xE4 yields {0, 1, 2,
            // 3}.
            int xsi = xs >>> (i << 3);
            byte[] bitPair =
                    new byte[] {(byte) (xsi & 3), (byte) ((xsi >> 2) & 3), (byte) ((xsi >> 4) & 3), (byte) ((xsi >> 6) & 3)};

            bitPairs[i] = bitPair;
        }

        return bitPairs;
    }
}
