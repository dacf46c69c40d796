/*
 * Builds AES lookup tables once in the static initializer and uses them to turn a 16-byte key into
 * round keys for decryption. The S-box, its inverse, four rotated T tables and the round constants
 * are all filled when the class loads, before expandKeys can read them. expandKeys combines the
 * S-box and T tables so that each inner round key comes out passed through inverse MixColumns.
 * toTwoBitGroups uses none of the tables.
 */
package atd.bc;

/**
 * The tables for decrypting in the aes128 algorithm
 */
public final class  CipherTables {
    private static byte[] sbox = new byte[256];
    static final byte[] inverseSbox = new byte[256];
    static final int[] t0 = new int[256];
    static final int[] t1 = new int[256];
    static final int[] t2 = new int[256];
    static final int[] t3 = new int[256];
    private static int[] rcon = new int[10];

    static {
        /* calc sbox and inverse sbox */
        byte exp = 1, log = 1, x = 1;
        // exp steps through the powers of 3 and log through their inverses, so each pass fills one
        // S-box entry; the loop stops when exp returns to 1.
        do {
            /* multiply exp by 3 in Rijndael's finite field */
            exp = (byte) (exp ^ (exp << 1) ^ ((exp & 0x80) != 0 ? 0x1B : 0));

            /* divide log by 3 in Rijndael's finite field */
            log ^= log << 1;
            log ^= log << 2;
            log ^= log << 4;
            log ^= (log & 0x80) != 0 ? 0x09 : 0;

            /* affine transformation */
            x = (byte) (log ^ ((log & 0xFF) << 1 | (log & 0xFF) >> 7) ^ ((log & 0xFF) << 2 | (log & 0xFF) >> 6)
                ^ ((log & 0xFF) << 3 | (log & 0xFF) >> 5) ^ ((log & 0xFF) << 4 | (log & 0xFF) >> 4));
            sbox[exp & 0xFF] = (byte) (x ^ (byte) 0x63);
            if ((exp & 0xFF) == 1) break;
        } while (true);
        // Zero has no inverse and the loop never reaches it, so its entry is set directly.
        sbox[0] = 0x63;

        /* inverse sbox */
        for (int i = 0; i < 256; i++) {
            inverseSbox[sbox[i] & 0xFF] = (byte) i;
        }

        /* T0, T1, T2, T3 */
        for (int i = 0; i < 256; i++) {
            // a1, a2 and a3 are i times 2, 4 and 8 in the field, reduced by 0x11b whenever a shift
            // carries past eight bits.
            int a1 = i << 1;
            if (a1 >= 0x100) a1 ^= 0x11b;
            int a2 = a1 << 1;
            if (a2 >= 0x100) a2 ^= 0x11b;
            int a3 = a2 << 1;
            if (a3 >= 0x100) a3 ^= 0x11b;

            /* inverse mix column */
            int mixCol = a3 ^ i;
            int lowByte = mixCol ^ a1;
            // Packs i times 0x0E, 0x09, 0x0D and 0x0B from the high byte to the low; stored at
            // sbox[i], each T entry is inverse MixColumns applied to the inverse S-box of its
            // index.
            mixCol = (a3 ^ a2 ^ a1) << 24 | mixCol << 16 | (mixCol ^ a2) << 8 | lowByte;
            t0[sbox[i] & 0xFF] = mixCol;
            t1[sbox[i] & 0xFF] = mixCol << 24 | mixCol >>> 8;
            t2[sbox[i] & 0xFF] = mixCol << 16 | mixCol >>> 16;
            t3[sbox[i] & 0xFF] = mixCol << 8 | mixCol >>> 24;
        }

        /* round constants */
        int r = 1;
        // The constants sit in the top byte and double each step; 0x80 doubles to 0x100, which
        // reduces to 0x1B for rcon[8].
        rcon[0] = 0x1000000;
        for (int i = 1; i < 10; i++) {
            r <<= 1;
            if (r >= 0x100) r ^= 0x11b;
            rcon[i] = r << 24;
        }
    }

    /**
     * Calculates the round keys for the inverse cipher from the master key.
     */
    static int[] expandKeys(byte[] key, int rounds) throws IllegalArgumentException {
        if (key.length != 16) throw new IllegalArgumentException();
        // There are four words per round plus four for the key itself, so rounds 10 gives 44
        // words; rcon has ten entries, so rounds above 10 index past it.
        int words = (rounds + 1) << 2;
        int[] w = new int[words];
        int rconInvoked = 0, bytesConverted = 0, temp;

        for (int i = 0; bytesConverted < 16; i++) {
            // Packs the key big-endian; the first byte needs no mask because its sign-extended
            // bits shift out of the top.
            w[i] = (key[bytesConverted++] << 24) | ((key[bytesConverted++] & 0xff) << 16)
                | ((key[bytesConverted++] & 0xff) << 8) | (key[bytesConverted++] & 0xff);
        }

        for (int i = 4, j = 0; i < words; i++) {
            temp = w[i - 1];
            if (j == 0) {
                j = 4;
                // Every fourth word is rotated left one byte, substituted through the S-box and
                // xored with the next round constant.
                temp = ((sbox[(temp >>> 16) & 0xff] << 24)
                    | ((sbox[(temp >>> 8) & 0xff] & 0xff) << 16)
                    | ((sbox[temp & 0xff] & 0xff) << 8)
                    | ((sbox[temp >>> 24]) & 0xff))
                    ^ rcon[rconInvoked++]; // xor rcon
            }
            w[i] = w[i - 4] ^ temp;
            j--;
        }

        /*
          Invert order; the inner round keys are also passed through the inverse mix column tables.
         */
        if (key.length != 16) throw new IllegalArgumentException();
        int[] dw = new int[(rounds + 1) << 2];
        int dst = 0;
        // The last round key is copied unchanged; subtracting 7 then moves src back to the start
        // of round rounds-1.
        int src = rounds << 2;
        dw[dst++] = w[src++];
        dw[dst++] = w[src++];
        dw[dst++] = w[src++];
        dw[dst++] = w[src];
        src -= 7;
        for (int round = 1; round < rounds; round++) {
            for (int n = 0; n < 4; n++) {
                int word = w[src++];
                // Passing each byte through sbox before the T lookups cancels the inverse S-box
                // built into them, leaving only inverse MixColumns on the key word.
                dw[dst++] = t0[sbox[word >>> 24] & 0xff] ^
                        t1[sbox[(word >>> 16) & 0xff] & 0xff] ^
                        t2[sbox[(word >>> 8) & 0xff] & 0xff] ^
                        t3[sbox[word & 0xff] & 0xff];
            }
            // Reading four words moved src forward by 4, so subtracting 8 lands on the previous
            // round key.
            src -= 8;
        }
        // The words of the original key close the schedule unchanged.
        dw[dst++] = w[src++];
        dw[dst++] = w[src++];
        dw[dst++] = w[src++];
        dw[dst] = w[src];

        return dw;
    }

    /**
     * Splits each byte of the number into four 2-bit groups, lowest bits first
     */
    public static byte[][] toTwoBitGroups(int number) {
        byte[][] groups = new byte[4][];
        for (int i = 0; i < groups.length; i++) {
            // Shifts byte i down by 8*i bits; with 0xE4 in the low byte, groups[0] is {0, 1, 2,
            // 3}.
            groups[i] = new byte[]{
                (byte) ((number >>> (i << 3)) & 0x03),
                (byte) ((number >>> (i << 3) >> 2) & 0x03),
                (byte) ((number >>> (i << 3) >> 4) & 0x03),
                (byte) ((number >>> (i << 3) >> 6) & 0x03)
            };
        }
        return groups;
    }
}
