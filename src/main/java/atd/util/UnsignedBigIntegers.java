/*
 * Converts between BigInteger values and unsigned big-endian byte arrays. fromUnsignedBytes reads
 * bytes as a non-negative magnitude, and toUnsignedBytes returns two's-complement bytes with the
 * leading sign byte dropped when one was added. A negative input is rejected with a message built
 * by decryptInto, which maps each character through a method that MethodCache looks up, then may
 * rotate and reverse the result. Static cursor fields are rewritten on the calls as running values
 * mod 128, and their parity picks between equivalent branches. The static initializer calls
 * initTables first, so table is assigned before decodeTableString reads it.
 */
package atd.util;

import android.graphics.Color;
import android.media.AudioTrack;
import android.telephony.cdma.CdmaCellLocation;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Arrays;

public final class UnsignedBigIntegers {
    /**
     * Passed as the second int argument to the per-character transform in decryptInto; assigned
     * once, in the static initializer.
     */
    private static int deviceDataKey;
    /**
     * The cursor fields are each set to (another cursor + constant) % 128, so they stay within
     * 0..127, and only their parity is used to choose a branch.
     */
    private static int sdkAppIdCursor;
    private static int sdkTransactionCursor;
    private static int cursorA;
    private static int cursorB;
    /**
     * The delta bytes read by decodeTableString; initTables sets it to an empty array.
     */
    private static byte[] table;
    private static int tableKey;

    static {
        // This runs before the cursor and key assignments, so table is never null once the class
        // is initialized.
        initTables();
        cursorA = 0;
        cursorB = 1;
        sdkAppIdCursor = 0;
        sdkTransactionCursor = 1;
        deviceDataKey = 1035605648;
    }

    /**
     * Signum 1 makes the bytes a magnitude, so {0xFF} gives 255, not -1; an empty array gives
     * zero.
     */
    public static BigInteger fromUnsignedBytes(byte[] bytes) {
        BigInteger bigInteger = new BigInteger(1, bytes);
        // Only the cursor is updated here; the returned value does not depend on it.
        int next = sdkAppIdCursor + 83;
        sdkTransactionCursor = next % 128;
        if (next % 2 == 0) {
        }
        return bigInteger;
    }

    /**
     * Returns the big-endian magnitude of a non-negative value; negative values throw
     * IllegalArgumentException.
     */
    public static byte[] toUnsignedBytes(BigInteger bigInteger) {
        if (bigInteger.signum() < 0) {
            // The offset, length and rotation handed to decryptInto are computed from
            // ViewConfiguration values; the decoded message comes back in message[0].
            int shift = 166 - (ViewConfiguration.getPressedStateDuration() >> 16);
            int length = 74 - (ViewConfiguration.getTouchSlop() >> 8);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Object[] message;
            decryptInto(shift, "",
                    length, 62 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), true,
                    message = new Object[1]);
            throw new IllegalArgumentException(((String) message[0]).intern());
        }
        // toByteArray is two's complement, so a positive value whose top bit is set gets an extra
        // leading zero: 255 has bitLength 8 and gives {0x00, 0xFF}, which reaches the trimming
        // case below.
        byte[] byteArray = bigInteger.toByteArray();
        // A leading zero sign byte is dropped when the magnitude fills whole bytes.
        trim: switch (bigInteger.bitLength() % 8 == 0 ? 0 : 1) {
            // When bitLength is not a multiple of 8 there is no added sign byte: 256 has bitLength
            // 9, gives {0x01, 0x00} and is returned unchanged.
            case 1:
                break;
            default:
                {
                    int next = sdkTransactionCursor + 51;
                    sdkAppIdCursor = next % 128;
                    if (next % 2 != 0) {
                        switch (byteArray[1] == 0 ? 85 : 86) {
                            case 86:
                                break trim;
                            default:
                                break;
                        }
                    } else {
                        switch (byteArray[0] == 0 ? 0 : 1) {
                            case 0:
                                break;
                            default:
                                break trim;
                        }
                    }
                    // The length check keeps a single-byte array whole, so a one-byte result such
                    // as {0} is returned as it is rather than emptied.
                    if (byteArray.length > 1) {
                        int nextCopy = sdkAppIdCursor + 37;
                        sdkTransactionCursor = nextCopy % 128;
                        if (nextCopy % 2 == 0) {
                            return Arrays.copyOfRange(byteArray, 0, byteArray.length);
                        }
                        // Dropping index 0 removes the sign byte, turning {0x00, 0xFF} into
                        // {0xFF}.
                        return Arrays.copyOfRange(byteArray, 1, byteArray.length);
                    }
                    break;
                }
        }
        // Both paths below return byteArray without further trimming; only the cursor changes.
        int next = sdkAppIdCursor + 11;
        sdkTransactionCursor = next % 128;
        switch (next % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    return byteArray;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return byteArray;
        }
    }

    // Shifts each char by the offset, runs it through a looked-up transform, then optionally
    // rotates and reverses the result; the decoded string is stored in out[0].
    private static void decryptInto(int offset, String encoded, int length, int rotation, boolean reverse, Object[] out) {
        try {
            Object source = encoded;
            Object[] output = out;
            int next = cursorB + 101;
            cursorA = next % 128;
            toChars: {
                if (next % 2 != 0) {
                    try {
                        ((Object) null).hashCode();
                        if (source == null) {
                            break toChars;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
                } else if (source == null) {
                    break toChars;
                }
                int nextConvert = cursorA + 121;
                cursorB = nextConvert % 128;
                if (nextConvert % 2 == 0) {
                    source = ((String) source).toCharArray();
                    try {
                        int quotient = 82 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    source = ((String) source).toCharArray();
                }
            }
            char[] chars = (char[]) source;
            int shift = offset;
            char[] input = chars;
            int count = length;
            int rotate = rotation;
            boolean reversed = reverse;
            // The state object carries the loop index, the current char and the rotation, and is
            // passed to the reflective helper that steps the loops.
            CipherState state = new CipherState();
            int size = count;
            char[] decoded = new char[size];
            // The index starts at 0; nothing in this method increments it, so each loop ends only
            // once the helper under id 1058870238 moves state.index up to size.
            state.index = 0;
            while (true) {
                Throwable failure;
                decode: switch (state.index < size ? 79 : 91) {
                    case 79:
                        {
                            state.current = input[state.index];
                            // Each char code is first shifted by offset before the looked-up
                            // transform is applied.
                            decoded[state.index] = (char) (shift + state.current);
                            char[] target = decoded;
                            int position = state.index;
                            char value = target[position];
                            // The same key goes with every character, so the transform is a
                            // function of the shifted char and this fixed key.
                            int key = UnsignedBigIntegers.deviceDataKey;
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = key;
                                args[0] = (int) value;
                                // When the cache gives null, the method is resolved from the
                                // computed name parameters with an (int, int) signature and then
                                // invoked statically.
                                Object method = MethodCache.cached(1313603687);
                                if (method == null) {
                                    int nameOffset = 31 + (ViewConfiguration.getWindowTouchSlop() >> 8);
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    char nameKey = (char) (-1 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                    int nameLength = 1998 + ExpandableListView.getPackedPositionType(0L);
                                    byte zero = (byte) 0;
                                    byte one = (byte) (zero + 1);
                                    method = MethodCache.resolve(nameOffset, nameKey, nameLength,
                                            1095444544, false, decodeTableString(zero, one, (byte) (one - 1)),
                                            new Class[]{int.class, int.class});
                                }
                                // The invoked method must return a Character; any other type fails
                                // the cast and is caught below.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                // Any failure leaves the switch with failure set, and is unwrapped
                                // after it.
                                failure = e;
                                break;
                            }
                            target[position] = charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = MethodCache.cached(1058870238);
                                if (method == null) {
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    int nameOffset = 32 - (degrees > 0.0 ? 1
                                            : degrees == 0.0 ? 0 : -1);
                                    char nameKey = (char) (39617 + Color.argb(0, 0, 0, 0));
                                    int nameLength = 1720 - (android.os.Process.myTid() >> 22);
                                    byte zero = (byte) 0;
                                    byte alsoZero = (byte) zero;
                                    method = MethodCache.resolve(nameOffset, nameKey, nameLength,
                                            807025657, false, decodeTableString(zero, alsoZero, (byte) alsoZero),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                        }
                    default:
                        // A positive rotate turns the text left by that many places: size 5,
                        // rotate 2 makes "abcde" into "cdeab". rotate must not exceed size or
                        // arraycopy throws.
                        switch (rotate > 0 ? 74 : 63) {
                            case 63:
                                break;
                            default:
                                {
                                    state.rotation = rotate;
                                    char[] copy = new char[size];
                                    System.arraycopy(decoded, 0, copy, 0, size);
                                    System.arraycopy(copy, 0, decoded, size - state.rotation,
                                            state.rotation);
                                    System.arraycopy(copy, state.rotation, decoded, 0,
                                            size - state.rotation);
                                    break;
                                }
                        }
                        // Reversing writes decoded[size - i - 1] into slot i, so "cdeab" becomes
                        // "baedc".
                        switch (reversed ? 0 : 1) {
                            case 0:
                                {
                                    int nextReverse = cursorB + 57;
                                    cursorA = nextReverse % 128;
                                    char[] reversedChars = new char[size];
                                    // The index is reset because the decode loop left it at size.
                                    state.index = 0;
                                    while (true) {
                                        switch (state.index < size ? 0 : 1) {
                                            case 1:
                                                {
                                                    // The reversed copy replaces decoded so the string
                                                    // below is built from it.
                                                    decoded = reversedChars;
                                                    int nextDone = cursorB + 61;
                                                    cursorA = nextDone % 128;
                                                    if (nextDone % 2 != 0) {
                                                        int quotient = 5 / 5;
                                                        break;
                                                    }
                                                    break;
                                                }
                                            default:
                                                reversedChars[state.index] = decoded[size
                                                        - state.index - 1];
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = state;
                                                    args[0] = state;
                                                    Object method = MethodCache.cached(1058870238);
                                                    if (method == null) {
                                                        int nameOffset = 32 - View.resolveSize(0, 0);
                                                        char nameKey = (char) (39617
                                                                - (ViewConfiguration.getWindowTouchSlop() >> 8));
                                                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                                        int nameLength = 1721 - (elapsedCpuTime < 0L ? -1
                                                                : elapsedCpuTime == 0L ? 0 : 1);
                                                        byte zero = (byte) 0;
                                                        byte alsoZero = (byte) zero;
                                                        method = MethodCache.resolve(nameOffset,
                                                                nameKey, nameLength, 807025657, false,
                                                                decodeTableString(zero, alsoZero, (byte) alsoZero),
                                                                new Class[]{Object.class, Object.class});
                                                    }
                                                    ((Method) method).invoke(null, args);
                                                    continue;
                                                } catch (Throwable e) {
                                                    failure = e;
                                                    break decode;
                                                }
                                        }
                                        break;
                                    }
                                    break;
                                }
                            default:
                                break;
                        }
                        // The result goes out through out[0], since the method returns void.
                        output[0] = new String(decoded);
                        return;
                }
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException, so the cause is rethrown when present, to surface the
                // target's own exception.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable undeclared) {
            // Checked throwables leave through sneakyThrow, so the method needs no throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Resets the delta table to empty and tableKey to 191; the static initializer calls it before
     * anything else.
     */
    static void initTables() {
        table = new byte[]{};
        tableKey = 191;
    }

    // Builds a short name from the table by running sums, starting at value + 108.
    private static String decodeTableString(int lengthFactor, int value, short start) {
        // The first output byte is value + 108, and later bytes are running sums from it.
        value += 108;
        // The result has 3 * lengthFactor + 1 bytes; after the decrement below, length is the last
        // index.
        int length = 3 * lengthFactor;
        length++;
        // Reading starts at index 4 - 4 * start, so start 0 begins at index 4.
        int position = 4 - 4 * start;
        int outIndex = 0;
        byte[] source = table;
        byte[] result = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int emit;
        // A null table starts in adding mode, with previous and delta preset, instead of emitting
        // first.
        if (source == null) {
            previous = length;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                result[outIndex] = (byte) value;
                // With lengthFactor 0 the last index is 0, so the first byte is written and
                // returned before the table is indexed.
                if (outIndex == length) {
                    // This String constructor puts each byte into the low eight bits of a char,
                    // with the high byte from the second argument, here 0.
                    return new String(result, 0);
                }
                outIndex++;
                previous = value;
                // The delta is taken at the current position, and the position advances only in
                // the adding step that follows.
                delta = source[position];
                emit = 0;
                continue;
            }
            position++;
            // Each next byte is the previous byte plus the delta, truncated to a byte when stored.
            value = previous + delta;
            emit = 1;
        }
    }

    /**
     * The cast to T is unchecked and erased, so the throwable propagates unchanged; the
     * RuntimeException return type only lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
