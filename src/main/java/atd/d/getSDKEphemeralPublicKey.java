/*
 * Builds a device-data value by joining a list of strings with a separator, then passes the joined
 * text to the getDeviceData superclass. The separator comes from decrypt. Decrypt runs the stored
 * characters through methods obtained from atd.e.getMessageVersion, either cached under a numeric
 * key or created through getDeviceData when the cache returns null. It then slices, mixes,
 * rotates, reverses and shifts the characters. The static block must run initNameBytes and
 * initEncodedChars before any decode, because decrypt reads encodedChars and intToChar reads
 * nameBytes. The static counters flowState and flowStep are shared by every call and advanced at
 * each step, and their parity picks between branches.
 */
package atd.d;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.bc.ChallengeResultTimeout;

import java.lang.reflect.Method;
import java.util.List;

public final class getSDKEphemeralPublicKey extends getDeviceData {

    /**
     * Source characters for decrypt, set by initEncodedChars; decrypt works on a local reference
     * and never writes this field.
     */
    private static char[] encodedChars;
    private static int initState;
    private static int initStep;
    /**
     * flowState and flowStep are written in alternation: each step adds a constant to one, stores
     * the result modulo 128 in the other and tests that value's parity.
     */
    private static int flowState;
    private static int flowStep;
    /**
     * Offsets read by intToChar; with the empty array set by initNameBytes, intToChar returns
     * before reading it only when count is 0.
     */
    private static byte[] nameBytes;
    private static int readVersion;

    static {
        // nameBytes is filled first so intToChar has its data before any lookup that needs a
        // method name.
        initNameBytes();
        flowState = 0;
        flowStep = 1;
        initState = 0;
        initStep = 1;
        initEncodedChars();
        // initStep becomes (0 + 13) % 128 = 13 here.
        int next = initState + 13;
        initStep = next % 128;
        if (next % 2 == 0) {
        }
    }

    /**
     * TextUtils.join puts the separator between each pair in list order, so an empty list gives an
     * empty string and a single element passes unchanged to the getDeviceData constructor.
     */
    public getSDKEphemeralPublicKey(List<String> strings) {
        super(TextUtils.join(separator(), strings));
    }

    // The separator is decoded before the super call, so it is done in a static helper.
    private static String separator() {
        Object[] result = new Object[1];
        decrypt(new int[]{}, false, "", result);
        // intern returns the pooled instance, so every construction shares one separator String
        // object.
        return ((String) result[0]).intern();
    }

    static void initEncodedChars() {
        // Only one character is stored, so the first decrypt stage runs over a single element.
        encodedChars = new char[]{'\u234e'};
    }

    // Decodes the stored characters into result[0]: takes params[1] chars from params[0],
    // mixes them per flag byte through reflectively resolved methods, rotates by params[3],
    // optionally reverses them and subtracts params[2] from each.
    private static void decrypt(int[] params, boolean reverse, String flags, Object[] result) {
        // Every failure, checked or not, ends in the outer catch and is rethrown unchanged through
        // sneakyThrow, so callers see the original exception type.
        try {
            Object flagData = flags;
            if (flagData != null) {
                // ISO-8859-1 maps each char up to 255 to exactly one byte, so flagBytes has one
                // entry per flag character and is indexed by the same position as working; a null
                // flags string skips the mixing stage.
                flagData = ((String) flagData).getBytes("ISO-8859-1");
            }
            byte[] flagBytes = (byte[]) flagData;
            // The ChallengeResultTimeout instance acts as a holder for the loop counter
            // getSDKReferenceNumber, which the mixing, reversing and shifting loops reset and
            // advance; it is also handed to a reflective call during mixing.
            ChallengeResultTimeout timeout = new ChallengeResultTimeout();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = encodedChars;
            Throwable error;
            // The labelled block ends normally only by storing the result and returning; any exit
            // through break decode means error is set and is thrown below.
            decode:
            {
                if (source != null) {
                    int step = flowState + 55;
                    flowStep = step % 128;
                    if (step % 2 == 0) {
                    }
                    char[] encoded = source;
                    int count = encoded.length;
                    char[] decoded = new char[count];
                    int index = 0;
                    int next = flowStep + 49;
                    flowState = next % 128;
                    if (next % 2 != 0) {
                    }
                    // Each pass first moves the shared counters, and the parity of branch picks
                    // which case resolves the per-character method; both cases look up the same
                    // key and pass the character as an int.
                    while (index < count) {
                        int branch = flowStep + 53;
                        flowState = branch % 128;
                        switch (branch % 2 != 0 ? 1 : 0) {
                            case 0: {
                                int position = index;
                                char value = encoded[index];
                                char plain;
                                try {
                                    Object[] args = {(int) value};
                                    // getSDKTransactionID returns a cached Method for the key or
                                    // null. On null, getDeviceData creates it from the key, three
                                    // numbers derived from platform readings, a name from
                                    // intToChar and the single int parameter type.
                                    Object method = atd.e.getMessageVersion.getSDKTransactionID(-1121329178);
                                    if (method == null) {
                                        long uptime = SystemClock.uptimeMillis();
                                        int first = 2543 + (uptime < 0L ? -1 : uptime == 0L ? 0 : 1);
                                        long packed = ExpandableListView.getPackedPositionForChild(0, 0);
                                        char second = (char) (13253 + (packed < 0L ? -1 : packed == 0L ? 0 : 1));
                                        int third = 31 + TextUtils.getTrimmedLength("");
                                        byte nameStart = (byte) 2;
                                        byte nameOffset = (byte) (nameStart - 2);
                                        method = atd.e.getMessageVersion.getDeviceData(first, second, third,
                                                -265678672, false, intToChar(nameStart, nameOffset, (byte) nameOffset),
                                                new Class[]{int.class});
                                    }
                                    plain = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    // This break leaves only the switch, so control reaches the
                                    // break decode after it with error set; that is how a failed
                                    // invocation escapes the per-character loop.
                                    break;
                                }
                                decoded[position] = plain;
                                index++;
                                // continue skips the break decode that follows the switch, so a
                                // successful step stays in the loop.
                                continue;
                            }
                            default: {
                                int position = index;
                                char value = encoded[index];
                                char plain;
                                try {
                                    Object[] args = {(int) value};
                                    Object method = atd.e.getMessageVersion.getSDKTransactionID(-1121329178);
                                    if (method == null) {
                                        int first = 2544 + (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        char second = (char) (13252 + (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1));
                                        int third = 31 - KeyEvent.keyCodeFromString("");
                                        byte nameStart = (byte) 2;
                                        byte nameOffset = (byte) (nameStart - 2);
                                        method = atd.e.getMessageVersion.getDeviceData(first, second, third,
                                                -265678672, false, intToChar(nameStart, nameOffset, (byte) nameOffset),
                                                new Class[]{int.class});
                                    }
                                    plain = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break;
                                }
                                decoded[position] = plain;
                                index--;
                                continue;
                            }
                        }
                        break decode;
                    }
                    // From here on the decoded copy is used, while encodedChars keeps its stored
                    // characters.
                    source = decoded;
                }
                char[] working = new char[length];
                // offset + length must stay within source, otherwise arraycopy throws
                // IndexOutOfBoundsException, which reaches the caller through the outer catch.
                System.arraycopy(source, offset, working, 0, length);
                if (null != flagBytes) {
                    char[] mixed = new char[length];
                    // previous holds the last mixed output and starts at '\0', so each character
                    // is combined with the result produced for the one before it.
                    char previous = '\0';
                    timeout.getSDKReferenceNumber = 0;
                    while (true) {
                        if (timeout.getSDKReferenceNumber >= length) {
                            working = mixed;
                            break;
                        }
                        // A flag byte of exactly 1 selects the method under key 193834281, and any
                        // other value selects the one under 157573365; both receive the current
                        // character first and the previous output second.
                        switch (flagBytes[timeout.getSDKReferenceNumber] == 1 ? 90 : 78) {
                            case 90: {
                                int position = timeout.getSDKReferenceNumber;
                                char current = working[timeout.getSDKReferenceNumber];
                                char carried = previous;
                                char plain;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) carried;
                                    args[0] = (int) current;
                                    Object method = atd.e.getMessageVersion.getSDKTransactionID(193834281);
                                    if (method == null) {
                                        long packed = ExpandableListView.getPackedPositionForChild(0, 0);
                                        int first = 2769 - (packed < 0L ? -1 : packed == 0L ? 0 : 1);
                                        long uptime = SystemClock.uptimeMillis();
                                        char second = (char) (1 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1));
                                        int third = 24 - View.resolveSize(0, 0);
                                        byte nameStart = (byte) 3;
                                        byte nameOffset = (byte) (nameStart - 3);
                                        method = atd.e.getMessageVersion.getDeviceData(first, second, third,
                                                1183736447, false, intToChar(nameStart, nameOffset, (byte) nameOffset),
                                                new Class[]{int.class, int.class});
                                    }
                                    plain = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break decode;
                                }
                                mixed[position] = plain;
                                break;
                            }
                            default: {
                                int position = timeout.getSDKReferenceNumber;
                                char current = working[timeout.getSDKReferenceNumber];
                                char carried = previous;
                                char plain;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) carried;
                                    args[0] = (int) current;
                                    Object method = atd.e.getMessageVersion.getSDKTransactionID(157573365);
                                    if (method == null) {
                                        // Here the name passed to getDeviceData is the empty
                                        // string rather than one built by intToChar.
                                        method = atd.e.getMessageVersion.getDeviceData(5096
                                                + (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                                (char) TextUtils.getCapsMode("", 0, 0),
                                                27 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                                1147645859, false, "", new Class[]{int.class, int.class});
                                    }
                                    plain = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break decode;
                                }
                                mixed[position] = plain;
                                break;
                            }
                        }
                        // The new output becomes previous before the counter moves, so the next
                        // position is chained to it.
                        previous = mixed[timeout.getSDKReferenceNumber];
                        // Nothing in this loop advances timeout.getSDKReferenceNumber except
                        // through this call, which receives the holder in both argument slots; the
                        // exit test at the top of the loop depends on it changing the counter.
                        try {
                            Object[] args = new Object[2];
                            args[1] = timeout;
                            args[0] = timeout;
                            Object method = atd.e.getMessageVersion.getSDKTransactionID(1217531346);
                            if (method == null) {
                                int first = 2952 - (byte) KeyEvent.getModifierMetaStateMask();
                                char second = (char) (ViewConfiguration.getTouchSlop() >> 8);
                                float maxVolume = AudioTrack.getMaxVolume();
                                int third = 28 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                                byte nameStart = (byte) 0;
                                byte nameOffset = nameStart;
                                method = atd.e.getMessageVersion.getDeviceData(first, second, third, 93438596, false,
                                        intToChar(nameStart, nameOffset, (byte) nameOffset),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            error = thrown;
                            break decode;
                        }
                    }
                }
                // Rotates left by rotation positions through a snapshot. With length 5, rotation 2
                // and working "abcde", the first two chars move to the end and the rest to the
                // front, giving "cdeab". A rotation above length gives a negative copy length, and
                // arraycopy throws.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(working, 0, copy, 0, length);
                    System.arraycopy(copy, 0, working, length - rotation, rotation);
                    System.arraycopy(copy, rotation, working, 0, length - rotation);
                }
                if (reverse) {
                    int step = flowState + 87;
                    flowStep = step % 128;
                    char[] reversed;
                    // Both parity branches allocate the same array and reset the counter, so the
                    // choice only advances flowStep.
                    if (step % 2 == 0) {
                        reversed = new char[length];
                        timeout.getSDKReferenceNumber = 0;
                    } else {
                        reversed = new char[length];
                        timeout.getSDKReferenceNumber = 0;
                    }
                    while (true) {
                        switch (timeout.getSDKReferenceNumber < length ? 21 : 61) {
                            case 61:
                                working = reversed;
                                break;
                            default:
                                // Position i takes the char from length - i - 1, so "abc" becomes
                                // "cba"; case 61 is chosen once the counter reaches length and
                                // swaps in the reversed array.
                                reversed[timeout.getSDKReferenceNumber] = working[length - timeout.getSDKReferenceNumber - 1];
                                timeout.getSDKReferenceNumber++;
                                continue;
                        }
                        break;
                    }
                }
                // A shift of zero or below leaves the characters unchanged.
                if (shift > 0) {
                    timeout.getSDKReferenceNumber = 0;
                    while (timeout.getSDKReferenceNumber < length) {
                        // Each char is lowered by shift, read again as params[2]. The char cast
                        // wraps modulo 65536, so 'd' (100) with shift 3 becomes 'a' (97), and a
                        // value below shift wraps to the top of the range.
                        working[timeout.getSDKReferenceNumber] = (char) (working[timeout.getSDKReferenceNumber] - params[2]);
                        timeout.getSDKReferenceNumber++;
                    }
                }
                result[0] = new String(working);
                return;
            }
            // A reflective invoke wraps the target's own exception in InvocationTargetException,
            // so the cause is thrown when present to surface the original error.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static void initNameBytes() {
        // Runs from the static block before any name is built.
        nameBytes = new byte[]{};
        readVersion = 64;
    }

    // Builds a method name from nameBytes as running sums starting at 103 - start.
    private static String intToChar(int start, int offset, short count) {
        int index = 0;
        int value = 103 - start;
        // The buffer holds 1 - 2 * count bytes, so count 0 gives one byte and count -1 gives
        // three; last then becomes the final index.
        int last = 1 - 2 * count;
        // Reading starts at index 4 - 2 * offset, because position is incremented before each
        // read.
        int position = 3 - 2 * offset;
        byte[] source = nameBytes;
        byte[] out = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int emit;
        // With a null source the first byte written is last + position instead of 103 - start,
        // since the loop begins with an add step.
        if (source == null) {
            previous = last;
            delta = position;
            emit = 0;
        } else {
            emit = 1;
        }
        // Emit steps write value and, unless the index was last, fetch the next delta; add steps
        // set value to the previous byte plus delta. With count -1 and p = 4 - 2 * offset, the
        // output is 103 - start, then that plus source[p], then that plus source[p + 1].
        while (true) {
            if (emit != 0) {
                position++;
                out[index] = (byte) value;
                if (index == last) {
                    // String(byte[], int) takes each byte as the low 8 bits of a char with high
                    // byte 0, so values land in 0 to 255 without charset decoding.
                    return new String(out, 0);
                }
                previous = value;
                index++;
                delta = source[position];
                emit = 0;
                continue;
            }
            value = previous + delta;
            emit = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves unchanged with no throws
        // clause needed; the RuntimeException return type lets callers write throw
        // sneakyThrow(...) to end a path.
        throw (T) thrown;
    }
}
