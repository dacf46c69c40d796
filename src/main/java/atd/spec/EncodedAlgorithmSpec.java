/*
 * Supplies cipher parameters for an AlgorithmSpec: a key size of 256, a block size of 16, a tag
 * size picked by a counter, and four names (algorithm, mode, transformation, provider) that
 * decode() rebuilds on each call. decode() first converts the static table, one character at a
 * time, through a method fetched via MethodCache. It then undoes a pairwise grid substitution
 * whose width comes from the same method, and finally XORs every character with a fixed mask. When
 * MethodCache.lookup misses, a helper is loaded through MethodCache.load, using a name built by
 * decodeName() from nameBytes. The static counters change on every call but only steer which
 * branch runs, and any failure in decode() is unwrapped and rethrown unchecked.
 */
package atd.spec;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;

/**
 * All state here is static, so every instance and every thread shares the same table, name bytes
 * and branch counters.
 */
final class EncodedAlgorithmSpec extends AlgorithmSpec {
    /**
     * Packed characters that decode() converts, one by one, into the grid it uses for pair
     * substitution. The field itself is never replaced by the converted result.
     */
    private static char[] table;
    /**
     * Key passed through the same conversion method as the table characters. The converted value
     * becomes the grid width in decode().
     */
    private static char encodedWidth;
    /**
     * Each update has the form (other counter + constant) % 128, so the value stays in 0..127. Its
     * parity picks the branch in the getters.
     */
    private static int flowState;
    private static int flowSeed;
    /**
     * Used only by the static initializer to pick a branch.
     */
    private static int initState;
    private static int initSeed;
    /**
     * Updated throughout decode() with the same mod-128 pattern. It has no effect on the decoded
     * text.
     */
    private static int decodeState;
    private static int decodeSeed;
    /**
     * Byte deltas that decodeName() adds up, one per output byte after the first.
     */
    private static byte[] nameBytes;
    private static int nameSeed;

    static {
        // Runs before initTable() and before any getter, so nameBytes is set by the time decode()
        // asks decodeName() for a helper name.
        initNameBytes();
        decodeState = 0;
        decodeSeed = 1;
        initState = 0;
        initSeed = 1;
        flowState = 0;
        flowSeed = 1;
        initTable();
        ViewConfiguration.getTapTimeout();
        TextUtils.lastIndexOf("", '0', 0);
        ExpandableListView.getPackedPositionForGroup(0);
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        AudioTrack.getMaxVolume();
        ViewConfiguration.getJumpTapTimeout();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewConfiguration.getGlobalActionKeyTimeout();
        // initSeed was set to 1 just above, so step is 6. Six is even, so the switch selects 28
        // and takes the default branch.
        int step = initSeed + 5;
        initState = step % 128;
        switch (step % 2 != 0 ? 62 : 28) {
            case 62:
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
    }

    /**
     * Produces the algorithm name by running decode() with an offset and a length computed from
     * platform calls. decode() reports its result through a one-element array rather than a return
     * value.
     */
    @Override
    public final String algorithm() {
        int step = flowSeed + 85;
        flowState = step % 128;
        Object[] result;
        decode((byte) (30 + TextUtils.indexOf("", '0', 0)), 13 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                "", result = new Object[1]);
        // decode() stores its String in result[0]. Interning means equal names returned by later
        // calls resolve to one shared instance.
        String name = ((String) result[0]).intern();
        // Only the parity of next picks the branch. Both branches end by returning the same
        // interned name.
        int next = flowSeed + 5;
        flowState = next % 128;
        switch (next % 2 != 0 ? 69 : 7) {
            case 69:
                try {
                    int trap = 46 / 0;
                    return name;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return name;
        }
    }

    /**
     * Parity of flowState + 41 selects one of two offset/length pairs for decode(). In each pair,
     * the values come from comparing AudioTrack.getMaxVolume() and a packed child position against
     * constants. Each comparison chain reduces to -1, 0 or 1, which then scales or shifts a base
     * value.
     */
    @Override
    public final String mode() {
        int step = flowState + 41;
        flowSeed = step % 128;
        String name;
        // For example, flowState 1 gives step 42. That is even, so case 1 runs and flowSeed
        // becomes 42.
        switch (step % 2 == 0 ? 1 : 0) {
            case 1:
                {
                    float maxVolume = AudioTrack.getMaxVolume();
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    Object[] result;
                    decode((byte) (117 << (maxVolume > 2.0F ? 1 : maxVolume == 2.0F ? 0 : -1)),
                            4 * (packedPositionForChild < 1L ? -1 : packedPositionForChild == 1L ? 0 : 1),
                            "", result = new Object[1]);
                    name = ((String) result[0]).intern();
                    break;
                }
            default:
                {
                    float maxVolume = AudioTrack.getMaxVolume();
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    Object[] result;
                    decode((byte) (111 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                            2 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                            "", result = new Object[1]);
                    name = ((String) result[0]).intern();
                    break;
                }
        }
        return name;
    }

    /**
     * The two counter updates do not affect the result: the method returns 256 on every path.
     */
    @Override
    public final int keySize() {
        int step = flowSeed + 79;
        flowState = step % 128;
        int next = flowSeed + 23;
        flowState = next % 128;
        return 256;
    }

    /**
     * Builds the transformation name. The offset is 13 plus the sign (-1, 0 or 1) of the process's
     * elapsed CPU time, and the length is 20 minus a TextUtils.indexOf result.
     */
    @Override
    public final String transformation() {
        int step = flowState + 83;
        flowSeed = step % 128;
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] result;
        decode((byte) (13 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)), 20 - TextUtils.indexOf("", "", 0, 0),
                "",
                result = new Object[1]);
        String name = ((String) result[0]).intern();
        int next = flowSeed + 61;
        flowState = next % 128;
        return name;
    }

    /**
     * The counter updates do not affect the result: the method returns 16 on every path.
     */
    @Override
    public final int blockSize() {
        int step = flowSeed + 31;
        flowState = step % 128;
        int next = flowSeed + 41;
        flowState = next % 128;
        return 16;
    }

    /**
     * Builds the provider name. The offset is derived from AndroidCharacter.getMirror('0'), and
     * the length is 10 minus KeyEvent.normalizeMetaState(0).
     */
    @Override
    public final String provider() {
        int step = flowSeed + 103;
        flowState = step % 128;
        Object[] result;
        decode((byte) (-21 + AndroidCharacter.getMirror('0')), 10 - KeyEvent.normalizeMetaState(0),
                "", result = new Object[1]);
        String name = ((String) result[0]).intern();
        int next = flowState + 31;
        flowSeed = next % 128;
        return name;
    }

    /**
     * The parity of flowSeed + 9 picks the size. If no other getter has changed flowSeed from its
     * initial 1, step is 10, which is even, so 16 is returned.
     */
    @Override
    public final int tagSize() {
        int step = flowSeed + 9;
        flowState = step % 128;
        int size;
        switch (step % 2 != 0 ? 1 : 0) {
            case 1:
                size = 116;
                break;
            default:
                size = 16;
                break;
        }
        return size;
    }

    /**
     * Called once from the static initializer. It assigns the packed table and the width key that
     * decode() reads on every call.
     */
    static void initTable() {
        table = new char[]{};
        encodedWidth = '\u7937';
    }

    // Decodes an encoded string: unpacks the character table, undoes the pair substitution and removes the XOR mask.
    private static void decode(byte offset, int length, String input, Object[] out) {
        // The whole body sits in one try, so any Throwable thrown inside, including the deliberate
        // throws at the end, passes through rethrow() and escapes without being declared.
        try {
            Object source = input;
            Object[] output = out;
            // Only non-null input is turned into a char array. A null input leaves chars, and
            // therefore cipherText, null.
            if (source != null) {
                int step = decodeSeed + 59;
                decodeState = step % 128;
                source = ((String) source).toCharArray();
            }
            char[] chars = (char[]) source;
            byte shift = offset;
            int count = length;
            char[] encoded = chars;
            // Carries the pair index, the two current characters and their rows and columns
            // between this method and the reflective helpers. The row and column fields read below
            // are never assigned here, so their values come from the helpers or from CipherState
            // itself.
            CipherState state = new CipherState();
            char[] alphabet = table;
            Throwable failure;
            // Any helper failure sets failure and breaks out of this block to the unwrapping code
            // after it. Successful decoding returns from inside the block instead.
            decoding: {
                // The table is converted only when it is non-null. Afterwards the local alphabet
                // points to the converted copy, and the static table keeps its packed form.
                unpack: switch (alphabet != null ? 75 : 40) {
                    case 75:
                        {
                            int step = decodeState + 41;
                            decodeSeed = step % 128;
                            char[] packed = alphabet;
                            int tableLength = packed.length;
                            char[] unpacked = new char[tableLength];
                            int index = 0;
                            while (true) {
                                switch (index < tableLength ? 4 : 52) {
                                    case 4:
                                        {
                                            int position = index;
                                            char packedChar = packed[index];
                                            char charValue;
                                            try {
                                                Object[] args = {(int) packedChar};
                                                // MethodCache.load is reached only when lookup by
                                                // the numeric key returns null. It receives a Class
                                                // array matching the single int argument passed to
                                                // invoke.
                                                Object method = MethodCache.lookup(153642760);
                                                if (method == null) {
                                                    int offsetArg = 2953 + TextUtils.getOffsetBefore("", 0);
                                                    char charArg = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                                    int lengthArg = 27 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                                                    byte first = (byte) 0;
                                                    byte second = (byte) first;
                                                    method = MethodCache.load(offsetArg, charArg, lengthArg,
                                                            1143711838, false, decodeName(first, second, (byte) (second + 1)),
                                                            new Class[]{int.class});
                                                }
                                                // The helper is invoked as a static method (null
                                                // receiver) with the boxed char code, and its result
                                                // is unboxed as a Character.
                                                charValue = (Character) ((Method) method).invoke(null, args);
                                            } catch (Throwable e) {
                                                failure = e;
                                                break decoding;
                                            }
                                            unpacked[position] = charValue;
                                            index++;
                                            continue;
                                        }
                                    default:
                                        alphabet = unpacked;
                                        break unpack;
                                }
                            }
                        }
                    default:
                        break;
                }
                char[] alphabetTable = alphabet;
                int remaining = count;
                // The grid width is not stored directly. It is obtained by passing encodedWidth
                // through the same key-153642760 helper that converts the table.
                char widthKey = encodedWidth;
                char charValue;
                try {
                    Object[] args = {(int) widthKey};
                    Object method = MethodCache.lookup(153642760);
                    if (method == null) {
                        int offsetArg = 2953 + (ViewConfiguration.getScrollBarSize() >> 8);
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        char charArg = (char) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
                        float maxVolume = AudioTrack.getMaxVolume();
                        int lengthArg = 26 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        method = MethodCache.load(offsetArg, charArg, lengthArg, 1143711838, false,
                                decodeName(first, second, (byte) (second + 1)), new Class[]{int.class});
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decoding;
                }
                char width = charValue;
                byte delta = shift;
                char[] cipherText = encoded;
                char[] plain = new char[remaining];
                // For an odd count, the last character is decoded alone by subtracting delta, and
                // remaining drops by one so the pair loop sees an even count. For example, a count
                // of 13 decodes plain[12] from cipherText[12], then handles indexes 0..11 as six
                // pairs.
                switch (remaining % 2 != 0 ? 9 : 23) {
                    case 9:
                        {
                            int step = decodeState + 51;
                            decodeSeed = step % 128;
                            remaining--;
                            plain[remaining] = (char) (cipherText[remaining] - delta);
                            break;
                        }
                    default:
                        break;
                }
                // The pair loop runs only when at least two characters remain. With 0 or 1
                // remaining, plain goes straight to the XOR pass.
                switch (remaining > 1 ? 0 : 10) {
                    case 0:
                        {
                            int step = decodeState + 121;
                            decodeSeed = step % 128;
                            // Both branches start the pair walk at 0. The test only reflects the
                            // counter update.
                            if (step % 2 == 0) {
                                state.index = 0;
                            } else {
                                state.index = 0;
                            }
                            while (state.index < remaining) {
                                state.firstChar = cipherText[state.index];
                                state.secondChar = cipherText[state.index + 1];
                                // A pair of identical characters skips the grid entirely: each one
                                // is shifted back by delta.
                                if (state.firstChar == state.secondChar) {
                                    plain[state.index] = (char) (state.firstChar
                                            - delta);
                                    plain[state.index + 1] = (char) (state.secondChar - delta);
                                } else {
                                    int column;
                                    try {
                                        // The helper under key 313714765 receives 13 arguments
                                        // that alternate the shared state and the width, in the
                                        // order its Class array declares. It returns a column that
                                        // is compared with state.secondColumn to pick one of the
                                        // three cases below.
                                        Object[] args = new Object[13];
                                        args[12] = state;
                                        args[11] = (int) width;
                                        args[10] = state;
                                        args[9] = state;
                                        args[8] = (int) width;
                                        args[7] = state;
                                        args[6] = state;
                                        args[5] = (int) width;
                                        args[4] = state;
                                        args[3] = state;
                                        args[2] = (int) width;
                                        args[1] = state;
                                        args[0] = state;
                                        Object method = MethodCache.lookup(313714765);
                                        if (method == null) {
                                            int offsetArg = 2770 + View.getDefaultSize(0, 0);
                                            char charArg = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                            int lengthArg = 25 + android.os.Process.getGidForName("");
                                            byte first = (byte) 0;
                                            byte second = (byte) first;
                                            method = MethodCache.load(offsetArg, charArg, lengthArg, 1605445403,
                                                    false, decodeName(first, second, (byte) second),
                                                    new Class[]{Object.class, Object.class, int.class, Object.class,
                                                    Object.class, int.class, Object.class, Object.class, int.class,
                                                    Object.class, Object.class, int.class, Object.class});
                                        }
                                        column = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        failure = e;
                                        break decoding;
                                    }
                                    if (column == state.secondColumn) {
                                        // Both characters share a column.
                                        int sameColumnStep = decodeState + 79;
                                        decodeSeed = sameColumnStep % 128;
                                        int position;
                                        try {
                                            Object[] args = new Object[11];
                                            args[10] = state;
                                            args[9] = (int) width;
                                            args[8] = state;
                                            args[7] = (int) width;
                                            args[6] = (int) width;
                                            args[5] = state;
                                            args[4] = state;
                                            args[3] = (int) width;
                                            args[2] = (int) width;
                                            args[1] = state;
                                            args[0] = state;
                                            // In the same-column case, the first character's grid
                                            // position comes from a further helper under key
                                            // -1111212541. The second character's index is taken
                                            // from its stored row and column unchanged.
                                            Object method = MethodCache.lookup(-1111212541);
                                            if (method == null) {
                                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                                method = MethodCache.load(5097
                                                        - (currentThreadTimeMillis < -1L ? -1
                                                        : currentThreadTimeMillis == -1L ? 0 : 1),
                                                        (char) (1 - (elapsedRealtimeNanos < 0L ? -1
                                                        : elapsedRealtimeNanos == 0L ? 0 : 1)),
                                                        26 - MotionEvent.axisFromString(""), -255332011, false, "",
                                                        new Class[]{Object.class, Object.class, int.class, int.class,
                                                        Object.class, Object.class, int.class, int.class, Object.class,
                                                        int.class, Object.class});
                                            }
                                            position = (Integer) ((Method) method).invoke(null, args);
                                        } catch (Throwable e) {
                                            failure = e;
                                            break decoding;
                                        }
                                        int firstIndex = position;
                                        // Indexes are row-major: row * width + column. For
                                        // example, row 2 and column 3 in a grid of width 5 give
                                        // index 13.
                                        int secondIndex = state.secondRow * width + state.secondColumn;
                                        plain[state.index] = alphabetTable[firstIndex];
                                        plain[state.index + 1] = alphabetTable[secondIndex];
                                    } else if (state.firstRow == state.secondRow) {
                                        // Both characters share a row: shift each column back by one.
                                        int sameRowStep = decodeState + 63;
                                        decodeSeed = sameRowStep % 128;
                                        // Adding width before subtracting 1 keeps the value
                                        // non-negative, so column 0 wraps to the last column. With
                                        // width 5, (0 + 5 - 1) % 5 = 4.
                                        state.firstColumn = (state.firstColumn + width - 1) % width;
                                        state.secondColumn = (state.secondColumn + width - 1) % width;
                                        int firstIndex = state.firstRow * width + state.firstColumn;
                                        int secondIndex = state.secondRow * width + state.secondColumn;
                                        plain[state.index] = alphabetTable[firstIndex];
                                        plain[state.index + 1] = alphabetTable[secondIndex];
                                        int tailStep = decodeState + 39;
                                        decodeSeed = tailStep % 128;
                                    } else {
                                        // Rectangle case: swap the columns.
                                        int firstIndex = state.firstRow * width + state.secondColumn;
                                        int secondIndex = state.secondRow * width + state.firstColumn;
                                        plain[state.index] = alphabetTable[firstIndex];
                                        plain[state.index + 1] = alphabetTable[secondIndex];
                                    }
                                }
                                // Stepping by two lands exactly on remaining, because the odd tail
                                // was split off earlier and remaining is always even here.
                                state.index += 2;
                            }
                            break;
                        }
                    default:
                        break;
                }
                // The final pass XORs every character of plain, including an odd tail, with the
                // fixed mask 0x359a. Because XOR is its own inverse, this removes a mask applied
                // with the same value.
                int position = 0;
                while (true) {
                    switch (position < plain.length ? 0 : 1) {
                        case 1:
                            // The String goes into out[0] because the method returns void. The
                            // callers read result[0] and intern it.
                            output[0] = new String(plain);
                            return;
                        default:
                            {
                                plain[position] ^= 0x359a;
                                position++;
                                continue;
                            }
                    }
                }
            }
            // Method.invoke wraps exceptions thrown by the invoked helper in an
            // InvocationTargetException. Throwing the cause surfaces the helper's own exception,
            // and a failure with no cause is thrown as it stands.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Called first in the static initializer, so decodeName() has a source array before any helper
     * name is built.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 171;
    }

    // Rebuilds a reflective member name from the running sums of nameBytes.
    private static String decodeName(byte indexKey, short lengthKey, byte valueKey) {
        // The three keys set the start position, the length and the first byte value. The length
        // is 3 * lengthKey + 1, so a zero lengthKey yields a single byte and the method returns
        // before reading nameBytes at all.
        int index = 3 - 3 * indexKey;
        int length = 3 * lengthKey;
        length++;
        int written = 0;
        byte[] source = nameBytes;
        int value = 120 - 6 * valueKey;
        byte[] result = new byte[length];
        int base = 0;
        int delta = 0;
        int emit;
        // With a null source, the first pass skips writing and instead computes value as index
        // plus length.
        if (source == null) {
            base = index;
            delta = length;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            // Each output byte is the previous byte plus the next nameBytes entry, so the name is
            // rebuilt as a running sum. index advances before each read, so the first delta used
            // is nameBytes[index + 1] relative to the start position.
            if (emit != 0) {
                result[written++] = (byte) value;
                index++;
                if (written == length) {
                    // This String(byte[], int hibyte) constructor makes each char from the byte as
                    // its low 8 bits, with high byte 0.
                    return new String(result, 0);
                }
                base = value;
                delta = source[index];
                emit = 0;
                continue;
            }
            value = base + delta;
            emit = 1;
        }
    }

    /**
     * The unchecked cast to the inferred T lets any Throwable, checked or not, leave a method that
     * declares none. It always throws and never returns. Callers write throw rethrow(e) so the
     * compiler treats that point as one that does not complete.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
