/*
 * Wraps text in a reversible envelope. encode turns the text into bytes with a TextCodec charset,
 * XORs them with an equally long random key, passes both byte arrays through the codec, joins them
 * around a delimiter built by transform, and passes the joined string through the codec once more.
 * decode undoes those steps: it splits on the same delimiter and XORs the two decoded halves back
 * together. transform finds its per-character helpers by reflection through ReflectionCache and
 * caches each Method, with decodeString supplying the method names from nameData. The static
 * counter fields are shared by all methods and are rewritten as a side effect of most calls.
 */
package atd.aw;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;

import atd.reflect.ReflectionCache;
import atd.state.DecodeState;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.SecureRandom;

public final class ChallengeResultCancelled {
    /**
     * Passed as the second argument to the reflected mapping method for every character in
     * transform; initCharKey sets it during static initialisation.
     */
    private static int charKey;
    /**
     * These four counters are rewritten modulo 128 by most methods; only branchCounter is read for
     * a decision, in randomBytes.
     */
    private static int branchCounter;
    private static int branchState;
    private static int transformCounter;
    private static int transformState;
    private static byte[] nameData;
    private static int nameSeed;

    static {
        // nameData is set first so decodeString can run, and charKey last, before any call to
        // transform is possible.
        initNameData();
        transformCounter = 0;
        transformState = 1;
        branchCounter = 0;
        branchState = 1;
        initCharKey();

        android.os.Process.getElapsedCpuTime();
        Gravity.getAbsoluteGravity(0, 0);
        Color.rgb(0, 0, 0);
        // With branchState at 1 this leaves branchCounter at 2 once the class is loaded.
        int next = branchState + 1;
        branchCounter = next % 128;
    }

    // Builds a method name from nameData for the reflective lookups in transform
    private static void decodeString(short key, int ord, short limit, Object[] output) {
        int pos = 0;
        byte[] input = nameData;
        // length is 1 - 2*key, so key 0 yields a one-byte result; idx starts at 2*ord + 66, and
        // each later byte is the previous byte plus the next nameData entry.
        int length = 1 - 2 * key;
        int end = 4 - 2 * limit;
        int idx = 2 * ord + 66;
        byte[] bytes = new byte[length];
        // From here on length is the index of the last byte, so a single-byte result returns on
        // the first pass without reading nameData.
        length--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (input == null) {
            previous = end;
            delta = length;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                bytes[pos] = (byte) idx;
                if (pos == length) {
                    // The hibyte constructor makes each char from one byte, with a high byte of
                    // zero.
                    output[0] = new String(bytes, 0);
                    return;
                }
                previous = idx;
                pos++;
                delta = input[end];
                emit = false;
                continue;
            }
            end++;
            idx = previous + delta;
            emit = true;
        }
    }

    static void initNameData() {
        nameData = new byte[]{};
        nameSeed = 250;
    }

    static void initCharKey() {
        charKey = 1029305045;
    }

    // Shifts, maps, rotates and optionally reverses the input characters; the result goes to out[0]
    private static void transform(int secretKey, boolean doReverse, int length, String input, int shiftPos, Object[] out) {
        try {
            // input must hold at least length characters; a null or shorter input throws, and the
            // catch at the end rethrows it.
            char[] charInput = input != null ? input.toCharArray() : null;
            DecodeState state = new DecodeState();
            char[] outChars = new char[length];
            state.index = 0;
            while (state.index < length) {
                state.current = charInput[state.index];
                // The sum is cut to 16 bits by the cast, so large keys wrap around.
                outChars[state.index] = (char) (secretKey + state.current);
                int position = state.index;
                char fresh = outChars[position];
                int localKey = charKey;
                char mapped;
                try {
                    Object[] args = new Object[2];
                    args[1] = localKey;
                    args[0] = (int) fresh;
                    // The Method is cached under a fixed integer key, so the class and method
                    // lookup runs only the first time.
                    Object cached = ReflectionCache.methodCache.get(139968170);
                    if (cached == null) {
                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Class loaded = (Class) ReflectionCache.loadClass(1187
                                - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1),
                                (char) View.combineMeasuredStates(0, 0), 46 - TextUtils.indexOf("", "", 0, 0));
                        byte seed = (byte) 0;
                        byte ord = (byte) (seed + 1);
                        Object[] name = new Object[1];
                        decodeString(seed, ord, (byte) (ord - 1), name);
                        Method method = loaded.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(139968170, method);
                        cached = method;
                    }
                    // The reflected method receives the shifted char code and charKey, and the
                    // Character it returns replaces that position.
                    mapped = (Character) ((Method) cached).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                outChars[position] = mapped;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object cached = ReflectionCache.methodCache.get(-1388326022);
                    if (cached == null) {
                        long elapsedNanos = SystemClock.elapsedRealtimeNanos();
                        Class loaded = (Class) ReflectionCache.loadClass(1722
                                - (elapsedNanos < 0L ? -1 : elapsedNanos == 0L ? 0 : 1),
                                (char) (48634 + (ViewConfiguration.getPressedStateDuration() >> 16)),
                                24 + (ViewConfiguration.getLongPressTimeout() >> 16));
                        byte seed = (byte) 0;
                        byte ord = (byte) seed;
                        Object[] name = new Object[1];
                        // Without this call state.index would stay put and the loop would never
                        // end.
                        decodeString(seed, ord, (byte) ord, name);
                        Method method = loaded.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1388326022, method);
                        cached = method;
                    }
                    // advances state.index
                    ((Method) cached).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Rotates left by shiftPos: for "abcde" with shift 2, tempA[0..2) goes to positions
            // 3..5 and tempA[2..5) to 0..3, giving "cdeab". A shift larger than length makes
            // arraycopy throw.
            if (shiftPos > 0) {
                state.shift = shiftPos;
                char[] tempA = new char[length];
                System.arraycopy(outChars, 0, tempA, 0, length);
                System.arraycopy(tempA, 0, outChars, length - state.shift, state.shift);
                System.arraycopy(tempA, state.shift, outChars, 0, length - state.shift);
            }
            if (doReverse) {
                int next = transformCounter + 3;
                transformState = next % 128;
                char[] backwardSource;
                // Both branches allocate the same array and reset the index, so the parity only
                // affects transformState.
                if (next % 2 == 0) {
                    backwardSource = new char[length];
                    state.index = 0;
                } else {
                    backwardSource = new char[length];
                    state.index = 0;
                }
                while (state.index < length) {
                    // Reads from the far end, so "cdeab" becomes "baedc".
                    backwardSource[state.index] = outChars[length - state.index - 1];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object cached = ReflectionCache.methodCache.get(-1388326022);
                        if (cached == null) {
                            int classKey = 1721 - Color.red(0);
                            char classSalt = (char) (16825850 + Color.rgb(0, 0, 0));
                            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class loaded = (Class) ReflectionCache.loadClass(classKey, classSalt,
                                    24 + (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1));
                            byte seed = (byte) 0;
                            byte ord = (byte) seed;
                            Object[] name = new Object[1];
                            decodeString(seed, ord, (byte) ord, name);
                            Method method = loaded.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1388326022, method);
                            cached = method;
                        }
                        // advances state.index
                        ((Method) cached).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                outChars = backwardSource;
            }
            String result = new String(outChars);
            // Counter bookkeeping; it has no effect on the returned string.
            int next = transformState + 11;
            transformCounter = next % 128;
            out[0] = result;
        } catch (Throwable undeclared) {
            // sneakyThrow lets checked throwables leave a method that declares none.
            throw sneakyThrow(undeclared);
        }
    }

    // Output: encoded random key, delimiter, encoded XOR of the text with that key, all encoded once more
    public static String encode(String text) {
        TextCodec encoder = (TextCodec) TextCodec.create(new Object[0],
                1125732735 * -943765556, -1125732735 * 2133514573, (int) System.currentTimeMillis());
        // The same charset is used again in decode to turn both halves back into bytes.
        byte[] textBytes = text.getBytes(encoder.getCharset());
        // The key has exactly the text's length, so xorBytes never has to repeat it, and empty
        // text gives an empty key with no loop iterations.
        byte[] secretBytes = randomBytes(textBytes.length);
        byte[] xorBytes = xorBytes(textBytes, secretBytes);
        String secretString = encoder.encodeBytes(secretBytes);
        String textString = encoder.encodeBytes(xorBytes);
        StringBuilder builder = new StringBuilder().append(secretString);
        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] delimiter = new Object[1];
        // The delimiter is rebuilt on every call; decode must build the identical string for its
        // split to find the boundary.
        transform(253 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1), false,
                1 - TextUtils.getOffsetBefore("", 0), "", -android.os.Process.getGidForName(""), delimiter);
        // Only this outer encoding wraps the whole envelope; decode removes it first.
        String result = encoder.encodeString(builder.append(((String) delimiter[0]).intern())
                .append(textString).toString());
        int next = branchCounter + 37;
        branchState = next % 128;
        return result;
    }

    public static String decode(String encoded) {
        TextCodec decoder = (TextCodec) TextCodec.create(new Object[0],
                1125732735 * -943765556, -1125732735 * 2133514573, (int) System.currentTimeMillis());
        Charset charset = decoder.getCharset();
        // The outer layer is removed before splitting, so the delimiter is searched in the joined
        // string.
        String combined = decoder.decode(encoded);
        int delimiterKey = 253 + ImageFormat.getBitsPerPixel(0);
        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] delimiter = new Object[1];
        transform(delimiterKey, false, actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1, "",
                1 - TextUtils.getOffsetBefore("", 0), delimiter);
        // String.split treats the delimiter as a regular expression and drops trailing empty
        // strings; if no delimiter is found, reading index 1 throws
        // ArrayIndexOutOfBoundsException.
        String[] delimiterSplit = combined.split(((String) delimiter[0]).intern());
        String secretPart = decoder.decode(delimiterSplit[0]);
        String textPart = decoder.decode(delimiterSplit[1]);
        // XOR is symmetric, so putting the key first gives the same bytes as in encode; the result
        // has the key's length, which equals the text's length for input built by encode.
        byte[] decodedBytes = xorBytes(secretPart.getBytes(charset), textPart.getBytes(charset));
        String decodedString = new String(decodedBytes, charset);
        int next = branchState + 29;
        branchCounter = next % 128;
        return decodedString;
    }

    // XORs text with the secret, repeating the secret as needed
    private static byte[] xorBytes(byte[] text, byte[] secret) {
        // The result always has the text's length; an empty secret with non-empty text fails on
        // the modulo with ArithmeticException.
        byte[] result = new byte[text.length];
        int j = 0;
        while (j < text.length) {
            // Example: text {0x41, 0x42} with secret {0x03} gives {0x42, 0x41}, the secret byte
            // being reused for index 1.
            result[j] = (byte) (text[j] ^ secret[j % secret.length]);
            j++;
            int next = branchCounter + 67;
            branchState = next % 128;
        }
        int next = branchState + 71;
        branchCounter = next % 128;
        return result;
    }

    private static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        int i = 0;
        // branchCounter is not changed inside the loop, so every iteration of one call takes the
        // same branch.
        while (i < bytes.length) {
            int next = branchCounter + 87;
            branchState = next % 128;
            if (next % 2 == 0) {
                // In this branch only every 36th byte is rewritten; the bytes in between keep
                // their raw random values.
                bytes[i] = (byte) (Math.abs(bytes[i]) - 110);
                i += 36;
            } else {
                // Math.abs(-128) is 128, which becomes 1, so every byte in this branch ends up
                // between 0 and 126.
                bytes[i] = (byte) (Math.abs(bytes[i]) % 127);
                i++;
            }
        }
        return bytes;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
