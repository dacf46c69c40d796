/*
 * Holds three fixed Variant instances and resolves one by name, comparing the given string with
 * each instance's getName() in a set order and throwing IllegalArgumentException when none match.
 * The exception message is built at run time by decodeString, which turns a slice of encodedChars
 * into text through helper methods fetched from MethodCache by reflection. buildString supplies
 * those helpers' names from keyBytes. The static initializer fills keyBytes, encodedChars and
 * decodeKey before the variants are created. Pairs of int fields are rewritten modulo 128 as the
 * methods run.
 */
package atd.variant;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.reflect.MethodCache;
import atd.state.IndexHolder;

import java.lang.reflect.Method;

public final class VariantRegistry {
    /**
     * The three instances forName can return, each created once in the static block.
     */
    public static final FirstVariant firstVariant;
    public static final SecondVariant secondVariant;
    public static final ThirdVariant thirdVariant;
    /**
     * forName rewrites lookupSeed and lookupState in turn, each as the other plus a positive
     * constant modulo 128, so both stay in 0 to 127.
     */
    private static int lookupSeed = 1;
    /**
     * Set once from initSeed in the static block.
     */
    private static int initState = 1;
    /**
     * Source for buildString, where each entry is added to the previous output byte.
     */
    private static byte[] keyBytes;
    private static int keyInt;
    /**
     * Passed unchanged to the second decode helper for every character.
     */
    private static long decodeKey;
    private static int lookupState = 0;
    private static int initSeed = 0;
    /**
     * decodeString updates stateC and stateD, and the parity of stateC + 35 picks which copy
     * branch runs for each character.
     */
    private static int stateC = 0;
    private static int stateD = 1;
    /**
     * decodeString reads encodedChars[start + position], so offset plus length must stay within
     * this array.
     */
    private static char[] encodedChars;

    static {
        // These two calls stay first so that every later step, including a failing forName, finds
        // keyBytes, encodedChars and decodeKey already set.
        initKeyBytes();
        initEncodedData();
        firstVariant = new FirstVariantImpl();
        secondVariant = new SecondVariantImpl();
        thirdVariant = new ThirdVariantImpl();
        // With initSeed at its start value 0, i is 41, so initState becomes 41 and the odd value
        // sends the switch to its default branch.
        int i = initSeed + 41;
        initState = i % 128;
        switch (i % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
    }

    /**
     * Checks the first, second and third variants in that order, so if two names were equal the
     * earlier one wins; a type matching none, including null, ends in IllegalArgumentException.
     */
    public static Variant forName(String type) {
        switch (firstVariant.getName().equals(type) ? 0 : 1) {
            case 0:
                return firstVariant;
            default:
                switch (secondVariant.getName().equals(type) ? 1 : 0) {
                    case 1:
                        {
                            // Example: with lookupSeed at its start value 1, step is 18 and
                            // lookupState becomes 18; the counter does not change which variant is
                            // returned.
                            int step = lookupSeed + 17;
                            lookupState = step % 128;
                            return secondVariant;
                        }
                    default:
                        switch (thirdVariant.getName().equals(type) ? 81 : 52) {
                            case 81:
                                {
                                    int step = lookupState + 115;
                                    lookupSeed = step % 128;
                                    return thirdVariant;
                                }
                            default:
                                {
                                    Object[] message;
                                    // The message is not a literal: decodeString fills message[0]
                                    // from a slice of encodedChars whose start, length and key
                                    // come from these platform-derived expressions.
                                    decodeString(ViewConfiguration.getMaximumDrawingCacheSize() >> 24,
                                            37 - (byte) KeyEvent.getModifierMetaStateMask(),
                                            (char) (-1 - TextUtils.lastIndexOf("", '0', 0)), message = new Object[1]);
                                    // intern() returns the pooled copy of the decoded text, so
                                    // repeated failures share one String instance.
                                    throw new IllegalArgumentException(((String) message[0]).intern());
                                }
                        }
                }
        }
    }

    /**
     * Sets the data that decodeString reads; it must run before the first decode.
     */
    static void initEncodedData() {
        encodedChars = new char[]{};
        decodeKey = -7423250128284605551L;
    }

    // Decodes a string from encodedChars using helper methods resolved by reflection.
    private static void decodeString(int offset, int length, char key, Object[] result) {
        // Works in two passes over an IndexHolder shared with the reflected helpers. First each
        // encoded char becomes a long in decoded, then each long is narrowed to a char, and the
        // chars become result[0]. Every failure leaves through sneakyThrow.
        try {
            Object[] out = result;
            int start = offset;
            int count = length;
            char keyChar = key;
            // After setting index.value to 0, the loops here never change it themselves, so they
            // rely on the index helper call to move it toward count.
            IndexHolder index = new IndexHolder();
            // A count of 0 skips the first pass and yields an empty string; a negative count makes
            // this allocation throw NegativeArraySizeException.
            long[] decoded = new long[count];
            index.value = 0;
            int step = stateD + 51;
            stateC = step % 128;
            while (true) {
                Throwable failure;
                // The decodeLoop label lets a failing reflected call jump straight to the shared
                // rethrow code after the switch.
                decodeLoop: switch (index.value < count ? 1 : 0) {
                    case 0:
                        {
                            char[] chars = new char[decoded.length];
                            // The second pass must reset index to 0 because the first pass leaves
                            // it at count.
                            index.value = 0;
                            while (true) {
                                switch (index.value < count ? 80 : 62) {
                                    case 80:
                                        {
                                            int copyStep = stateC + 35;
                                            stateD = copyStep % 128;
                                            // Both branches write the same char and call the same
                                            // index helper; copyStep's parity decides which one
                                            // runs.
                                            switch (copyStep % 2 == 0 ? 0 : 1) {
                                                case 0:
                                                    chars[index.value] = (char) (int) decoded[index.value];
                                                    try {
                                                        Object[] args = new Object[2];
                                                        args[1] = index;
                                                        args[0] = index;
                                                        // MethodCache.find returns the helper cached under
                                                        // this id or null; on null, load builds it from the
                                                        // given numbers, a name from buildString and the
                                                        // parameter types.
                                                        Object method = MethodCache.find(-1493382743);
                                                        if (method == null) {
                                                            int nameOffset = 26 + Color.alpha(0);
                                                            char nameKey = (char) (android.os.Process.myTid() >> 22);
                                                            int nameLength = 2133 - MotionEvent.axisFromString("");
                                                            byte zero = (byte) 0;
                                                            method = MethodCache.load(nameOffset,
                                                                    nameKey, nameLength, -1443110514, false,
                                                                    buildString(zero, (byte) (zero | 7), (byte) 0),
                                                                    new Class[]{Object.class, Object.class});
                                                        }
                                                        ((Method) method).invoke(null, args);
                                                    } catch (Throwable e) {
                                                        // The failure, including the
                                                        // InvocationTargetException that Method.invoke
                                                        // throws when the helper itself fails, is kept and
                                                        // handled after the switch.
                                                        failure = e;
                                                        break decodeLoop;
                                                    }
                                                    try {
                                                        int crash = 35 / 0;
                                                        break;
                                                    } catch (Throwable e) {
                                                        throw e;
                                                    }
                                                default:
                                                    chars[index.value] = (char) (int) decoded[index.value];
                                                    try {
                                                        Object[] args = new Object[2];
                                                        args[1] = index;
                                                        args[0] = index;
                                                        Object method = MethodCache.find(-1493382743);
                                                        if (method == null) {
                                                            int nameOffset = 26 + (ViewConfiguration.getTapTimeout() >> 16);
                                                            char nameKey = (char) (1
                                                                    + (byte) KeyEvent.getModifierMetaStateMask());
                                                            int nameLength = 2134 + (KeyEvent.getMaxKeyCode() >> 16);
                                                            byte zero = (byte) 0;
                                                            method = MethodCache.load(nameOffset,
                                                                    nameKey, nameLength, -1443110514, false,
                                                                    buildString(zero, (byte) (zero | 7), (byte) 0),
                                                                    new Class[]{Object.class, Object.class});
                                                        }
                                                        ((Method) method).invoke(null, args);
                                                        break;
                                                    } catch (Throwable e) {
                                                        failure = e;
                                                        break decodeLoop;
                                                    }
                                            }
                                            continue;
                                        }
                                    default:
                                        // Reached once index.value is no longer below count; the
                                        // new String copies the chars array.
                                        out[0] = new String(chars);
                                        return;
                                }
                            }
                        }
                    default:
                        {
                            int position = index.value;
                            // If start + position falls outside encodedChars, this access throws,
                            // and the outer catch rethrows it as it is.
                            char encoded = encodedChars[start + position];
                            long mixed;
                            try {
                                // The first helper takes the encoded char widened to int and
                                // returns a boxed Long.
                                Object[] args = {(int) encoded};
                                Object method = MethodCache.find(453679039);
                                if (method == null) {
                                    int nameOffset = 37 + View.MeasureSpec.makeMeasureSpec(0, 0);
                                    char nameKey = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                    // The sign of the packed position adds -1, 0 or 1 to the
                                    // length passed to load.
                                    int nameLength = 2563
                                            + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                                    byte zero = (byte) 0;
                                    byte one = (byte) (zero + 1);
                                    method = MethodCache.load(nameOffset, nameKey, nameLength,
                                            336445336, false, buildString(zero, one, (byte) (one - 1)), new Class[]{int.class});
                                }
                                mixed = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                            long positionValue = position;
                            long keyValue = decodeKey;
                            long decodedValue;
                            try {
                                // Argument order must match the Class array given to load: the
                                // mapped value, the position, decodeKey and the key char as int.
                                Object[] args = new Object[4];
                                args[3] = (int) keyChar;
                                args[2] = keyValue;
                                args[1] = positionValue;
                                args[0] = mixed;
                                Object method = MethodCache.find(-1137748113);
                                if (method == null) {
                                    int nameOffset = 16 + (android.os.Process.myPid() >> 22);
                                    char nameKey = (char) View.combineMeasuredStates(0, 0);
                                    int nameLength = 2029 - Color.green(0);
                                    byte zero = (byte) 0;
                                    byte same = (byte) zero;
                                    method = MethodCache.load(nameOffset, nameKey, nameLength,
                                            -1289191608, false, buildString(zero, same, (byte) same),
                                            new Class[]{long.class, long.class, long.class, int.class});
                                }
                                decodedValue = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                            // Stores the result at its own position, so the second pass can read
                            // the values in order.
                            decoded[position] = decodedValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = index;
                                args[0] = index;
                                Object method = MethodCache.find(-1493382743);
                                if (method == null) {
                                    int nameOffset = 26 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                                    char nameKey = (char) View.combineMeasuredStates(0, 0);
                                    int nameLength = 2134 - Color.argb(0, 0, 0, 0);
                                    byte zero = (byte) 0;
                                    method = MethodCache.load(nameOffset, nameKey, nameLength,
                                            -1443110514, false, buildString(zero, (byte) (zero | 7), (byte) 0),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                                // continue restarts the outer while loop, which checks index.value
                                // against count again.
                                continue;
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                        }
                }
                // Method.invoke wraps a helper's own exception, so its cause is rethrown to
                // surface the original error; a failure with no cause is rethrown as it is.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets checked throwables leave a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the bytes that buildString reads.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyInt = 229;
    }

    // Rebuilds a method name from keyBytes.
    private static String buildString(byte offsetSeed, short valueSeed, short lengthSeed) {
        // Builds the name as a running sum: the first byte is valueSeed + 66, and each later byte
        // is the previous byte plus the next keyBytes entry.
        int value = valueSeed;
        int position = 0;
        byte[] source = keyBytes;
        // The buffer holds 1 - 3 * lengthSeed bytes, so lengthSeed 0 gives one byte and -1 gives
        // four; a positive lengthSeed gives a negative size, and the allocation throws.
        int lastIndex = 1 - 3 * lengthSeed;
        value += 66;
        int sourceIndex = 3 - 4 * offsetSeed;
        byte[] buffer = new byte[lastIndex];
        lastIndex--;
        int base = 0;
        int delta = 0;
        int emit;
        // With keyBytes null, the first byte becomes sourceIndex + value rather than value itself.
        if (source == null) {
            base = sourceIndex;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                sourceIndex++;
                // The cast keeps the low 8 bits, so sums wrap modulo 256; for example, a byte of
                // 10 followed by an entry of 5 gives 15.
                buffer[position] = (byte) value;
                if (position == lastIndex) {
                    // The String(byte[], int) constructor places the given high byte, here 0,
                    // above each byte, so every byte becomes one char from 0 to 255.
                    return new String(buffer, 0);
                }
                base = value;
                position++;
                // With offsetSeed 0, sourceIndex starts at 3 and is incremented before this read,
                // so the first entry used is keyBytes[4].
                delta = source[sourceIndex];
                emit = 0;
                continue;
            }
            value = base + delta;
            emit = 1;
        }
    }

    /**
     * T is inferred at the call site, and the cast is unchecked under erasure, so any Throwable
     * passes through undeclared; the RuntimeException return type lets callers write throw
     * sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
