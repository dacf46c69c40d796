/*
 * Holds a sensitive byte buffer that can be overwritten in place, and hands it out as an encoded
 * string, a JSON object or a copy. Bytes come in either as a cloned array or by decoding a string
 * with the shared DataCodec once DataCodec.invoke accepts that string; if it refuses, the
 * constructor builds a message with decryptInto and throws SDKException. Most methods update
 * static counters shared by every instance, kept in 0..127 by % 128, and their parity picks some
 * branches. decryptInto runs a pairwise table substitution whose helpers are resolved reflectively
 * through MethodCache, then XORs every output char with a fixed mask.
 */
package atd.secure;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import atd.challenge.ChallengeResult;
import atd.cipher.CipherState;
import atd.codec.DataCodec;
import atd.errors.ErrorCode;
import atd.exception.SDKException;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A security class which allows sensitive params to be destroyed.
 */
public class SecureData {
    /**
     * Single codec shared by all instances, set in the static initializer; instance methods reach
     * it through getXorHelper.
     */
    private static final DataCodec xorHelper;
    /**
     * Buffer owned by this instance; because the field is final, clear overwrites the contents
     * instead of dropping the array.
     */
    private final byte[] data;
    private boolean cleared;
    /**
     * Key table read by decryptInto; initKeys leaves it empty, so the mapping loop there runs zero
     * times.
     */
    private static char[] keyChars;
    /**
     * Mapped by a reflective helper into c, the table width decryptInto uses as modulus and row
     * stride.
     */
    private static char keyChar;
    /**
     * Counters whose parity picks branches in clear, copyData and getXorHelper.
     */
    private static int stateA;
    private static int stateB;
    /**
     * Counters used only inside decryptInto, with the same modulo-128 updates.
     */
    private static int tokenA;
    private static int tokenB;
    /**
     * Byte source walked by decodeString.
     */
    private static byte[] stringBytes;
    private static int stringSeed;

    static {
        // The tables and counters are set before DataCodec.getInstance runs, and the last line
        // leaves stateA at (1 + 1) % 128 = 2.
        initXorTable();
        tokenA = 0;
        tokenB = 1;
        stateA = 0;
        stateB = 1;
        initKeys();
        xorHelper = DataCodec.getInstance();
        stateA = (stateB + 1) % 128;
    }

    /**
     * Cloning means later changes to the caller's array are not seen, and clear does not wipe the
     * caller's copy.
     */
    public SecureData(final byte[] data) {
        this.cleared = false;
        this.data = data.clone();
    }

    /**
     * Thumbnail constructor: the string must pass the DataCodec.invoke check before it is decoded
     * into the buffer.
     */
    public SecureData(final String thumbnail, ChallengeResult challengeResult)
            throws SDKException {
        cleared = false;
        final Object[] values = {thumbnail};
        if (!(Boolean) DataCodec.invoke(values, 1611275041 * 10342060, -1611275041 * 10342060, (int) System.currentTimeMillis())) {
            // Color.alpha(0) is 0, so keyType is 31; AudioTrack.getMaxVolume returns 1.0f, so the
            // sign term is 1 and keyCode is 111.
            int i = 31 + Color.alpha(0);
            float f = AudioTrack.getMaxVolume();
            byte b = (byte) (112 - (f > 0.0f ? 1 : (f == 0.0f ? 0 : -1)));
            String strResId = "";
            Object[] objArr = new Object[1];
            decryptInto(i, b, strResId, objArr);
            // The message comes back in objArr[0] and is interned before it goes into the
            // exception together with the challenge result.
            String str = ((String) objArr[0]).intern();
            throw new SDKException(str,
                    ErrorCode.DATA_DECRYPTION_FAILURE,
                    challengeResult);
        }
        // Reached only after the check passes, so data holds the codec's decoded bytes.
        data = getXorHelper().decode(thumbnail);
    }

    /**
     * Fills the buffer in place with 1s or 0s depending on the parity of stateB + 25: with stateB
     * = 1, next is 26, which is even, so zeros are written. cleared is set even when data is null.
     */
    public void clear() {
        if (data != null) {
            int next = stateB + 25;
            stateA = next % 128;
            if (next % 2 != 0) {
                Arrays.fill(data, (byte) 1);
            } else {
                Arrays.fill(data, (byte) 0);
            }
            stateA = (stateB + 47) % 128;
        }
        cleared = true;
        int next = stateA + 79;
        stateB = next % 128;
        if (next % 2 == 0) {
            int unreachable = 98 / 0;
        }
    }

    /**
     * Passes the codec and the live buffer, not a copy, to DataCodec.invoke, so after clear it
     * encodes the filled bytes.
     */
    public final String toEncodedString() {
        stateA = (stateB + 105) % 128;
        DataCodec codec = getXorHelper();
        byte[] bytes = this.data;
        String encoded = (String) DataCodec.invoke(new Object[]{codec, bytes}, 2105969705 * 696816979,
                -2105969705 * -1375419078, System.identityHashCode(codec));
        stateA = (stateB + 79) % 128;
        return encoded;
    }

    /**
     * Decodes a copy of the bytes with the codec's charset; JSONException propagates when the text
     * is not a JSON object.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject(new String(copyData(), getXorHelper().getCharset()));
        stateA = (stateB + 99) % 128;
        return json;
    }

    /**
     * The clone keeps callers from changing or clearing the internal buffer.
     */
    public final byte[] copyData() {
        int next = stateA + 73;
        stateB = next % 128;
        byte[] data = this.data.clone();
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }
        return data;
    }

    /**
     * Returns the shared codec and advances both counters on each call.
     */
    private static DataCodec getXorHelper() {
        int next = stateA + 121;
        stateB = next % 128;
        DataCodec helper = xorHelper;
        if (next % 2 == 0) {
            int unreachable = 73 / 0;
        }
        stateA = (stateB + 101) % 128;
        return helper;
    }

    static void initKeys() {
        keyChars = new char[]{};
        keyChar = '\u769a';
    }

    /**
     * Decodes {@code string} with the key table and stores the plain text in {@code result[0]}.
     */
    private static void decryptInto(final int keyType, final byte keyCode, final String string, final Object[] result) {
        // Any throwable, checked reflective ones included, is rethrown unchanged through
        // sneakyThrow, so callers see the original type.
        try {
            char[] string2Chars = null;
            // A null input leaves string2Chars null.
            if (string != null) {
                tokenB = (tokenA + 125) % 128;
                string2Chars = string.toCharArray();
            }
            // The state is passed to the reflective helpers, and its row and column fields are
            // read after those calls.
            final CipherState s = new CipherState();
            char[] chars2 = keyChars;
            if (chars2 != null) {
                // Each key table character is mapped through a method resolved at runtime.
                char[] mapped = new char[chars2.length];
                tokenB = (tokenA + 41) % 128;
                for (int i = 0; i < chars2.length; i++) {
                    char mappedChar;
                    try {
                        // The cache is checked first, and the method is loaded only when the
                        // lookup for this key returns null.
                        Object method = MethodCache.get(1124581029);
                        if (method == null) {
                            method = MethodCache.load((char) (9933 + View.MeasureSpec.getMode(0)),
                                    28 + TextUtils.getCapsMode("", 0, 0),
                                    967 - (Process.myPid() >> 22), -686001854, false,
                                    decodeString(1, (short) 0, (short) 0), new Class[]{int.class});
                        }
                        // Invoked with a null target, so the resolved method is static; a wrapped
                        // failure is unwrapped by causeOf.
                        mappedChar = (Character) ((Method) method).invoke(null, new Object[]{(int) chars2[i]});
                    } catch (Throwable cause) {
                        throw causeOf(cause);
                    }
                    mapped[i] = mappedChar;
                }
                chars2 = mapped;
            }

            char c;
            try {
                Object method = MethodCache.get(1124581029);
                if (method == null) {
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    method = MethodCache.load((char) (9933 - Color.blue(0)),
                            29 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                            967 - TextUtils.getTrimmedLength(""), -686001854, false,
                            decodeString(1, (short) 0, (short) 0), new Class[]{int.class});
                }
                // Example of c as stride: with c = 5, row 2 and column 3 give table index 2 * 5 +
                // 3 = 13.
                c = (Character) ((Method) method).invoke(null, new Object[]{(int) keyChar});
            } catch (Throwable cause) {
                throw causeOf(cause);
            }

            // An odd length takes one char out before the pair loop. In the len-- branch with len
            // 7, index 6 becomes string2Chars[6] - keyCode and the pairs cover indexes 0 to 5.
            int len = keyType;
            char[] chars1 = new char[len];
            if (len % 2 != 0) {
                int next = tokenB + 67;
                tokenA = next % 128;
                if (next % 2 != 0) {
                    len += 12;
                    chars1[len] = (char) (string2Chars[len] + keyCode);
                } else {
                    len--;
                    chars1[len] = (char) (string2Chars[len] - keyCode);
                }
            }

            // Chars are handled two at a time, and s.index advances by 2 at the end of each pass.
            if (len > 1) {
                s.index = 0;
                while (s.index < len) {
                    tokenA = (tokenB + 105) % 128;
                    s.firstChar = string2Chars[s.index];
                    s.secondChar = string2Chars[s.index + 1];
                    // Identical pairs skip the table and are shifted by keyCode; the parity of
                    // tokenA + 5 picks the operation.
                    if (s.firstChar == s.secondChar) {
                        int next = tokenA + 5;
                        tokenB = next % 128;
                        if (next % 2 == 0) {
                            chars1[s.index] = (char) (s.firstChar / keyCode);
                            chars1[s.index % 1] = (char) (s.secondChar / keyCode);
                        } else {
                            chars1[s.index] = (char) (s.firstChar - keyCode);
                            chars1[s.index + 1] = (char) (s.secondChar - keyCode);
                        }
                    } else {
                        int column;
                        try {
                            Object method = MethodCache.get(-555558147);
                            if (method == null) {
                                method = MethodCache.load((char) (32860 - TextUtils.indexOf("", '0')),
                                        28 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                        2271 - Color.alpha(0), 1257837850, false,
                                        decodeString(0, (short) 0, (short) 0),
                                        new Class[]{Object.class, Object.class, int.class, Object.class,
                                                Object.class, int.class, Object.class, Object.class, int.class,
                                                Object.class, Object.class, int.class, Object.class});
                            }
                            // The helper's result is compared with s.secondColumn to choose which
                            // of the three table rules applies.
                            column = (Integer) ((Method) method).invoke(null, new Object[]{s, s, (int) c, s, s,
                                    (int) c, s, s, (int) c, s, s, (int) c, s});
                        } catch (Throwable cause) {
                            throw causeOf(cause);
                        }
                        if (column == s.secondColumn) {
                            tokenA = (tokenB + 23) % 128;
                            int first;
                            try {
                                Object method = MethodCache.get(-109309472);
                                if (method == null) {
                                    method = MethodCache.load((char) (45582 + TextUtils.indexOf("", "", 0)),
                                            24 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                            242 - (ViewConfiguration.getJumpTapTimeout() >> 16), 1835523591,
                                            false, "",
                                            new Class[]{Object.class, Object.class, int.class, int.class,
                                                    Object.class, Object.class, int.class, int.class, Object.class,
                                                    int.class, Object.class});
                                }
                                first = (Integer) ((Method) method).invoke(null, new Object[]{s, s, (int) c,
                                        (int) c, s, s, (int) c, (int) c, s, (int) c, s});
                            } catch (Throwable cause) {
                                throw causeOf(cause);
                            }
                            // In this rule the first index comes from the helper, and the second
                            // is computed from the second char's row and column.
                            int second = s.secondRow * c + s.secondColumn;
                            chars1[s.index] = chars2[first];
                            chars1[s.index + 1] = chars2[second];
                        } else if (s.firstRow == s.secondRow) {
                            s.firstColumn = (s.firstColumn + c - 1) % c;
                            s.secondColumn = (s.secondColumn + c - 1) % c;
                            int first = s.firstRow * c + s.firstColumn;
                            int second = s.secondRow * c + s.secondColumn;
                            chars1[s.index] = chars2[first];
                            chars1[s.index + 1] = chars2[second];
                        } else {
                            int first = s.firstRow * c + s.secondColumn;
                            int second = s.secondRow * c + s.firstColumn;
                            chars1[s.index] = chars2[first];
                            chars1[s.index + 1] = chars2[second];
                        }
                    }
                    s.index += 2;
                }
            }

            // Every slot is XORed, including any never written, which are still 0 and so become
            // the mask itself.
            for (int i1 = 0; i1 < chars1.length; i1++) {
                chars1[i1] ^= 0x359a;
            }
            result[0] = new String(chars1);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the wrapped cause when there is one, and the throwable itself otherwise.
     */
    private static Throwable causeOf(Throwable thrown) {
        Throwable cause = thrown.getCause();
        return cause != null ? cause : thrown;
    }

    /**
     * Leaves the byte source empty for decodeString.
     */
    static void initXorTable() {
        stringBytes = new byte[]{};
        stringSeed = 140;
    }

    /**
     * Each output byte equals the previous value minus the next source byte, starting from 100 -
     * seed. With position and size 0, length is 1, so the first emitted byte ends the loop before
     * stringBytes is indexed.
     */
    private static String decodeString(int seed, short position, short size) {
        int index = 4 - 2 * position;
        int length = 1 - 2 * size;
        int written = 0;
        byte[] source = stringBytes;
        int value = 100 - seed;
        byte[] out = new byte[length];
        int base = 0;
        int delta = 0;
        boolean emit;
        // When the source is null, the loop starts by subtracting instead of emitting.
        if (source == null) {
            base = index;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                out[written++] = (byte) value;
                if (written == length) {
                    // The String(byte[], int) constructor with high byte 0 maps each byte to one
                    // char from 0 to 255.
                    return new String(out, 0);
                }
                base = value;
                delta = source[index];
                emit = false;
                continue;
            }
            index++;
            value = base + -delta;
            emit = true;
        }
    }

    /**
     * The cast to T is erased at runtime, so checked throwables leave without a throws clause; the
     * RuntimeException return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
