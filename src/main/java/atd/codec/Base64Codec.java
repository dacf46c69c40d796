/*
 * Wraps android.util.Base64 with a charset and a set of encode flags, so that strings and byte
 * arrays can be turned into Base64 text, passed through a dispatched byte transform, checked
 * against a pattern and parsed as JSON. Instances come from getInstance, which builds them through
 * newInstance either directly or through dispatch. dispatch is a static router whose computed
 * switch value sends a one-element argument array to checkString, decodeBase64 or the constructor
 * path. Many methods step shared static counters modulo 128, and the parity of a step picks
 * between branches. The regex used by checkString comes from decryptInto, which rebuilds a key
 * from keyBytes through methods found in MethodCache and then rewrites a character buffer one
 * position at a time.
 */
package atd.codec;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import atd.cipher.CipherState;
import atd.runtime.TokenSource;
import com.adyen.threeds2.internal.Charsets;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is final and its constructor is private, so the static factories are the only way to
 * get an instance; both fields are final, so each instance keeps its charset and flags for life.
 */
public final class Base64Codec {
    /**
     * Charset used by the no-argument getInstance; the static initializer sets it from
     * Charsets.CHARSET.
     */
    private static final Charset defaultCharset;
    /**
     * Flag bits handed unchanged to Base64.encode; newInstance sets either 1 or the first vararg,
     * so the shown factories yield 1 or 11.
     */
    private final int flags;
    /**
     * Charset for every String and byte conversion in this instance, both when reading input text
     * and when building output strings.
     */
    private final Charset charset;
    /**
     * stateA to stateD are shared step counters: a method reads one, adds a constant and stores
     * the result modulo 128 in its partner, and some methods branch on the step's parity. They
     * start at 0 or 1 and only ever have positive constants added, so they stay within 0..127.
     */
    private static int stateA;
    private static int stateB;
    private static int stateC;
    private static int stateD;
    /**
     * Same counter scheme as stateA to stateD, but only decryptInto reads and advances this pair.
     */
    private static int seedA;
    private static int seedB;
    /**
     * Byte table walked by decodeName; initCipher fills it.
     */
    private static byte[] cipherBytes;
    private static int cipherKey;
    /**
     * Key material that decryptInto reads at indexes 0 to 7; initKeyBytes assigns it.
     */
    private static byte[] keyBytes;

    static {
        // initCipher and initKeyBytes run inside the static initializer, so their arrays are set
        // before any static method can call decodeName or decryptInto.
        initCipher();
        seedA = 0;
        seedB = 1;
        stateC = 0;
        stateD = 1;
        stateA = 0;
        stateB = 1;
        initKeyBytes();
        ViewConfiguration.getJumpTapTimeout();
        // Set after the cipher and key tables; the no-argument getInstance passes it to
        // newInstance.
        defaultCharset = Charsets.CHARSET;
        int step = stateD + 75;
        stateC = step % 128;
        switch (step % 2 != 0 ? 87 : 94) {
            case 87:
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
     * Builds a codec with the default charset and flag value 11 through newInstance; both parity
     * branches make the same call.
     */
    public static Base64Codec getInstance() {
        int step = stateA + 73;
        stateB = step % 128;
        Base64Codec instance;
        switch (step % 2 == 0 ? 0 : 1) {
            case 0:
                instance = newInstance(defaultCharset, 11);
                try {
                    int crash = 84 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                // When newInstance applies it, 11 combines the Base64 bits URL_SAFE (8), NO_WRAP
                // (2) and NO_PADDING (1), so output uses - and _, has no line breaks and has no
                // trailing = padding.
                instance = newInstance(defaultCharset, 11);
                break;
        }
        return instance;
    }

    /**
     * Charset variant: packs the charset into a one-element array for dispatch, whose default
     * branch casts objs[0] to Charset and calls newInstance with 11. Four tokens are pulled in
     * order; the first three become mixC, mixA and mixB and the fourth becomes the selector, so
     * reordering these calls changes the dispatch value.
     */
    public static Base64Codec getInstance(Charset charset) {
        Object[] args = {charset};
        int tokenA = TokenSource.current.nextToken();
        int tokenB = TokenSource.current.nextToken();
        int tokenC = TokenSource.current.nextToken();
        // The two key arguments are int products that overflow and wrap; they are fixed at compile
        // time and differ between the callers of dispatch.
        return (Base64Codec) dispatch(TokenSource.current.nextToken(),
                1545843995 * -1032954625, -1545843995 * -1032954625, args, tokenB, tokenC, tokenA);
    }

    /**
     * Returns a codec whose flag is either copied from flagValues[0] or fixed at 1, depending on
     * the parity of stateA + 41. Example: stateA 0 gives step 41, which is odd, so index and flag
     * start at 0; the loop sees index <= 0, sets flag to flagValues[0], bumps index to 1 and then
     * builds the codec. stateA 1 gives 42, which is even, so the codec is built at once with flag
     * 1. On the odd path an empty flagValues makes flagValues[0] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static Base64Codec newInstance(Charset charset, int... flagValues) {
        int step = stateA + 41;
        stateB = step % 128;
        int flag;
        int index;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                {
                    flag = 0;
                    int length = flagValues.length;
                    index = 0;
                    break;
                }
            default:
                {
                    flag = 1;
                    int length = flagValues.length;
                    index = 1;
                    break;
                }
        }
        // The loop runs at most twice: once to copy the flag when index is 0, then once to build
        // the codec.
        while (true) {
            switch (index <= 0 ? 1 : 0) {
                case 0:
                    {
                        Base64Codec codec = new Base64Codec(charset, flag);
                        int next = stateA + 65;
                        stateB = next % 128;
                        if (next % 2 == 0) {
                            try {
                                ((Object) null).hashCode();
                                return codec;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        return codec;
                    }
                default:
                    {
                        int next = stateB + 95;
                        stateA = next % 128;
                        // OR with 0 leaves flagValues[0] unchanged.
                        flag = 0 | flagValues[0];
                        index++;
                        continue;
                    }
            }
        }
    }

    /**
     * Stores both values as given with no null check, so a null charset surfaces only at the first
     * String or byte conversion.
     */
    private Base64Codec(Charset charset, int flag) {
        this.charset = charset;
        this.flags = flag;
    }


    /**
     * Returns the construction-time charset; the counter steps around it do not affect the value.
     */
    public final Charset getCharset() {
        int step = stateB + 49;
        stateA = step % 128;
        Charset result = this.charset;
        int next = stateB + 115;
        stateA = next % 128;
        return result;
    }

    /**
     * Encodes the raw bytes with android.util.Base64 using this instance's flags; both parity
     * branches call Base64.encode the same way, and the output bytes are ASCII.
     */
    public final byte[] encode(byte[] bArray) {
        int step = stateA + 67;
        stateB = step % 128;
        byte[] encoded;
        switch (step % 2 == 0 ? 94 : 61) {
            case 94:
                encoded = Base64.encode(bArray, this.flags);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                encoded = Base64.encode(bArray, this.flags);
                break;
        }
        int next = stateA + 109;
        stateB = next % 128;
        return encoded;
    }

    /**
     * Returns Base64 text, not decoded data: the bytes go through encode and the output is read as
     * a String in this.charset. Example: bytes 0x4D 0x61 with flag 11 give "TWE", with no padding.
     */
    public final String decode(byte[] bArray) {
        int step = stateA + 39;
        stateB = step % 128;
        String string = this.bytesToString(this.encode(bArray));
        int next = stateA + 93;
        stateB = next % 128;
        switch (next % 2 == 0 ? 0 : 1) {
            case 1:
                return string;
            default:
                try {
                    ((Object) null).hashCode();
                    return string;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Turns text into its Base64 form, taking its bytes in this.charset and passing them through
     * decode. With a charset that maps "Ma" to 0x4D 0x61 and flag 11, the result is "TWE". A null
     * text throws NullPointerException from getBytes.
     */
    public final String normalize(String text) {
        int step = stateB + 89;
        stateA = step % 128;
        String result = this.decode(text.getBytes(this.charset));
        int next = stateB + 75;
        stateA = next % 128;
        return result;
    }

    /**
     * Converts text to bytes with this.charset and passes them to dispatchBytes; the returned
     * array is whatever the branch chosen by that dispatch produces.
     */
    public final byte[] toBytes(String text) {
        int step = stateA + 111;
        stateB = step % 128;
        byte[] result;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                {
                    result = dispatchBytes(this.getBytes(text));
                    break;
                }
            default:
                {
                    result = dispatchBytes(this.getBytes(text));
                    try {
                        ((Object) null).hashCode();
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
        }
        int next = stateB + 97;
        stateA = next % 128;
        return result;
    }

    /**
     * Chains toBytes with bytesToStringChecked, so the result is the dispatched byte output read
     * back as text in this.charset.
     */
    public final String roundTrip(String text) {
        int step = stateB + 55;
        stateA = step % 128;
        String result = this.bytesToStringChecked(this.toBytes(text));
        int next = stateA + 83;
        stateB = next % 128;
        return result;
    }

    /**
     * Parses the roundTrip output as a JSON object; if the converted text is not a JSON object,
     * the JSONObject constructor throws JSONException, which passes to the caller.
     */
    public final JSONObject toJson(String text) throws JSONException {
        JSONObject object = new JSONObject(this.roundTrip(text));
        int step = stateB + 5;
        stateA = step % 128;
        switch (step % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    ((Object) null).hashCode();
                    return object;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return object;
        }
    }

    /**
     * Wraps the byte array as objs[0] and sends it to dispatch with its own fixed keys; of the
     * three branches, only decodeBase64 casts objs[0] to byte[], while the others cast it to
     * String and Charset.
     */
    private static byte[] dispatchBytes(byte[] input) {
        Object[] args = {input};
        int tokenA = TokenSource.current.nextToken();
        int tokenB = TokenSource.current.nextToken();
        int tokenC = TokenSource.current.nextToken();
        return (byte[]) dispatch(TokenSource.current.nextToken(), -1121573531 * -1179374295,
                1121573531 * -1546705841, args, tokenB, tokenC, tokenA);
    }

    /**
     * Encodes the string in this.charset; a null str throws NullPointerException from
     * String.getBytes.
     */
    private byte[] getBytes(String str) {
        int step = stateB + 123;
        stateA = step % 128;
        byte[] bytes;
        switch (step % 2 != 0 ? 0 : 1) {
            case 1:
                bytes = str.getBytes(this.charset);
                break;
            default:
                bytes = str.getBytes(this.charset);
                try {
                    int crash = 52 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int next = stateA + 97;
        stateB = next % 128;
        switch (next % 2 == 0 ? 1 : 0) {
            case 0:
                return bytes;
            default:
                try {
                    int crash = 68 / 0;
                    return bytes;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Builds a String from the bytes in this.charset; as String(byte[], Charset) specifies, bytes
     * the charset cannot map become its replacement character and no exception is thrown.
     */
    private String bytesToString(byte[] bytes) {
        String result = new String(bytes, this.charset);
        int step = stateB + 7;
        stateA = step % 128;
        switch (step % 2 != 0 ? 31 : 86) {
            case 86:
                return result;
            default:
                try {
                    ((Object) null).hashCode();
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Same conversion as bytesToString; roundTrip uses it on the dispatched output.
     */
    private String bytesToStringChecked(byte[] bytes) {
        String result = new String(bytes, this.charset);
        int step = stateB + 17;
        stateA = step % 128;
        switch (step % 2 != 0 ? 1 : 0) {
            case 0:
                return result;
            default:
                try {
                    int crash = 73 / 0;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Wraps str for dispatch; of the three branches, checkString is the one that casts objs[0] to
     * String. It answers true for null and otherwise tests the text against the decrypted pattern,
     * and the Boolean result is unboxed on return.
     */
    public static boolean isValid(String str) {
        Object[] args = {str};
        int tokenA = TokenSource.current.nextToken();
        int tokenB = TokenSource.current.nextToken();
        int tokenC = TokenSource.current.nextToken();
        return (Boolean) dispatch(TokenSource.current.nextToken(), 966329877 * -828897084,
                -966329877 * -1148424313, args, tokenB, tokenC, tokenA);
    }

    /**
     * Sets the key table that decryptInto reads at indexes 0 to 7.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    /**
     * objs[0] must be a byte[]. The first decode attempt uses flags picked by the parity of stateA
     * + 125: stateA 1 gives 126, which is even, so flags 88 are used; stateA 0 gives 125, which is
     * odd, so flags 8 (URL_SAFE) are used.
     */
    private static Object decodeBase64(Object[] objs) {
        byte[] base64EncodedBytes = (byte[]) objs[0];
        int step = stateA + 125;
        stateB = step % 128;
        byte[] decoded;
        attempt: {
            IllegalArgumentException failure;
            switch (step % 2 == 0 ? 1 : 0) {
                case 1:
                    try {
                        decoded = Base64.decode(base64EncodedBytes, 88);
                        break attempt;
                    } catch (IllegalArgumentException e) {
                        failure = e;
                        break;
                    }
                default:
                    try {
                        decoded = Base64.decode(base64EncodedBytes, 8);
                        break attempt;
                    } catch (IllegalArgumentException e) {
                        failure = e;
                        break;
                    }
            }
            // Fall back to the default flags when the first decode fails
            return Base64.decode(base64EncodedBytes, 0);
        }
        // The labelled block is left with decoded set only when the first attempt succeeds; any
        // failed first attempt ends at the fallback return instead, and if that decode also fails,
        // its IllegalArgumentException propagates.
        return decoded;
    }

    /**
     * Null text returns true without touching the pattern; non-null text must match in full,
     * because String.matches anchors both ends, against the pattern that decryptInto writes into
     * pattern[0].
     */
    private static Object checkString(Object[] objs) {
        String text = (String) objs[0];
        int step = stateA + 37;
        stateB = step % 128;
        switch (text != null ? 35 : 33) {
            case 33:
                break;
            default:
                {
                    Object[] pattern;
                    // The key offset is the value of KeyEvent.getModifierMetaStateMask() cast to
                    // byte, so its low byte is sign-extended, and then negated.
                    decryptInto("",
                            -(byte) KeyEvent.getModifierMetaStateMask(), pattern = new Object[1]);
                    // String.matches compiles the pattern again on every call; intern only
                    // canonicalises the String object holding it.
                    switch (text.matches(((String) pattern[0]).intern()) ? 95 : 43) {
                        case 95:
                            return true;
                        default:
                            {
                                int next = stateA + 31;
                                stateB = next % 128;
                                switch (next % 2 == 0 ? 17 : 44) {
                                    case 44:
                                        return false;
                                    default:
                                        try {
                                            int length = ((Object[]) null).length;
                                            return false;
                                        } catch (Throwable e) {
                                            throw e;
                                        }
                                }
                            }
                    }
                }
        }
        // Reached only for null text, through the break from case 33.
        return true;
    }

    // Routes to one of the implementations, chosen by the mixed arguments
    public static Object dispatch(int selector, int keyA, int keyB, Object[] objs, int mixA, int mixB, int mixC) {
        // Every term is int arithmetic, so products and squares wrap modulo 2^32; the switch value
        // is whatever that wrapped sum gives for the keys, tokens and selector, and only the exact
        // values 1 and 2 reach checkString and decodeBase64.
        Object result;
        // By De Morgan's laws the bitwise groups reduce to masks, for example ~(~keyA | keyB)
        // equals keyA & ~keyB and ~(keyB | mixC) equals ~keyB & ~mixC, so each group combines bits
        // of keyA, keyB and mixC.
        switch (1146290176 + 1419820811 * keyA + -1462591364 * keyB + 470851707 * (~(~keyA | keyB) | ~(~keyA | mixC) | ~(keyB | mixC))
                + 470851707 * (~(~keyA | ~mixC) | ~(~keyA | keyB)) + -470851707 * (~(~keyB | keyA) | ~(keyA | mixC)) + -1933443072 * mixA
                + -291241984 * mixB + 1012400128 * selector + -1810169856
                * ((keyA + keyB + mixA + 929125522 * mixB + 1849324972 * selector) * (keyA + keyB + mixA + 929125522 * mixB + 1849324972 * selector))
                + -343605248 * ((-518432259 + -2058557531 * keyA + -2058559676 * keyB
                + -715 * (~(~keyA | keyB) | ~(~keyA | mixC) | ~(keyB | mixC)) + -715 * (~(~keyA | ~mixC) | ~(~keyA | keyB))
                + 715 * (~(~keyB | keyA) | ~(keyA | mixC)) + -2058558961 * mixA + 548722830 * mixB + 1549712660 * selector + -2087387136
                * ((keyA + keyB + mixA + 929125522 * mixB + 1849324972 * selector) * (keyA + keyB + mixA + 929125522 * mixB + 1849324972 * selector)))
                * (-518432259 + -2058557531 * keyA + -2058559676 * keyB + -715 * (~(~keyA | keyB) | ~(~keyA | mixC) | ~(keyB | mixC))
                + -715 * (~(~keyA | ~mixC) | ~(~keyA | keyB)) + 715 * (~(~keyB | keyA) | ~(keyA | mixC)) + -2058558961 * mixA
                + 548722830 * mixB + 1549712660 * selector + -2087387136
                * ((keyA + keyB + mixA + 929125522 * mixB + 1849324972 * selector) * (keyA + keyB + mixA + 929125522 * mixB + 1849324972 * selector))))) {
            case 1:
                result = checkString(objs);
                break;
            case 2:
                result = decodeBase64(objs);
                break;
            // Any other value takes objs[0] as a Charset and builds a codec with flag value 11,
            // the same call that getInstance(Charset) relies on.
            default:
                {
                    Charset charset = (Charset) objs[0];
                    int step = stateB + 31;
                    stateA = step % 128;
                    result = newInstance(charset, 11);
                    int next = stateA + 13;
                    stateB = next % 128;
                    break;
                }
        }
        return result;
    }

    /**
     * Writes the decrypted text of encoded into out[0] and returns nothing, so out needs at least
     * one slot; keyOffset goes to CipherState.prepare together with the characters and the rebuilt
     * key.
     */
    private static void decryptInto(String encoded, int keyOffset, Object[] out) {
        try {
            Object source = encoded;
            int step = seedA + 121;
            seedB = step % 128;
            Object[] result = out;
            switch (source != null ? 42 : 6) {
                case 6:
                    break;
                default:
                    // A null encoded skips this conversion and reaches CipherState.prepare as a
                    // null char array.
                    source = ((String) source).toCharArray();
                    break;
            }
            char[] chars = (char[]) source;
            int offset = keyOffset;
            CipherState state = new CipherState();
            // The key is rebuilt in stages: keyBytes[0] feeds a looked-up method that returns a
            // long, and keyBytes[1] and keyBytes[2] are then each folded into that running long by
            // two further methods.
            byte first = keyBytes[0];
            Throwable failure;
            decode: {
                long mixed;
                try {
                    Object[] args = {(int) first};
                    // MethodCache.lookup returns a cached Method for the id, or null; on null,
                    // MethodCache.resolve is called with values from platform calls on zero or
                    // empty inputs, a one-character name from decodeName and the expected
                    // parameter types.
                    Object method = MethodCache.lookup(-863455255);
                    if (method == null) {
                        int resolveId = 3202 + View.MeasureSpec.getMode(0);
                        char resolveKey = (char) (15027 - View.getDefaultSize(0, 0));
                        int resolveLength = 24 + android.os.Process.getGidForName("");
                        byte nameA = (byte) 0;
                        byte nameB = (byte) nameA;
                        method = MethodCache.resolve(resolveId, resolveKey, resolveLength, -2121566017, false,
                                decodeName(nameA, nameB, (byte) (nameB | 0x38)), new Class[]{int.class});
                    }
                    // invoke is given a null receiver, so the target is called as a static method;
                    // the returned Long is unboxed, and a null return would throw
                    // NullPointerException into the catch.
                    mixed = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                byte second = keyBytes[1];
                long mixed1;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) second;
                    args[0] = mixed;
                    Object method = MethodCache.lookup(-132235052);
                    if (method == null) {
                        int resolveId = 3251 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                        char resolveKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                        int resolveLength = 67 - AndroidCharacter.getMirror('0');
                        byte nameA = (byte) 0;
                        byte nameB = (byte) nameA;
                        method = MethodCache.resolve(resolveId, resolveKey, resolveLength, -1256353918, false,
                                decodeName(nameA, nameB, (byte) (nameB | 0x36)), new Class[]{long.class, int.class});
                    }
                    mixed1 = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                byte third = keyBytes[2];
                long mixed2;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) third;
                    args[0] = mixed1;
                    Object method = MethodCache.lookup(1894388641);
                    if (method == null) {
                        int resolveId = 672 + View.resolveSizeAndState(0, 0, 0);
                        char resolveKey = (char) TextUtils.indexOf("", "", 0);
                        int resolveLength = 34 - TextUtils.indexOf("", "", 0);
                        byte nameA = (byte) 0;
                        byte nameB = (byte) nameA;
                        method = MethodCache.resolve(resolveId, resolveKey, resolveLength, 1038736631, false,
                                decodeName(nameA, nameB, (byte) (nameB | 0x39)), new Class[]{long.class, int.class});
                    }
                    mixed2 = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                // Bytes 3 to 7 are each XORed with the constant, truncated to a byte, masked to
                // 0..255 and shifted into bits 24 to 63, then ORed onto mixed2, which supplies the
                // lower bits.
                long key = mixed2 | ((byte) (int) (keyBytes[3] ^ 0xa320231a8bcf495cL) & 0xffL) << 24
                        | ((byte) (int) (keyBytes[4] ^ 0xa320231a8bcf495cL) & 0xffL) << 32
                        | ((byte) (int) (keyBytes[5] ^ 0xa320231a8bcf495cL) & 0xffL) << 40
                        | ((byte) (int) (keyBytes[6] ^ 0xa320231a8bcf495cL) & 0xffL) << 48
                        | ((byte) (int) (keyBytes[7] ^ 0xa320231a8bcf495cL) & 0xffL) << 56;
                // CipherState.prepare returns the working buffer; the loop treats its first four
                // characters as a header that serves as rotating masks and is left out of the
                // result.
                char[] buffer = CipherState.prepare(key, chars, offset);
                // Decryption starts after the four-character header; state.offset follows the same
                // position counted from 0.
                state.position = 4;
                while (true) {
                    switch (state.position < buffer.length ? 96 : 22) {
                        case 96:
                            {
                                int step2 = seedA + 57;
                                seedB = step2 % 128;
                                state.offset = state.position - 4;
                                int target = state.position;
                                char current = buffer[state.position];
                                // The mask cycles through the header: position 4 uses buffer[0], 7
                                // uses buffer[3], and 8 wraps back to buffer[0].
                                char mask = buffer[state.position % 4];
                                char decoded;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = key;
                                    args[2] = state;
                                    args[1] = (int) mask;
                                    args[0] = (int) current;
                                    // Each character is replaced by the char returned from a
                                    // resolved method given the current char, its mask, the shared
                                    // state object and the key, so that method also receives
                                    // position and offset through the state.
                                    Object method = MethodCache.lookup(-387411503);
                                    if (method == null) {
                                        int resolveId = 3184 - (ViewConfiguration.getEdgeSlop() >> 16);
                                        char resolveKey = (char) (61915 - Drawable.resolveOpacity(0, 0));
                                        int resolveLength = 18 + Color.red(0);
                                        byte nameA = (byte) 0;
                                        byte nameB = (byte) nameA;
                                        method = MethodCache.resolve(resolveId, resolveKey, resolveLength,
                                                -1511301497, false, decodeName(nameA, nameB, (byte) nameB),
                                                new Class[]{int.class, int.class, Object.class, long.class});
                                    }
                                    decoded = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                // Only slots from 4 upward are written, so every mask read still
                                // sees the original header value.
                                buffer[target] = decoded;
                                state.position++;
                                continue;
                            }
                        default:
                            {
                                // Drops the four header characters, so a buffer of length 10
                                // yields a 6-character string; a buffer shorter than 4 makes the
                                // String constructor throw IndexOutOfBoundsException.
                                result[0] = new String(buffer, 4, buffer.length - 4);
                                int step3 = seedA + 103;
                                seedB = step3 % 128;
                                switch (step3 % 2 == 0 ? 73 : 79) {
                                    case 79:
                                        return;
                                    default:
                                        try {
                                            int length = ((Object[]) null).length;
                                            return;
                                        } catch (Throwable thrown) {
                                            throw thrown;
                                        }
                                }
                            }
                    }
                    // Reached after a failed character step; control leaves the labelled block for
                    // the rethrow below, with failure set.
                    break;
                }
            }
            // Reflective failures are unwrapped to their cause
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable caught) {
            // Any Throwable, checked or not, leaves through sneakyThrow, so callers see its
            // original type even though decryptInto declares no exceptions.
            throw sneakyThrow(caught);
        }
    }

    /**
     * Sets the table that decodeName walks, and assigns cipherKey alongside it.
     */
    static void initCipher() {
        cipherBytes = new byte[]{};
        cipherKey = 180;
    }

    // Decodes a method name from the cipher table
    private static String decodeName(short first, short second, short third) {
        // With first at 0, as every call in decryptInto passes, the output holds 1 byte and the
        // loop returns right after writing it, without reading the table.
        int length = 1 - 2 * first;
        // The starting value is 122 minus third.
        int value = 122 - third;
        byte[] table = cipherBytes;
        int pos = 0;
        // src is advanced before each table read, so the first table entry used sits at index 4 -
        // 3 * second.
        int src = 3 - 3 * second;
        byte[] out = new byte[length];
        length--;
        int last = 0;
        int delta = 0;
        int emit;
        // A null table starts in subtract mode with delta taken from src itself, so the first byte
        // written is value minus src; a non-null table writes the starting value first.
        if (table == null) {
            last = value;
            delta = src;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                out[pos] = (byte) value;
                src++;
                if (pos == length) {
                    // new String(out, 0) uses the hibyte constructor: each char is its byte masked
                    // to 0..255 with a zero high byte.
                    return new String(out, 0);
                }
                pos++;
                last = value;
                delta = table[src];
                emit = 0;
                continue;
            }
            // Each later byte is the previous value minus the next table entry; for example,
            // previous 100 and entry 3 give 97.
            value = last + -delta;
            emit = 1;
        }
    }

    /**
     * The cast to T is unchecked and erased, so the throw passes the Throwable on unwrapped; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
