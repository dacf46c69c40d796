/*
 * Decodes one charset name when the class loads and keeps the resulting Charset in charset. The
 * static initializer fills the byte and int tables through initStatics and resetTable, then calls
 * decodeInto. decodeInto maps each table entry through an int-to-int method obtained from
 * MemberCache to get round keys. It then runs each two-int block of the input through sixteen
 * rounds and writes four chars per block into a buffer whose first length chars become the string.
 * decodeString builds the name argument for each MemberCache.load call from encodedBytes. All
 * failures leave through rethrowUnchecked.
 */
package atd.core;

import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.nio.charset.Charset;

public final class Encodings {

    /**
     * Set once by the static initializer from the decoded name; Charset.forName throws for a name
     * it does not know, which makes class initialization fail.
     */
    public static final Charset charset;
    /**
     * Raw key material; decodeInto only reads it and maps copies, so the array stays as resetTable
     * left it.
     */
    private static int[] table;
    /**
     * initSeed and initState only steer the branch at the end of the static initializer.
     */
    private static int initSeed;
    private static int initState;
    private static int decodeState;
    private static int decodeSeed;
    /**
     * Delta table read by decodeString; set by initStatics.
     */
    private static byte[] encodedBytes;
    /**
     * decodeInto uses its low three bits as the key argument to decodeString, and one less than
     * that as the count and base.
     */
    private static int maskBits;

    // The charset name is decoded when the class is loaded.
    static {
        // initStatics has to come first, because decodeInto reads maskBits and decodeString reads
        // encodedBytes, and both are only set there.
        initStatics();
        decodeState = 0;
        decodeSeed = 1;
        initSeed = 0;
        initState = 1;
        // resetTable must fill table before decodeInto copies it into the round keys.
        resetTable();
        int[] encoded = {};
        // complexToFraction of zero data yields 0, so the sign expression on the next line adds 0
        // and the requested string length is 5.
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] result;
        // decodeInto reports its string through a one-element array rather than a return value.
        decodeInto(encoded, 5 + (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), result = new Object[1]);
        // intern returns the pooled canonical copy of the decoded name before it is looked up.
        charset = Charset.forName(((String) result[0]).intern());
        // With initSeed set to 0 above, next is 71, so initState becomes 71 and the odd remainder
        // selects case 89, which just leaves the switch.
        int next = initSeed + 71;
        initState = next % 128;
        switch (next % 2 == 0 ? 74 : 89) {
            case 89:
                break;
            default:
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    static void resetTable() {
        table = new int[]{};
    }

    // Block-decodes pairs of ints from the input with the round keys derived from the table,
    // storing a string of the given length in out[0].
    private static void decodeInto(int[] in, int length, Object[] out) {
        // Every failure, including the reflective ones stored below, ends in rethrowUnchecked, so
        // callers see the original exception type without any checked declaration.
        try {
            Object[] output = out;
            int[] input = in;
            int outputLength = length;
            // state carries the block position and the two 32-bit halves and is handed to the
            // reflectively loaded methods, so they see the same fields the loop updates.
            atd.cipher.BlockState state = new atd.cipher.BlockState();
            char[] chunk = new char[4];
            // Each input int yields two chars, so the buffer holds twice as many chars as there
            // are ints; the length argument picks how many of them form the string.
            char[] decoded = new char[input.length * 2];
            int[] source = table;
            Throwable error;
            // A non-null table enters the default branch, which maps it and then falls through
            // into case 57 because it has no break; a null table goes to case 57 directly.
            prepare: switch (source != null ? 3 : 57) {
                default:
                    {
                        int[] raw = source;
                        int count = raw.length;
                        int[] mapped = new int[count];
                        for (int index = 0; index < count; index++) {
                            int slot = index;
                            int entry = raw[index];
                            int intValue;
                            try {
                                Object[] callArgs = {entry};
                                // find returns the method cached under this id or null; on null,
                                // load is called with a name from decodeString and a single int
                                // parameter type.
                                Object method = MemberCache.find(1905055711);
                                if (method == null) {
                                    // The Android calls here, and in the matching lookup below,
                                    // get zero-like inputs and only adjust the id, tag and size
                                    // passed to load.
                                    int id = 3486 + KeyEvent.normalizeMetaState(0);
                                    char tag = (char) (android.os.Process.myPid() >> 22);
                                    int size = 25 - ExpandableListView.getPackedPositionGroup(0L);
                                    byte first = (byte) (maskBits & 7);
                                    byte second = (byte) (first - 1);
                                    method = MemberCache.load(id, tag, size, 1016010889, false,
                                            decodeString(first, second, (byte) second), new Class[]{int.class});
                                }
                                // invoke with a null receiver calls a static method; its boxed
                                // Integer result is unboxed into the mapped entry.
                                intValue = (Integer) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                error = thrown;
                                // A failed call is stored, and the labelled break skips straight
                                // to the rethrow after the outer switch.
                                break prepare;
                            }
                            mapped[slot] = intValue;
                        }
                        // Further down, only the length of this mapped copy is used, to size keys.
                        source = mapped;
                    }
                case 57:
                    {
                        int[] keys = new int[source.length];
                        // The table is mapped a second time, and these results become the round
                        // keys.
                        int[] subkeys = table;
                        mapTable: switch (subkeys != null ? 78 : 96) {
                            case 96:
                                break;
                            default:
                                {
                                    int[] raw = subkeys;
                                    int count = raw.length;
                                    int[] mapped = new int[count];
                                    int index = 0;
                                    while (true) {
                                        // Loops while index < count; after the last entry the
                                        // default branch swaps in the mapped array and leaves the
                                        // switch.
                                        switch (index < count ? 1 : 0) {
                                            case 1:
                                                {
                                                    int slot = index;
                                                    int entry = raw[index];
                                                    int intValue;
                                                    try {
                                                        Object[] callArgs = {entry};
                                                        Object method = MemberCache.find(1905055711);
                                                        if (method == null) {
                                                            int id = 3485 - ImageFormat.getBitsPerPixel(0);
                                                            char tag = (char) View.resolveSizeAndState(0, 0, 0);
                                                            float complexToFloat = TypedValue.complexToFloat(0);
                                                            int size = 25 + (complexToFloat > 0.0F ? 1
                                                                    : complexToFloat == 0.0F ? 0 : -1);
                                                            byte first = (byte) (maskBits & 7);
                                                            byte second = (byte) (first - 1);
                                                            method = MemberCache.load(id, tag,
                                                                    size, 1016010889, false, decodeString(first, second, (byte) second),
                                                                    new Class[]{int.class});
                                                        }
                                                        intValue = (Integer) ((Method) method)
                                                                .invoke(null, callArgs);
                                                    } catch (Throwable thrown) {
                                                        error = thrown;
                                                        break prepare;
                                                    }
                                                    mapped[slot] = intValue;
                                                    index++;
                                                    continue;
                                                }
                                            default:
                                                subkeys = mapped;
                                                break mapTable;
                                        }
                                    }
                                }
                        }
                        // Both arrays come from table, so the copy fills keys exactly; the rounds
                        // read keys[0] through keys[17], so fewer than 18 entries throw
                        // ArrayIndexOutOfBoundsException.
                        System.arraycopy(subkeys, 0, keys, 0, keys.length);
                        // Decoding starts at the third int, because input[position - 2] is xored
                        // into each block's left half; the first two ints seed the first block
                        // instead of being decoded.
                        state.position = 2;
                        blocks: while (true) {
                            // When position reaches the end of the input, the first length chars
                            // become the result; a length larger than the decoded buffer makes the
                            // String constructor throw.
                            switch (state.position < input.length ? 0 : 1) {
                                case 1:
                                    output[0] = new String(decoded, 0, outputLength);
                                    return;
                                default:
                                    {
                                        int step = decodeSeed + 103;
                                        decodeState = step % 128;
                                        // Each int is split into 16-bit chars and reassembled; for
                                        // example, 0x00410042 gives chunks 0x0041 and 0x0042, and
                                        // left is 0x00410042 again.
                                        chunk[0] = (char) (input[state.position] >> 16);
                                        chunk[1] = (char) input[state.position];
                                        chunk[2] = (char) (input[state.position + 1] >> 16);
                                        chunk[3] = (char) input[state.position + 1];
                                        state.left = (chunk[0] << 16) + chunk[1];
                                        state.right = (chunk[2] << 16) + chunk[3];
                                        // Sixteen rounds use keys[17] down to keys[2]. Each xors
                                        // the left half with its key, passes the scrambled value
                                        // to the round method, then moves right into left and the
                                        // method's result into right.
                                        for (int round = 17; round > 1; round--) {
                                            state.left ^= keys[round];
                                            int mixed = atd.cipher.BlockState.scramble(state.left);
                                            int intValue;
                                            try {
                                                Object[] callArgs = new Object[4];
                                                callArgs[3] = state;
                                                callArgs[2] = state;
                                                callArgs[1] = mixed;
                                                callArgs[0] = state;
                                                // The arguments go as state, scrambled value, state,
                                                // state, matching the parameter types given to load.
                                                Object method = MemberCache.find(973372631);
                                                if (method == null) {
                                                    int id = 2394 + View.MeasureSpec.getSize(0);
                                                    char tag = (char) (10433
                                                            - (ViewConfiguration.getPressedStateDuration() >> 16));
                                                    int size = 17 + (ViewConfiguration.getTouchSlop() >> 8);
                                                    byte first = (byte) 2;
                                                    byte second = (byte) (first - 2);
                                                    method = MemberCache.load(id, tag, size,
                                                            1996993409, false, decodeString(first, second, (byte) second),
                                                            new Class[]{Object.class, int.class, Object.class,
                                                            Object.class});
                                                }
                                                intValue = (Integer) ((Method) method).invoke(null, callArgs);
                                            } catch (Throwable thrown) {
                                                error = thrown;
                                                break blocks;
                                            }
                                            int roundResult = intValue;
                                            state.left = state.right;
                                            state.right = roundResult;
                                        }
                                        // Undoes the half swap of the last round before the two
                                        // outer keys are applied, keys[1] to the right half and
                                        // keys[0] to the left.
                                        int swap = state.left;
                                        state.left = state.right;
                                        state.right = swap;
                                        state.right ^= keys[1];
                                        state.left ^= keys[0];
                                        // Chaining with the int two places back makes each block's
                                        // output depend on the ints before it.
                                        state.left ^= input[state.position - 2];
                                        int right = state.right;
                                        int intValue;
                                        try {
                                            Object[] callArgs = {state};
                                            // This method receives the state and returns an index
                                            // into input; the int at that index is xored into the
                                            // saved right half.
                                            Object method = MemberCache.find(700011036);
                                            if (method == null) {
                                                int id = 2980 - KeyEvent.getDeadChar(0, 0);
                                                char tag = (char) (53934 + TextUtils.getCapsMode("", 0, 0));
                                                int size = 23 - (ViewConfiguration.getScrollBarSize() >> 8);
                                                byte first = (byte) 0;
                                                byte second = (byte) first;
                                                method = MemberCache.load(id, tag, size,
                                                        1689951562, false, decodeString(first, second, (byte) second),
                                                        new Class[]{Object.class});
                                            }
                                            intValue = (Integer) ((Method) method).invoke(null, callArgs);
                                        } catch (Throwable thrown) {
                                            error = thrown;
                                            // This plain break leaves only the inner switch; the
                                            // breaks after it leave the loop and the outer switch,
                                            // so the stored error still reaches the rethrow.
                                            break;
                                        }
                                        state.right = right ^ input[intValue];
                                        // Unsigned shifts split the halves back into chars; each
                                        // block fills four chars from (position - 2) * 2, so
                                        // position 4 writes chars 4 to 7.
                                        chunk[0] = (char) (state.left >>> 16);
                                        chunk[1] = (char) state.left;
                                        chunk[2] = (char) (state.right >>> 16);
                                        chunk[3] = (char) state.right;
                                        decoded[(state.position - 2) * 2] = chunk[0];
                                        decoded[(state.position - 2) * 2 + 1] = chunk[1];
                                        decoded[(state.position - 2) * 2 + 2] = chunk[2];
                                        decoded[(state.position - 2) * 2 + 3] = chunk[3];
                                        // Moves on by one block of two ints; an odd trailing int
                                        // would make input[position + 1] throw.
                                        state.position += 2;
                                        int next = decodeSeed + 109;
                                        decodeState = next % 128;
                                        continue;
                                    }
                            }
                            // Reached only after a failed reflective call; leaving the loop hands
                            // the stored error to the rethrow.
                            break;
                        }
                        break;
                    }
            }
            // Reflection wraps exceptions thrown by the invoked method in
            // InvocationTargetException, so the cause, when present, is thrown in place of the
            // wrapper.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * With maskBits 33 its low three bits are 1, so decodeInto passes key 1 with count and base 0.
     */
    static void initStatics() {
        encodedBytes = new byte[]{};
        maskBits = 33;
    }

    // Rebuilds a short name from the deltas stored in encodedBytes.
    private static String decodeString(int key, short count, byte base) {
        // The result has 1 - 4 * count bytes. Each byte after the first is the previous byte minus
        // the next entry of encodedBytes, starting at index 4 - 4 * base. With count 0, as in
        // every call in decodeInto, one byte is written and encodedBytes is never indexed.
        int size = 1 - 4 * count;
        int position = 3 - 4 * base;
        // The first byte is the key plus 97, truncated to a byte.
        key += 97;
        byte[] source = encodedBytes;
        int index = 0;
        byte[] bytes = new byte[size];
        // size now holds the last index, which the loop checks after writing each byte.
        size--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (source == null) {
            previous = size;
            delta = position;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            // The flag alternates between two steps: write the current byte and read the next
            // delta, then compute the next byte from the previous byte and that delta.
            if (emit != 0) {
                position++;
                bytes[index] = (byte) key;
                if (index == size) {
                    // The String(byte[], int) constructor with high byte 0 turns each unsigned
                    // byte into the char of the same value, so no charset is involved.
                    return new String(bytes, 0);
                }
                previous = key;
                index++;
                delta = source[position];
                emit = 0;
                continue;
            }
            key = previous + -delta;
            emit = 1;
        }
    }

    /**
     * T is inferred as RuntimeException at the call sites, so no checked exception needs
     * declaring, and the erased cast lets the original Throwable propagate unchanged. The method
     * never returns, so throw at the call site only satisfies flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
