/*
 * Builds RSA public and private key objects from a modulus and exponent through KeyFactory, taking
 * the algorithm name from decryptString at run time rather than from a literal. decryptString
 * reads its input codes back to front, maps each through a character table whose entries first
 * pass through a reflectively loaded method, and subtracts a shift that another loaded method
 * returns. The static initializer must run initEncoded and initState first, because unpackString
 * and decryptString read the tables and flags those two set. Security failures become
 * SdkError.CRYPTO_FAILURE, and any throwable inside decryptString escapes unchecked through
 * rethrow.
 */
package atd.crypto;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.codec.DecodeState;
import atd.error.SdkError;
import atd.reflect.MethodLoader;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public final class RsaKeys {
    /**
     * Indexed by the offset-adjusted input codes; every entry goes through a loaded method before
     * decryptString uses it.
     */
    private static char[] charTable;
    /**
     * Passed to a loaded method whose Integer result is the shift subtracted from each output
     * char.
     */
    private static int magicNumber;
    private static boolean useReverseChars;
    /**
     * Checked before useReverseChars, so when both are true decryptString reads only the byte
     * source.
     */
    private static boolean useSourceBytes;
    /**
     * Each counter update stores (another counter + constant) % 128, so updated values stay in
     * 0..127.
     */
    private static int lastCounterA;
    private static int lastCounterB;
    private static int initialCounterA;
    private static int initialCounterB;
    private static int counterA;
    private static int counterB;
    /**
     * Byte deltas that unpackString adds up one after another.
     */
    private static byte[] encodedBytes;
    private static int seedValue;

    static {
        // Must come before any call into decryptString or unpackString, which read encodedBytes,
        // charTable and the flags.
        initEncoded();
        counterA = 0;
        counterB = 1;
        initialCounterA = 0;
        initialCounterB = 1;
        lastCounterA = 0;
        lastCounterB = 1;
        initState();
        View.resolveSize(0, 0);
        int i = initialCounterB + 53;
        initialCounterA = i % 128;
        if (i % 2 != 0) {
        }
    }

    /**
     * Creates a public key from the provided modulus and exponent.
     * @param modulus Modulo.
     * @param exponent Exponent.
     * @return {@link RSAPublicKey}
     */
    public static RSAPublicKey makePublicKey(BigInteger modulus, BigInteger exponent) {
        RSAPublicKey publicKey;
        try {
            String algorithm;
            int gid = android.os.Process.getGidForName("");
            Object[] result = new Object[1];
            // decryptString returns nothing and writes the decoded string into result[0]. The
            // offset here is 128 plus the looked-up gid.
            decryptString(128 + gid, null, null, "", result);
            algorithm = ((String) result[0]).intern();
            publicKey = (RSAPublicKey) KeyFactory.getInstance(algorithm).generatePublic(new RSAPublicKeySpec(modulus, exponent));
        } catch (GeneralSecurityException e) {
            // KeyFactory's lookup and key-spec errors are both GeneralSecurityException subtypes,
            // so one catch turns either into the SDK's runtime error.
            throw SdkError.CRYPTO_FAILURE.toException();
        }
        int i = lastCounterA + 5;
        lastCounterB = i % 128;
        if (i % 2 == 0) {
        }
        return publicKey;
    }

    /**
     * Creates a private key from the provided modulus and exponent.
     * @param modulus Modulo.
     * @param exponent Exponent.
     * @return {@link RSAPrivateKey}
     */
    public static RSAPrivateKey makePrivateKey(BigInteger modulus, BigInteger exponent) {
        RSAPrivateKey privateKey;
        try {
            String algorithm;
            int touchSlop = ViewConfiguration.getWindowTouchSlop();
            Object[] result = new Object[1];
            // The offset is 127 minus touchSlop >> 8, so a touch slop of 16 gives 16 >> 8 = 0 and
            // an offset of 127.
            decryptString(127 - (touchSlop >> 8), null, null, "", result);
            algorithm = ((String) result[0]).intern();
            privateKey = (RSAPrivateKey) KeyFactory.getInstance(algorithm).generatePrivate(new RSAPrivateKeySpec(modulus, exponent));
        } catch (GeneralSecurityException e) {
            throw SdkError.CRYPTO_FAILURE.toException();
        }
        int i = lastCounterB + 33;
        lastCounterA = i % 128;
        if (i % 2 != 0) {
            // always throws ArithmeticException
            int trap = 4 / 0;
            return privateKey;
        }
        return privateKey;
    }

    /**
     * Because useSourceBytes is true, decryptString takes its byte-source branch while these
     * values hold.
     */
    static void initState() {
        charTable = new char[]{};
        magicNumber = 1247577077;
        useReverseChars = true;
        useSourceBytes = true;
    }

    /**
     * Picks one of three inputs (bytes, chars or codes), builds the decoded table and shift, then
     * fills a char array of the same length and stores it as a String in out[0]. Any failure
     * leaves out untouched and is rethrown.
     */
    private static void decryptString(int offset, int[] codes, String charSource, String byteSource, Object[] out) {
        try {
            byte[] bytes = null;
            if (byteSource != null) {
                int i = counterA + 25;
                counterB = i % 128;
                if (i % 2 == 0) {
                }
                // ISO-8859-1 turns each char into exactly one byte. Java bytes are signed, so
                // chars above 127 become negative values when added to offset.
                bytes = byteSource.getBytes("ISO-8859-1");
            }
            char[] chars = null;
            if (charSource != null) {
                chars = charSource.toCharArray();
            }
            DecodeState state = new DecodeState();
            char[] table = charTable;
            Throwable failure;
            // A failure breaks out of this labeled block to the cause-unwrapping code after it,
            // skipping the normal returns.
            invocation:
            {
                if (table != null) {
                    int length = table.length;
                    char[] decodedTable = new char[length];
                    for (int j = 0; j < length; j++) {
                        char decoded;
                        try {
                            // A cached Method is looked up by key first. load is called only when
                            // the cache has none.
                            Object method = MethodLoader.lookup(-1849174631);
                            if (method == null) {
                                method = MethodLoader.load(919 - Drawable.resolveOpacity(0, 0),
                                        (char) (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                        30 + View.getDefaultSize(0, 0), -591127857, false,
                                        unpackString((byte) 0, (short) 0, (byte) 0), new Class[]{int.class});
                            }
                            // Method.invoke wraps exceptions thrown by the target, which is why
                            // the handler later prefers failure.getCause().
                            decoded = (Character) ((Method) method).invoke(null, (int) table[j]);
                        } catch (Throwable t) {
                            failure = t;
                            break invocation;
                        }
                        decodedTable[j] = decoded;
                    }
                    table = decodedTable;
                }
                int shift;
                try {
                    Object method = MethodLoader.lookup(-1387124839);
                    if (method == null) {
                        method = MethodLoader.load(2575 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                (char) ExpandableListView.getPackedPositionType(0L),
                                44 - TextUtils.indexOf("", "", 0, 0), -531502897, false, "", new Class[]{int.class});
                    }
                    shift = (Integer) ((Method) method).invoke(null, magicNumber);
                } catch (Throwable t) {
                    failure = t;
                    break invocation;
                }
                if (useSourceBytes) {
                    // bytes is null when byteSource is null, so this branch needs a non-null
                    // byteSource.
                    state.length = bytes.length;
                    char[] result = new char[state.length];
                    state.index = 0;
                    // the index is not advanced here; the state is handed to the loaded method
                    while (state.index < state.length) {
                        // Reads the input in reverse. With length 3, index 0 uses bytes[2] and
                        // index 2 uses bytes[0]. The subtraction wraps modulo 65536 when cast to
                        // char.
                        result[state.index] = (char) (table[bytes[state.length - 1 - state.index] + offset] - shift);
                        try {
                            Object method = MethodLoader.lookup(1820772290);
                            if (method == null) {
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                method = MethodLoader.load(2620 + MotionEvent.axisFromString(""),
                                        (char) (42279 + TextUtils.getOffsetBefore("", 0)),
                                        25 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1), 562366612, false, "",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, state, state);
                        } catch (Throwable t) {
                            failure = t;
                            break invocation;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                if (useReverseChars) {
                    int i = counterA + 79;
                    counterB = i % 128;
                    if (i % 2 == 0) {
                    }
                    state.length = chars.length;
                    char[] result = new char[state.length];
                    state.index = 0;
                    while (state.index < state.length) {
                        // Unlike the byte branch, the chars branch subtracts offset from each code
                        // before indexing the table.
                        result[state.index] = (char) (table[chars[state.length - 1 - state.index] - offset] - shift);
                        try {
                            Object method = MethodLoader.lookup(1820772290);
                            if (method == null) {
                                method = MethodLoader.load(2620 + TextUtils.lastIndexOf("", '0'),
                                        (char) (42279 - Color.red(0)),
                                        25 + (ViewConfiguration.getJumpTapTimeout() >> 16), 562366612, false, "",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, state, state);
                        } catch (Throwable t) {
                            failure = t;
                            break invocation;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                // In this fallback branch the loop advances state.index itself.
                state.length = codes.length;
                char[] result = new char[state.length];
                for (state.index = 0; state.index < state.length; ++state.index) {
                    result[state.index] = (char) (table[codes[state.length - 1 - state.index] - offset] - shift);
                    int i = counterA + 61;
                    counterB = i % 128;
                    if (i % 2 == 0) {
                    }
                }
                out[0] = new String(result);
                return;
            }
            // Rethrowing the cause surfaces the target method's own exception rather than its
            // reflective wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // The generic helper lets checked throwables escape, although decryptString declares
            // none.
            throw rethrow(thrown);
        }
    }

    static void initEncoded() {
        encodedBytes = new byte[]{};
        seedValue = 176;
    }

    /**
     * Produces last + 1 bytes: the first is 70 − 2·valueSeed, and each later one adds the next
     * source byte to the running value. With all seeds 0, last is 0, so it returns a single byte
     * 70 without reading source.
     */
    private static String unpackString(byte positionSeed, short lengthSeed, byte valueSeed) {
        int value = 70 - 2 * valueSeed;
        byte[] source = encodedBytes;
        int index = 0;
        int last = 2 * lengthSeed;
        int position = 4 - 4 * positionSeed;
        byte[] result = new byte[last + 1];
        // With no source array, the start value is raised by position and reading begins one byte
        // later.
        if (source == null) {
            value += position;
            position++;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                // The hibyte constructor with 0 makes each char equal to its byte & 0xff.
                return new String(result, 0);
            }
            index++;
            value += source[position];
            position++;
        }
    }

    /**
     * The unchecked cast to T makes the compiler accept throwing any Throwable. The
     * RuntimeException return type lets callers write throw rethrow(t) to end a path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
