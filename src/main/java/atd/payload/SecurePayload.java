/*
 * Keeps a private byte array and converts it to and from text through one shared TextCodec
 * instance. The byte constructor clones its input. The string constructor first asks
 * TextCodec.dispatch whether the string is acceptable; if not, it builds a message with
 * decodeString and throws SdkException, and otherwise it stores the codec's decoding of the
 * string. toText encodes the bytes, toJson parses a copy of them as JSON in the codec's charset,
 * and wipe zeroes the array in place. Static counters are shared by all instances, are advanced on
 * most calls, and select between code branches.
 */
package atd.payload;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.runtime.Guard;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurePayload {
    /**
     * The reference is final but the contents are not: wipe overwrites them in place. Bytes passed
     * to the first constructor are cloned, and copyTransactionId returns a clone, so those callers
     * never share this array.
     */
    private final byte[] transactionId;

    // Field to indicate if wipe() has been successfully called
    private boolean wiped = false;

    /**
     * Obtained once at class load and shared by every instance; referenceHolder() returns it for
     * encode, decode and charset.
     */
    private static final atd.codec.TextCodec referenceHolder = atd.codec.TextCodec.getInstance();

    // Encoded round keys used by decodeString
    private static int[] keyWords;

    // Opaque control-flow counters
    private static int flowState;
    private static int flowSeed;
    /**
     * initState and initSeed are touched only by the static initializer; decodeSeed and
     * decodeState only by decodeString.
     */
    private static int initState;
    private static int initSeed;
    private static int decodeSeed;
    private static int decodeState;

    // Byte table from which reflective member names are rebuilt
    private static byte[] stringTable;
    private static int stringTableSeed;

    static {
        // Runs before any constructor or static method can call decodeString or lookupName, both
        // of which read the tables filled here.
        initStringTable();
        decodeSeed = 0;
        decodeState = 1;
        initState = 0;
        initSeed = 1;
        flowState = 0;
        flowSeed = 1;
        initKeyWords();
        // With initSeed set to 1 just above, next is 18 and initState becomes 18 % 128 = 18.
        int next = initSeed + 17;
        initState = next % 128;
    }

    public SecurePayload(final byte[] transactionId) {
        // A null argument makes clone throw NullPointerException. Cloning means later changes to
        // the caller's array don't reach this payload, and wipe never zeroes the caller's copy.
        this.transactionId = transactionId.clone();
    }

    public SecurePayload(final String jsonString, atd.message.MessageVersion version)
            throws atd.failure.SdkException {
        // The string is passed to dispatch as the only element of an argument array.
        Object[] args = {jsonString};
        int tokenA = Guard.Token.value();
        int tokenB = Guard.Token.value();
        int tokenC = Guard.Token.value();
        // The result is cast and unboxed, so false means the string was rejected, and a null
        // result would throw NullPointerException.
        if (!(Boolean) atd.codec.TextCodec.dispatch(Guard.Token.value(),
                966329877 * -828897084, -966329877 * -1148424313, args, tokenB, tokenC, tokenA)) {
            Object[] message;
            // decodeString returns nothing itself; it writes the decoded message into message[0],
            // which is then interned and used as the exception text.
            decodeString(new int[]{}, 31 + View.resolveSize(0, 0), message = new Object[1]);
            // Throwing here leaves transactionId unassigned, so no instance exists for rejected
            // input.
            throw new atd.failure.SdkException(
                    ((String) message[0]).intern(),
                    atd.codes.ErrorCode.DATA_DECRYPTION_FAILURE,
                    version
            );
        }
        // The decoded array is stored as returned, without a clone.
        this.transactionId = referenceHolder().decode(jsonString);
    }

    /**
     * Overwrites the held bytes with zeros.
     */
    public void wipe() {
        // The counter update only changes shared state; it doesn't affect what gets wiped.
        int next = flowSeed + 83;
        flowState = next % 128;
        // A null array skips the fill but still reaches the flag assignment at the end.
        switch (transactionId != null ? 0 : 1) {
            case 1:
                break;
            default:
                {
                    // Zeroing in place means every holder of this same array sees zeros; arrays
                    // already returned by copyTransactionId keep their old contents.
                    Arrays.fill(transactionId, (byte) 0);
                    int after = flowSeed + 11;
                    flowState = after % 128;
                    // Both branches set the flag and return; the choice depends only on counter
                    // parity.
                    switch (after % 2 != 0 ? 1 : 0) {
                        case 1:
                            {
                                int filler = 2 + 2;
                                wiped = true;
                                return;
                            }
                        default:
                            {
                                wiped = true;
                                return;
                            }
                    }
                }
        }
        // Reached only when the array was null, so wiped reports that wipe ran even though nothing
        // was overwritten.
        wiped = true;
    }

    public final String toText() {
        int next = flowState + 63;
        flowSeed = next % 128;
        // The counter updates on either side of this call don't alter the returned text.
        String text = referenceHolder().encode(this.transactionId);
        int after = flowState + 51;
        flowSeed = after % 128;
        return text;
    }

    public final JSONObject toJson() throws JSONException {
        // Goes through copyTransactionId, so parsing never touches the held array. It decodes the
        // bytes with the codec's charset, and text that isn't a valid JSON object throws
        // JSONException.
        JSONObject object = new JSONObject(new String(copyTransactionId(), referenceHolder().charset()));
        int next = flowState + 59;
        flowSeed = next % 128;
        switch (next % 2 == 0 ? 98 : 56) {
            case 56:
                return object;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return object;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Returns a fresh clone on every call; after wipe, the clone is all zeros.
     */
    public final byte[] copyTransactionId() {
        int next = flowSeed + 7;
        flowState = next % 128;
        byte[] copy;
        switch (next % 2 != 0 ? 13 : 85) {
            case 85:
                // Cloning lets callers change the returned array without affecting the held bytes.
                copy = this.transactionId.clone();
                break;
            default:
                copy = this.transactionId.clone();
                try {
                    int quotient = 36 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int after = flowSeed + 119;
        flowState = after % 128;
        return copy;
    }

    /**
     * Returns the static codec field on either branch; the branch depends only on counter parity.
     */
    private static atd.codec.TextCodec referenceHolder() {
        int next = flowSeed + 15;
        flowState = next % 128;
        atd.codec.TextCodec holder;
        switch (next % 2 != 0 ? 25 : 99) {
            case 25:
                holder = SecurePayload.referenceHolder;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                holder = SecurePayload.referenceHolder;
                break;
        }
        return holder;
    }

    /**
     * decodeString reads keyWords on every call, so this must have run first, which the static
     * initializer ensures.
     */
    static void initKeyWords() {
        keyWords = new int[]{};
    }

    /**
     * Decodes an obfuscated string with a Feistel cipher whose round keys and
     * helpers are resolved reflectively; the result is stored in {@code result[0]}.
     */
    private static void decodeString(int[] encoded, int length, Object[] result) {
        try {
            Object[] out = result;
            int[] input = encoded;
            int outLength = length;
            // state carries the current input position and the two 32-bit halves of the block
            // being decoded. chars receives two chars per input int, and keys starts as the static
            // key words.
            atd.cipher.FeistelState state = new atd.cipher.FeistelState();
            char[] block = new char[4];
            char[] chars = new char[input.length * 2];
            int[] keys = SecurePayload.keyWords;
            Throwable failure;
            decoding: {
                // First pass: maps each key word through a static int-to-int method. The method
                // comes from MethodCache.lookup when cached and is otherwise built by
                // MethodCache.resolve from computed arguments and a name from lookupName.
                if (keys != null) {
                    int[] source = keys;
                    int count = source.length;
                    int[] resolved = new int[count];
                    for (int index = 0; index < count; index++) {
                        int slot = index;
                        int value = source[index];
                        int mapped;
                        try {
                            Object[] args = {value};
                            Object method = atd.reflect.MethodCache.lookup(1905055711);
                            if (method == null) {
                                int id = 3486 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                char tag = (char) Color.argb(0, 0, 0, 0);
                                int size = 26 + TextUtils.indexOf("", '0');
                                byte start = (byte) 0;
                                byte next = (byte) (start + 1);
                                method = atd.reflect.MethodCache.resolve(id, tag, size, 1016010889, false,
                                        lookupName(start, next, (byte) (next - 1)), new Class[]{int.class});
                            }
                            mapped = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            // Any failure of the reflective call leaves the labeled block at once;
                            // the recorded throwable is rethrown after it.
                            break decoding;
                        }
                        resolved[slot] = mapped;
                    }
                    // After this pass, keys is used only for its length, which sizes roundKeys.
                    keys = resolved;
                }
                // roundKeys takes its size from the first pass and its contents from the second
                // pass over the same key words, so the copy below never runs past either array.
                int[] roundKeys = new int[keys.length];
                int[] keyTable = SecurePayload.keyWords;
                if (keyTable != null) {
                    int[] source = keyTable;
                    int count = source.length;
                    int[] resolved = new int[count];
                    int index = 0;
                    // Second pass, the same mapping as the first. The parity test with continue
                    // only advances a counter, because index has already been incremented.
                    while (index < count) {
                        int slot = index;
                        int value = source[index];
                        int mapped;
                        try {
                            Object[] args = {value};
                            Object method = atd.reflect.MethodCache.lookup(1905055711);
                            if (method == null) {
                                int id = 3486 - View.MeasureSpec.getSize(0);
                                char tag = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
                                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                int size = 25 + (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                                byte start = (byte) 0;
                                byte next = (byte) (start + 1);
                                method = atd.reflect.MethodCache.resolve(id, tag, size, 1016010889, false,
                                        lookupName(start, next, (byte) (next - 1)), new Class[]{int.class});
                            }
                            mapped = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        resolved[slot] = mapped;
                        index++;
                        int seed = decodeSeed + 109;
                        decodeState = seed % 128;
                        if (seed % 2 == 0) {
                            int shifted = 3 >> 3;
                            continue;
                        }
                    }
                    keyTable = resolved;
                }
                System.arraycopy(keyTable, 0, roundKeys, 0, roundKeys.length);
                // Decoding starts at word 2. Words 0 and 1 serve only as the chaining value that
                // input[state.index - 2] reads for the first block, and they produce no output of
                // their own.
                state.index = 2;
                blocks: while (true) {
                    switch (state.index < input.length ? 1 : 0) {
                        case 0:
                            // The loop ends once index reaches the input length; only the first
                            // outLength chars of the buffer become the result.
                            out[0] = new String(chars, 0, outLength);
                            return;
                        default:
                            {
                                int next = decodeSeed + 23;
                                decodeState = next % 128;
                                // Each 32-bit word is split into its high and low 16-bit halves,
                                // and the halves are recombined into left and right, so left and
                                // right equal the two input words bit for bit.
                                block[0] = (char) (input[state.index] >> 16);
                                block[1] = (char) input[state.index];
                                block[2] = (char) (input[state.index + 1] >> 16);
                                block[3] = (char) input[state.index + 1];
                                state.left = (block[0] << 16) + block[1];
                                state.right = (block[2] << 16) + block[3];
                                // Rounds run with round from 17 down to 2, which makes 16 rounds
                                // using roundKeys[17] through roundKeys[2]; the final step then
                                // uses keys 1 and 0, so at least 18 round keys are read.
                                int round = 17;
                                while (true) {
                                    switch (round > 1 ? 0 : 1) {
                                        case 1:
                                            {
                                                // The swap undoes the exchange made by the last
                                                // round, then both halves are XORed with the outer
                                                // keys. Left is also XORed with the word two
                                                // positions back, which chains each block to the
                                                // previous one.
                                                int swap = state.left;
                                                state.left = state.right;
                                                state.right = swap;
                                                state.right ^= roundKeys[1];
                                                state.left ^= roundKeys[0];
                                                state.left ^= input[state.index - 2];
                                                int right = state.right;
                                                int offset;
                                                try {
                                                    Object[] args = {state};
                                                    Object method = atd.reflect.MethodCache.lookup(700011036);
                                                    if (method == null) {
                                                        int id = 2980 + View.MeasureSpec.getMode(0);
                                                        char tag = (char) (53934
                                                                + (ViewConfiguration.getScrollBarSize() >> 8));
                                                        int size = 24 + ExpandableListView.getPackedPositionChild(0L);
                                                        byte start = (byte) 0;
                                                        byte same = (byte) start;
                                                        method = atd.reflect.MethodCache.resolve(id, tag,
                                                                size, 1689951562, false, lookupName(start, same, (byte) same),
                                                                new Class[]{Object.class});
                                                    }
                                                    // The reflective method receives the whole state and
                                                    // returns an index into input, whose word is XORed
                                                    // into the right half.
                                                    offset = (Integer) ((Method) method).invoke(null, args);
                                                } catch (Throwable thrown) {
                                                    failure = thrown;
                                                    // This break leaves only the switch; control then
                                                    // reaches break blocks, which exits to the rethrow
                                                    // of failure.
                                                    break;
                                                }
                                                state.right = right ^ input[offset];
                                                // Each half is written as its high char, then its
                                                // low char. The pair starting at word i fills
                                                // chars[(i - 2) * 2] through chars[(i - 2) * 2 + 3];
                                                // for example, six input words give pairs at 2 and
                                                // 4, which fill chars 0 to 3 and 4 to 7.
                                                block[0] = (char) (state.left >>> 16);
                                                block[1] = (char) state.left;
                                                block[2] = (char) (state.right >>> 16);
                                                block[3] = (char) state.right;
                                                chars[(state.index - 2) * 2] = block[0];
                                                chars[(state.index - 2) * 2 + 1] = block[1];
                                                chars[(state.index - 2) * 2 + 2] = block[2];
                                                chars[(state.index - 2) * 2 + 3] = block[3];
                                                // Advancing by 2 moves to the next pair of words and
                                                // to the next four output chars.
                                                state.index += 2;
                                                continue blocks;
                                            }
                                        default:
                                            {
                                                int seed = decodeSeed + 9;
                                                decodeState = seed % 128;
                                                // One Feistel round: left is keyed, mix derives a
                                                // value from it, and the reflective method combines
                                                // that value with the state. The old right becomes
                                                // left and the combined result becomes right.
                                                state.left ^= roundKeys[round];
                                                int mixed = atd.cipher.FeistelState.mix(state.left);
                                                int combined;
                                                try {
                                                    Object[] args = new Object[4];
                                                    args[3] = state;
                                                    args[2] = state;
                                                    args[1] = mixed;
                                                    args[0] = state;
                                                    Object method = atd.reflect.MethodCache.lookup(973372631);
                                                    if (method == null) {
                                                        float fraction = TypedValue.complexToFraction(0, 0.0F,
                                                                0.0F);
                                                        int id = 2394 - (fraction > 0.0F ? 1
                                                                : fraction == 0.0F ? 0 : -1);
                                                        char tag = (char) (10433
                                                                - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                                        long cpuTime = android.os.Process.getElapsedCpuTime();
                                                        int size = 16 + (cpuTime < 0L ? -1
                                                                : cpuTime == 0L ? 0 : 1);
                                                        byte start = (byte) 0;
                                                        byte shifted = (byte) (start + 2);
                                                        method = atd.reflect.MethodCache.resolve(id, tag,
                                                                size, 1996993409, false, lookupName(start, shifted, (byte) (shifted - 2)),
                                                                new Class[]{Object.class, int.class, Object.class,
                                                                Object.class});
                                                    }
                                                    combined = (Integer) ((Method) method).invoke(null, args);
                                                } catch (Throwable thrown) {
                                                    failure = thrown;
                                                    break;
                                                }
                                                int newRight = combined;
                                                state.left = state.right;
                                                state.right = newRight;
                                                round--;
                                                continue;
                                            }
                                    }
                                    // Reached only after a reflective call in the final step
                                    // failed and set failure.
                                    break blocks;
                                }
                            }
                    }
                }
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // a non-null cause is the original exception and is thrown instead of the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Every throwable, checked ones included, leaves through rethrow, so decodeString
            // needs no throws clause.
            throw rethrow(undeclared);
        }
    }

    static void initStringTable() {
        stringTable = new byte[]{};
        stringTableSeed = 138;
    }

    /**
     * Rebuilds a reflective member name from the string table.
     */
    private static String lookupName(int offset, byte start, short count) {
        // Each output byte is built from the one before: the first is start plus 97, and each next
        // byte is the previous byte minus the next table entry.
        int current = start;
        current += 97;
        // The output length is 1 - 3 * count. With count 0 the name has one byte, and it is
        // returned before any table entry is read.
        int size = 1 - 3 * count;
        // position is incremented before each read, so the first table entry read is at 4 - 2 *
        // offset.
        int position = 3 - 2 * offset;
        byte[] table = stringTable;
        int written = 0;
        byte[] bytes = new byte[size];
        // After this, size holds the last valid index, so the written == size check stops right
        // after the final byte is stored.
        size--;
        int base = 0;
        int delta = 0;
        int ready;
        // With no table, the first byte becomes position minus size instead of start plus 97.
        if (table == null) {
            base = position;
            delta = size;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                position++;
                bytes[written] = (byte) current;
                if (written == size) {
                    // The String(byte[], int hibyte) constructor maps each byte to a char with
                    // high byte 0, giving chars 0 to 255 with no charset lookup.
                    return new String(bytes, 0);
                }
                base = current;
                written++;
                delta = table[position];
                ready = 0;
                continue;
            }
            current = base + -delta;
            ready = 1;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown unchanged and the
        // compiler demands no throws clause from callers. It never returns normally; the
        // RuntimeException return type only lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}
