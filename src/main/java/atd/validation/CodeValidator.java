/*
 * Validates a value by looking it up with Code.lookup, and builds the name passed to the
 * superclass by decoding the chars table at construction. decodeString derives a length, key char
 * and offset from Android calls and hands them to decodeChars. decodeChars passes each source char
 * through two helpers fetched from MethodCache by id (loaded on a miss) and invoked by reflection,
 * and a third helper moves the shared CharCursor; the collected longs become the String. The
 * static counters change on each call and pick which of two branches runs. Any failure is rethrown
 * as its underlying cause.
 */
package atd.validation;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.codes.Code;
import atd.cursor.CharCursor;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;

public final class CodeValidator extends Validator {

    /**
     * Only its low two bits are used, as seed & 3, which gives 1 for 181.
     */
    private static final int seed = 181;
    private static final byte[] encodedBytes = new byte[] {};
    private static char[] chars = new char[] {};
    /**
     * Passed unchanged to the second helper for every character, together with the position and
     * the key char.
     */
    private static long key = -7811009772843591745L;

    // Counters that steer the opaque branches; counterA stays odd and counterB stays even.
    private static int counterB = 0;
    private static int counterA = 1;
    /**
     * Written by decodeChars but never read; stateD is only read, so it stays 1.
     */
    private static int stateC = 0;
    private static int stateD = 1;

    public CodeValidator() {
        // decodeString runs on every construction; intern returns the pooled instance, so every
        // validator shares one equal String.
        super(decodeString().intern(), Code.Y.name());
    }

    private static String decodeString() {
        // The decode length is 15 adjusted by the TextUtils result, and it fixes the size of both
        // the values array and the output String.
        int length = 15 + TextUtils.getCapsMode("", 0, 0);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // PointF.length(0, 0) is the hypotenuse of a zero vector, so zero is 0.0 and the signum
        // passed as the offset is 0.
        float zero = PointF.length(0.0F, 0.0F);
        Object[] result = new Object[1];
        // The key char is 1 minus the sign of the process CPU time, so it is 0 once the process
        // has used any CPU time and 1 if that time reads zero.
        decodeChars(length, (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                zero > 0.0F ? 1 : zero == 0.0F ? 0 : -1, result);
        return (String) result[0];
    }

    private static boolean checkAppId(String value) {
        // Each % 128 keeps the counters in 0..127; with counterB at 0, next is 83, counterA
        // becomes 83 and the odd branch runs.
        int next = counterB + 83;
        counterA = next % 128;
        if (next % 2 == 0) {
            Code code = Code.lookup(value);
            ((Object) null).hashCode();
            if (code == null) {
                return false;
            }
        } else if (Code.lookup(value) == null) {
            // A value that Code.lookup cannot map to a Code is rejected.
            return false;
        }
        int after = counterA + 101;
        counterB = after % 128;
        return true;
    }

    @Override
    final boolean isValid(Object value) {
        // With counterA at 1, next is 34 and the even branch runs; both branches call checkAppId.
        int next = counterA + 33;
        counterB = next % 128;
        boolean valid;
        // The (String) cast runs in both branches, so a non-String value ends in
        // ClassCastException, not false.
        if (next % 2 != 0) {
            valid = checkAppId((String) value);
            int length = ((Object[]) null).length;
        } else {
            valid = checkAppId((String) value);
        }
        return valid;
    }

    // Decodes length characters of chars, starting at offset, through reflectively loaded helpers.
    private static void decodeChars(int length, char keyChar, int offset, Object[] result) {
        try {
            CharCursor cursor = new CharCursor();
            // One long per output character, filled in the first loop and narrowed to chars in the
            // second.
            long[] values = new long[length];
            cursor.position = 0;
            int next = stateD + 81;
            stateC = next % 128;
            // The loop never advances the position itself; it ends only when the third helper,
            // given the cursor, moves cursor.position up to length.
            while (cursor.position < length) {
                // stateD is never reassigned, so branch is always 1 + 117 = 118 and the even
                // branch below is the one taken.
                int branch = stateD + 117;
                stateC = branch % 128;
                int position = cursor.position;
                if (branch % 2 == 0) {
                    char encoded = chars[offset + position];
                    // Each helper is looked up by id first and only loaded on a miss, so the load
                    // arguments are evaluated at most until the cache holds the method.
                    Object method = MethodCache.find(-1779843781);
                    if (method == null) {
                        method = MethodCache.load(1739 + TextUtils.indexOf("", '0', 0),
                                (char) (26431 + Color.alpha(0)),
                                26 + (ViewConfiguration.getTouchSlop() >> 8),
                                -655723923, false, decodeLoaderName((byte) 0, (byte) -1, (byte) 0),
                                new Class[]{int.class});
                    }
                    // The reflective result is unboxed as Long; any other return type fails with
                    // ClassCastException, which the catch rethrows.
                    long mixed = (Long) ((Method) method).invoke(null, (int) encoded);

                    method = MethodCache.find(-1237449490);
                    if (method == null) {
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        byte shift = (byte) (seed & 3);
                        byte negated = (byte) -shift;
                        method = MethodCache.load(1012 + (packedPositionForGroup < 0L ? -1
                                        : packedPositionForGroup == 0L ? 0 : 1),
                                (char) (21743 + TextUtils.indexOf("", '0', 0, 0)),
                                36 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                -79836232, false, decodeLoaderName(shift, negated, (byte) (negated + 1)),
                                new Class[]{long.class, long.class, long.class, int.class});
                    }
                    // The stored value depends on the mixed char, its position, key and keyChar,
                    // so the same source char decodes differently at different positions.
                    values[position] = (Long) ((Method) method).invoke(null, mixed, (long) position, key,
                            (int) keyChar);

                    // This helper receives the same cursor twice and is what advances it between
                    // characters.
                    method = MethodCache.find(424522737);
                    if (method == null) {
                        method = MethodCache.load(2575 + KeyEvent.normalizeMetaState(0),
                                (char) (1 + MotionEvent.axisFromString("")),
                                44 + Color.green(0), 1414429863, false, "",
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, cursor, cursor);
                } else {
                    char encoded = chars[offset >>> position];
                    Object method = MethodCache.find(-1779843781);
                    if (method == null) {
                        method = MethodCache.load(1738 + Color.red(0),
                                (char) (26431 + (ViewConfiguration.getEdgeSlop() >> 16)),
                                26 - Color.blue(0),
                                -655723923, false, decodeLoaderName((byte) 0, (byte) -1, (byte) 0),
                                new Class[]{int.class});
                    }
                    long mixed = (Long) ((Method) method).invoke(null, (int) encoded);

                    method = MethodCache.find(-1237449490);
                    if (method == null) {
                        float zero = PointF.length(0.0F, 0.0F);
                        byte shift = (byte) (seed & 3);
                        byte negated = (byte) -shift;
                        method = MethodCache.load(1012 - (zero > 0.0F ? 1 : zero == 0.0F ? 0 : -1),
                                (char) (21742 + (ViewConfiguration.getScrollBarSize() >> 8)),
                                37 - KeyEvent.keyCodeFromString(""),
                                -79836232, false, decodeLoaderName(shift, negated, (byte) (negated + 1)),
                                new Class[]{long.class, long.class, long.class, int.class});
                    }
                    values[position] = (Long) ((Method) method).invoke(null, mixed, (long) position, key,
                            (int) keyChar);

                    method = MethodCache.find(424522737);
                    if (method == null) {
                        int loaderIndex = 2575 - (ViewConfiguration.getLongPressTimeout() >> 16);
                        char loaderKey = (char) View.resolveSize(0, 0);
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        method = MethodCache.load(loaderIndex, loaderKey,
                                43 + (currentThreadTimeMillis < -1L ? -1
                                        : currentThreadTimeMillis == -1L ? 0 : 1),
                                1414429863, false, "", new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, cursor, cursor);
                }
            }

            // Second pass: narrowing each long through int to char keeps its low 16 bits, so
            // 0x10041 becomes 0x0041.
            char[] decoded = new char[values.length];
            cursor.position = 0;
            // The cursor is reset to 0 and again advanced only by the helper, as in the first
            // loop.
            while (cursor.position < length) {
                decoded[cursor.position] = (char) (int) values[cursor.position];
                Object method = MethodCache.find(424522737);
                if (method == null) {
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    method = MethodCache.load(2576 - (zoomControlsTimeout < 0L ? -1
                                    : zoomControlsTimeout == 0L ? 0 : 1),
                            (char) (-1 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                            43 - TextUtils.lastIndexOf("", '0', 0), 1414429863, false, "",
                            new Class[]{Object.class, Object.class});
                }
                ((Method) method).invoke(null, cursor, cursor);
            }
            // Stored in result[0], which decodeString reads back and casts to String.
            result[0] = new String(decoded);
        } catch (Throwable thrown) {
            // Method.invoke wraps a helper's exception in InvocationTargetException; unwrapping
            // the cause lets callers see the helper's own exception.
            Throwable cause = thrown.getCause();
            throw rethrow(cause != null ? cause : thrown);
        }
    }

    /**
     * Builds a String of 1 - 3 * count bytes: the first is start + 74, and each next one adds
     * encodedBytes[index], with index starting at position + 5.
     */
    private static String decodeLoaderName(short start, short position, int count) {
        int index = position;
        int value = start;
        int written = 0;
        byte[] table = encodedBytes;
        // With count 0, as in every call here, the output is one byte and the table is never read;
        // the (1, -1, 0) call gives the byte 75.
        int last = 1 - 3 * count;
        value += 74;
        index += 4;
        // last is then lowered to the index of the final byte, which ends the loop below.
        byte[] out = new byte[last];
        last--;
        if (table == null) {
            value = last + index;
        }
        while (true) {
            index++;
            out[written] = (byte) value;
            if (written == last) {
                // String(byte[], int) uses 0 as the high byte of every char, so each byte maps to
                // a char in 0..255.
                return new String(out, 0);
            }
            written++;
            value += table[index];
        }
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so nothing is checked at runtime; the
        // RuntimeException return type only lets callers write throw rethrow(...) so the compiler
        // sees the path end.
        throw (T) thrown;
    }
}
