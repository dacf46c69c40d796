package atd.aq;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewConfiguration;

import atd.cipher.CipherState;
import atd.reflect.MethodCache;
import atd.strings.StringDecryptor;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public final class BuildConfig {

    private static int referenceSeed;

    private static int appSeed;

    private static int deviceSeed;

    private static byte[] keyMaterial;

    private static short[] shortTable;

    private static int stateA;

    private static int stateB;

    private static int loopStateA;

    private static int loopStateB;

    private static byte[] keyBytes;

    private static int keyLength;

    static {
        initKeyBytes();
        loopStateA = 0;
        loopStateB = 1;
        stateA = 0;
        stateB = 1;
        initSeeds();
        TextUtils.getOffsetAfter("", 0);
        ViewConfiguration.getScrollBarSize();
        ViewConfiguration.getScrollDefaultDelay();
        ViewConfiguration.getEdgeSlop();
        ViewConfiguration.getWindowTouchSlop();
        int next = stateA + 123;
        stateB = next % 128;
    }

    public static List<String> getDeviceData() {
        int next = stateB + 61;
        stateA = next % 128;
        String[] values = new String[1];
        Object[] decoded;
        decodeString((short) Gravity.getAbsoluteGravity(0, 0), 1973009356 + TextUtils.indexOf("", "", 0),
                1163989255 - Drawable.resolveOpacity(0, 0), (byte) (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                -27 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), decoded = new Object[1]);
        values[0] = resolveReference(((String) decoded[0]).intern());
        List list = Arrays.asList(values);
        int after = stateA + 111;
        stateB = after % 128;
        switch (after % 2 == 0 ? 61 : 63) {
            case 63:
                return list;
            default:
                try {
                    ((Object) null).hashCode();
                    return list;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    private static String resolveReference(String text) {
        int next = stateA + 117;
        stateB = next % 128;
        String resolved = StringDecryptor.resolve(text);
        int after = stateB + 89;
        stateA = after % 128;
        return resolved;
    }

    static void initSeeds() {
        referenceSeed = -1907667805;
        appSeed = 70060277;
        deviceSeed = -1095505959;
        keyMaterial = new byte[]{};
    }

    /**
     * Decodes an encoded string into result[0]; the seeds are masked with a long constant
     * and unmasked on every use.
     */
    private static void decodeString(short shortKey, int charSeed, int stringIndex, byte byteKey, int categoryCode, Object[] result) {
        try {
            Object[] output = result;
            short keyShort = shortKey;
            int index = charSeed;
            int tableIndex = stringIndex;
            byte keyByte = byteKey;
            int category = categoryCode;
            CipherState state = new CipherState();
            StringBuilder sb = new StringBuilder();
            int appSeedValue = appSeed;
            Throwable failure;
            decode: {
                int count;
                int flag;
                try {
                    Object[] args = new Object[2];
                    args[1] = appSeedValue;
                    args[0] = category;
                    Object method = MethodCache.getCached(-1365241712);
                    if (method == null) {
                        char seedChar = (char) (1 + TextUtils.lastIndexOf("", '0', 0, 0));
                        int sizeArg = 37 + (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        int offsetArg = 994 - ImageFormat.getBitsPerPixel(0);
                        byte low = (byte) 0;
                        byte high = (byte) (low - 1);
                        method = MethodCache.load(seedChar, sizeArg, offsetArg, 985390967, false,
                                unscrambleChars(low, high, (byte) (high + 1)), new Class[]{int.class, int.class});
                    }
                    count = (Integer) ((Method) method).invoke(null, args);
                    flag = count == -1 ? 1 : 0;
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                int useBytes;
                switch (flag) {
                    case 1:
                        useBytes = 1;
                        break;
                    default:
                        {
                            useBytes = 0;
                            break;
                        }
                }
                int hasBytes = useBytes;
                switch (hasBytes != 0 ? 59 : 42) {
                    case 59:
                        {
                            byte[] table = keyMaterial;
                            switch (table != null ? 0 : 1) {
                                case 1:
                                    break;
                                default:
                                    {
                                        int next = loopStateB + 11;
                                        loopStateA = next % 128;
                                        byte[] source;
                                        int size;
                                        byte[] decodedTable;
                                        int start;
                                        switch (next % 2 != 0 ? 1 : 0) {
                                            case 1:
                                                source = table;
                                                size = source.length;
                                                decodedTable = new byte[size];
                                                start = 1;
                                                break;
                                            default:
                                                source = table;
                                                size = source.length;
                                                decodedTable = new byte[size];
                                                start = 0;
                                                break;
                                        }
                                        for (; start < size; start++) {
                                            byte[] target = decodedTable;
                                            int pos = start;
                                            byte raw = source[start];
                                            byte value;
                                            try {
                                                Object[] args = {(int) raw};
                                                Object method = MethodCache.getCached(-911273502);
                                                if (method == null) {
                                                    float zero = PointF.length(0.0F, 0.0F);
                                                    method = MethodCache.load((char) (20414
                                                            - (zero > 0.0F ? 1 : zero == 0.0F ? 0 : -1)),
                                                            36 - TextUtils.lastIndexOf("", '0', 0, 0),
                                                            2739 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                                            1572134405, false, "", new Class[]{int.class});
                                                }
                                                value = (Byte) ((Method) method).invoke(null, args);
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break decode;
                                            }
                                            target[pos] = value;
                                        }
                                        table = decodedTable;
                                        break;
                                    }
                            }
                            switch (table != null ? 21 : 57) {
                                case 21:
                                    {
                                        byte[] rawTable = keyMaterial;
                                        int referenceSeedValue = referenceSeed;
                                        int tablePos;
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = referenceSeedValue;
                                            args[0] = index;
                                            Object method = MethodCache.getCached(-1365241712);
                                            if (method == null) {
                                                char seedChar = (char) (16777216 + Color.rgb(0, 0, 0));
                                                int sizeArg = 38 + TextUtils.indexOf("", '0', 0, 0);
                                                int offsetArg = 995 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                                                byte low = (byte) 0;
                                                byte high = (byte) (low - 1);
                                                method = MethodCache.load(seedChar, sizeArg, offsetArg, 985390967, false,
                                                        unscrambleChars(low, high, (byte) (high + 1)), new Class[]{int.class, int.class});
                                            }
                                            tablePos = (Integer) ((Method) method).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break decode;
                                        }
                                        count = (byte) ((byte) (int) (rawTable[tablePos]
                                                ^ 0xd9873c72042d0897L) + (int) (appSeed ^ 0xd9873c72042d0897L));
                                        break;
                                    }
                                default:
                                    {
                                        count = (short) ((short) (int) (shortTable[index
                                                + (int) (referenceSeed ^ 0xd9873c72042d0897L)]
                                                ^ 0xd9873c72042d0897L) + (int) (appSeed ^ 0xd9873c72042d0897L));
                                        break;
                                    }
                            }
                            break;
                        }
                    default:
                        break;
                }
                if (count > 0) {
                    state.position = index + count - 2
                            + (int) (referenceSeed ^ 0xd9873c72042d0897L) + (hasBytes != 0 ? 1 : 0);
                    byte mask = keyByte;
                    int deviceSeedValue = deviceSeed;
                    Object appended;
                    try {
                        Object[] args = new Object[4];
                        args[3] = sb;
                        args[2] = deviceSeedValue;
                        args[1] = tableIndex;
                        args[0] = state;
                        Object method = MethodCache.getCached(1965429724);
                        if (method == null) {
                            float zero = TypedValue.complexToFloat(0);
                            char seedChar = (char) (zero > 0.0F ? 1 : zero == 0.0F ? 0 : -1);
                            int sizeArg = 43 - Color.green(0);
                            float maxVolume = AudioTrack.getMaxVolume();
                            int offsetArg = 616 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                            byte low = (byte) 1;
                            byte high = (byte) -low;
                            method = MethodCache.load(seedChar, sizeArg, offsetArg, -516039621, false,
                                    unscrambleChars(low, high, (byte) (high + 1)),
                                    new Class[]{Object.class, int.class, int.class, Object.class});
                        }
                        appended = ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    ((StringBuilder) appended).append(state.current);
                    state.previous = state.current;
                    byte[] table = keyMaterial;
                    if (table != null) {
                        int next = loopStateA + 89;
                        loopStateB = next % 128;
                        byte[] source = table;
                        int size = source.length;
                        byte[] decodedTable = new byte[size];
                        int pos = 0;
                        while (pos < size) {
                            int step = loopStateA + 55;
                            loopStateB = step % 128;
                            switch (step % 2 == 0 ? 0 : 1) {
                                case 1:
                                    decodedTable[pos] = (byte) (int) (source[pos] ^ 0xd9873c72042d0897L);
                                    pos++;
                                    continue;
                                default:
                                    decodedTable[pos] = (byte) (int) (source[pos] ^ 0xd9873c72042d0897L);
                                    pos *= 0;
                                    continue;
                            }
                        }
                        table = decodedTable;
                    }
                    int useTable;
                    if (table != null) {
                        useTable = 1;
                    } else {
                        useTable = 0;
                    }
                    int tableFlag = useTable;
                    state.step = 1;
                    while (true) {
                        switch (state.step < count ? 72 : 79) {
                            case 72:
                                {
                                    if (tableFlag != 0) {
                                        byte raw = (byte) (int) (keyMaterial[state.position--]
                                                ^ 0xd9873c72042d0897L);
                                        state.current = (char) (state.previous + ((byte) (raw + keyShort) ^ mask));
                                    } else {
                                        short raw = (short) (int) (shortTable[state.position--]
                                                ^ 0xd9873c72042d0897L);
                                        state.current = (char) (state.previous + ((short) (raw + keyShort) ^ mask));
                                    }
                                    sb.append(state.current);
                                    state.previous = state.current;
                                    state.step++;
                                    continue;
                                }
                            default:
                                break;
                        }
                        break;
                    }
                }
                output[0] = sb.toString();
                return;
            }
            // Reflection failures are unwrapped to their cause before being rethrown
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyLength = 62;
    }

    private static String unscrambleChars(int index, int length, short delta) {
        int size = 1 - 3 * delta;
        int pos = 0;
        byte[] keys = keyBytes;
        length += 4;
        int charKey = 121 - 4 * index;
        byte[] chars = new byte[size];
        size--;
        int previous = 0;
        int offset = 0;
        int ready;
        if (keys == null) {
            previous = size;
            offset = charKey;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                length++;
                chars[pos] = (byte) charKey;
                if (pos == size) {
                    return new String(chars, 0);
                }
                previous = charKey;
                offset = keys[length];
                pos++;
                ready = 0;
                continue;
            }
            charKey = previous + -offset;
            ready = 1;
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
