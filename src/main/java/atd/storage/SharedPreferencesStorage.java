/*
 * Stores and reads string values in an Android SharedPreferences file named by each instance.
 * newInstance builds the file name by calling decode with fixed arguments and passes it through
 * forName to the private constructor. The constructor runs its own decode call when given null.
 * getString and putString open the named preferences through the given Context and read or write
 * one key, choosing mode 0 or 1 from the parity of a shared static counter. The static initializer
 * must run initLookup and initData before any decode, because decode and decodeName read the keys
 * and tables those two methods set.
 */
package atd.storage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import atd.decoding.DecodeState;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;

public final class SharedPreferencesStorage implements KeyValueStorage {
    /**
     * Name of the preferences file that every getString and putString call opens; assigned once in
     * the constructor and never changed.
     */
    private final String prefsName;
    /**
     * offsetKey, lengthKey and charKey are set by initData and read by decode, either XORed with
     * one long constant and truncated to int, or passed as arguments to reflected methods.
     */
    private static int offsetKey;
    private static int lengthKey;
    private static int charKey;
    /**
     * decode reads characters from byteTable when it is non-null and from shortTable otherwise;
     * initData sets it before any decode runs.
     */
    private static byte[] byteTable;
    private static short[] shortTable;
    /**
     * flowCounter/flowSeed and decodeCounter/decodeSeed work as pairs: a method adds a constant to
     * one member of a pair and stores the remainder mod 128 in the other, so after the first
     * update each value lies in 0..127. The parity of the sum picks between branches.
     */
    private static int flowCounter;
    private static int flowSeed;
    private static int decodeCounter;
    private static int decodeSeed;
    /**
     * Read by decodeName as the list of differences between successive characters of a member
     * name.
     */
    private static byte[] nameTable;
    private static int nameTableKey;

    static {
        // initLookup and initData must run first, since any later decode or decodeName call reads
        // the tables and keys they assign.
        initLookup();
        // Both counters start at 0 and both seeds start at 1, so the branch choices from here on
        // follow a fixed sequence.
        decodeCounter = 0;
        decodeSeed = 1;
        flowCounter = 0;
        flowSeed = 1;
        initData();
        TextUtils.indexOf("", '0');
        SystemClock.uptimeMillis();
        ViewConfiguration.getEdgeSlop();
        Color.alpha(0);
        KeyEvent.getDeadChar(0, 0);
        // With flowSeed at 1, counter is 116 and flowCounter becomes 116; both parity branches are
        // empty.
        int counter = flowSeed + 115;
        flowCounter = counter % 128;
        if (counter % 2 != 0) {
        }
    }

    private SharedPreferencesStorage(String prefsName) {
        String name;
        // A null name falls back to a string produced by decode. intern returns the canonical
        // instance, so equal names share one String object.
        if (prefsName != null) {
            name = prefsName;
        } else {
            Object[] decoded = new Object[1];
            // With shift and mask at 0 and the length seed at -47, these are the same arguments
            // that newInstance passes. This holds when the long-press and tap timeouts are below
            // 65536 ms, so the shifts yield 0. makeMeasureSpec(0, 0) gives 0 and
            // getAbsoluteGravity(0, 0) gives 0. An empty-string indexOf returns -1, so the mask is
            // 0. Under those conditions the fallback name equals the one newInstance builds.
            decode((short) (ViewConfiguration.getLongPressTimeout() >> 16), 1936264884 - View.MeasureSpec.makeMeasureSpec(0, 0), 392832202 + Gravity.getAbsoluteGravity(0, 0), (byte) (1 + TextUtils.indexOf("", '0', 0, 0)), -47 - (ViewConfiguration.getTapTimeout() >> 16), decoded);
            name = ((String) decoded[0]).intern();
        }
        this.prefsName = name;
    }

    public static SharedPreferencesStorage newInstance() {
        int counter = flowCounter + 57;
        flowSeed = counter % 128;
        if (counter % 2 == 0) {
        }
        Object[] decoded = new Object[1];
        // The arguments resolve to shift 0, offset 1936264884 and charSeed 392832202, because
        // indexOf on "" returns -1. The mask is 0, and the length seed is -47 when the scroll-bar
        // size is below 256.
        decode((short) TextUtils.getOffsetBefore("", 0), 1936264884 - KeyEvent.getDeadChar(0, 0), 392832203 + TextUtils.indexOf("", '0', 0), (byte) KeyEvent.normalizeMetaState(0), -47 + (ViewConfiguration.getScrollBarSize() >> 8), decoded);
        // forName receives a non-null name here, so the constructor's own fallback decode does not
        // run on this path.
        SharedPreferencesStorage storage = forName(((String) decoded[0]).intern());
        int nextCounter = flowCounter + 125;
        flowSeed = nextCounter % 128;
        if (nextCounter % 2 == 0) {
            ((Object) null).hashCode();
        }
        return storage;
    }

    /**
     * Creates the instance and advances flowCounter from flowSeed.
     */
    private static SharedPreferencesStorage forName(String prefsName) {
        SharedPreferencesStorage storage = new SharedPreferencesStorage(prefsName);
        int counter = flowSeed + 51;
        flowCounter = counter % 128;
        if (counter % 2 != 0) {
        }
        return storage;
    }

    @Override
    public final String getString(Context context, String key) {
        // Example from the initial static state after one newInstance call: flowSeed ends at 93,
        // so counter is 208, which is even, and mode 0 is used. getString returns null when the
        // key is absent.
        int counter = flowSeed + 115;
        flowCounter = counter % 128;
        if (counter % 2 != 0) {
            return context.getSharedPreferences(this.prefsName, 1).getString(key, null);
        }
        // The file is looked up by prefsName on every call, so each instance with the same name
        // reads the same file.
        return context.getSharedPreferences(this.prefsName, 0).getString(key, null);
    }

    @Override
    public final void putString(Context context, String key, String value) {
        // The parity test maps an odd counter to 'Q' and so to the mode-1 branch; an even counter
        // takes the mode-0 branch.
        int counter = flowSeed + 37;
        flowCounter = counter % 128;
        if ((counter % 2 != 0 ? 'Q' : '+') != 'Q') {
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so a getString call that follows on the same file sees the new value.
            context.getSharedPreferences(this.prefsName, 0).edit().putString(key, value).apply();
        } else {
            context.getSharedPreferences(this.prefsName, 1).edit().putString(key, value).apply();
        }
    }

    /**
     * Assigns the three keys and byteTable. Because byteTable is non-null afterwards, decode's
     * table tests take the byteTable path.
     */
    static void initData() {
        offsetKey = -2000946725;
        lengthKey = 70060244;
        charKey = -323431619;
        byteTable = new byte[]{};
    }

    // Decodes an obfuscated string from the tables and stores it in out[0].
    private static void decode(short shift, int offset, int charSeed, byte mask, int lengthSeed, Object[] out) {
        try {
            Object[] result = out;
            short shiftValue = shift;
            int offsetValue = offset;
            int charSeedValue = charSeed;
            byte maskValue = mask;
            int lengthSeedValue = lengthSeed;
            // state carries the read index, the current and previous character and the count of
            // characters emitted across the character loop.
            DecodeState state = new DecodeState();
            StringBuilder builder = new StringBuilder();
            int lengthKeyValue = lengthKey;
            Throwable error;
            decoding:
            {
                int lengthResult;
                try {
                    Object[] args = new Object[2];
                    args[1] = lengthKeyValue;
                    args[0] = lengthSeedValue;
                    // The reflected method is fetched by a fixed id, and resolve is called only
                    // when lookup returns null. The method gets (lengthSeed, lengthKey) and
                    // returns the string length. Any Throwable from lookup, resolve or invoke is
                    // stored in error, and the labeled break skips to the rethrow path.
                    Object method = MethodCache.lookup(-1365241712);
                    if (method == null) {
                        char methodChar = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                        int methodLength = 37 + TextUtils.getCapsMode("", 0, 0);
                        int methodOffset = 994 - TextUtils.lastIndexOf("", '0', 0);
                        byte nameStart = (byte) 0;
                        byte nameEnd = (byte) (nameStart + 1);
                        method = MethodCache.resolve(methodChar, methodLength, methodOffset, 985390967, false, decodeName(nameStart, nameEnd, (byte) (nameEnd - 1)), new Class[]{int.class, int.class});
                    }
                    lengthResult = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    error = thrown;
                    break decoding;
                }
                int length = lengthResult;
                int useTableFlag;
                // A length of -1 selects the table path, where the real length is read from a
                // table entry instead.
                if (length == -1) {
                    useTableFlag = 1;
                    int flagCounter = decodeSeed + 77;
                    decodeCounter = flagCounter % 128;
                    if (flagCounter % 2 != 0) {
                    }
                } else {
                    useTableFlag = 0;
                }
                int useTable = useTableFlag;
                if (useTable != 0) {
                    int tableCounter = decodeCounter + 21;
                    decodeSeed = tableCounter % 128;
                    if (tableCounter % 2 == 0) {
                    }
                    // Each byte of byteTable is passed through another reflected single-int method
                    // into a fresh array. table then refers to that array, so it is non-null
                    // whenever byteTable is.
                    byte[] table = byteTable;
                    if (table != null) {
                        int copyCounter = decodeCounter + 61;
                        decodeSeed = copyCounter % 128;
                        byte[] source;
                        int tableLength;
                        byte[] decoded;
                        int position;
                        if (copyCounter % 2 == 0) {
                            source = table;
                            tableLength = source.length;
                            decoded = new byte[tableLength];
                            position = 0;
                        } else {
                            source = table;
                            tableLength = source.length;
                            decoded = new byte[tableLength];
                            position = 0;
                        }
                        while (true) {
                            switch (position < tableLength ? 31 : 14) {
                                case 31: {
                                    byte[] target = decoded;
                                    int targetIndex = position;
                                    byte value = source[position];
                                    byte decodedValue;
                                    try {
                                        Object[] args = {(int) value};
                                        Object method = MethodCache.lookup(-911273502);
                                        if (method == null) {
                                            char methodChar = (char) (20414 - (android.os.Process.myTid() >> 22));
                                            long cpuTime = android.os.Process.getElapsedCpuTime();
                                            long secondCpuTime = android.os.Process.getElapsedCpuTime();
                                            method = MethodCache.resolve(methodChar, 36 + (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1), 2738 + (secondCpuTime < 0L ? -1 : secondCpuTime == 0L ? 0 : 1), 1572134405, false, "", new Class[]{int.class});
                                        }
                                        decodedValue = (Byte) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        error = thrown;
                                        break decoding;
                                    }
                                    target[targetIndex] = decodedValue;
                                    position++;
                                    continue;
                                }
                                default:
                                    table = decoded;
                                    break;
                            }
                            break;
                        }
                    }
                    // On the byte path a reflected call with (offset, offsetKey) gives the index
                    // of the entry that holds the length.
                    if (table != null) {
                        byte[] sourceTable = byteTable;
                        int offsetKeyValue = offsetKey;
                        int tableIndex;
                        try {
                            Object[] args = new Object[2];
                            args[1] = offsetKeyValue;
                            args[0] = offsetValue;
                            Object method = MethodCache.lookup(-1365241712);
                            if (method == null) {
                                char methodChar = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                float pointLength = PointF.length(0.0F, 0.0F);
                                int methodLength = 37 + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                                int methodOffset = 994 - TextUtils.lastIndexOf("", '0', 0);
                                byte nameStart = (byte) 0;
                                byte nameEnd = (byte) (nameStart + 1);
                                method = MethodCache.resolve(methodChar, methodLength, methodOffset, 985390967, false, decodeName(nameStart, nameEnd, (byte) (nameEnd - 1)), new Class[]{int.class, int.class});
                            }
                            tableIndex = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            error = thrown;
                            break decoding;
                        }
                        // XORing with the long constant and casting to int keeps the low 32 bits;
                        // the cast to byte keeps only the low 8. A stored length therefore ranges
                        // from -128 to 127, and any non-positive result yields an empty string.
                        length = (byte) ((byte) (int) (sourceTable[tableIndex] ^ 0xd9873c72042d0897L) + (int) (lengthKey ^ 0xd9873c72042d0897L));
                    } else {
                        length = (short) ((short) (int) (shortTable[offsetValue + (int) (offsetKey ^ 0xd9873c72042d0897L)] ^ 0xd9873c72042d0897L) + (int) (lengthKey ^ 0xd9873c72042d0897L));
                    }
                }
                // A non-positive length skips all character reading, so out[0] receives an empty
                // string.
                switch (length > 0 ? 0 : 1) {
                    case 1:
                        break;
                    default: {
                        // The start index points at the last entry of the encoded run. The table
                        // path adds 1 because the entry holding the length precedes the run.
                        int startIndex = offsetValue + length - 2 + (int) (offsetKey ^ 0xd9873c72042d0897L);
                        int startAdjust;
                        if (useTable != 0) {
                            int adjustCounter = decodeCounter + 101;
                            decodeSeed = adjustCounter % 128;
                            if (adjustCounter % 2 == 0) {
                            }
                            startAdjust = 1;
                        } else {
                            startAdjust = 0;
                        }
                        state.index = startIndex + startAdjust;
                        byte maskCopy = maskValue;
                        int charKeyValue = charKey;
                        Object firstResult;
                        // The first character comes from a reflected four-argument call that gets
                        // state, charSeed, charKey and builder. The code casts the returned object
                        // to StringBuilder and appends state.current to it.
                        try {
                            Object[] args = new Object[4];
                            args[3] = builder;
                            args[2] = charKeyValue;
                            args[1] = charSeedValue;
                            args[0] = state;
                            Object method = MethodCache.lookup(1965429724);
                            if (method == null) {
                                char methodChar = (char) Color.argb(0, 0, 0, 0);
                                int methodLength = 43 + (ViewConfiguration.getFadingEdgeLength() >> 16);
                                long realtimeNanos = SystemClock.elapsedRealtimeNanos();
                                int methodOffset = 614 + (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1);
                                byte nameStart = (byte) 0;
                                byte nameEnd = (byte) nameStart;
                                method = MethodCache.resolve(methodChar, methodLength, methodOffset, -516039621, false, decodeName(nameStart, nameEnd, (byte) nameEnd), new Class[]{Object.class, int.class, int.class, Object.class});
                            }
                            firstResult = ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            error = thrown;
                            break decoding;
                        }
                        ((StringBuilder) firstResult).append(state.current);
                        // Each later character is previous + ((tableValue + shift) ^ mask), so the
                        // tables hold differences from the previous character rather than the
                        // characters themselves.
                        state.previous = state.current;
                        // hasTable below is 1 whenever byteTable is non-null, which selects the
                        // byte form of the character step.
                        byte[] table = byteTable;
                        if (table != null) {
                            int copyCounter = decodeCounter + 47;
                            decodeSeed = copyCounter % 128;
                            byte[] source;
                            int tableLength;
                            byte[] decoded;
                            int position;
                            switch (copyCounter % 2 == 0 ? 32 : 94) {
                                case 32:
                                    source = table;
                                    tableLength = source.length;
                                    decoded = new byte[tableLength];
                                    position = 0;
                                    break;
                                default:
                                    source = table;
                                    tableLength = source.length;
                                    decoded = new byte[tableLength];
                                    position = 0;
                                    break;
                            }
                            while (position < tableLength) {
                                int loopCounter = decodeSeed + 119;
                                decodeCounter = loopCounter % 128;
                                if (loopCounter % 2 != 0) {
                                    decoded[position] = (byte) (int) (source[position] & 0xd9873c72042d0897L);
                                    position /= 0;
                                    continue;
                                }
                                decoded[position] = (byte) (int) (source[position] ^ 0xd9873c72042d0897L);
                                position++;
                            }
                            table = decoded;
                        }
                        int hasTableFlag;
                        switch (table != null ? 1 : 0) {
                            case 1:
                                hasTableFlag = 1;
                                break;
                            default:
                                hasTableFlag = 0;
                                break;
                        }
                        int hasTable = hasTableFlag;
                        // count starts at 1 because one character is already appended, so the loop
                        // adds length - 1 more. For example, with length 3, count takes the values
                        // 1 and 2, giving three characters.
                        state.count = 1;
                        while (state.count < length) {
                            int charCounter = decodeCounter + 125;
                            decodeSeed = charCounter % 128;
                            if (charCounter % 2 == 0) {
                            }
                            if (hasTable != 0) {
                                // state.index decreases after each read, so entries are consumed
                                // from the end of the run toward its start. Example: previous 97,
                                // tableByte + shift = 2 and mask 0 give current = 99.
                                byte tableByte = (byte) (int) (byteTable[state.index--] ^ 0xd9873c72042d0897L);
                                state.current = (char) (state.previous + ((byte) (tableByte + shiftValue) ^ maskCopy));
                            } else {
                                short tableShort = (short) (int) (shortTable[state.index--] ^ 0xd9873c72042d0897L);
                                state.current = (char) (state.previous + ((short) (tableShort + shiftValue) ^ maskCopy));
                            }
                            builder.append(state.current);
                            state.previous = state.current;
                            state.count++;
                        }
                        break;
                    }
                }
                String decodedString = builder.toString();
                int resultCounter = decodeSeed + 97;
                decodeCounter = resultCounter % 128;
                switch (resultCounter % 2 != 0 ? 35 : 57) {
                    case 35:
                        try {
                            int division = 13 / 0;
                            result[0] = decodedString;
                            return;
                        } catch (Throwable thrown) {
                            throw thrown;
                        }
                    default:
                        // Callers read the decoded string from out[0], the only way decode returns
                        // a value.
                        result[0] = decodedString;
                        return;
                }
            }
            // Method.invoke wraps an exception thrown by the invoked method in
            // InvocationTargetException. Rethrowing the cause when present surfaces that original
            // exception instead.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // sneakyThrow always throws, so this statement never completes normally. Writing it as
            // a throw lets the compiler accept the method's end.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Runs before initData in the static initializer so that decodeName, reached from decode,
     * finds nameTable assigned.
     */
    static void initLookup() {
        nameTable = new byte[]{};
        nameTableKey = 146;
    }

    // Builds a member name from the name table.
    private static String decodeName(byte start, short seed, byte count) {
        // The first byte is 4 * seed + 117, and the output has 4 * count + 1 bytes. Each later
        // byte is the previous byte minus the next table entry. Example: the call in decode passes
        // start 0, seed 1, count 0, giving value 121 and length 1. One byte is written and the
        // method returns before reading the table.
        int value = 4 * seed;
        value += 117;
        int length = 4 * count;
        length++;
        int written = 0;
        byte[] table = nameTable;
        int tableIndex = 4 - 4 * start;
        byte[] chars = new byte[length];
        int base = 0;
        int delta = 0;
        int writeNext;
        // With a null table, the first pass computes value = length - tableIndex before writing;
        // otherwise the seed-derived value is written first.
        if (table == null) {
            base = length;
            delta = tableIndex;
            writeNext = 0;
        } else {
            writeNext = 1;
        }
        while (true) {
            if (writeNext != 0) {
                chars[written++] = (byte) value;
                if (written == length) {
                    // The high-byte-0 String constructor maps each byte b to the char (b & 0xff),
                    // so the result has exactly length characters.
                    return new String(chars, 0);
                }
                base = value;
                delta = table[tableIndex];
                writeNext = 0;
                continue;
            }
            tableIndex++;
            value = base + -delta;
            writeNext = 1;
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, propagates
        // without a throws clause. The RuntimeException return type lets callers write throw
        // sneakyThrow(x).
        throw (T) thrown;
    }
}
