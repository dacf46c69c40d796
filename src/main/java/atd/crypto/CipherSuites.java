/*
 * Holds the one supported cipher suite and resolves names against it. The static block fills the
 * data tables, resets the branch counters and only then builds DEFAULT. lookup returns DEFAULT
 * when the name matches its name; otherwise it decodes an error message with invokeDecrypt and
 * throws. invokeDecrypt chains three reflectively loaded methods over codes[0..2] to get a 64-bit
 * key, folds codes[3..7] into its high bytes, and transforms each character with a fourth method.
 * Every reflective method name comes from buildName, which reads dataBytes and dataSeed, so
 * initData and init must run before any decode.
 */
package atd.crypto;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import atd.decode.DecodeState;
import atd.reflect.ReflectionCache;

import java.lang.reflect.Method;

public final class CipherSuites {
    /**
     * The only suite lookup can return; it is created after init() and initData() so the tables it
     * might rely on are already set.
     */
    public static final CipherSuite DEFAULT;
    /**
     * Key bytes for invokeDecrypt, which reads indexes 0 through 7; set by init().
     */
    private static byte[] codes;
    /**
     * Branch counters: a method adds a constant to one, stores the result % 128 (range 0..127) in
     * its partner, and uses its parity to pick a path.
     */
    private static int lookupStateA;
    private static int lookupStateB;
    private static int initStateA;
    private static int initStateB;
    private static int decodeStateA;
    private static int decodeStateB;
    /**
     * Byte table that buildName walks to produce reflective method names.
     */
    private static byte[] dataBytes;
    /**
     * Base for buildName's arguments; with the value 2 set by initData, dataSeed - 2 is 0.
     */
    private static int dataSeed;

    static {
        // Tables are filled before DEFAULT is created, and the counters are reset after initData
        // so they start from known values.
        initData();
        decodeStateA = 0;
        decodeStateB = 1;
        initStateA = 0;
        initStateB = 1;
        lookupStateA = 0;
        lookupStateB = 1;
        init();
        DEFAULT = new DefaultCipherSuite();
        // With initStateA at 0, state is 17, so initStateB becomes 17 and the odd parity selects
        // the default path.
        int state = initStateA + 17;
        initStateB = state % 128;
        switch (state % 2 == 0 ? 97 : 43) {
            case 97:
                try {
                    int unused = 96 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
    }

    // Resolves a cipher suite by name; any name other than the default suite's is rejected.
    public static CipherSuite lookup(String name) {
        // lookupStateA stays 0, so state is 1 and the parity test selects the default branch on
        // every call.
        int state = lookupStateA + 1;
        lookupStateB = state % 128;
        found: {
            switch (state % 2 == 0 ? 40 : 80) {
                case 40:
                    {
                        boolean matches = DEFAULT.getName().equals(name);
                        int branch;
                        try {
                            int unused = 72 / 0;
                            branch = matches ? 7 : 57;
                        } catch (Throwable e) {
                            throw e;
                        }
                        switch (branch) {
                            case 57:
                                break;
                            default:
                                break found;
                        }
                        break;
                    }
                default:
                    // A match leaves the labeled block and returns DEFAULT; any other name, null
                    // included, falls through to the error path.
                    switch (DEFAULT.getName().equals(name) ? 62 : 15) {
                        case 62:
                            break found;
                        default:
                            break;
                    }
                    break;
            }
            Object[] message;
            // The message is produced through a one-slot output array because invokeDecrypt
            // returns nothing.
            invokeDecrypt("",
                    1 + (android.os.Process.myTid() >> 22), message = new Object[1]);
            throw new IllegalArgumentException(((String) message[0]).intern());
        }
        // The counter is advanced again on the success path only.
        int nextState = lookupStateA + 93;
        lookupStateB = nextState % 128;
        return DEFAULT;
    }

    /**
     * Supplies the code table that every invokeDecrypt call reads.
     */
    static void init() {
        codes = new byte[]{};
    }

    // Decodes an encoded string through reflectively resolved helper methods; the result goes to out[0].
    private static void invokeDecrypt(String text, int length, Object[] out) {
        try {
            // A null text skips the char-array conversion, so chars stays null and is passed
            // through as is.
            Object source = text;
            int state = decodeStateB + 21;
            decodeStateA = state % 128;
            Object[] output = out;
            switch (source != null ? 54 : 57) {
                case 57:
                    break;
                default:
                    {
                        int innerState = decodeStateB + 111;
                        decodeStateA = innerState % 128;
                        switch (innerState % 2 != 0 ? 38 : 89) {
                            case 89:
                                source = ((String) source).toCharArray();
                                break;
                            default:
                                source = ((String) source).toCharArray();
                                try {
                                    int unused = ((Object[]) null).length;
                                    break;
                                } catch (Throwable e) {
                                    throw e;
                                }
                        }
                        break;
                    }
            }
            char[] chars = (char[]) source;
            int count = length;
            // Shared with the per-character method, which receives it as an argument and can read
            // index and offset.
            DecodeState decodeState = new DecodeState();
            byte first = codes[0];
            Throwable failure;
            decode: {
                long key0;
                try {
                    Object[] args = {(int) first};
                    // Methods are cached by id; on a miss the sign helpers reduce each platform
                    // value to -1, 0 or 1, so for example a positive timeout gives offset 3202.
                    Object method = ReflectionCache.get(-863455255);
                    if (method == null) {
                        long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        int offset = 3203 - (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1);
                        float maxVolume = AudioTrack.getMaxVolume();
                        char keyChar = (char) (15026 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                        int size = 23 + View.getDefaultSize(0, 0);
                        // With dataSeed 2 these name arguments are 0, 1 and 0.
                        byte nameA = (byte) (dataSeed - 2);
                        byte nameB = (byte) (nameA + 1);
                        method = ReflectionCache.load(offset, keyChar, size, -2121566017, false,
                                buildName(nameA, nameB, (byte) (nameB - 1)), new Class[]{int.class});
                    }
                    // The method is static, so null is the receiver; its long result seeds the
                    // next step.
                    key0 = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    // Any failure is recorded and control jumps past the loop to the
                    // unwrap-and-rethrow code.
                    failure = e;
                    break decode;
                }
                // key1 depends on both key0 and codes[1], so the three steps must run in this
                // order.
                byte second = codes[1];
                long key1;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) second;
                    args[0] = key0;
                    Object method = ReflectionCache.get(-132235052);
                    if (method == null) {
                        int offset = 3251 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                        char keyChar = (char) Color.blue(0);
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        int size = 20 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
                        byte nameA = (byte) (dataSeed - 2);
                        byte nameB = (byte) (nameA + 3);
                        method = ReflectionCache.load(offset, keyChar, size, -1256353918, false,
                                buildName(nameA, nameB, (byte) (nameB - 3)), new Class[]{long.class, int.class});
                    }
                    key1 = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                byte third = codes[2];
                long key2;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) third;
                    args[0] = key1;
                    Object method = ReflectionCache.get(1894388641);
                    if (method == null) {
                        long realtimeNanos = SystemClock.elapsedRealtimeNanos();
                        int offset = 673 - (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1);
                        char keyChar = (char) (-1 - MotionEvent.axisFromString(""));
                        int size = 33 - TextUtils.lastIndexOf("", '0');
                        byte nameA = (byte) (dataSeed - 2);
                        byte nameB = (byte) nameA;
                        method = ReflectionCache.load(offset, keyChar, size, 1038736631, false,
                                buildName(nameA, nameB, (byte) nameB), new Class[]{long.class, int.class});
                    }
                    key2 = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                // Each of codes[3..7] is XORed with the constant and cut to its low byte, then
                // placed in bytes 3 through 7; for codes[3] equal to 0 the low byte is 0x5C,
                // adding 0x5C000000.
                long key = key2
                        | ((byte) (int) (codes[3] ^ 0xa320231a8bcf495cL) & 0xffL) << 24
                        | ((byte) (int) (codes[4] ^ 0xa320231a8bcf495cL) & 0xffL) << 32
                        | ((byte) (int) (codes[5] ^ 0xa320231a8bcf495cL) & 0xffL) << 40
                        | ((byte) (int) (codes[6] ^ 0xa320231a8bcf495cL) & 0xffL) << 48
                        | ((byte) (int) (codes[7] ^ 0xa320231a8bcf495cL) & 0xffL) << 56;
                // The unpacked array carries four leading key characters ahead of the payload.
                char[] decoded = DecodeState.unpack(key, chars, count);
                // Starting at 4 means positions 0 to 3 are never overwritten and keep serving as
                // key parts.
                decodeState.index = 4;
                while (true) {
                    if (decodeState.index >= decoded.length) {
                        // The first four characters are dropped; a decoded length of 4 yields an
                        // empty string.
                        output[0] = new String(decoded, 4, decoded.length - 4);
                        return;
                    }
                    // offset is the payload position, e.g. index 6 gives offset 2.
                    decodeState.offset = decodeState.index - 4;
                    int position = decodeState.index;
                    char current = decoded[decodeState.index];
                    // The key part cycles through positions 0 to 3, e.g. index 6 uses decoded[2].
                    char keyPart = decoded[decodeState.index % 4];
                    char charValue;
                    try {
                        Object[] args = new Object[4];
                        args[3] = key;
                        args[2] = decodeState;
                        args[1] = (int) keyPart;
                        args[0] = (int) current;
                        Object method = ReflectionCache.get(-387411503);
                        if (method == null) {
                            float minVolume = AudioTrack.getMinVolume();
                            int offset = 3184 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                            char keyChar = (char) (61915 + TextUtils.getOffsetBefore("", 0));
                            int size = 18 + TextUtils.getTrimmedLength("");
                            byte nameA = (byte) (dataSeed - 2);
                            method = ReflectionCache.load(offset, keyChar, size, -1511301497, false,
                                    buildName(nameA, (byte) (nameA | 0x39), (byte) (dataSeed - 2)),
                                    new Class[]{int.class, int.class, Object.class, long.class});
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    // Written back in place, so the finished array holds the plain text after the
                    // key prefix.
                    decoded[position] = charValue;
                    decodeState.index++;
                }
            }
            // Reflective calls wrap thrown exceptions, so the underlying cause is rethrown when
            // present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows any throwable, checked ones included, without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the name table and the seed that buildName's callers subtract from.
     */
    static void initData() {
        dataBytes = new byte[]{};
        dataSeed = 2;
    }

    // Builds the name of a reflectively loaded method from the data table.
    private static String buildName(short start, int value, byte step) {
        // The output has 1 - 2 * start bytes; the first is value + 65 and each later one is the
        // previous byte minus data[position], with position starting at 4 - 3 * step.
        value += 65;
        byte[] data = dataBytes;
        int position = 4 - 3 * step;
        int written = -1;
        int last = 1 - 2 * start;
        byte[] result = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int emit;
        // With no table the loop starts on the subtraction step rather than on a write.
        if (data == null) {
            previous = last;
            delta = position;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                written++;
                result[written] = (byte) value;
                if (written == last) {
                    // The high-byte constructor maps each byte to a char whose upper eight bits
                    // are 0.
                    return new String(result, 0);
                }
                previous = value;
                delta = data[position];
                emit = 0;
                continue;
            }
            value = previous + -delta;
            position++;
            emit = 1;
        }
    }

    /**
     * Generic cast trick that lets a checked throwable escape as if unchecked.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
