/*
 * A ValueCheck whose matches method compares a String argument with a string built at runtime by
 * decode. To build it, decode runs the input's characters through static methods reached by
 * reflection: MethodCache.lookup finds each by an integer id, and on a miss MethodCache.resolve
 * builds it from computed parameters and a one-character name from decodeName. Three chained calls
 * seeded by keyBytes give a 64-bit key, ChallengeStatusHandler.prepare expands the input with it,
 * and a fourth call rewrites each character from index 4 onward. The static pairs
 * checkSeed/checkState and decodeSeed/decodeState are updated modulo 128, and their parity picks
 * branches. The static block must fill nameBytes and keyBytes before any decode runs, and failures
 * from reflective calls are rethrown unwrapped and unchecked.
 */
package atd.d;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import atd.bc.ChallengeStatusHandler;
import atd.reflection.MethodCache;

import java.lang.reflect.Method;

public final class AuthenticationRequestParameters extends ValueCheck {
    /**
     * Bytes 0 to 2 are passed as int arguments to the three key stages, and bytes 3 to 7 fill bits
     * 24 to 63 of the key, so decode reads at least eight entries.
     */
    private static byte[] keyBytes;
    /**
     * Each update of these counters is a sum taken modulo 128, so each stays in 0 to 127 once
     * written.
     */
    private static int checkSeed;
    private static int checkState;
    private static int initSeed;
    private static int initState;
    private static int decodeSeed;
    private static int decodeState;
    /**
     * Read by decodeName as the table of offsets added between the bytes of a generated name.
     */
    private static byte[] nameBytes;
    private static int nameKey;

    static {
        // Runs before initKeyBytes and before any decode call, so decodeName never sees the table
        // unset during class setup.
        initNameTable();
        decodeSeed = 0;
        decodeState = 1;
        initSeed = 0;
        initState = 1;
        checkSeed = 0;
        checkState = 1;
        initKeyBytes();
        ViewConfiguration.getJumpTapTimeout();
        int next = initSeed + 29;
        initState = next % 128;
    }

    public AuthenticationRequestParameters() {
        // Color.alpha(0) is 0, so the offset passed is 1, and the decoded result becomes the value
        // given to ValueCheck.
        super(decodeInterned("", 1 - Color.alpha(0)));
    }

    /**
     * decode returns through a one-element array, and intern makes equal results share one String
     * instance.
     */
    private static String decodeInterned(String encoded, int offset) {
        Object[] result = new Object[1];
        decode(encoded, offset, result);
        return ((String) result[0]).intern();
    }

    private static boolean matchesValue(String value) {
        int next = checkSeed + 49;
        checkState = next % 128;
        boolean equals;
        // An even counter sum picks the default branch with offset 0, and an odd one picks offset
        // 1. Drawable.resolveOpacity(0, 0) returns 0 because both opacities match. For example,
        // checkSeed 0 gives 49, which is odd, so offset 1 is used.
        switch (next % 2 == 0 ? 2 : 77) {
            case 77:
                // Calling equals on the decoded string makes a null value give false rather than
                // an exception.
                equals = decodeInterned("", 1 - Drawable.resolveOpacity(0, 0)).equals(value);
                break;
            default:
                equals = decodeInterned("", 0 - Drawable.resolveOpacity(0, 0)).equals(value);
                break;
        }
        return equals;
    }

    @Override
    final boolean matches(Object value) {
        int next = checkSeed + 73;
        checkState = next % 128;
        // A value that is not a String, or null, is cast here; a non-String throws
        // ClassCastException before any comparison.
        boolean matches = matchesValue((String) value);
        // The sum is read from checkState, not checkSeed, so each call moves the two counters
        // alternately.
        int after = checkState + 37;
        checkSeed = after % 128;
        switch (after % 2 != 0 ? 92 : 45) {
            case 92:
                try {
                    int trap = 23 / 0;
                    return matches;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return matches;
        }
    }

    static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    /* Decodes an obfuscated string and stores it in result[0]. */
    private static void decode(String encoded, int offset, Object[] result) {
        try {
            Object source = encoded;
            Object[] output = result;
            // A null input skips conversion, so chars is null at the cast below.
            switch (source != null ? 0 : 1) {
                case 1:
                    break;
                default: {
                    int next = decodeSeed + 43;
                    decodeState = next % 128;
                    switch (next % 2 == 0 ? 10 : 75) {
                        case 10:
                            source = ((String) source).toCharArray();
                            try {
                                ((Object) null).hashCode();
                                break;
                            } catch (Throwable e) {
                                throw e;
                            }
                        default:
                            source = ((String) source).toCharArray();
                            break;
                    }
                    int after = decodeState + 75;
                    decodeSeed = after % 128;
                    break;
                }
            }
            char[] chars = (char[]) source;
            int charOffset = offset;
            // The handler holds the loop position in index and dataIndex and is passed to the
            // per-character method, so that method can read where it is.
            ChallengeStatusHandler handler = new ChallengeStatusHandler();
            byte first = keyBytes[0];
            Throwable failure;
            decoding: {
                long stage1;
                try {
                    Object[] args = {(int) first};
                    Object method = MethodCache.lookup(-863455255);
                    if (method == null) {
                        // TextUtils.lastIndexOf on an empty string returns -1, so base is 3202 and
                        // seed is 15027, and View.resolveSizeAndState(0, 0, 0) is 0, so count is
                        // 23.
                        int base = 3201 - TextUtils.lastIndexOf("", '0', 0, 0);
                        char seed = (char) (15026 - TextUtils.lastIndexOf("", '0'));
                        int count = 23 + View.resolveSizeAndState(0, 0, 0);
                        byte zero = (byte) 0;
                        byte one = (byte) (zero + 1);
                        method = MethodCache.resolve(base, seed, count, -2121566017, false,
                                decodeName(zero, one, (byte) (one - 1)), new Class[]{int.class});
                    }
                    // Method.invoke wraps any exception thrown by the target, which is why the
                    // failure path below checks getCause first.
                    stage1 = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decoding;
                }
                // Each stage feeds its long result plus the next key byte into the next stage, so
                // the three calls must run in this order.
                byte second = keyBytes[1];
                long stage2;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) second;
                    args[0] = stage1;
                    Object method = MethodCache.lookup(-132235052);
                    if (method == null) {
                        int base = 3251 + TextUtils.indexOf("", "", 0);
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        char seed = (char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                        int count = 19 + Drawable.resolveOpacity(0, 0);
                        byte zero = (byte) 0;
                        byte three = (byte) (zero + 3);
                        method = MethodCache.resolve(base, seed, count, -1256353918, false,
                                decodeName(zero, three, (byte) (three - 3)), new Class[]{long.class, int.class});
                    }
                    stage2 = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decoding;
                }
                byte third = keyBytes[2];
                long stage3;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) third;
                    args[0] = stage2;
                    Object method = MethodCache.lookup(1894388641);
                    if (method == null) {
                        long elapsed = SystemClock.elapsedRealtime();
                        int base = 673 - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1);
                        char seed = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        int count = 34 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                        byte zero = (byte) 0;
                        byte alsoZero = (byte) zero;
                        method = MethodCache.resolve(base, seed, count, 1038736631, false,
                                decodeName(zero, alsoZero, (byte) alsoZero), new Class[]{long.class, int.class});
                    }
                    stage3 = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decoding;
                }
                // Each byte is effectively XORed with the constant's low byte, because the int and
                // then byte casts keep only the low eight bits. The byte is masked to 0 to 255 and
                // shifted into its own byte lane, and stage3 supplies the low 24 bits by OR.
                long key = stage3
                        | ((byte) (int) (keyBytes[3] ^ 0xa320231a8bcf495cL) & 0xffL) << 24
                        | ((byte) (int) (keyBytes[4] ^ 0xa320231a8bcf495cL) & 0xffL) << 32
                        | ((byte) (int) (keyBytes[5] ^ 0xa320231a8bcf495cL) & 0xffL) << 40
                        | ((byte) (int) (keyBytes[6] ^ 0xa320231a8bcf495cL) & 0xffL) << 48
                        | ((byte) (int) (keyBytes[7] ^ 0xa320231a8bcf495cL) & 0xffL) << 56;
                // The first four chars of the prepared array act as a repeating key and are left
                // out of the result.
                char[] decoded = ChallengeStatusHandler.prepare(key, chars, charOffset);
                handler.index = 4;
                while (true) {
                    switch (handler.index < decoded.length ? 1 : 0) {
                        case 0:
                            output[0] = new String(decoded, 4, decoded.length - 4);
                            return;
                        default: {
                            // dataIndex counts from the start of the output text, so it runs from
                            // 0 while index starts at 4.
                            handler.dataIndex = handler.index - 4;
                            int current = handler.index;
                            char value = decoded[handler.index];
                            // The key char cycles through decoded[0] to decoded[3]; for example,
                            // index 9 uses decoded[1]. Only indexes 4 and up are overwritten, so
                            // these four never change during the loop.
                            char keyChar = decoded[handler.index % 4];
                            char charValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = key;
                                args[2] = handler;
                                args[1] = (int) keyChar;
                                args[0] = (int) value;
                                Object method = MethodCache.lookup(-387411503);
                                if (method == null) {
                                    int base = 3184 - (android.os.Process.myTid() >> 22);
                                    char seed = (char) (61916 + TextUtils.lastIndexOf("", '0', 0, 0));
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    int count = 18 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                                    byte zero = (byte) 0;
                                    method = MethodCache.resolve(base, seed, count,
                                            -1511301497, false, decodeName(zero, (byte) (zero | 0x39), (byte) 0),
                                            new Class[]{int.class, int.class, Object.class, long.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                            // Each transformed char is written back in place, and the String is
                            // built from the same array.
                            decoded[current] = charValue;
                            handler.index++;
                            continue;
                        }
                    }
                    break;
                }
            }
            // The exception thrown by the invoked method is rethrown when there is one; otherwise
            // the lookup or invoke failure itself is rethrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Any checked exception leaves through sneakyThrow, so decode needs no throws clause.
            // The throw keyword only satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(undeclared);
        }
    }

    static void initNameTable() {
        nameBytes = new byte[]{};
        nameKey = 184;
    }

    /* Builds a reflective member name from the name table. */
    private static String decodeName(byte indexBase, int value, byte lengthBase) {
        byte[] table = nameBytes;
        // Every call shown passes 0 for indexBase and lengthBase, so index starts at 3 and the
        // length is 1.
        int index = 3 - 3 * indexBase;
        value += 65;
        int written = 0;
        int length = 1 - 4 * lengthBase;
        byte[] out = new byte[length];
        int left = 0;
        int right = 0;
        int ready;
        // Without a table, the loop starts with a sum step and adds the starting index to the
        // value.
        if (table == null) {
            left = length;
            right = index;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                int slot = written;
                written++;
                // Each byte written is the previous byte plus the next table entry, a running sum.
                // With length 1, the method returns after the first write and never reads the
                // table.
                out[slot] = (byte) value;
                index++;
                if (written == length) {
                    // This String constructor sets each char's high byte to 0, so each output char
                    // is just the unsigned byte value.
                    return new String(out, 0);
                }
                left = value;
                right = table[index];
                ready = 0;
                continue;
            }
            value = left + right;
            ready = 1;
        }
    }

    /* Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged and
        // unchecked.
        throw (T) thrown;
    }
}
