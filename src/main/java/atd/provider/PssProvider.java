/*
 * Registers a JCA security provider whose only service entry, added in the constructor, maps a
 * decoded key to the class name of Bouncy Castle's PSSSignatureSpi.SHA256withRSA. The provider's
 * name, info text and that key are not literals. Each comes from decode, which turns a character
 * table, a key and a length into a string using pair substitution and a final XOR. Along the way
 * it calls helper methods that MethodLoader supplies by reflection, with method names built by
 * decodeName from dataBytes. The static block must fill dataBytes and table before the first
 * decode call, because both decoders read them. The single INSTANCE is built there, and the
 * constructor is private.
 */
package atd.provider;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;
import atd.reflect.MethodLoader;

import java.lang.reflect.Method;
import java.security.Provider;
import java.util.Locale;

import org.bouncycastle.jcajce.provider.asymmetric.rsa.PSSSignatureSpi;

public final class PssProvider extends Provider {

    /**
     * Alphabet that decode copies and maps one character at a time before using it as a row-major
     * grid.
     */
    private static char[] table;
    /**
     * Mapped through the same reflective helper as the table; the result is the grid width used by
     * decode.
     */
    private static char marker;
    /**
     * Built in the static block by formatting a decoded pattern with the value 1.0.
     */
    private static final String providerName;
    public static final PssProvider INSTANCE;
    /**
     * Touched only by the static block, which sets sequenceState from sequence.
     */
    private static int sequence;
    private static int sequenceState;
    /**
     * decodeToggle starts odd, and every later assignment is an even decodeCounter plus an odd
     * constant, modulo 128, so it stays odd; decodeCounter is only ever set to an even value.
     */
    private static int decodeCounter;
    private static int decodeToggle;
    /**
     * Read by decodeName as a run of differences; dataOffset supplies the seed bits for one
     * decodeName call.
     */
    private static byte[] dataBytes;
    private static int dataOffset;

    static {
        // initData and initTable have to run first because the decode calls below, and the one
        // made while constructing INSTANCE, read dataBytes, table and marker.
        initData();
        decodeCounter = 0;
        decodeToggle = 1;
        sequence = 0;
        sequenceState = 1;
        initTable();
        TextUtils.indexOf("", "", 0);
        KeyEvent.getModifierMetaStateMask();
        INSTANCE = new PssProvider();
        Locale locale = Locale.US;
        Object[] decoded;
        // Shifting a small non-negative timeout or velocity right by 16 gives 0, so the key and
        // length come out as the constants written here.
        decode((byte) (25 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
                27 + (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                "",
                decoded = new Object[1]);
        // Locale.US fixes how the 1.0 argument is formatted, so the result does not depend on the
        // device's locale.
        providerName = String.format(locale, ((String) decoded[0]).intern(), Double.valueOf(1.0));
        // sequence is 0 here, so step is 123 and sequenceState becomes 123.
        int step = sequence + 123;
        sequenceState = step % 128;
        switch (step % 2 == 0 ? 0 : 1) {
            case 1:
                break;
            default:
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    private PssProvider() {
        // Provider's constructor takes a name, a version of 1.0 and an info string, here
        // providerName.
        super(decodeToString((byte) (119 - compareToZero(AudioTrack.getMinVolume())),
                3 + (ViewConfiguration.getDoubleTapTimeout() >> 16)), 1.0, providerName);
        // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216 as an int, so the key is 30.
        byte key = (byte) (16777246 + Color.rgb(0, 0, 0));
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] decoded;
        // The length is 28 minus the sign of the timeout, so a positive timeout gives 27.
        decode(key, 28 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                "",
                decoded = new Object[1]);
        // Provider resolves a service request by this key and loads the named class to implement
        // it.
        put(((String) decoded[0]).intern(), PSSSignatureSpi.SHA256withRSA.class.getName());
    }

    // Sign of the value, with NaN counted as negative.
    private static int compareToZero(float value) {
        return value > 0.0F ? 1 : value == 0.0F ? 0 : -1;
    }

    private static String decodeToString(byte key, int length) {
        Object[] decoded = new Object[1];
        decode(key, length, "", decoded);
        // Interned so that repeated decodes of the same text share one String instance.
        return ((String) decoded[0]).intern();
    }

    static void initTable() {
        // With this empty table the mapping loop in decode has nothing to map.
        table = new char[]{};
        marker = '\u7934';
    }

    // Decodes a pair-substitution encoded string over the character table and stores it in out[0].
    private static void decode(byte key, int length, String encoded, Object[] out) {
        try {
            Object source = encoded;
            // A null encoded string leaves chars null, and the counter update is skipped.
            if (source != null) {
                int step = decodeCounter + 123;
                decodeToggle = step % 128;
                source = ((String) source).toCharArray();
            }
            char[] chars = (char[]) source;
            byte shift = key;
            int size = length;
            // Carries the current pair index, the two characters and their rows and columns
            // between this method and the reflective helpers.
            CipherState state = new CipherState();
            char[] alphabet = table;
            Throwable failure;
            decoding: {
                // Builds a mapped copy and leaves the static table itself unchanged.
                if (alphabet != null) {
                    char[] current = alphabet;
                    int count = current.length;
                    char[] mapped = new char[count];
                    for (int index = 0; index < count; index++) {
                        int target = index;
                        char value = current[index];
                        char charValue;
                        try {
                            Object[] args = {(int) value};
                            // find returns a cached Method or null; only on null is the helper
                            // loaded, with a name from decodeName.
                            Object method = MethodLoader.find(153642760);
                            if (method == null) {
                                int id = 2953 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                                char kind = (char) View.combineMeasuredStates(0, 0);
                                int nameLength = 27 - KeyEvent.normalizeMetaState(0);
                                byte seed = (byte) 0;
                                byte offset = (byte) (seed - 1);
                                method = MethodLoader.load(id, kind, nameLength, 1143711838, false,
                                        decodeName(seed, offset, (byte) (offset + 1)), new Class[]{int.class});
                            }
                            // The helper is static, so it is invoked with a null receiver and its
                            // boxed Character result is unboxed.
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            // Leaves the labelled block and goes to the shared error handling
                            // after it.
                            break decoding;
                        }
                        mapped[target] = charValue;
                    }
                    alphabet = mapped;
                }
                char charValue;
                try {
                    Object[] args = {(int) marker};
                    Object method = MethodLoader.find(153642760);
                    if (method == null) {
                        int id = 2953 - View.MeasureSpec.getMode(0);
                        char kind = (char) KeyEvent.keyCodeFromString("");
                        int nameLength = 27 - ExpandableListView.getPackedPositionGroup(0L);
                        byte seed = (byte) 0;
                        byte offset = (byte) (seed - 1);
                        method = MethodLoader.load(id, kind, nameLength, 1143711838, false,
                                decodeName(seed, offset, (byte) (offset + 1)), new Class[]{int.class});
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decoding;
                }
                char width = charValue;
                char[] output = new char[size];
                // An odd length decodes its last character alone by subtracting the key; length 5
                // sets output[4] from chars[4] and leaves 4 characters for the pair loop.
                if (size % 2 != 0) {
                    size--;
                    output[size] = (char) (chars[size] - shift);
                }
                // Pairs are decoded only when at least two characters remain.
                switch (size > 1 ? 98 : 95) {
                    case 95:
                        break;
                    default:
                        {
                            int step = decodeToggle + 1;
                            decodeCounter = step % 128;
                            // Because decodeToggle is always odd, step is even here and decoding
                            // always starts at index 0.
                            switch (step % 2 != 0 ? 1 : 0) {
                                case 1:
                                    state.index = 1;
                                    break;
                                default:
                                    state.index = 0;
                                    break;
                            }
                            while (state.index < size) {
                                state.first = chars[state.index];
                                state.second = chars[state.index + 1];
                                // A pair of equal characters is not looked up in the grid; both
                                // are shifted back by the key.
                                if (state.first == state.second) {
                                    output[state.index] = (char) (state.first - shift);
                                    output[state.index + 1] = (char) (state.second - shift);
                                } else {
                                    int columnValue;
                                    try {
                                        // The entries line up with the parameter types passed to
                                        // load below: Object for the state and int for the width.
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
                                        Object method = MethodLoader.find(313714765);
                                        if (method == null) {
                                            int id = 2770 + TextUtils.indexOf("", "", 0);
                                            char kind = (char) Color.red(0);
                                            // A packed child position has its top type bit set, so
                                            // it is negative and nameLength is 24.
                                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0,
                                                    0);
                                            int nameLength = 23 - (packedPositionForChild < 0L ? -1
                                                    : packedPositionForChild == 0L ? 0 : 1);
                                            // dataOffset is 107, and 107 & 5 is 1, so seed is 1
                                            // and offset is -1.
                                            byte seed = (byte) (dataOffset & 5);
                                            byte offset = (byte) -seed;
                                            method = MethodLoader.load(id, kind, nameLength,
                                                    1605445403, false, decodeName(seed, offset, (byte) (offset + 1)),
                                                    new Class[]{Object.class, Object.class, int.class, Object.class,
                                                    Object.class, int.class, Object.class, Object.class, int.class,
                                                    Object.class, Object.class, int.class, Object.class});
                                        }
                                        columnValue = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        failure = e;
                                        break decoding;
                                    }
                                    // The row and column fields read by these branches are not
                                    // assigned anywhere in this method, so their values come from
                                    // the helpers invoked above.
                                    if (columnValue == state.secondColumn) {
                                        int firstPosition;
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
                                            Object method = MethodLoader.find(-1111212541);
                                            if (method == null) {
                                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0,
                                                        0);
                                                method = MethodLoader.load(5095
                                                        - (packedPositionForChild < 0L ? -1
                                                        : packedPositionForChild == 0L ? 0 : 1),
                                                        (char) (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                                        28 + TextUtils.indexOf("", '0', 0), -255332011, false, "",
                                                        new Class[]{Object.class, Object.class, int.class, int.class,
                                                        Object.class, Object.class, int.class, int.class, Object.class,
                                                        int.class, Object.class});
                                            }
                                            firstPosition = (Integer) ((Method) method).invoke(null, args);
                                        } catch (Throwable e) {
                                            failure = e;
                                            break decoding;
                                        }
                                        // Grid positions are row-major: with width 5, row 2 and
                                        // column 3 give 2 * 5 + 3 = 13.
                                        int secondPosition = state.secondRow * width + state.secondColumn;
                                        output[state.index] = alphabet[firstPosition];
                                        output[state.index + 1] = alphabet[secondPosition];
                                    } else if (state.firstRow == state.secondRow) {
                                        int step2 = decodeCounter + 107;
                                        decodeToggle = step2 % 128;
                                        state.firstColumn = (state.firstColumn + width - 1) % width;
                                        state.secondColumn = (state.secondColumn + width - 1) % width;
                                        int firstPosition = state.firstRow * width + state.firstColumn;
                                        int secondPosition = state.secondRow * width + state.secondColumn;
                                        output[state.index] = alphabet[firstPosition];
                                        output[state.index + 1] = alphabet[secondPosition];
                                    } else {
                                        int firstPosition = state.firstRow * width + state.secondColumn;
                                        int secondPosition = state.secondRow * width + state.firstColumn;
                                        output[state.index] = alphabet[firstPosition];
                                        output[state.index + 1] = alphabet[secondPosition];
                                    }
                                }
                                // Moves to the next pair; since size is even by now, the index
                                // never reaches past the last pair.
                                state.index += 2;
                            }
                            break;
                        }
                }
                // Every output character is XORed with 0x359a, including an odd trailing one,
                // before the string is built.
                int position = 0;
                while (true) {
                    switch (position < output.length ? 86 : 33) {
                        case 33:
                            out[0] = new String(output);
                            return;
                        default:
                            output[position] ^= 0x359a;
                            position++;
                            continue;
                    }
                }
            }
            // Method.invoke wraps a helper's exception, so a cause is unwrapped and rethrown in
            // place of the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Every failure, including the explicit rethrows above, leaves through rethrow without
            // being wrapped.
            throw rethrow(undeclared);
        }
    }

    static void initData() {
        // Must run before decodeName, which reads dataBytes and, at one call site, dataOffset.
        dataBytes = new byte[]{};
        dataOffset = 107;
    }

    // Rebuilds a method name from the running differences stored in dataBytes.
    private static String decodeName(short seed, int offset, short lengthKey) {
        // offset is raised by 4 here and incremented again before each read, so the first
        // difference comes from index offset + 5.
        offset += 4;
        byte[] source = dataBytes;
        int position = 0;
        // The result has 1 - 3 * lengthKey bytes, so lengthKey 0 gives 1 byte and -2 gives 7; the
        // first byte is 6 * seed + 114, truncated to a byte.
        int last = 1 - 3 * lengthKey;
        int value = 6 * seed;
        value += 114;
        byte[] bytes = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int write;
        // With no source array the loop first computes a byte as last minus the starting value,
        // instead of writing the starting value directly.
        if (source == null) {
            previous = last;
            delta = value;
            write = 0;
        } else {
            write = 1;
        }
        while (true) {
            if (write != 0) {
                bytes[position] = (byte) value;
                if (position == last) {
                    // The String(byte[], int) constructor with a high byte of 0 makes each
                    // character the unsigned value of its byte.
                    return new String(bytes, 0);
                }
                // Each later byte is the previous value minus the next entry of dataBytes.
                previous = value;
                offset++;
                delta = source[offset];
                position++;
                write = 0;
                continue;
            }
            value = previous + -delta;
            write = 1;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
