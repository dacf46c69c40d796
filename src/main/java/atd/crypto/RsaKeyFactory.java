/*
 * Builds RSA public and private keys from BigInteger parts through java.security.KeyFactory and
 * turns any GeneralSecurityException into the CRYPTO_FAILURE error's exception. The algorithm name
 * given to KeyFactory comes from decode at runtime. decode transforms its input one character at a
 * time, using index, update and mixing helpers that it fetches from MethodCache as reflective
 * Methods by integer id. On a cache miss, decodeName supplies a name argument for loading them.
 * The static initializer must run initNameTable and initKeys first, because decode and decodeName
 * read nameBytes, nameSeed and the three key constants; the counters only choose between switch
 * branches.
 */
package atd.crypto;

import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;
import atd.error.ErrorCode;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public final class RsaKeyFactory {
    // Constants mixed into every decoded character.
    private static long decodeKeyLong;
    private static int decodeKeyInt;
    private static char decodeKeyChar;
    // Counters that drive the branch selection of the key methods, the initializer and the decoder.
    private static int keyCounterA;
    private static int keyCounterB;
    private static int initCounterA;
    private static int initCounterB;
    private static int decodeCounterA;
    private static int decodeCounterB;
    /**
     * Byte table that decodeName reads entries from; initNameTable leaves it empty.
     */
    private static byte[] nameBytes;
    /**
     * ORed with 0x20 or 0x22 to form decodeName's first argument, so 17 gives 49 or 51.
     */
    private static int nameSeed;

    static {
        // Runs first so decodeName's table and seed are set before anything else in the class can
        // use them.
        initNameTable();
        decodeCounterA = 0;
        decodeCounterB = 1;
        initCounterA = 0;
        initCounterB = 1;
        keyCounterA = 0;
        keyCounterB = 1;
        // Sets the constants decode mixes into every output character; being in the static block,
        // they hold before either public method can run.
        initKeys();
        // Both return values are discarded and leave this class's state unchanged.
        ViewConfiguration.getFadingEdgeLength();
        View.combineMeasuredStates(0, 0);
        // With initCounterA at 0 the sum is 69, which is odd, so the selector is 0 and the block
        // ends at the first break; initCounterB becomes 69.
        int branch = initCounterA + 69;
        initCounterB = branch % 128;
        switch (branch % 2 == 0 ? 1 : 0) {
            case 0:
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

    /**
     * Passes the modulus and public exponent through unchanged; KeyFactory checks them, and an
     * unknown algorithm or an invalid spec surfaces as the CRYPTO_FAILURE exception.
     */
    public static RSAPublicKey createPublicKey(BigInteger modulus, BigInteger exponent) {
        RSAPublicKey key;
        try {
            // Only the signs (-1, 0 or 1) of the thread time and the converted degree value are
            // used, so each shifts the offset or mask by at most one.
            long threadTime = SystemClock.currentThreadTimeMillis();
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            Object[] result;
            // The key algorithm name is decoded at runtime.
            decode("", "", "",
                    -1299269725 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
                    (char) (63611
                    + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1)),
                    result = new Object[1]);
            // result[0] holds the String that decode stored in out[0]; getInstance finds a
            // provider for that name and generatePublic builds the key from the spec.
            key = (RSAPublicKey) KeyFactory.getInstance(((String) result[0]).intern())
                    .generatePublic(new RSAPublicKeySpec(modulus, exponent));
        } catch (GeneralSecurityException e) {
            // Callers receive the exception built from the CRYPTO_FAILURE code, not the security
            // exception itself.
            throw ErrorCode.CRYPTO_FAILURE.toException();
        }
        // On the first call keyCounterB is 1, so branch is 78, which is even; case 0 returns the
        // key directly and keyCounterA becomes 78.
        int branch = keyCounterB + 77;
        keyCounterA = branch % 128;
        switch (branch % 2 != 0 ? 1 : 0) {
            case 0:
                return key;
            default:
                try {
                    int quotient = 28 / 0;
                    return key;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * The private key is built from only the modulus and private exponent, because
     * RSAPrivateKeySpec carries no CRT parameters.
     */
    public static RSAPrivateKey createPrivateKey(BigInteger modulus, BigInteger privateExponent) {
        RSAPrivateKey key;
        try {
            Object[] result;
            // The key algorithm name is decoded at runtime.
            decode("", "", "",
                    -1299269774 + AndroidCharacter.getMirror('0'), (char) (63611 + KeyEvent.getDeadChar(0, 0)),
                    result = new Object[1]);
            key = (RSAPrivateKey) KeyFactory.getInstance(((String) result[0]).intern())
                    .generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
        } catch (GeneralSecurityException e) {
            throw ErrorCode.CRYPTO_FAILURE.toException();
        }
        // Only keyCounterB changes here, and it steers the branch in the next createPublicKey
        // call; for example, with keyCounterA at 0 it becomes 19.
        int branch = keyCounterA + 19;
        keyCounterB = branch % 128;
        return key;
    }

    /**
     * Called from the static block; calling it again restores the same three constants.
     */
    static void initKeys() {
        decodeKeyLong = 2683060703155241657L;
        decodeKeyInt = -2038612665;
        decodeKeyChar = '\u3d47';
    }

    /**
     * The result has one char per data char and is stored in out[0], so out needs at least one
     * slot. mask is XORed into the first key char and offset is added to the third table char.
     * Each step also reads keyState[index % 4], so the key needs four chars and the table at least
     * three.
     */
    private static void decode(String table, String key, String data, int offset, char mask, Object[] out) {
        try {
            Object dataValue = data;
            Object keyValue = key;
            Object tableValue = table;
            Object[] output = out;
            // The branch only decides how a null data argument is checked; either way, null data
            // skips the conversion to a char array.
            int branch = decodeCounterA + 75;
            decodeCounterB = branch % 128;
            convert: {
                switch (branch % 2 == 0 ? 82 : 62) {
                    case 82:
                        {
                            int isNull;
                            try {
                                ((Object) null).hashCode();
                                isNull = dataValue != null ? 0 : 1;
                            } catch (Throwable e) {
                                throw e;
                            }
                            switch (isNull) {
                                case 0:
                                    break;
                                default:
                                    break convert;
                            }
                            break;
                        }
                    default:
                        switch (dataValue != null ? 0 : 1) {
                            case 0:
                                break;
                            default:
                                break convert;
                        }
                        break;
                }
                // Reached only for non-null data.
                dataValue = ((String) dataValue).toCharArray();
            }
            char[] dataChars = (char[]) dataValue;
            // A null key stays null here rather than being converted.
            if (keyValue != null) {
                int keyBranch = decodeCounterA + 105;
                decodeCounterB = keyBranch % 128;
                keyValue = ((String) keyValue).toCharArray();
            }
            char[] keyChars = (char[]) keyValue;
            // 56 and 91 are only selectors: a non-null table is converted and a null one stays
            // null.
            switch (tableValue != null ? 56 : 91) {
                case 91:
                    break;
                default:
                    {
                        int tableBranch = decodeCounterB + 33;
                        decodeCounterA = tableBranch % 128;
                        tableValue = ((String) tableValue).toCharArray();
                        int exitBranch = decodeCounterB + 67;
                        decodeCounterA = exitBranch % 128;
                        // Both paths leave the switch the same way; only decodeCounterA differs.
                        if (exitBranch % 2 != 0) {
                            int odd = 5 % 2;
                            break;
                        }
                        break;
                    }
            }
            char[] tableChars = (char[]) tableValue;
            char[] keySource = keyChars;
            char[] source = dataChars;
            int tableOffset = offset;
            char firstKeyMask = mask;
            CipherState state = new CipherState();
            // decoding mutates keyState and tableState while keySource and tableChars keep their
            // values.
            char[] keyState = new char[keySource.length];
            char[] tableState = new char[tableChars.length];
            System.arraycopy(keySource, 0, keyState, 0, keyState.length);
            System.arraycopy(tableChars, 0, tableState, 0, tableState.length);
            keyState[0] ^= firstKeyMask;
            tableState[2] += (char) tableOffset;
            int length = source.length;
            char[] decoded = new char[length];
            state.index = 0;
            // state.index is both the loop cursor and an input to the reflective helpers, so it
            // advances only after a step fully succeeds.
            while (state.index < length) {
                int loopBranch = decodeCounterB + 47;
                decodeCounterA = loopBranch % 128;
                Throwable failure;
                step: {
                    int tableIndex;
                    int keyIndex;
                    try {
                        Object[] tableArgs = {state};
                        // Each helper is looked up by a fixed integer id. On a miss, the result of
                        // MethodCache.load is used directly; load gets ids, a seed, a size, a
                        // flag, a decodeName string and the parameter types.
                        Object tableMethod = MethodCache.get(874886523);
                        if (tableMethod == null) {
                            int id = 2069 + TextUtils.indexOf("", "", 0, 0);
                            char seed = (char) (44656 - TextUtils.indexOf("", '0', 0, 0));
                            int size = 31 - TextUtils.indexOf("", '0', 0);
                            byte first = (byte) (nameSeed | 0x20);
                            byte last = (byte) -1;
                            tableMethod = MethodCache.load(id, seed, size, -397560981, false,
                                    decodeName(first, last, (byte) (last + 1)), new Class[]{Object.class});
                        }
                        // Both index helpers take only the state: the first picks a table slot and
                        // the second a key slot, which is reused for the write-back below.
                        tableIndex = (Integer) ((Method) tableMethod).invoke(null, tableArgs);
                        Object[] keyArgs = {state};
                        Object keyMethod = MethodCache.get(1806403515);
                        if (keyMethod == null) {
                            int id = 3095 + (ViewConfiguration.getScrollBarSize() >> 8);
                            char seed = (char) (14367 + View.MeasureSpec.getSize(0));
                            long packed = ExpandableListView.getPackedPositionForGroup(0);
                            int size = 18 + (packed < 0L ? -1 : packed == 0L ? 0 : 1);
                            byte last = (byte) -1;
                            keyMethod = MethodCache.load(id, seed, size, -1211924053, false,
                                    decodeName((byte) 50, last, (byte) (last + 1)), new Class[]{Object.class});
                        }
                        keyIndex = (Integer) ((Method) keyMethod).invoke(null, keyArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    int keyPosition = keyIndex;
                    // index % 4 cycles through the first four key chars, so step 5 reads
                    // keyState[1]. Even the largest char times 32718 (65535 × 32718 =
                    // 2,144,174,130) stays below Integer.MAX_VALUE, so the product is never
                    // negative.
                    int keyProduct = keyState[state.index % 4] * 32718;
                    char tableChar = tableState[tableIndex];
                    try {
                        Object[] updateArgs = new Object[3];
                        // Arguments are placed by position to match the (Object, int, int)
                        // parameter types given to load.
                        updateArgs[2] = (int) tableChar;
                        updateArgs[1] = keyProduct;
                        updateArgs[0] = state;
                        Object updateMethod = MethodCache.get(1695612280);
                        if (updateMethod == null) {
                            int id = 1428 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                            char seed = (char) View.MeasureSpec.getSize(0);
                            int size = 30 - (ViewConfiguration.getLongPressTimeout() >> 16);
                            byte first = (byte) (nameSeed | 0x22);
                            byte last = (byte) -1;
                            updateMethod = MethodCache.load(id, seed, size, -1183253656, false,
                                    decodeName(first, last, (byte) (last + 1)), new Class[]{Object.class, int.class, int.class});
                        }
                        ((Method) updateMethod).invoke(null, updateArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    // Read after the update call, using keyPosition as it was fixed before that
                    // call.
                    int mixedKey = keyState[keyPosition] * 32718;
                    char mixedTableChar = tableState[tableIndex];
                    char nextChar;
                    try {
                        Object[] mixArgs = new Object[2];
                        mixArgs[1] = (int) mixedTableChar;
                        mixArgs[0] = mixedKey;
                        Object mixMethod = MethodCache.get(814479823);
                        if (mixMethod == null) {
                            int id = 2774 - View.resolveSize(0, 0);
                            char seed = (char) (13060 + ExpandableListView.getPackedPositionGroup(0L));
                            int size = 25 + (ViewConfiguration.getWindowTouchSlop() >> 8);
                            byte first = (byte) 0;
                            byte last = (byte) (first - 1);
                            mixMethod = MethodCache.load(id, seed, size, -320602145, false,
                                    decodeName(first, last, (byte) (last + 1)), new Class[]{int.class, int.class});
                        }
                        nextChar = (Character) ((Method) mixMethod).invoke(null, mixArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    // The mixed char and state.value are written back into the same slot, so each
                    // later character depends on all earlier steps.
                    tableState[keyPosition] = nextChar;
                    keyState[keyPosition] = state.value;
                    // Each output char is the source char XORed with the updated key char and the
                    // three constants; each constant is first XORed with the same 64-bit mask, and
                    // the whole result is truncated to a char.
                    decoded[state.index] = (char) (int) (source[state.index] ^ keyState[keyPosition]
                            ^ (decodeKeyLong ^ 0x1a723e21867d3d47L) ^ (int) (decodeKeyInt ^ 0x1a723e21867d3d47L)
                            ^ (char) (int) (decodeKeyChar ^ 0x1a723e21867d3d47L));
                    state.index++;
                    continue;
                }
                // Method.invoke wraps exceptions thrown by the helper in
                // InvocationTargetException; unwrapping rethrows the helper's own exception, and
                // failures with no cause are rethrown as they are.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Reached only after every character is done, so a failure leaves out[0] untouched.
            output[0] = new String(decoded);
        } catch (Throwable undeclared) {
            // Lets checked exceptions from reflection leave a method that declares none.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Sets an empty delta table and the seed that decode ORs into decodeName's first argument.
     */
    static void initNameTable() {
        nameBytes = new byte[]{};
        nameSeed = 17;
    }

    /**
     * Builds 1 - 2*end bytes: the first is value+68, and each later one is the previous byte minus
     * the next nameBytes entry, read from start+5 onward. Every call here passes end 0, so size is
     * 1 and the string is the single byte value+68; for example, 50 gives 118, without nameBytes
     * being read.
     */
    private static String decodeName(int value, byte start, int end) {
        int index = start;
        index += 4;
        int size = 1 - 2 * end;
        byte[] table = nameBytes;
        value += 68;
        int position = -1;
        byte[] chars = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        int ready;
        // With no table, the first byte instead becomes start+4 minus the final size index.
        if (table == null) {
            previous = index;
            delta = size;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                position++;
                chars[position] = (byte) value;
                if (position == size) {
                    // String(byte[], int hibyte) makes each char from high byte 0 and the byte's
                    // low 8 bits, so negative bytes map to 128–255.
                    return new String(chars, 0);
                }
                previous = value;
                index++;
                delta = table[index];
                ready = 0;
                continue;
            }
            value = previous + -delta;
            ready = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so there is no runtime check and the throwable leaves
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(e) to
        // satisfy flow analysis.
        throw (T) thrown;
    }
}
