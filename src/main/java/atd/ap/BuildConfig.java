package atd.ap;

import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import atd.cipher.CipherState;
import atd.reflect.MethodCache;
import atd.strings.StringDecryptor;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public final class BuildConfig {
    private static byte[] seedBytes;
    // Branch state pairs; each update stores (other + step) % 128.
    private static int branchState;
    private static int branchStateNext;
    private static int initBranchState;
    private static int initBranchStateNext;
    private static int decodeBranchState;
    private static int decodeBranchStateNext;
    private static final int lookupSeed = 18;
    private static final byte[] lookupBytes = {};

    static {
        decodeBranchState = 0;
        decodeBranchStateNext = 1;
        initBranchState = 0;
        initBranchStateNext = 1;
        branchState = 0;
        branchStateNext = 1;
        initSeedBytes();
        Color.red(0);
        View.MeasureSpec.getSize(0);
        int i = initBranchState + 43;
        initBranchStateNext = i % 128;
    }

    public static List<String> getReferenceNumbers() {
        int i1 = branchStateNext + 65;
        branchState = i1 % 128;
        Object[] result = new Object[1];
        decode(-1498501352 + (ViewConfiguration.getWindowTouchSlop() >> 8), "\0\0\0\0",
                (char) (61735 + (android.os.Process.myPid() >> 22)),
                "",
                "", result);
        String encrypted = (String) result[0];
        String intern = encrypted.intern();
        String[] referenceNumbers = {decryptReference(intern)};
        List<String> list = Arrays.asList(referenceNumbers);
        int i2 = branchStateNext + 1;
        branchState = i2 % 128;
        return list;
    }

    private static String decryptReference(String referenceNumber) {
        int i1 = branchState + 83;
        branchStateNext = i1 % 128;
        String sdkReferenceNumber = StringDecryptor.resolve(referenceNumber);
        int i2 = branchStateNext + 31;
        branchState = i2 % 128;
        switch (i2 % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    int i3 = 90 / 0;
                    return sdkReferenceNumber;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return sdkReferenceNumber;
        }
    }

    static void initSeedBytes() {
        seedBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Decodes {@code encoded} with the key and state seeds and stores the text in {@code result[0]}.
     */
    private static void decode(int stateOffset, String stateSeed, char keyMask, String encoded, String keySeed,
                               Object[] result) {
        try {
            char[] keyChars = null;
            if (keySeed != null) {
                keyChars = keySeed.toCharArray();
                int next = decodeBranchStateNext + 41;
                decodeBranchState = next % 128;
            }
            char[] dataChars = null;
            if (encoded != null) {
                int next = decodeBranchStateNext + 77;
                decodeBranchState = next % 128;
                dataChars = encoded.toCharArray();
                if (next % 2 != 0) {
                    ((Object) null).hashCode();
                }
            }
            char[] stateChars = null;
            if (stateSeed != null) {
                stateChars = stateSeed.toCharArray();
                int next = decodeBranchStateNext + 37;
                decodeBranchState = next % 128;
            }
            CipherState state = new CipherState();
            byte firstSeed = seedBytes[0];
            Throwable error;
            steps: {
                long firstValue;
                try {
                    Object[] args = {(int) firstSeed};
                    Object method = MethodCache.get(-1738494112);
                    if (method == null) {
                        int resolveCode = 3225 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                        char resolveChar = (char) (24973 - (android.os.Process.myTid() >> 22));
                        int resolveSize = 26 - TextUtils.getOffsetAfter("", 0);
                        byte zero = (byte) 0;
                        method = MethodCache.load(resolveCode, resolveChar, resolveSize, -714907594, false,
                                buildName(zero, (byte) (zero | 8), (byte) -1), new Class[]{int.class});
                    }
                    firstValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    error = e;
                    break steps;
                }
                byte secondSeed = seedBytes[1];
                long secondValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) secondSeed;
                    args[0] = firstValue;
                    Object method = MethodCache.get(-1020899132);
                    if (method == null) {
                        int resolveCode = 1825 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        char resolveChar = (char) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                        int resolveSize = 26 - TextUtils.lastIndexOf("", '0', 0, 0);
                        byte zero = (byte) 0;
                        method = MethodCache.load(resolveCode, resolveChar, resolveSize, -1910136942, false,
                                buildName(zero, (byte) (zero + 5), (byte) -1), new Class[]{long.class, int.class});
                    }
                    secondValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    error = e;
                    break steps;
                }
                byte thirdSeed = seedBytes[2];
                long thirdValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) thirdSeed;
                    args[0] = secondValue;
                    Object method = MethodCache.get(-1963792699);
                    if (method == null) {
                        int resolveCode = 2515 + TextUtils.indexOf("", "", 0, 0);
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        char resolveChar = (char) (29873 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1));
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        int resolveSize = 29 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                        byte zero = (byte) 0;
                        method = MethodCache.load(resolveCode, resolveChar, resolveSize, -940496493, false,
                                buildName(zero, (byte) (zero | 6), (byte) -1), new Class[]{long.class, int.class});
                    }
                    thirdValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    error = e;
                    break steps;
                }
                long keyLong = thirdValue | ((byte) (int) (seedBytes[3] ^ 0x8424389f89153f6eL) & 0xffL) << 24
                        | ((byte) (int) (seedBytes[4] ^ 0x8424389f89153f6eL) & 0xffL) << 32
                        | ((byte) (int) (seedBytes[5] ^ 0x8424389f89153f6eL) & 0xffL) << 40
                        | ((byte) (int) (seedBytes[6] ^ 0x8424389f89153f6eL) & 0xffL) << 48
                        | ((byte) (int) (seedBytes[7] ^ 0x8424389f89153f6eL) & 0xffL) << 56;
                int keyInt = (byte) (int) (seedBytes[8] ^ 0x8424389f89153f6eL) & 0xff
                        | ((byte) (int) (seedBytes[9] ^ 0x8424389f89153f6eL) & 0xff) << 8
                        | ((byte) (int) (seedBytes[10] ^ 0x8424389f89153f6eL) & 0xff) << 16
                        | ((byte) (int) (seedBytes[11] ^ 0x8424389f89153f6eL) & 0xff) << 24;
                char keyChar = (char) ((byte) (int) (seedBytes[12] ^ 0x8424389f89153f6eL) & 0xff
                        | ((byte) (int) (seedBytes[13] ^ 0x8424389f89153f6eL) & 0xff) << 8);
                char[] keyCopy = new char[keyChars.length];
                char[] stateCopy = new char[stateChars.length];
                System.arraycopy(keyChars, 0, keyCopy, 0, keyCopy.length);
                System.arraycopy(stateChars, 0, stateCopy, 0, stateCopy.length);
                keyCopy[0] ^= keyMask;
                stateCopy[2] += (char) stateOffset;
                int length = dataChars.length;
                char[] decoded = new char[length];
                state.position = 0;
                while (state.position < length) {
                    int stateIndex;
                    try {
                        Object[] args = {state};
                        Object method = MethodCache.get(-1457980234);
                        if (method == null) {
                            int resolveCode = 2698 - TextUtils.indexOf("", '0');
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            char resolveChar = (char) (16948
                                    + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                            int resolveSize = 22 + (ViewConfiguration.getDoubleTapTimeout() >> 16);
                            byte zero = (byte) 0;
                            byte offset = zero;
                            method = MethodCache.load(resolveCode, resolveChar, resolveSize, -467979296, false,
                                    buildName(zero, offset, (byte) (offset - 1)), new Class[]{Object.class});
                        }
                        stateIndex = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break steps;
                    }
                    int slot = (state.position + 3) % 4;
                    state.value = (char) ((keyCopy[state.position % 4] * 32718 + stateCopy[stateIndex]) % 65535);
                    stateCopy[slot] = (char) ((keyCopy[slot] * 32718 + stateCopy[stateIndex]) / 65535);
                    keyCopy[slot] = state.value;
                    decoded[state.position] = (char) (int) (dataChars[state.position] ^ keyCopy[slot] ^ keyLong ^ keyInt ^ keyChar);
                    state.position++;
                    int next = decodeBranchState + 33;
                    decodeBranchStateNext = next % 128;
                }
                result[0] = new String(decoded);
                int next = decodeBranchStateNext + 77;
                decodeBranchState = next % 128;
                return;
            }
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Builds a name of (1 - 4 * count) bytes, starting at 110 - offset and stepping by lookupBytes.
    private static String buildName(int count, int offset, short start) {
        int index = start;
        int written = 0;
        byte[] source = lookupBytes;
        index += 4;
        int value = 110 - offset;
        int length = 1 - 4 * count;
        byte[] referenceBytes = new byte[length];
        int base = 0;
        int delta = 0;
        int mode;

        if (source == null) {
            base = value;
            delta = index;
            mode = 0;
        } else {
            mode = 1;
        }
        while (true) {
            if (mode != 0) {
                int position = written;
                index++;
                written++;
                referenceBytes[position] = (byte) value;
                if (written == length) {
                    return new String(referenceBytes, 0);
                }
                base = value;
                delta = source[index];
                mode = 0;
                continue;
            }
            value = base + -delta;
            mode = 1;
        }
    }
}
