package atd.d;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import atd.bc.ChallengeResultTimeout;
import atd.reflection.MethodCache;

import java.lang.reflect.Method;

public final class BuildConfig extends PairCheck {
    private static char[] charTable;
    private static int checkSeed;
    private static int checkState;
    private static int decodeSeed;
    private static int decodeState;
    private static byte[] nameBytes;
    private static int nameKey;

    static {
        initNameTable();
        decodeSeed = 0;
        decodeState = 1;
        checkSeed = 0;
        checkState = 1;
        charTable = new char[]{};
    }

    public BuildConfig() {
        super(decodeInterned(true, "", new int[]{}), decodeInterned(false, "", new int[]{}));
    }

    private static String decodeInterned(boolean reverse, String encoded, int[] params) {
        Object[] result = new Object[1];
        decode(reverse, encoded, params, result);
        return ((String) result[0]).intern();
    }

    @Override
    final boolean matches(Object value) {
        int next = checkSeed + 81;
        checkState = next % 128;
        String text = (String) value;
        int after = checkSeed + 29;
        checkState = after % 128;
        return true;
    }

    /* Decodes an obfuscated string from the char table and stores it in result[0]. */
    private static void decode(boolean reverse, String encoded, int[] params, Object[] result) {
        try {
            Object source = encoded;
            int next = decodeState + 21;
            decodeSeed = next % 128;
            Object[] output = result;
            switch (source != null ? 27 : 85) {
                case 27: {
                    source = ((String) source).getBytes("ISO-8859-1");
                    int after = decodeSeed + 51;
                    decodeState = after % 128;
                    break;
                }
                default:
                    break;
            }
            byte[] bytes = (byte[]) source;
            boolean reversed = reverse;
            byte[] flagBytes = bytes;
            int[] settings = params;
            ChallengeResultTimeout state = new ChallengeResultTimeout();
            int start = settings[0];
            int length = settings[1];
            int shift = settings[2];
            int rotation = settings[3];
            char[] table = BuildConfig.charTable;
            Throwable failure;
            decoding: {
                if (table != null) {
                    int branch = decodeSeed + 45;
                    decodeState = branch % 128;
                    char[] original;
                    int tableLength;
                    char[] converted;
                    int position;
                    if (branch % 2 == 0) {
                        original = table;
                        tableLength = original.length;
                        converted = new char[tableLength];
                        position = 1;
                    } else {
                        original = table;
                        tableLength = original.length;
                        converted = new char[tableLength];
                        position = 0;
                    }
                    while (true) {
                        switch (position < tableLength ? 26 : 44) {
                            case 26: {
                                char[] target = converted;
                                int slot = position;
                                char current = original[position];
                                char charValue;
                                try {
                                    Object[] args = {(int) current};
                                    Object method = MethodCache.lookup(-1121329178);
                                    if (method == null) {
                                        int base = 2545 + TextUtils.indexOf("", '0', 0, 0);
                                        long elapsed = SystemClock.elapsedRealtime();
                                        char seed = (char) (13251
                                                + (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1));
                                        int count = 31 + KeyEvent.normalizeMetaState(0);
                                        byte minusOne = (byte) -1;
                                        byte two = (byte) (minusOne + 3);
                                        method = MethodCache.resolve(base, seed, count,
                                                -265678672, false, decodeName(minusOne, two, (byte) (two - 2)),
                                                new Class[]{int.class});
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decoding;
                                }
                                target[slot] = charValue;
                                position++;
                                continue;
                            }
                            default: {
                                table = converted;
                                break;
                            }
                        }
                        break;
                    }
                }
                char[] chars = table;
                char[] segment = new char[length];
                System.arraycopy(chars, start, segment, 0, length);
                if (null != flagBytes) {
                    char[] mapped = new char[length];
                    char previous = '\0';
                    state.index = 0;
                    while (state.index < length) {
                        if (flagBytes[state.index] == 1) {
                            int slot = state.index;
                            char current = segment[state.index];
                            char last = previous;
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) last;
                                args[0] = (int) current;
                                Object method = MethodCache.lookup(193834281);
                                if (method == null) {
                                    int base = 2771 + MotionEvent.axisFromString("");
                                    char seed = (char) Color.green(0);
                                    int count = 24 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                                    byte minusOne = (byte) -1;
                                    byte three = (byte) (minusOne + 4);
                                    method = MethodCache.resolve(base, seed, count, 1183736447,
                                            false, decodeName(minusOne, three, (byte) (three - 3)),
                                            new Class[]{int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            mapped[slot] = charValue;
                        } else {
                            int slot = state.index;
                            char current = segment[state.index];
                            char last = previous;
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) last;
                                args[0] = (int) current;
                                Object method = MethodCache.lookup(157573365);
                                if (method == null) {
                                    method = MethodCache.resolve(5097
                                            + (byte) KeyEvent.getModifierMetaStateMask(),
                                            (char) (ViewConfiguration.getTouchSlop() >> 8),
                                            27 + (android.os.Process.getThreadPriority(0) + 20 >> 6), 1147645859, false,
                                            "", new Class[]{int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            mapped[slot] = charValue;
                        }
                        previous = mapped[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = MethodCache.lookup(1217531346);
                            if (method == null) {
                                int base = 2953 + TextUtils.indexOf("", "", 0, 0);
                                char seed = (char) (1 + android.os.Process.getGidForName(""));
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                int count = 26
                                        + (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
                                byte minusOne = (byte) -1;
                                byte zero = (byte) (minusOne + 1);
                                method = MethodCache.resolve(base, seed, count, 93438596, false,
                                        decodeName(minusOne, zero, (byte) zero), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                    }
                    segment = mapped;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(segment, 0, copy, 0, length);
                    System.arraycopy(copy, 0, segment, length - rotation, rotation);
                    System.arraycopy(copy, rotation, segment, 0, length - rotation);
                }
                if (reversed) {
                    char[] flipped = new char[length];
                    state.index = 0;
                    while (true) {
                        switch (state.index < length ? 0 : 1) {
                            case 1:
                                segment = flipped;
                                break;
                            default:
                                flipped[state.index] = segment[length - state.index - 1];
                                state.index++;
                                continue;
                        }
                        break;
                    }
                }
                if (shift > 0) {
                    state.index = 0;
                    int branch = decodeSeed + 47;
                    decodeState = branch % 128;
                    while (state.index < length) {
                        segment[state.index] = (char) (segment[state.index] - settings[2]);
                        state.index++;
                    }
                }
                output[0] = new String(segment);
                int branch = decodeSeed + 99;
                decodeState = branch % 128;
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    static void initNameTable() {
        nameBytes = new byte[]{};
        nameKey = 191;
    }

    /* Builds a reflective member name from the name table. */
    private static String decodeName(byte indexBase, int value, byte lengthBase) {
        int index = indexBase;
        int current = 103 - value;
        int written = 0;
        int last = 1 - 2 * lengthBase;
        index += 4;
        byte[] table = nameBytes;
        byte[] out = new byte[last];
        last--;
        int left = 0;
        int right = 0;
        int ready;
        if (table == null) {
            left = current;
            right = index;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                index++;
                out[written] = (byte) current;
                if (written == last) {
                    return new String(out, 0);
                }
                left = current;
                written++;
                right = table[index];
                ready = 0;
                continue;
            }
            current = left + right;
            ready = 1;
        }
    }

    /* Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
