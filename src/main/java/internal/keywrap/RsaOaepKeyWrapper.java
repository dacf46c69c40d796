/*
 * Wraps a freshly generated content key under a recipient's RSA public key using RSA-OAEP.
 * createContentKey checks the supplied KeyAlgorithm type and builds a secret key from the header's
 * content-key algorithm. wrapKey then encrypts that key with a new Cipher in wrap mode under the
 * shared OAEP_SPEC. The OAEP digest, mask function and cipher names all come from decode, which
 * writes its result into a one-element array. The static initializer must set the name table and
 * decode key before its first decode call, because decode and buildName read both.
 */
package internal.keywrap;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.adyen.threeds2.exception.SDKRuntimeException;

import internal.algorithm.KeyAlgorithm;
import internal.algorithm.RsaOaepAlgorithm;
import internal.contentkey.ContentKey;
import internal.contentkey.ContentKeyAlgorithm;
import internal.error.ErrorCode;
import internal.header.EncryptionHeader;
import atd.reflect.MethodCache;
import internal.text.StringDecoder;

import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

final class RsaOaepKeyWrapper extends RsaKeyWrapper {
    // OAEP parameters used when wrapping content keys.
    private static final OAEPParameterSpec OAEP_SPEC;
    /**
     * Set by initDecodeKey; decode XORs it with a fixed constant to get the unpacking key and also
     * passes it to every per-character reflective call.
     */
    private static long decodeKey;
    private static int flowCounter;
    private static int flowSeed;
    private static int initCounter;
    private static int initSeed;
    private static int decodeCounter;
    private static int decodeSeed;
    /**
     * Read only by buildName; initTables must fill it before any decode call.
     */
    private static byte[] nameTable;
    private static int nameSeed;

    static {
        // decode reads decodeKey and buildName reads nameTable, so both are set here, ahead of the
        // first decode call below.
        initTables();
        decodeCounter = 0;
        decodeSeed = 1;
        initCounter = 0;
        initSeed = 1;
        flowCounter = 0;
        flowSeed = 1;
        initDecodeKey();
        android.os.Process.getThreadPriority(0);
        ViewConfiguration.getScrollBarFadeDuration();
        Object[] digest;
        // Color.blue(0) masks the low eight bits of 0, so this decode runs with seed 0 and yields
        // the OAEP message digest name.
        decode("", Color.blue(0), digest = new Object[1]);
        String digestName = ((String) digest[0]).intern();
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] mgf;
        // The seed is -1 plus the sign of the uptime, so any positive uptime gives seed 0; the
        // result names the mask generation function.
        decode("",
                -1 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), mgf = new Object[1]);
        // MGF1 is pinned to SHA-256 and the label source is the default empty label, so the
        // receiver must unwrap with exactly these OAEP settings.
        OAEP_SPEC = new OAEPParameterSpec(digestName, ((String) mgf[0]).intern(), MGF1ParameterSpec.SHA256,
                PSource.PSpecified.DEFAULT);
        int step = initSeed + 49;
        initCounter = step % 128;
        switch (step % 2 != 0 ? 0 : 1) {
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

    @Override
    public final String getAlgorithm() {
        int step = flowSeed + 13;
        flowCounter = step % 128;
        Object[] out;
        decode("",
                1 + ExpandableListView.getPackedPositionChild(0L), out = new Object[1]);
        // getPackedPositionChild(0L) is -1 because packed position 0 is a group, so the seed is 1
        // + (-1) = 0 and the interned result is the reported algorithm name.
        String name = ((String) out[0]).intern();
        int nextStep = flowCounter + 37;
        flowSeed = nextStep % 128;
        switch (nextStep % 2 == 0 ? 67 : 99) {
            case 67:
                try {
                    ((Object) null).hashCode();
                    return name;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return name;
        }
    }

    @Override
    public final ContentKey createContentKey(EncryptionHeader header,
            KeyAlgorithm algorithm) {
        int step = flowCounter + 29;
        flowSeed = step % 128;
        // The algorithm argument is used only for this type check; the key itself comes from the
        // header's content-key algorithm.
        KeyAlgorithm.requireType(algorithm, RsaOaepAlgorithm.class);
        ContentKey contentKey = generateContentKey(header.getContentKeyAlgorithm());
        int nextStep = flowCounter + 85;
        flowSeed = nextStep % 128;
        return contentKey;
    }

    private static ContentKey generateContentKey(ContentKeyAlgorithm algorithm) {
        ContentKey contentKey;
        try {
            KeyGenerator generator;
            (generator = KeyGenerator.getInstance(algorithm.getKeyAlgorithm())).init(algorithm.getKeySize());
            SecretKey key = generator.generateKey();
            contentKey = new ContentKey(key, algorithm);
        } catch (NoSuchAlgorithmException e) {
            // A missing provider algorithm is reported as CRYPTO_FAILURE rather than as the
            // checked exception.
            throw ErrorCode.CRYPTO_FAILURE.toException();
        }
        int step = flowCounter + 67;
        flowSeed = step % 128;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                return contentKey;
            default:
                try {
                    int trap = 50 / 0;
                    return contentKey;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    @Override
    public final byte[] wrapKey(ContentKey contentKey, RSAPublicKey publicKey) throws SDKRuntimeException {
        int step = flowCounter + 51;
        flowSeed = step % 128;
        byte[] wrapped;
        try {
            Object[] out;
            decode("",
                    ExpandableListView.getPackedPositionGroup(0L), out = new Object[1]);
            Cipher cipher;
            // 3 is Cipher.WRAP_MODE
            (cipher = Cipher.getInstance(((String) out[0]).intern())).init(3, publicKey, OAEP_SPEC);
            wrapped = cipher.wrap(contentKey);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException e) {
            throw ErrorCode.CRYPTO_FAILURE.toException();
        }
        int nextStep = flowCounter + 65;
        flowSeed = nextStep % 128;
        switch (nextStep % 2 == 0 ? 1 : 0) {
            case 1:
                try {
                    int length = ((Object[]) null).length;
                    return wrapped;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return wrapped;
        }
    }

    /**
     * Called only from the static initializer, before the first decode call.
     */
    static void initDecodeKey() {
        decodeKey = -1101998455984612169L;
    }

    // Decodes an obfuscated string literal and stores the result in out[0].
    private static void decode(String encoded, int seed, Object[] out) {
        try {
            Object value = encoded;
            Object[] result = out;
            int step = decodeSeed + 99;
            decodeCounter = step % 128;
            // A null input is not converted; it reaches the unpack step as null.
            switch (value != null ? 52 : 16) {
                case 16:
                    break;
                default:
                    value = ((String) value).toCharArray();
                    break;
            }
            char[] chars = (char[]) value;
            int shift = seed;
            StringDecoder state = new StringDecoder();
            // The first four unpacked chars form a repeating prefix that later chars are XORed
            // with, so the loop starts at index 4 and the result drops them.
            char[] decoded = StringDecoder.unpack(decodeKey
                    ^ 0x63cf462226a8c421L, chars, shift);
            state.index = 4;
            // Each pass decodes one char in place. For example, at index 6 the value passed on is
            // decoded[6] ^ decoded[2], with position 2 and decodeKey.
            while (state.index < decoded.length) {
                int loopStep = decodeCounter + 99;
                decodeSeed = loopStep % 128;
                state.position = state.index - 4;
                int target = state.index;
                // index % 4 cycles through the four prefix chars, so each later char is XORed with
                // one of them in turn.
                long current = decoded[state.index] ^ decoded[state.index % 4];
                long position = state.position;
                long key = decodeKey;
                Throwable e;
                failed: {
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = position;
                        args[0] = current;
                        // MethodCache returns a resolved Method by id; on a miss, load finds it
                        // from the computed length, mask, offset, name and parameter types.
                        Object method = MethodCache.get(516199464);
                        if (method == null) {
                            int length = 20 + Color.green(0);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            char mask = (char) (26833 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            int offset = 2245 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
                            // nameSeed is 217 and 217 & 7 is 1, so first is 1 and second is 0.
                            byte first = (byte) (nameSeed & 7);
                            byte second = (byte) (first - 1);
                            method = MethodCache.load(length, mask, offset, 298040335,
                                    false, buildName(first, second, (byte) second), new Class[]{long.class, long.class, long.class});
                        }
                        // The Character returned by the reflective method becomes the decoded char
                        // written back at target.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable failure) {
                        e = failure;
                        break failed;
                    }
                    decoded[target] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        // state is passed as both arguments. state.index changes only inside this
                        // call, so the loop ends only if this call moves it forward.
                        args[0] = state;
                        Object method = MethodCache.get(1955050239);
                        if (method == null) {
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            int length = 20 + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                            char mask = (char) (26833 + (android.os.Process.myPid() >> 22));
                            int offset = 2244 + TextUtils.getTrimmedLength("");
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            method = MethodCache.load(length, mask, offset, 2072025816,
                                    false, buildName(first, second, (byte) second), new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable failure) {
                        e = failure;
                        break failed;
                    }
                    int nextStep = decodeSeed + 91;
                    decodeCounter = nextStep % 128;
                    switch (nextStep % 2 != 0 ? 0 : 1) {
                        case 0:
                            {
                                int parity = 3 % 2;
                                continue;
                            }
                        default:
                            {
                                continue;
                            }
                    }
                }
                // Reflective invoke wraps the target's exception, so the underlying cause is
                // rethrown when there is one.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // The four prefix chars are skipped; an array of length 4 gives an empty string.
            result[0] = new String(decoded, 4, decoded.length - 4);
        } catch (Throwable thrown) {
            // sneakyThrow rethrows any failure unchanged without a throws clause, so callers
            // declare nothing.
            throw sneakyThrow(thrown);
        }
    }

    static void initTables() {
        nameTable = new byte[]{};
        // decode derives the first buildName argument from this value as nameSeed & 7.
        nameSeed = 217;
    }

    // Builds a reflective method name from the name table.
    private static String buildName(int first, int second, int third) {
        int tableIndex = 4 - 2 * second;
        int value = 100 - 3 * first;
        int end = 4 * third;
        end++;
        int pos = -1;
        byte[] table = nameTable;
        byte[] bytes = new byte[end];
        end--;
        int previous = 0;
        int delta = 0;
        int emit;
        // With no table, the first step subtracts tableIndex from value instead of emitting it
        // first.
        if (table == null) {
            previous = value;
            delta = tableIndex;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                pos++;
                bytes[pos] = (byte) value;
                if (pos == end) {
                    return new String(bytes, 0);
                }
                previous = value;
                delta = table[tableIndex];
                emit = 0;
                continue;
            }
            tableIndex++;
            value = previous + -delta;
            emit = 1;
        }
    }

    /**
     * The unchecked cast lets a checked Throwable escape undeclared; the RuntimeException return
     * type lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
