/*
 * Holds one shared instance of each of three algorithm kinds and resolves them by name. The
 * instances are created once in the static initializer, after the name bytes, counters and key
 * they depend on have been set. When lookup finds no matching name, it builds its error message
 * with decryptString. decryptString unpacks key words through a method fetched from MethodCache,
 * then runs a Feistel-style round loop over pairs of ints, calling further cached methods for
 * per-round mixing and chaining. decodeName supplies the method names needed when a cache entry is
 * missing, and every static method shares the state/seed counter fields.
 */
package atd.algorithm;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import atd.cipher.CipherState;
import atd.reflect.MethodCache;

/**
 * Final class with only static members, used as a registry; callers reach the algorithms through
 * the public constants or lookup.
 */
public final class Algorithms {

    /**
     * Returned by lookup when the name equals KEYED.getName(); this is checked before PLAIN and
     * EXTRA, so it wins if two algorithms report the same name.
     */
    public static final KeyedAlgorithm KEYED;

    public static final PlainAlgorithm PLAIN;

    public static final ExtraAlgorithm EXTRA;

    /**
     * Key words read by decryptString both for the key copy and for the round-key schedule; each
     * word is passed through a cached method before use.
     */
    private static int[] cipherKey;

    /**
     * The state/seed pairs are rolling counters, each kept in 0..127 by the modulo 128 on every
     * update and advanced on each call; the parity of the sum selects between branches.
     */
    private static int lookupState;

    private static int lookupSeed;

    private static int initState;

    private static int initSeed;

    private static int decryptState;

    private static int decryptSeed;

    /**
     * Source bytes for decodeName; each stored byte is subtracted from the previously produced
     * byte to give the next one.
     */
    private static byte[] nameBytes;

    private static int nameSeed;

    static {
        // Runs first because decodeName reads nameBytes whenever a cached method has to be loaded.
        initNameBytes();
        decryptState = 0;
        decryptSeed = 1;
        initState = 0;
        initSeed = 1;
        lookupState = 0;
        lookupSeed = 1;
        // The key must be set before anything can call decryptString, which lookup does on an
        // unknown name.
        initKey();
        // Created after the fields above are ready, so every public constant is non-null once
        // class initialization finishes.
        KEYED = new DefaultKeyedAlgorithm();
        PLAIN = new DefaultPlainAlgorithm();
        EXTRA = new DefaultExtraAlgorithm();
        int next = initSeed + 117;
        initState = next % 128;
        switch (next % 2 != 0 ? 1 : 0) {
            case 0:
                break;
            default:
                try {
                    int quotient = 67 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    // Returns the algorithm whose name matches, or throws IllegalArgumentException.
    public static Algorithm lookup(String name) {
        // Advances the lookup counters on every call, whatever the name.
        int next = lookupSeed + 87;
        lookupState = next % 128;
        if (next % 2 != 0) {
        }
        // Names are compared with equals in a fixed order (keyed, plain, extra), so a null name
        // matches nothing and reaches the exception path.
        if (!KEYED.getName().equals(name)) {
            if (!PLAIN.getName().equals(name)) {
                if (EXTRA.getName().equals(name)) {
                    ExtraAlgorithm extra = EXTRA;
                    int nextState = lookupState + 29;
                    lookupSeed = nextState % 128;
                    if (nextState % 2 == 0) {
                        ((Object) null).hashCode();
                        return extra;
                    }
                    return extra;
                }
                // The message is decrypted from an int array instead of being a literal; the
                // length argument is 38 because TypedValue.complexToFloat(0) is 0.0, which adds 0.
                int[] encoded = {};
                float complexToFloat = TypedValue.complexToFloat(0);
                Object[] result = new Object[1];
                decryptString(encoded, 38 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), result);
                // Every unknown or null name ends here; the decrypted text is interned before
                // being used as the exception message.
                throw new IllegalArgumentException(((String) result[0]).intern());
            }
            int nextState = lookupSeed + 47;
            lookupState = nextState % 128;
            if (nextState % 2 != 0) {
            }
            return PLAIN;
        }
        return KEYED;
    }

    static void initKey() {
        cipherKey = new int[]{};
    }

    // Decodes an encoded string into result[0], using round functions loaded by reflection.
    private static void decryptString(int[] encoded, int length, Object[] result) {
        try {
            // Carries the pair position (index) and the two 32-bit halves (left, right) between
            // the round loop and the cached methods it calls.
            CipherState state = new CipherState();
            char[] block = new char[4];
            // Each input int yields two chars, so the output is sized to twice the input;
            // result[0] later takes only the first length chars of it.
            char[] output = new char[encoded.length * 2];
            int[] key = cipherKey;
            Throwable error;
            keySetup: {
                // Builds a transformed copy of the key: each word is passed through the cached
                // method with id 1905055711, which is loaded and cached on first use.
                if (key != null) {
                    int[] source = key;
                    int keyLength = source.length;
                    int[] unpacked = new int[keyLength];
                    int index = 0;
                    int next = decryptSeed + 93;
                    decryptState = next % 128;
                    if (next % 2 != 0) {
                        int padding = 5 << 5;
                    }
                    while (index < keyLength) {
                        int step = decryptState + 9;
                        decryptSeed = step % 128;
                        if (step % 2 == 0) {
                            int position = index;
                            int word = source[index];
                            int value;
                            try {
                                Object[] args = {word};
                                Object method = MethodCache.getCachedMethod(1905055711);
                                if (method == null) {
                                    // On a cache miss the loader arguments are a constant combined
                                    // with a framework call result, plus a name produced by
                                    // decodeName.
                                    int offset = 3486 + Gravity.getAbsoluteGravity(0, 0);
                                    char seed = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                                    int size = 73 - AndroidCharacter.getMirror('0');
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 1);
                                    method = MethodCache.loadMethod(offset, seed, size,
                                            1016010889, false, decodeName(first, second, (byte) (second - 1)),
                                            new Class[]{int.class});
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                // Any failure, such as a reflection or cast error, leaves the
                                // whole keySetup block and goes to the rethrow path after it.
                                error = t;
                                break keySetup;
                            }
                            unpacked[position] = value;
                            index *= 0;
                        } else {
                            int position = index;
                            int word = source[index];
                            int value;
                            try {
                                Object[] args = {word};
                                Object method = MethodCache.getCachedMethod(1905055711);
                                if (method == null) {
                                    int offset = 3486 - ExpandableListView.getPackedPositionGroup(0L);
                                    char seed = (char) (1 + TextUtils.lastIndexOf("", '0'));
                                    int size = 25 - TextUtils.getCapsMode("", 0, 0);
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 1);
                                    method = MethodCache.loadMethod(offset, seed, size,
                                            1016010889, false, decodeName(first, second, (byte) (second - 1)),
                                            new Class[]{int.class});
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break keySetup;
                            }
                            unpacked[position] = value;
                            index++;
                        }
                    }
                    // From here on, key refers to the transformed words, and only its length is
                    // used below.
                    key = unpacked;
                    int step = decryptState + 79;
                    decryptSeed = step % 128;
                    if (step % 2 == 0) {
                        int padding = 3 * 2;
                    }
                }
                // The round-key table has the same length as the key, and the round loop indexes
                // it directly by round number.
                int[] roundKeys = new int[key.length];
                // cipherKey is transformed a second time, in the same way as above, to fill the
                // round-key table.
                int[] schedule = cipherKey;
                if (schedule != null) {
                    int[] source = schedule;
                    int scheduleLength = source.length;
                    int[] unpacked = new int[scheduleLength];
                    int index = 0;
                    while (index < scheduleLength) {
                        int step = decryptState + 107;
                        decryptSeed = step % 128;
                        if (step % 2 == 0) {
                        }
                        int position = index;
                        int word = source[index];
                        int value;
                        try {
                            Object[] args = {word};
                            Object method = MethodCache.getCachedMethod(1905055711);
                            if (method == null) {
                                int offset = 3486 - View.getDefaultSize(0, 0);
                                char seed = (char) TextUtils.getOffsetAfter("", 0);
                                int size = 25 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                method = MethodCache.loadMethod(offset, seed, size,
                                        1016010889, false, decodeName(first, second, (byte) (second - 1)),
                                        new Class[]{int.class});
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break keySetup;
                        }
                        unpacked[position] = value;
                        index++;
                    }
                    schedule = unpacked;
                }
                // Copies only roundKeys.length words, so the schedule must have at least as many
                // entries as the key.
                System.arraycopy(schedule, 0, roundKeys, 0, roundKeys.length);
                // Decoding starts at the second pair because each pair is chained with the ints
                // two places before it (see encoded[state.index - 2] below).
                state.index = 2;
                while (state.index < encoded.length) {
                    int step = decryptSeed + 89;
                    decryptState = step % 128;
                    if (step % 2 != 0) {
                    }
                    // Two ints are split into four 16-bit chars and joined again; since char is
                    // unsigned, encoded[i] = 0x00010002 gives block[0] = 1, block[1] = 2 and left
                    // = (1 << 16) + 2 = 0x00010002.
                    block[0] = (char) (encoded[state.index] >> 16);
                    block[1] = (char) encoded[state.index];
                    block[2] = (char) (encoded[state.index + 1] >> 16);
                    block[3] = (char) encoded[state.index + 1];
                    state.left = (block[0] << 16) + block[1];
                    state.right = (block[2] << 16) + block[3];
                    int round = 17;
                    // In the branch that decrements, rounds run from 17 down to 2, using
                    // roundKeys[17] through roundKeys[2].
                    while (round > 1) {
                        int roundStep = decryptSeed + 41;
                        decryptState = roundStep % 128;
                        if (roundStep % 2 != 0) {
                            // Each round XORs the left half with a round key, scrambles it, and
                            // passes the result with the state to a cached method; the halves then
                            // rotate so the method's result becomes the new right half.
                            state.left ^= roundKeys[round];
                            int mixed = CipherState.scramble(state.left);
                            int value;
                            try {
                                Object[] args = new Object[4];
                                args[3] = state;
                                args[2] = state;
                                args[1] = mixed;
                                args[0] = state;
                                Object method = MethodCache.getCachedMethod(973372631);
                                if (method == null) {
                                    int offset = 2394 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                                    char seed = (char) (10433 + (ViewConfiguration.getEdgeSlop() >> 16));
                                    int size = 17 - Color.green(0);
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 2);
                                    method = MethodCache.loadMethod(offset, seed, size,
                                            1996993409, false, decodeName(first, second, (byte) (second - 2)),
                                            new Class[]{Object.class, int.class, Object.class, Object.class});
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break keySetup;
                            }
                            state.left = state.right;
                            state.right = value;
                            round += 23;
                        } else {
                            state.left ^= roundKeys[round];
                            int mixed = CipherState.scramble(state.left);
                            int value;
                            try {
                                Object[] args = new Object[4];
                                args[3] = state;
                                args[2] = state;
                                args[1] = mixed;
                                args[0] = state;
                                Object method = MethodCache.getCachedMethod(973372631);
                                if (method == null) {
                                    int offset = 2394 - Gravity.getAbsoluteGravity(0, 0);
                                    char seed = (char) (10433 + View.MeasureSpec.getMode(0));
                                    int size = 17 - TextUtils.getOffsetAfter("", 0);
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 2);
                                    method = MethodCache.loadMethod(offset, seed, size,
                                            1996993409, false, decodeName(first, second, (byte) (second - 2)),
                                            new Class[]{Object.class, int.class, Object.class, Object.class});
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break keySetup;
                            }
                            state.left = state.right;
                            state.right = value;
                            round--;
                        }
                    }
                    // After the last round the halves are swapped back, and roundKeys[1] and
                    // roundKeys[0] are applied as final whitening.
                    int swap = state.left;
                    state.left = state.right;
                    state.right = swap;
                    state.right ^= roundKeys[1];
                    state.left ^= roundKeys[0];
                    // Chains the left half with the int two positions earlier; for the first pair
                    // (index 2) this is encoded[0], so the leading two ints act as a start value.
                    state.left ^= encoded[state.index - 2];
                    // The right half is saved before the call because the cached method receives
                    // the whole state; its integer result is then used as an index into encoded to
                    // pick the chaining word.
                    int right = state.right;
                    int value;
                    try {
                        Object[] args = {state};
                        Object method = MethodCache.getCachedMethod(700011036);
                        if (method == null) {
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            int offset = 2981
                                    - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
                            char seed = (char) (53934 + Drawable.resolveOpacity(0, 0));
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            int size = 23 + (packedPositionForGroup < 0L ? -1
                                    : packedPositionForGroup == 0L ? 0 : 1);
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            method = MethodCache.loadMethod(offset, seed, size, 1689951562,
                                    false, decodeName(first, second, (byte) second), new Class[]{Object.class});
                        }
                        value = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        error = t;
                        break keySetup;
                    }
                    state.right = right ^ encoded[value];
                    // Unsigned shifts split each half into high and low chars, the reverse of the
                    // packing above.
                    block[0] = (char) (state.left >>> 16);
                    block[1] = (char) state.left;
                    block[2] = (char) (state.right >>> 16);
                    block[3] = (char) state.right;
                    // Pair index i writes output[(i-2)*2] to output[(i-2)*2+3]; index 2 fills
                    // slots 0..3 and index 4 fills slots 4..7, so the blocks sit side by side.
                    output[(state.index - 2) * 2] = block[0];
                    output[((state.index - 2) * 2) + 1] = block[1];
                    output[((state.index - 2) * 2) + 2] = block[2];
                    output[((state.index - 2) * 2) + 3] = block[3];
                    state.index += 2;
                }
                // The string is cut to the requested length, which must not exceed output.length,
                // or the String constructor throws.
                result[0] = new String(output, 0, length);
                return;
            }
            // Method.invoke wraps errors raised by the invoked method, so the cause is rethrown
            // when there is one; otherwise the original throwable is rethrown.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // Every throwable, checked ones included, leaves the method unchanged through
            // sneakyThrow, without being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the byte source and a seed for decodeName; it runs first in the static initializer.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 58;
    }

    // Decodes a reflective method name from nameBytes.
    private static String decodeName(int indexBase, int value, int count) {
        // With indexBase 0 the read position starts at 3 and moves forward one source byte per
        // output byte.
        int index = 3 - 3 * indexBase;
        int written = 0;
        // The output holds 3 * count + 1 bytes; last is the final index, so count 0 gives a
        // one-byte name.
        int last = 3 * count;
        last++;
        byte[] source = nameBytes;
        // The first output byte is value + 97; each later byte is the previous byte minus the next
        // source byte.
        value += 97;
        byte[] out = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int ready;
        // If there is no source array, the first subtraction uses the lengths instead of a source
        // byte; otherwise the first byte is written at once.
        if (source == null) {
            previous = last;
            delta = index;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                // The loop returns as soon as the byte at index last has been written. With count
                // 0 it writes only value + 97 and never reads source.
                out[written] = (byte) value;
                index++;
                if (written == last) {
                    // The high-byte constructor maps each byte to a char whose high byte is 0.
                    return new String(out, 0);
                }
                previous = value;
                delta = source[index];
                written++;
                ready = 0;
                continue;
            }
            value = previous + -delta;
            ready = 1;
        }
    }

    /**
     * The cast to T is unchecked and erased at run time, so any throwable, checked or not, escapes
     * unchanged; the RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
