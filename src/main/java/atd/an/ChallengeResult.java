/*
 * Builds RSA public and private keys from a pair of big integers through a KeyFactory whose
 * algorithm name is produced at run time by decodeString, and turns any GeneralSecurityException
 * into the CRYPTO_FAILURE error's exception. decodeString passes each input char through a method
 * found by reflection, masks the result with referenceNumber, then narrows the values back to
 * chars while a second reflective method advances a shared DecodeState. Methods found by
 * reflection are stored in DynamicLoader.methodCache under fixed integer ids, so only the first
 * use pays for the lookup. The static initializer fills referenceNumber and dataBytes, which the
 * decoding reads, before any static method can run.
 */
package atd.an;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.az.DecodeState;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public final class ChallengeResult {
    /**
     * Byte table read by decodeBytes; initData sets it to an empty array, so the null branch in
     * decodeBytes is not taken once class initialization has run.
     */
    private static byte[] dataBytes;
    private static int dataSeed;
    /**
     * Mask for decodeString: every long produced there is XORed with this value and a fixed
     * constant, so changing either changes every decoded char.
     */
    private static long referenceNumber;
    /**
     * Each counter is set to (other counter + constant) % 128; they start at 0 and 1 and the sums
     * stay non-negative, so they remain in 0..127.
     */
    private static int keyCounter;
    private static int keyCounterSeed;
    private static int decodeCounter;
    private static int decodeCounterSeed;

    static {
        // initData and initReferenceNumber run here, before either public method, because
        // decodeString reads referenceNumber and decodeBytes reads dataBytes.
        initData();
        decodeCounter = 0;
        decodeCounterSeed = 1;
        keyCounter = 0;
        keyCounterSeed = 1;
        initReferenceNumber();
        TextUtils.lastIndexOf("", '0', 0, 0);
        int next = keyCounterSeed + 109;
        keyCounter = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 1:
                break;
            default:
                try {
                    int unused = 19 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    static void initData() {
        dataBytes = new byte[]{};
        dataSeed = 72;
    }

    /**
     * Builds an RSAPublicKey from a modulus and public exponent, in RSAPublicKeySpec's argument
     * order, using the algorithm name returned by decodeString.
     */
    public static RSAPublicKey createPublicKey(final BigInteger bigInteger, final BigInteger bigInteger2) {
        RSAPublicKey key;
        try {
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            Object[] objArr;
            // The decode key is 2880 adjusted by the sign of the zoom-controls timeout, so a
            // positive timeout gives 2879.
            decodeString("", 2880 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                    objArr = new Object[1]);
            // KeyFactory.getInstance throws NoSuchAlgorithmException for an unknown name and
            // generatePublic throws InvalidKeySpecException for bad values; both are
            // GeneralSecurityExceptions and land in the catch below.
            key = (RSAPublicKey) KeyFactory.getInstance(((String) objArr[0]).intern())
                    .generatePublic(new RSAPublicKeySpec(bigInteger, bigInteger2));
        } catch (GeneralSecurityException e) {
            // The caught exception is not passed on; callers see only the CRYPTO_FAILURE
            // exception.
            throw atd.ad.ErrorCode.CRYPTO_FAILURE.toException();
        }
        int next = keyCounterSeed + 55;
        keyCounter = next % 128;
        switch (next % 2 != 0 ? 82 : 38) {
            case 38:
                return key;
            default:
                try {
                    int unused = 68 / 0;
                    return key;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Same flow as createPublicKey but with RSAPrivateKeySpec, so the arguments are modulus then
     * private exponent, and the decode key is computed from TextUtils.indexOf instead of the zoom
     * timeout.
     */
    public static RSAPrivateKey createPrivateKey(final BigInteger bigInteger, final BigInteger bigInteger2) {
        RSAPrivateKey key;
        try {
            Object[] objArr;
            decodeString("", 2880 + TextUtils.indexOf("", '0', 0), objArr = new Object[1]);
            key = (RSAPrivateKey) KeyFactory.getInstance(((String) objArr[0]).intern())
                    .generatePrivate(new RSAPrivateKeySpec(bigInteger, bigInteger2));
        } catch (GeneralSecurityException e) {
            throw atd.ad.ErrorCode.CRYPTO_FAILURE.toException();
        }
        int next = keyCounter + 89;
        keyCounterSeed = next % 128;
        switch (next % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    return key;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return key;
        }
    }

    /* Decodes an obfuscated string with the given key and stores it in result[0]. */
    private static void decodeString(String str, int key, Object[] result) {
        try {
            // Held as Object so the same variable can carry the String and then its char array.
            Object source = str;
            int next = decodeCounterSeed + 25;
            decodeCounter = next % 128;
            toChars: {
                switch (next % 2 != 0 ? 54 : 80) {
                    case 54:
                        {
                            int branch;
                            try {
                                ((Object) null).hashCode();
                                branch = source != null ? 99 : 42;
                            } catch (Throwable e) {
                                throw e;
                            }
                            switch (branch) {
                                case 99:
                                    break;
                                default:
                                    break toChars;
                            }
                            break;
                        }
                    default:
                        switch (source != null ? 11 : 44) {
                            case 44:
                                break toChars;
                            default:
                                break;
                        }
                        break;
                }
                // Reached only for a non-null str; a null str skips this, input becomes null and
                // input.length throws NullPointerException, which the outer catch rethrows.
                source = ((String) source).toCharArray();
            }
            char[] input = (char[]) source;
            // One DecodeState carries the key and the current index through both passes and is
            // handed to every reflective call.
            DecodeState transactionStatus = new DecodeState();
            transactionStatus.key = key;
            long[] contents = new long[input.length];
            transactionStatus.index = 0;
            int step = decodeCounter + 79;
            decodeCounterSeed = step % 128;
            if (step % 2 == 0) {
                int unused = 3 + 5;
            }
            while (true) {
                Throwable e;
                // First pass: runs while index is below the input length; this method never
                // increments the index, so the loop ends only if the second reflective call
                // advances transactionStatus.index.
                switch (transactionStatus.index < input.length ? 0 : 1) {
                    case 0:
                        {
                            int round = decodeCounterSeed + 125;
                            decodeCounter = round % 128;
                            int id = transactionStatus.index;
                            char c = input[transactionStatus.index];
                            long longValue;
                            try {
                                Object[] args = new Object[3];
                                args[2] = transactionStatus;
                                args[1] = transactionStatus;
                                // The char is boxed as an int to match the method's int parameter;
                                // the state fills both Object slots.
                                args[0] = (int) c;
                                // On a cache miss the class is loaded through DynamicLoader, the
                                // method name comes from decodeBytes, and the Method is stored so
                                // later chars skip reflection.
                                Object cached = atd.a.DynamicLoader.methodCache.get(962978490);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Class loadedClass = (Class) atd.a.DynamicLoader.loadClass(689
                                            + (android.os.Process.myPid() >> 22),
                                            (char) (16021 - TextUtils.indexOf("", '0')),
                                            32 - ExpandableListView.getPackedPositionType(0L));
                                    byte b = (byte) 0;
                                    byte b1 = (byte) b;
                                    Object[] nameHolder;
                                    // All three arguments are zero, so decodeBytes builds a name
                                    // of length 1 - 4*0 = 1.
                                    decodeBytes(b, b1, (byte) b1, nameHolder = new Object[1]);
                                    Method method = loadedClass.getMethod((String) nameHolder[0], int.class,
                                            Object.class, Object.class);
                                    atd.a.DynamicLoader.methodCache.put(962978490, method);
                                    target = method;
                                }
                                // Static method, so invoke takes null as its target; the Long
                                // result is unboxed, and a null return would throw
                                // NullPointerException.
                                longValue = (Long) ((Method) target).invoke(null, args);
                            } catch (Throwable e1) {
                                e = e1;
                                break;
                            }
                            // The returned value is XORed with referenceNumber and a constant
                            // before being stored at the current index.
                            contents[id] = longValue ^ (referenceNumber ^ 0xe11577fa8bbdd5beL);
                            try {
                                Object[] args = new Object[2];
                                args[1] = transactionStatus;
                                args[0] = transactionStatus;
                                Object cached = atd.a.DynamicLoader.methodCache.get(-46730980);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    // getMaxVolume returns 1.0, so 418 - 1 = 417;
                                    // getKeyRepeatDelay is far below 65536, so the shift adds 0;
                                    // getMirror('0') returns '0' (48), so 72 - 48 = 24.
                                    Method method = ((Class) atd.a.DynamicLoader.loadClass(418
                                            - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                            (char) (29017 + (ViewConfiguration.getKeyRepeatDelay() >> 16)),
                                            72 - AndroidCharacter.getMirror('0')))
                                            .getMethod("", Object.class, Object.class);
                                    atd.a.DynamicLoader.methodCache.put(-46730980, method);
                                    target = method;
                                }
                                ((Method) target).invoke(null, args);
                                // Restarts the first pass for the next index once the state has
                                // been advanced.
                                continue;
                            } catch (Throwable e1) {
                                e = e1;
                                break;
                            }
                        }
                    default:
                        {
                            // Second pass: the index is reset and each masked long is narrowed to
                            // a char, keeping only its low 16 bits, so 0x10041 becomes 0x0041.
                            char[] decoded = new char[contents.length];
                            transactionStatus.index = 0;
                            while (true) {
                                if (transactionStatus.index >= input.length) {
                                    // Reached once the index passes the end; the whole decoded
                                    // array becomes the String handed back through result[0].
                                    result[0] = new String(decoded);
                                    return;
                                }
                                int round = decodeCounter + 107;
                                decodeCounterSeed = round % 128;
                                if (round % 2 == 0) {
                                    decoded[transactionStatus.index] = (char) (int) contents[transactionStatus.index];
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = transactionStatus;
                                        args[0] = transactionStatus;
                                        Object cached = atd.a.DynamicLoader.methodCache.get(-46730980);
                                        Object target;
                                        if (cached != null) {
                                            target = cached;
                                        } else {
                                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                            // elapsedRealtimeNanos is positive after boot, so 416
                                            // + 1 = 417; the modifier mask's low byte is 0xFF,
                                            // which the byte cast makes -1, giving 29017;
                                            // getDeadChar(0, 0) is 0, leaving 24.
                                            Method method = ((Class) atd.a.DynamicLoader.loadClass(416
                                                    + (elapsedRealtimeNanos < 0L ? -1
                                                    : elapsedRealtimeNanos == 0L ? 0 : 1),
                                                    (char) (29016 - (byte) KeyEvent.getModifierMetaStateMask()),
                                                    24 - KeyEvent.getDeadChar(0, 0)))
                                                    .getMethod("", Object.class, Object.class);
                                            atd.a.DynamicLoader.methodCache.put(-46730980, method);
                                            target = method;
                                        }
                                        ((Method) target).invoke(null, args);
                                    } catch (Throwable e1) {
                                        e = e1;
                                        break;
                                    }
                                    try {
                                        int length = ((Object[]) null).length;
                                        continue;
                                    } catch (Throwable e1) {
                                        throw e1;
                                    }
                                }
                                decoded[transactionStatus.index] = (char) (int) contents[transactionStatus.index];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = transactionStatus;
                                    args[0] = transactionStatus;
                                    Object cached = atd.a.DynamicLoader.methodCache.get(-46730980);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        // getMaxKeyCode is well under 65536, so the shift adds 0,
                                        // and Color.argb(0, 0, 0, 0) and resolveSizeAndState(0, 0,
                                        // 0) are both 0, giving the same 417, 29017 and 24 as the
                                        // other two lookups under id -46730980, so whichever site
                                        // fills the cache serves the rest.
                                        Method method = ((Class) atd.a.DynamicLoader.loadClass(417
                                                + (KeyEvent.getMaxKeyCode() >> 16),
                                                (char) (29017 - Color.argb(0, 0, 0, 0)),
                                                24 - View.resolveSizeAndState(0, 0, 0)))
                                                .getMethod("", Object.class, Object.class);
                                        atd.a.DynamicLoader.methodCache.put(-46730980, method);
                                        target = method;
                                    }
                                    ((Method) target).invoke(null, args);
                                } catch (Throwable e1) {
                                    e = e1;
                                    break;
                                }
                            }
                            break;
                        }
                }
                // Every reflective failure ends here: Method.invoke wraps errors thrown by the
                // called method in InvocationTargetException, so its cause is thrown when present,
                // otherwise the reflective exception itself.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            // Passes checked exceptions through unchanged although this method declares none.
            throw rethrow(undeclared);
        }
    }

    /* Builds a string from the embedded byte table and stores it in result[0]. */
    private static void decodeBytes(int i, byte b, short s, Object[] result) {
        int counter = 0;
        // The first byte is 4*b + 118 and the output length is 1 - 4*i; each later byte adds the
        // next table entry to the previous value, reading from index 4*s + 4 onward.
        int value = 4 * b;
        value += 118;
        int length = 1 - 4 * i;
        byte[] data = dataBytes;
        int pos = 4 * s;
        pos += 4;
        byte[] decoded = new byte[length];
        int previous = 0;
        int delta = 0;
        int emit;
        // With a null table the loop starts at the add step, using length and pos as previous
        // value and delta; otherwise it first emits the starting value.
        if (data == null) {
            previous = length;
            delta = pos;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                decoded[counter] = (byte) value;
                // The length check follows the write, so a length of 1 returns after one byte
                // without reading the table; a length of zero or less fails with an array
                // exception.
                if (++counter == length) {
                    // new String(byte[], int) uses the second argument as the high byte of every
                    // char, so with 0 each byte becomes the char with its unsigned value, 0 to
                    // 255.
                    result[0] = new String(decoded, 0);
                    return;
                }
                previous = value;
                delta = data[pos];
                emit = 0;
                continue;
            }
            pos++;
            value = previous + delta;
            emit = 1;
        }
    }

    static void initReferenceNumber() {
        referenceNumber = -893207023301416741L;
    }

    /* Throws any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable leaves unchanged while the
        // compiler treats it as unchecked; the RuntimeException return type only lets callers
        // write throw rethrow(x).
        throw (T) thrown;
    }
}
