/*
 * Keeps string values in an Android SharedPreferences file whose name is worked out at runtime by
 * a character-stream routine, decode. getInstance runs decode to get the name, interns it and
 * hands it through create to the private constructor, which stores it in the final prefsName
 * field. getValue and putValue then open that file by name on each call. The static block must run
 * initNameKey and initKeyBytes before any decode, because decode reads keyBytes and its method
 * lookups build names from nameKey and nameOffset. The static int pairs are shared by all
 * instances and threads and are updated as counters on most calls.
 */
package atd.storage;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;

// SharedPreferences-backed store whose preferences file name is decoded at runtime.
public final class SdkStore implements StorageAccess {
    /**
     * Passed to getSharedPreferences on every read and write; set once, in the constructor.
     */
    private final String prefsName;
    /**
     * Table decode reads bytes from, at indexes 0 through 13.
     */
    private static byte[] keyBytes;
    /**
     * Each pair only feeds itself: a step adds a constant to one field and stores the sum mod 128
     * in its partner, so from the starting values the fields stay in 0..127.
     */
    private static int branchState;
    private static int branchSeed;
    private static int initState;
    private static int initSeed;
    private static int decodeState;
    private static int decodeSeed;
    /**
     * Table that decodeName walks; nameOffset is folded into the arguments decode passes to
     * decodeName.
     */
    private static byte[] nameKey;
    private static int nameOffset;

    static {
        // Runs first so that the decode lookups below find their tables filled in.
        initNameKey();
        decodeState = 0;
        decodeSeed = 1;
        initState = 0;
        initSeed = 1;
        branchState = 0;
        branchSeed = 1;
        initKeyBytes();
        ViewConfiguration.getScrollBarFadeDuration();
        android.os.Process.myPid();
        int i = initSeed + 81;
        initState = i % 128;
    }

    /**
     * Builds a new store on each call rather than returning a shared one. The shift is
     * makeMeasureSpec(0, 0), which is 0, and the mask is the fade duration shifted right 16 bits,
     * which is 0 for any duration under 65536.
     */
    public static SdkStore getInstance() {
        int i2 = branchSeed + 89;
        branchState = i2 % 128;
        Object[] objArr = new Object[1];
        decode(View.MeasureSpec.makeMeasureSpec(0, 0), "", (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16), "", "", objArr);
        SdkStore store = create(((String) objArr[0]).intern());
        int i3 = branchSeed + 9;
        branchState = i3 % 128;
        if (i3 % 2 != 0) {
            ((Object) null).hashCode();
        }
        return store;
    }

    /**
     * Wraps the constructor so that the counter step follows construction; the name is kept
     * exactly as given.
     */
    private static SdkStore create(String prefsName) {
        SdkStore store = new SdkStore(prefsName);
        int i2 = branchSeed + 119;
        branchState = i2 % 128;
        return store;
    }

    /**
     * A null name is replaced by a second decode result. Its mask is 1 minus the sign of the
     * global-action key timeout: 0 for a positive timeout, 1 for zero, 2 for a negative one.
     */
    private SdkStore(String prefsName) {
        String name;
        if (prefsName != null) {
            name = prefsName;
        } else {
            int i = ViewConfiguration.getMinimumFlingVelocity() >> 16;
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Object[] objArr = new Object[1];
            decode(i, "", (char) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)), "", "", objArr);
            name = ((String) objArr[0]).intern();
        }
        this.prefsName = name;
    }

    @Override
    public final String getValue(Context context, String key) {
        int i2 = branchState + 93;
        branchSeed = i2 % 128;
        // Mode 0 is Context.MODE_PRIVATE. Because null is passed as the default, a missing key
        // returns null.
        String string = context.getSharedPreferences(this.prefsName, 0).getString(key, null);
        int i5 = branchState + 47;
        branchSeed = i5 % 128;
        return string;
    }

    @Override
    public final void putValue(Context context, String key, String value) {
        int i2 = branchState + 81;
        branchSeed = i2 % 128;
        // The parity of the counter sum picks the mode: 1 when even, 0 (MODE_PRIVATE) when odd.
        // apply updates the in-memory map at once, so a following getValue sees the value, while
        // the disk write is done in the background.
        if (i2 % 2 == 0) {
            context.getSharedPreferences(this.prefsName, 1).edit().putString(key, value).apply();
        } else {
            context.getSharedPreferences(this.prefsName, 0).edit().putString(key, value).apply();
        }
    }

    /**
     * Replaces the whole table; only the static initializer calls it.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    // Decodes an obfuscated string and stores it in result[0].
    private static void decode(int shift, String stateB, char mask, String input, String stateA, Object[] result) {
        // A long is passed through three reflective calls, one each for keyBytes[0], [1] and [2].
        // Each Method is first looked up in MethodCache by a numeric id. On a miss it is resolved
        // from a decodeName result and its parameter types.
        try {
            int i2 = decodeSeed + 67;
            decodeState = i2 % 128;
            if (i2 % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            char[] stateAChars = stateA != null ? stateA.toCharArray() : null;
            char[] inputChars = null;
            if (input != null) {
                inputChars = input.toCharArray();
                int i3 = decodeSeed + 29;
                decodeState = i3 % 128;
            }
            char[] stateBChars = stateB != null ? stateB.toCharArray() : null;
            // Holds the running index and the last value; the selector method receives it as its
            // only argument on each step.
            CipherState state = new CipherState();
            byte first = keyBytes[0];
            Throwable failure;
            decoding:
            {
                long part1;
                try {
                    Object[] args = {(int) first};
                    Object method = MethodCache.lookup(-1738494112);
                    if (method == null) {
                        int i4 = 3225 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                        char c2 = (char) (24973 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        int i5 = 27 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                        byte b1 = (byte) nameOffset;
                        byte b2 = (byte) b1;
                        method = MethodCache.resolve(i4, c2, i5, -714907594, false,
                                decodeName(b1, b2, (byte) b2), new Class[]{int.class});
                    }
                    // Any throwable, including an InvocationTargetException from invoke, breaks
                    // out to the block after the label, where its cause is rethrown.
                    part1 = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decoding;
                }
                byte second = keyBytes[1];
                long part2;
                try {
                    Object[] args = {part1, (int) second};
                    Object method = MethodCache.lookup(-1020899132);
                    if (method == null) {
                        int i4 = 1825 + (ViewConfiguration.getScrollDefaultDelay() >> 16);
                        char c2 = (char) (1 + TextUtils.indexOf("", '0', 0, 0));
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        int i5 = 28 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                        byte b2 = (byte) (nameOffset + 3);
                        byte b3 = (byte) nameOffset;
                        method = MethodCache.resolve(i4, c2, i5, -1910136942, false,
                                decodeName(b2, b3, (byte) b3), new Class[]{long.class, int.class});
                    }
                    part2 = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decoding;
                }
                byte third = keyBytes[2];
                long part3;
                try {
                    Object[] args = {part2, (int) third};
                    Object method = MethodCache.lookup(-1963792699);
                    if (method == null) {
                        int i4 = 2516 + TextUtils.indexOf("", '0', 0, 0);
                        char c2 = (char) (29873 - ExpandableListView.getPackedPositionType(0L));
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        int i5 = 30 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
                        byte b3 = (byte) (nameOffset + 2);
                        byte b4 = (byte) nameOffset;
                        method = MethodCache.resolve(i4, c2, i5, -940496493, false,
                                decodeName(b3, b4, (byte) b4), new Class[]{long.class, int.class});
                    }
                    part3 = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decoding;
                }
                // Bytes 3 to 7 are each XORed with the constant's low byte, masked to 0..255 and
                // ORed into part3 at bit offsets 24, 32, 40, 48 and 56.
                long longKey = part3 | ((byte) (int) (keyBytes[3] ^ 0x8424389f89153f6eL) & 0xffL) << 24
                        | ((byte) (int) (keyBytes[4] ^ 0x8424389f89153f6eL) & 0xffL) << 32
                        | ((byte) (int) (keyBytes[5] ^ 0x8424389f89153f6eL) & 0xffL) << 40
                        | ((byte) (int) (keyBytes[6] ^ 0x8424389f89153f6eL) & 0xffL) << 48
                        | ((byte) (int) (keyBytes[7] ^ 0x8424389f89153f6eL) & 0xffL) << 56;
                // Bytes 8 to 11 form an int in little-endian order, using the same XOR and mask.
                int intKey = (byte) (int) (keyBytes[8] ^ 0x8424389f89153f6eL) & 0xff
                        | ((byte) (int) (keyBytes[9] ^ 0x8424389f89153f6eL) & 0xff) << 8
                        | ((byte) (int) (keyBytes[10] ^ 0x8424389f89153f6eL) & 0xff) << 16
                        | ((byte) (int) (keyBytes[11] ^ 0x8424389f89153f6eL) & 0xff) << 24;
                // Bytes 12 and 13 form a 16-bit char in the same way.
                char charKey = (char) ((byte) (int) (keyBytes[12] ^ 0x8424389f89153f6eL) & 0xff
                        | ((byte) (int) (keyBytes[13] ^ 0x8424389f89153f6eL) & 0xff) << 8);
                // The loop works on copies, so the caller's arrays are left as they were. stateA
                // and stateB need at least four chars, since the loop reads slots 0..3, and
                // selector must be a valid stateB index.
                char[] stateACopy = new char[stateAChars.length];
                char[] stateBCopy = new char[stateBChars.length];
                System.arraycopy(stateAChars, 0, stateACopy, 0, stateACopy.length);
                System.arraycopy(stateBChars, 0, stateBCopy, 0, stateBCopy.length);
                // Before the first step, mask is XORed into stateA[0] and shift is added to
                // stateB[2].
                stateACopy[0] ^= mask;
                stateBCopy[2] += (char) shift;
                int length = inputChars.length;
                char[] output = new char[length];
                state.index = 0;
                int i5 = decodeState + 91;
                decodeSeed = i5 % 128;
                // The loop ends normally only after every input char has an output char; result[0]
                // is set only at that point.
                while (true) {
                    if (state.index >= length) {
                        result[0] = new String(output);
                        return;
                    }
                    int i7 = decodeSeed + 125;
                    decodeState = i7 % 128;
                    int selector;
                    try {
                        Object[] args = {state};
                        Object method = MethodCache.lookup(-1457980234);
                        if (method == null) {
                            int i8 = 2699 + Color.alpha(0);
                            char c3 = (char) (16948 - TextUtils.lastIndexOf("", '0', 0, 0));
                            int i9 = 22 + Color.argb(0, 0, 0, 0);
                            byte b3 = (byte) (nameOffset | 8);
                            byte b4 = (byte) nameOffset;
                            method = MethodCache.resolve(i8, c3, i9, -467979296, false,
                                    decodeName(b3, b4, (byte) b4), new Class[]{Object.class});
                        }
                        selector = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    // previous is the slot behind the current one, modulo 4: index 0 gives 3, and
                    // index 5 gives 0.
                    int previous = (state.index + 3) % 4;
                    // The new value is (A[index % 4] * 32718 + B[selector]) mod 65535. The
                    // quotient computed from A[previous] goes into B[previous], and A[previous]
                    // then takes the new value.
                    state.value = (char) ((stateACopy[state.index % 4] * 32718 + stateBCopy[selector]) % 65535);
                    stateBCopy[previous] = (char) ((stateACopy[previous] * 32718 + stateBCopy[selector]) / 65535);
                    stateACopy[previous] = state.value;
                    // Each output char is the input char XORed with the new state value and all
                    // three keys; the char cast keeps only the low 16 bits, so the upper bits of
                    // longKey drop out.
                    output[state.index] = (char) (int) (inputChars[state.index] ^ stateACopy[previous] ^ longKey ^ intKey ^ charKey);
                    state.index++;
                }
            }
            // Reached only through a break. The failure's cause is thrown if it has one, otherwise
            // the failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable th) {
            // rethrow lets checked throwables leave decode unwrapped, even though decode declares
            // none.
            throw rethrow(th);
        }
    }

    static void initNameKey() {
        nameKey = new byte[]{};
        nameOffset = 0;
    }

    // Builds a reflection member name from nameKey.
    private static String decodeName(short start, int offset, byte length) {
        // Builds 3 * length + 1 bytes. The first byte is start + 102, and each later byte is the
        // previous one minus key[keyIndex]; keyIndex starts at 4 - 3 * offset and goes up by one
        // per byte. For example, with start 0 and length 0 the result is a single byte, 102.
        int current = start;
        current += 102;
        int keyIndex = 4 - 3 * offset;
        int written = 0;
        int last = 3 * length;
        last++;
        byte[] key = nameKey;
        byte[] out = new byte[last];
        last--;
        int base = 0;
        int delta = 0;
        boolean emit;
        if (key == null) {
            base = current;
            delta = keyIndex;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                out[written] = (byte) current;
                if (written++ == last) {
                    // The hibyte of 0 turns each byte into a char equal to its value masked to
                    // 0..255.
                    return new String(out, 0);
                }
                base = current;
                delta = key[keyIndex];
                emit = false;
                continue;
            }
            current = base + -delta;
            keyIndex++;
            emit = true;
        }
    }

    /**
     * The unchecked cast lets any throwable escape unwrapped. The RuntimeException return type
     * lets callers write throw rethrow(e) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
