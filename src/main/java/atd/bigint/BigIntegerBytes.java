/*
 * Converts between byte arrays read as big-endian unsigned magnitudes and non-negative BigInteger
 * values, removing the extra zero sign byte that BigInteger.toByteArray adds. Negative input is
 * rejected, and the exception message comes from decrypt, which runs a 64-bit Feistel block
 * routine over an int array, with key decoding, a round function and an index lookup invoked
 * reflectively through MethodCache. decodeName builds the method names passed to
 * MethodCache.loadMethod from the nameBytes delta table. Static counters are advanced modulo 128
 * on each call, and their parity chooses between branches that do the same work.
 */
package atd.bigint;

import android.graphics.Color;
import android.media.AudioTrack;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * Converts between byte arrays and unsigned {@link BigInteger} values.
 */
public final class BigIntegerBytes {
    /**
     * Round keys for decrypt. Both passes run every entry through the same reflective int-to-int
     * method before use. Entries 0 and 1 are the final whitening keys and entries 2 to 17 are the
     * per-round keys, so any non-empty input needs at least 18 entries.
     */
    private static int[] keySchedule;
    // Counters that select between equivalent branches
    private static int callSeed;
    /**
     * Set to (callSeed + k) % 128 by the conversion methods; toUnsignedBytes writes callSeed back
     * from it, so the two counters feed each other and stay in 0..127.
     */
    private static int callState;
    /**
     * loopState and loopSeed are updated from each other modulo 128 inside decrypt's loops, and
     * the parity of loopSeed + 71 picks the branch of the first key pass.
     */
    private static int loopState;
    private static int loopSeed;
    /**
     * Delta table for decodeName: after the first output byte, each byte is the previous byte plus
     * the next entry of this table.
     */
    private static byte[] nameBytes;
    /**
     * Masked with 5 or 6 to form the first two arguments of each decodeName call.
     */
    private static int nameSeed;

    static {
        // Runs first so that nameBytes and nameSeed are set before any reflective lookup can call
        // decodeName.
        initNameTable();
        loopState = 0;
        loopSeed = 1;
        callSeed = 0;
        callState = 1;
        keySchedule = new int[]{};
    }

    public static BigInteger fromUnsignedBytes(byte[] bytes) {
        // The signum of 1 makes the bytes a big-endian magnitude, so {0xFF} gives 255 rather than
        // -1, and an empty array gives zero.
        BigInteger value = new BigInteger(1, bytes);
        // With callSeed at its initial 0, step is 23, which is odd, so case 85 (the default) is
        // taken and the value is returned directly.
        int step = callSeed + 23;
        callState = step % 128;
        switch (step % 2 == 0 ? 96 : 85) {
            case 96:
                try {
                    ((Object) null).hashCode();
                    return value;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return value;
        }
    }

    public static byte[] toUnsignedBytes(BigInteger value) {
        // Only advances the shared counter; the result does not depend on it.
        int step = callSeed + 115;
        callState = step % 128;
        if (value.signum() < 0) {
            Object[] message;
            // decrypt stores the decoded message text in slot 0 of the one-element array. The
            // length argument is 74 plus a shifted platform value.
            decrypt(new int[]{},
                    74 + (ViewConfiguration.getFadingEdgeLength() >> 16), message = new Object[1]);
            throw new IllegalArgumentException(((String) message[0]).intern());
        }
        // toByteArray is two's complement with a sign bit, so a positive value whose top bit fills
        // a whole byte gets a leading 0x00. For example, 255 has bitLength 8 and gives {0x00,
        // 0xFF}, while 127 has bitLength 7 and gives {0x7F}, which is returned unchanged.
        byte[] bytes = value.toByteArray();
        // Drop the leading sign byte when the value fills whole bytes
        if (value.bitLength() % 8 == 0) {
            int step2 = callState + 61;
            callSeed = step2 % 128;
            // The parity of step2 picks which byte is tested. When the test finds a nonzero byte,
            // the array is returned as is.
            if (step2 % 2 != 0) {
                switch (bytes[1] == 0 ? 1 : 0) {
                    case 0:
                        return bytes;
                    default:
                        break;
                }
            } else if (bytes[0] != 0) {
                return bytes;
            }
            int step3 = callState + 41;
            callSeed = step3 % 128;
            // Drops index 0 only when more than one byte exists, so {0x00, 0xFF} becomes {0xFF}
            // and a single-byte array is never emptied.
            switch (bytes.length > 1 ? 0 : 1) {
                case 0:
                    return Arrays.copyOfRange(bytes, 1, bytes.length);
                default:
                    break;
            }
        }
        return bytes;
    }

    /**
     * Decodes an encoded string with a Feistel cipher; the key table and round
     * function are resolved reflectively.
     */
    private static void decrypt(int[] encoded, int length, Object[] target) {
        try {
            Object[] out = target;
            int[] data = encoded;
            int outLength = length;
            atd.cipher.FeistelBlock block = new atd.cipher.FeistelBlock();
            char[] quad = new char[4];
            char[] chars = new char[data.length * 2];
            int[] keys = BigIntegerBytes.keySchedule;
            Throwable failure;
            // A null keySchedule jumps straight to case 14. Otherwise every key is decoded here
            // and keys is replaced, which sets the length of roundKeys at the next step.
            decode: switch (keys != null ? 98 : 14) {
                default:
                    {
                        int[] source = keys;
                        int count = source.length;
                        int[] decoded = new int[count];
                        int pos = 0;
                        while (pos < count) {
                            int branch = loopSeed + 71;
                            loopState = branch % 128;
                            switch (branch % 2 != 0 ? 99 : 8) {
                                case 99:
                                    {
                                        int slot = pos;
                                        int value = source[pos];
                                        int decodedValue;
                                        try {
                                            Object[] args = {value};
                                            // The cache is consulted by id, and loadMethod is
                                            // called only on a miss. The name it receives is built
                                            // by decodeName from nameSeed.
                                            Object method = atd.reflect.MethodCache.cachedMethod(1905055711);
                                            if (method == null) {
                                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                                int offset = 3486 + (degrees > 0.0 ? 1
                                                        : degrees == 0.0 ? 0 : -1);
                                                float minVolume = AudioTrack.getMinVolume();
                                                char seed = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                                                int size = 25 - View.combineMeasuredStates(0, 0);
                                                byte nameStart = (byte) (nameSeed & 5);
                                                byte nameEnd = (byte) (nameStart - 1);
                                                method = atd.reflect.MethodCache.loadMethod(offset, seed, size,
                                                        1016010889, false, decodeName(nameStart, nameEnd, (byte) nameEnd),
                                                        new Class[]{int.class});
                                            }
                                            // The method is invoked statically with the boxed key,
                                            // and the Integer result is unboxed. A throwable is
                                            // kept in failure and, after break leaves the switch,
                                            // break decode sends control to the rethrow at the
                                            // end.
                                            decodedValue = (Integer) ((Method) method).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break;
                                        }
                                        decoded[slot] = decodedValue;
                                        pos <<= 0;
                                        continue;
                                    }
                                default:
                                    {
                                        int slot = pos;
                                        int value = source[pos];
                                        int decodedValue;
                                        try {
                                            Object[] args = {value};
                                            Object method = atd.reflect.MethodCache.cachedMethod(1905055711);
                                            if (method == null) {
                                                int offset = 3486 + (ViewConfiguration.getTouchSlop() >> 8);
                                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                                char seed = (char) (-1
                                                        + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                                                int size = 25 + (ViewConfiguration.getFadingEdgeLength() >> 16);
                                                byte nameStart = (byte) (nameSeed & 5);
                                                byte nameEnd = (byte) (nameStart - 1);
                                                method = atd.reflect.MethodCache.loadMethod(offset, seed, size,
                                                        1016010889, false, decodeName(nameStart, nameEnd, (byte) nameEnd),
                                                        new Class[]{int.class});
                                            }
                                            decodedValue = (Integer) ((Method) method).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break;
                                        }
                                        decoded[slot] = decodedValue;
                                        pos++;
                                        continue;
                                    }
                            }
                            // Reached only after a failed invoke, because both successful paths
                            // continue the loop.
                            break decode;
                        }
                        keys = decoded;
                    }
                // The default case falls through into this case after the first pass, so both
                // passes run when keySchedule is non-null.
                case 14:
                    {
                        // Sized from keys but filled from the separately decoded table. Both come
                        // from keySchedule, so their lengths match.
                        int[] roundKeys = new int[keys.length];
                        int[] table = BigIntegerBytes.keySchedule;
                        if (table != null) {
                            int tableStep = loopSeed + 117;
                            loopState = tableStep % 128;
                            int[] source = table;
                            int count = source.length;
                            int[] decoded = new int[count];
                            // Second pass over keySchedule with the same reflective method. A
                            // failure here leaves the whole switch at once with break decode.
                            for (int pos = 0; pos < count; pos++) {
                                int branch = loopSeed + 21;
                                loopState = branch % 128;
                                int slot = pos;
                                int value = source[pos];
                                int decodedValue;
                                try {
                                    Object[] args = {value};
                                    Object method = atd.reflect.MethodCache.cachedMethod(1905055711);
                                    if (method == null) {
                                        int offset = 3486 - (android.os.Process.myTid() >> 22);
                                        char seed = (char) Color.red(0);
                                        int size = 25 - ExpandableListView.getPackedPositionGroup(0L);
                                        byte nameStart = (byte) (nameSeed & 5);
                                        byte nameEnd = (byte) (nameStart - 1);
                                        method = atd.reflect.MethodCache.loadMethod(offset, seed, size, 1016010889,
                                                false, decodeName(nameStart, nameEnd, (byte) nameEnd), new Class[]{int.class});
                                    }
                                    decodedValue = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                decoded[slot] = decodedValue;
                            }
                            table = decoded;
                        }
                        System.arraycopy(table, 0, roundKeys, 0, roundKeys.length);
                        // Blocks start at int index 2 because each block is chained to the two
                        // words before it. For the first block those are data[0] and data[1],
                        // which are never written to the output. The data length must be even so
                        // that index + 1 stays in range.
                        block.index = 2;
                        int step = loopState + 9;
                        loopSeed = step % 128;
                        blocks: while (true) {
                            if (block.index < data.length) {
                                int blockStep = loopState + 65;
                                loopSeed = blockStep % 128;
                                // Each int is split into high and low 16-bit chars and rebuilt, so
                                // left ends up equal to data[index] and right equal to data[index
                                // + 1].
                                quad[0] = (char) (data[block.index] >> 16);
                                quad[1] = (char) data[block.index];
                                quad[2] = (char) (data[block.index + 1] >> 16);
                                quad[3] = (char) data[block.index + 1];
                                block.left = (quad[0] << 16) + quad[1];
                                block.right = (quad[2] << 16) + quad[3];
                                // round counts down from 17 to 2, which makes 16 rounds using
                                // roundKeys[17] down to roundKeys[2]. When round reaches 1, the
                                // final case runs.
                                int round = 17;
                                int roundStep = loopState + 35;
                                loopSeed = roundStep % 128;
                                while (true) {
                                    switch (round > 1 ? 53 : 20) {
                                        case 20:
                                            {
                                                // Final round: swap halves, whiten and write out the block
                                                int swap = block.left;
                                                // Undoes the swap done by the last round, then
                                                // whitens the right half with key 1 and the left
                                                // half with key 0.
                                                block.left = block.right;
                                                block.right = swap;
                                                block.right ^= roundKeys[1];
                                                block.left ^= roundKeys[0];
                                                // Chaining step: left is XORed with the first word
                                                // of the previous block, or with data[0] for the
                                                // first block.
                                                block.left ^= data[block.index - 2];
                                                int saved = block.right;
                                                int index;
                                                try {
                                                    Object[] args = {block};
                                                    Object method = atd.reflect.MethodCache.cachedMethod(700011036);
                                                    if (method == null) {
                                                        int offset = 2980 - View.MeasureSpec.getMode(0);
                                                        char seed = (char) (53934 - KeyEvent.keyCodeFromString(""));
                                                        int size = 23 + TextUtils.indexOf("", "");
                                                        byte nameStart = (byte) 0;
                                                        byte nameEnd = (byte) nameStart;
                                                        method = atd.reflect.MethodCache.loadMethod(offset, seed,
                                                                size, 1689951562, false, decodeName(nameStart, nameEnd, (byte) nameEnd),
                                                                new Class[]{Object.class});
                                                    }
                                                    // The reflective call receives the block and returns
                                                    // an index into data. The saved right half is XORed
                                                    // with that word.
                                                    index = (Integer) ((Method) method).invoke(null, args);
                                                } catch (Throwable thrown) {
                                                    failure = thrown;
                                                    break;
                                                }
                                                block.right = saved ^ data[index];
                                                quad[0] = (char) (block.left >>> 16);
                                                quad[1] = (char) block.left;
                                                quad[2] = (char) (block.right >>> 16);
                                                quad[3] = (char) block.right;
                                                // A block at int index i fills chars (i - 2) * 2
                                                // through (i - 2) * 2 + 3. For example, index 2
                                                // fills chars 0 to 3 and index 4 fills chars 4 to 7,
                                                // high half before low half.
                                                chars[(block.index - 2) * 2] = quad[0];
                                                chars[(block.index - 2) * 2 + 1] = quad[1];
                                                chars[(block.index - 2) * 2 + 2] = quad[2];
                                                chars[(block.index - 2) * 2 + 3] = quad[3];
                                                block.index += 2;
                                                continue blocks;
                                            }
                                        default:
                                            {
                                                // Classic Feistel round: the round key is XORed into
                                                // left and passed through FeistelBlock.mix. The
                                                // reflective round function then gets the block and
                                                // the mixed value, and its result becomes the new
                                                // right half while the old right becomes left.
                                                block.left ^= roundKeys[round];
                                                int mixed = atd.cipher.FeistelBlock.mix(block.left);
                                                int roundValue;
                                                try {
                                                    Object[] args = new Object[4];
                                                    args[3] = block;
                                                    args[2] = block;
                                                    args[1] = mixed;
                                                    args[0] = block;
                                                    Object method = atd.reflect.MethodCache.cachedMethod(973372631);
                                                    if (method == null) {
                                                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                                        int offset = 2394 - (degrees > 0.0 ? 1
                                                                : degrees == 0.0 ? 0 : -1);
                                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F,
                                                                0.0F);
                                                        char seed = (char) (10433 + (complexToFraction > 0.0F ? 1
                                                                : complexToFraction == 0.0F ? 0 : -1));
                                                        int size = 17 - KeyEvent.normalizeMetaState(0);
                                                        byte nameStart = (byte) (nameSeed & 6);
                                                        byte nameEnd = (byte) (nameStart - 2);
                                                        method = atd.reflect.MethodCache.loadMethod(offset, seed,
                                                                size, 1996993409, false, decodeName(nameStart, nameEnd, (byte) nameEnd),
                                                                new Class[]{Object.class, int.class, Object.class,
                                                                Object.class});
                                                    }
                                                    roundValue = (Integer) ((Method) method).invoke(null, args);
                                                } catch (Throwable thrown) {
                                                    failure = thrown;
                                                    break;
                                                }
                                                int next = roundValue;
                                                block.left = block.right;
                                                block.right = next;
                                                round--;
                                                continue;
                                            }
                                    }
                                    break;
                                }
                                break;
                            }
                            // Keeps only the first outLength chars, so outLength must not exceed
                            // twice data.length.
                            out[0] = new String(chars, 0, outLength);
                            return;
                        }
                        break;
                    }
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause is rethrown when present to surface the original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows checked and unchecked throwables alike without wrapping them, which is why
            // decrypt declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    static void initNameTable() {
        // Must run before any decodeName call. The static initializer calls it first.
        nameBytes = new byte[]{};
        nameSeed = 27;
    }

    private static String decodeName(int value, int offset, short length) {
        // The output holds 2 * length + 1 bytes. For example, length 1 gives 3 bytes, and the loop
        // returns after writing the byte at index size, which is the last slot.
        int size = 2 * length;
        size++;
        int index = 0;
        // Start position in nameBytes, moved by 3 per unit of offset. It is pre-incremented before
        // every table read.
        int pos = 3 - 3 * offset;
        byte[] table = nameBytes;
        // The first output byte is value + 97. Each later byte is the previous one plus
        // nameBytes[pos], as a running sum cast to byte.
        value += 97;
        byte[] out = new byte[size];
        size--;
        int base = 0;
        int delta = 0;
        int emit;
        // With a non-null table, emit starts at 1 so the first byte is written before any delta is
        // added.
        if (table == null) {
            base = pos;
            delta = size;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                pos++;
                out[index] = (byte) value;
                if (index == size) {
                    // The hibyte constructor maps each byte to a char with a zero high byte.
                    return new String(out, 0);
                }
                index++;
                base = value;
                delta = table[pos];
                emit = 0;
                continue;
            }
            value = base + delta;
            emit = 1;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) to satisfy flow
        // analysis.
        throw (T) thrown;
    }
}
