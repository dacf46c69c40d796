/*
 * Holds a secret byte array on top of the fields the Secret base class manages, and supplies the
 * static helpers its constructors use to produce strings. The JSON constructor reads one string
 * field and turns it into bytes with Decoder, while the public constructor clones the caller's
 * array; clear zeroes the array in place and getData hands out a clone. decrypt derives round keys
 * from the static keys array through methods looked up in MethodCache, then runs a sixteen-round
 * block transform over pairs of ints. decodeString and sneakyThrow support decrypt.
 */
package atd.secret;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;
import atd.encoding.Decoder;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public constructor and getData copy the array, so arrays held by callers and the stored one
 * do not share later changes.
 */
public final class SecretBytes extends Secret {
    private final byte[] bytes;

    /**
     * Package-private: passes the JSON to Secret, then reads one string field whose name comes
     * from decrypt and decodes that field to bytes.
     */
    SecretBytes(final JSONObject json) throws JSONException {
        super(json);
        final Decoder decoder = Decoder.getInstance();
        Object[] decrypted = new Object[1];
        // PointF.length(0, 0) is 0, so the signum term is 0 and the requested length is 1 - 0 = 1
        // character.
        decrypt(new int[]{-1080285907, 335393483, 1286125737, 1416833826}, 1 - ((PointF.length(0.0f, 0.0f) > 0.0f ? 1 : (PointF.length(0.0f, 0.0f) == 0.0f ? 0 : -1))), decrypted);
        // getString throws JSONException when the field is absent, so no instance is built without
        // bytes.
        String objString = json.getString(((String) decrypted[0]).intern());
        this.bytes = decoder.decode(objString);
    }

    /**
     * Cloning the argument means later writes to the caller's array do not reach this secret; a
     * null array fails at the clone.
     */
    public SecretBytes(final String valueStr, final byte[] bytes) {
        super(valueStr, decryptString(new int[]{}, 2 - ExpandableListView.getPackedPositionChild(0L)).intern());
        this.bytes = (byte[]) bytes.clone();
    }

    /**
     * Clear bytes.
     */
    @Override
    public final void clear() {
        // The base state is cleared first, then this class's own array.
        super.clear();
        // The character comparison is only a null test: 'J' is chosen exactly when the array
        // exists.
        if ((this.bytes != null ? 'J' : '\u0010') == 'J') {
            Arrays.fill(this.bytes, (byte) 0);
        }
    }

    /**
     * Returns bytes.
     *
     * @return bytes.
     */
    public final byte[] getData() {
        // A clone, so callers cannot change the stored array; after clear the copy holds zeros.
        return (byte[]) this.bytes.clone();
    }

    /**
     * Key material read twice per decrypt call; each element is passed through a looked-up method
     * before use as a round key.
     */
    private static int[] keys;
    private static final int DEFAULT_KEY_HASH = 39;
    private static final byte[] DEFAULT_KEY = {};

    static {
        // Runs at class load, so keys is set before either constructor can call decrypt.
        initKeys();
    }

    static void initKeys() {
        keys = new int[]{};
    }

    /**
     * Decrypts {@code encoded} and returns the first {@code length} characters.
     */
    private static String decryptString(int[] encoded, int length) {
        // A one-element array serves as the out-parameter that decrypt fills.
        Object[] decrypted = new Object[1];
        decrypt(encoded, length, decrypted);
        return (String) decrypted[0];
    }

    /**
     * Decrypts {@code encoded} and stores the first {@code length} characters in {@code result[0]}.
     */
    private static void decrypt(int[] encoded, int length, Object[] result) {
        try {
            CipherState state = new CipherState();
            char[] block = new char[4];
            char[] chars = new char[encoded.length * 2];
            int[] source = keys;
            if (source != null) {
                int[] transformed = new int[source.length];
                for (int i = 0; i < source.length; i++) {
                    int value;
                    try {
                        // Fetches a reflected method by id; on a miss it is obtained from
                        // MethodCache.load with a single int parameter type.
                        Object method = MethodCache.get(1905055711);
                        if (method == null) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            method = MethodCache.load(3485 - TextUtils.indexOf("", '0', 0),
                                    (char) (-1 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                    25 + Color.red(0), 1016010889, false,
                                    decodeString(0, (short) 1, 0), new Class[]{int.class});
                        }
                        // Static invocation, so the receiver is null; the Integer result is
                        // unboxed.
                        value = (Integer) ((Method) method).invoke(null, new Object[]{source[i]});
                    } catch (Throwable e) {
                        // Unwraps the cause of a failed invocation so the underlying exception
                        // propagates rather than its wrapper.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    transformed[i] = value;
                }
                source = transformed;
            }
            // The rounds read indices 0 through 17, so keys must hold at least 18 entries.
            int[] roundKeys = new int[source.length];
            // A second pass over keys, built the same way, supplies the values copied into
            // roundKeys.
            int[] copySource = keys;
            if (copySource != null) {
                int[] transformed = new int[copySource.length];
                for (int i = 0; i < copySource.length; i++) {
                    int value;
                    try {
                        Object method = MethodCache.get(1905055711);
                        if (method == null) {
                            method = MethodCache.load(3486 + TextUtils.indexOf("", "", 0),
                                    (char) (-1 - android.os.Process.getGidForName("")),
                                    25 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), 1016010889, false,
                                    decodeString(0, (short) 1, 0), new Class[]{int.class});
                        }
                        value = (Integer) ((Method) method).invoke(null, new Object[]{copySource[i]});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    transformed[i] = value;
                }
                copySource = transformed;
            }
            System.arraycopy(copySource, 0, roundKeys, 0, roundKeys.length);
            // Words 0 and 1 of encoded are not output; they feed the chaining XOR for the first
            // block.
            state.index = 2;
            // Each pass consumes two ints, so encoded needs an even length for index + 1 to stay
            // in range.
            while (state.index < encoded.length) {
                block[0] = (char) (encoded[state.index] >> 16);
                block[1] = (char) encoded[state.index];
                block[2] = (char) (encoded[state.index + 1] >> 16);
                block[3] = (char) encoded[state.index + 1];
                // Splitting into chars and recombining restores the original bit patterns, so left
                // is encoded[index] and right is encoded[index + 1].
                state.left = (block[0] << 16) + block[1];
                state.right = (block[2] << 16) + block[3];
                // Sixteen rounds use roundKeys[17] down to roundKeys[2]; each round feeds the
                // XORed left half through scramble and the reflected method, then shifts right
                // into left and stores the result as the new right.
                for (int round = 17; round > 1; round--) {
                    state.left ^= roundKeys[round];
                    int scrambled = CipherState.scramble(state.left);
                    int value;
                    try {
                        Object method = MethodCache.get(973372631);
                        if (method == null) {
                            method = MethodCache.load(2394 - Gravity.getAbsoluteGravity(0, 0),
                                    (char) (10433 + View.MeasureSpec.getMode(0)),
                                    17 - TextUtils.getOffsetAfter("", 0), 1996993409, false,
                                    decodeString(0, (short) 0, 0),
                                    new Class[]{Object.class, int.class, Object.class, Object.class});
                        }
                        value = (Integer) ((Method) method).invoke(null, new Object[]{state, scrambled, state, state});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    state.left = state.right;
                    state.right = value;
                }
                // Swaps back the halves left crossed by the last round before the two outer keys
                // are applied.
                int swap = state.left;
                state.left = state.right;
                state.right = swap;
                state.right ^= roundKeys[1];
                state.left ^= roundKeys[0];
                // Chains with the word two places back, so the block at index 2 uses encoded[0].
                state.left ^= encoded[state.index - 2];
                // The right half is saved before the call that computes offset, and the saved
                // value is what gets XORed.
                int right = state.right;
                int offset;
                try {
                    Object method = MethodCache.get(700011036);
                    if (method == null) {
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        method = MethodCache.load(
                                2981 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                (char) (53934 + Drawable.resolveOpacity(0, 0)),
                                23 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                1689951562, false,
                                decodeString(0, (short) 2, 0), new Class[]{Object.class});
                    }
                    offset = (Integer) ((Method) method).invoke(null, new Object[]{state});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // offset, returned by the reflected method from state, picks which encoded word is
                // XORed into the right half.
                state.right = encoded[offset] ^ right;
                block[0] = (char) (state.left >>> 16);
                block[1] = (char) state.left;
                block[2] = (char) (state.right >>> 16);
                block[3] = (char) state.right;
                // Output goes to (index - 2) * 2, so the block at index 2 fills chars 0 to 3 and
                // the block at index 4 fills 4 to 7.
                chars[(state.index - 2) * 2] = block[0];
                chars[((state.index - 2) * 2) + 1] = block[1];
                chars[((state.index - 2) * 2) + 2] = block[2];
                chars[((state.index - 2) * 2) + 3] = block[3];
                state.index += 2;
            }
            // Only the first length chars are kept; length must not exceed chars.length or the
            // String constructor throws.
            result[0] = new String(chars, 0, length);
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves through sneakyThrow without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes a string from the bytes of {@link #DEFAULT_KEY}.
     */
    private static String decodeString(int param, short param2, int param3) {
        // The output byte count is 1 - 3 * param; with param 0 it is one byte, stored as 99 -
        // param2 before any byte of DEFAULT_KEY is read.
        int index = 99 - param2;
        int parint = -1;
        byte[] bts = DEFAULT_KEY;
        int var = 4 - 2 * param3;
        int vari = 1 - 3 * param;
        byte[] newbty = new byte[vari];
        vari--;
        int varend = 0;
        int oneval = 0;
        boolean jmp;
        if (bts == null) {
            varend = var;
            oneval = vari;
            jmp = false;
        } else {
            jmp = true;
        }
        while (true) {
            if (jmp) {
                parint++;
                newbty[parint] = (byte) index;
                if (parint == vari) {
                    // The hibyte constructor sets each char's high byte to 0, so each char is the
                    // unsigned value of its byte.
                    return new String(newbty, 0);
                }
                varend = index;
                oneval = bts[var];
                jmp = false;
                continue;
            }
            var++;
            // Each later byte is the previous value minus DEFAULT_KEY[var], with var stepping
            // forward from 4 - 2 * param3.
            index = varend + -oneval;
            jmp = true;
        }
    }

    /**
     * Rethrows {@code thrown} without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the return type
        // lets callers write throw sneakyThrow(x).
        throw (T) thrown;
    }
}
