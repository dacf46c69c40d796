/*
 * Holds a field rule that accepts a value only when it is a String that is not empty, as judged by
 * TextUtils.isEmpty. The constructor passes a label string, built at construction time by
 * decodeInto, to the FieldRule constructor along with the caller's string. decodeInto reads
 * several static tables and resolves helper methods reflectively through MethodCache, trying get
 * first and calling resolve only when get returns null. It chains three helper results into an
 * offset, then builds the output one character at a time, each from the previous character. The
 * static counters are shared by all instances and every call; they are advanced modulo 128 and
 * never change a return value.
 */
package sdk.rules;

import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import sdk.codec.DecodeState;
import sdk.reflect.MethodCache;

import java.lang.reflect.Method;

/**
 * Adds no instance fields; its validity check is the emptiness test in isNotEmpty.
 */
public final class NonEmptyRule extends FieldRule {
    /**
     * Header bytes for decodeInto, read at indexes 0 to 11; indexes 3 to 11 are each XORed with
     * the same long constant and truncated to a byte.
     */
    private static byte[] encodedBytes;
    /**
     * Byte table for decodeInto; whether it is null decides between the byte path and the short
     * path when characters are produced.
     */
    private static byte[] encodedText;
    /**
     * Short table read in place of encodedText when the byte table is null.
     */
    private static short[] encodedShorts;
    /**
     * guardIndex and guardNext start at 0 and 1 and are then written only as a sum modulo 128, so
     * they stay within 0 to 127.
     */
    private static int guardIndex;
    private static int guardNext;
    /**
     * Counter pair advanced by decodeInto in the same way, staying within 0 to 127.
     */
    private static int guardIndexA;
    private static int guardIndexB;
    /**
     * Set by initSeed; seedBytes is the delta source for decodeSeedText.
     */
    private static byte[] seedBytes;
    private static int seedValue;

    static {
        // Runs first so seedBytes is assigned before anything in this class reads it.
        initSeed();
        guardIndexA = 0;
        guardIndexB = 1;
        guardIndex = 0;
        guardNext = 1;
        encodedBytes = new byte[]{};
        encodedText = new byte[]{};
    }

    /**
     * The super call must come first in a constructor, so the label is computed inside the
     * argument list by the static decodeArgument.
     */
    public NonEmptyRule(String str) {
        super(decodeArgument(), str);
    }

    /**
     * Derives the key arguments from platform calls with fixed inputs; the sign of
     * AudioTrack.getMinVolume() adds +1, 0 or -1 to the seed, and the other calls shift the
     * remaining arguments.
     */
    private static String decodeArgument() {
        byte byteKey = (byte) KeyEvent.getDeadChar(0, 0);
        float minVolume = AudioTrack.getMinVolume();
        Object[] result = new Object[1];
        decodeInto(byteKey, 1492380109 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                (short) (1 + ImageFormat.getBitsPerPixel(0)), -1694060522 - TextUtils.indexOf("", "", 0, 0),
                -97 - TextUtils.indexOf("", "", 0), result);
        // intern returns the canonical instance, so equal labels built by different constructions
        // are the same String object.
        return ((String) result[0]).intern();
    }

    /**
     * TextUtils.isEmpty treats both null and zero length as empty, so either input returns false.
     * The switch codes only pick a branch: 76 for empty input, 30 for anything else.
     */
    private static boolean isNotEmpty(String str) {
        // For example, with guardIndex at 0 this sets guardNext to 57.
        int outVar2 = guardIndex + 57;
        guardNext = outVar2 % 128;
        switch (!TextUtils.isEmpty(str) ? 30 : 76) {
            case 76:
                {
                    int outVar3 = guardNext + 39;
                    guardIndex = outVar3 % 128;
                    return false;
                }
            default:
                {
                    // Continuing that example: 57 + 111 = 168, so guardIndex becomes 40, and
                    // because 168 is even the inner switch picks 74 and reaches the plain return
                    // true.
                    int outVar3 = guardNext + 111;
                    guardIndex = outVar3 % 128;
                    switch (outVar3 % 2 != 0 ? 69 : 74) {
                        case 69:
                            try {
                                int length = ((Object[]) null).length;
                                return true;
                            } catch (Throwable th) {
                                throw th;
                            }
                        default:
                            return true;
                    }
                }
        }
    }

    @Override
    final boolean isValid(Object obj) {
        int outVar2 = guardNext + 113;
        guardIndex = outVar2 % 128;
        boolean isNotEmpty = isNotEmpty((String) obj);
        // The counters are updated after the check, so they never alter its result.
        int outVar3 = guardNext + 3;
        guardIndex = outVar3 % 128;
        return isNotEmpty;
    }

    // Decodes an obfuscated string from the static tables and stores it in rawData[0].
    private static void decodeInto(byte byteKey, int shiftSeed, short shiftG, int offset, int length, Object[] rawData) {
        // The outer catch sends every Throwable, checked ones included, through rethrow so the
        // method needs no throws clause.
        try {
            DecodeState detailsObj = new DecodeState();
            StringBuilder stringthatyouknowwhat = new StringBuilder();
            byte value1 = encodedBytes[0];
            Throwable failure;
            // Each reflective step that fails stores its Throwable and leaves this block, ending
            // at the cause unwrapping below instead of storing a result.
            decode: {
                int byte1;
                try {
                    Object[] args = {(int) value1};
                    // A null from get means the method has not been found yet; only then is
                    // resolve called with its name arguments.
                    Object method = MethodCache.get(-789222422);
                    if (method == null) {
                        int nameOffset = 3003 - (android.os.Process.myTid() >> 22);
                        char nameChar = (char) (1 + TextUtils.lastIndexOf("", '0', 0, 0));
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        int nameLengthBase = 30 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                        byte nameKey = (byte) 0;
                        byte nameLength = (byte) nameKey;
                        method = MethodCache.resolve(nameOffset, nameChar, nameLengthBase, -1644780356, false,
                                decodeSeedText(nameKey, nameLength, (byte) nameLength), new Class[]{int.class});
                    }
                    // Invoked with a null receiver, so the resolved method must be static; its
                    // boxed Integer is unboxed into byte1.
                    byte1 = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    failure = th;
                    break decode;
                }
                // Each later step passes the previous result as args[0] and the next header byte
                // as args[1], so byte3 depends on all three header bytes.
                byte value2 = encodedBytes[1];
                int byte2;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) value2;
                    args[0] = byte1;
                    Object method = MethodCache.get(1721471413);
                    if (method == null) {
                        method = MethodCache.resolve(248 + (ViewConfiguration.getJumpTapTimeout() >> 16),
                                (char) (37380 - (ViewConfiguration.getFadingEdgeLength() >> 16)),
                                32 + MotionEvent.axisFromString(""), 731406051, false, "",
                                new Class[]{int.class, int.class});
                    }
                    byte2 = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    failure = th;
                    break decode;
                }
                byte value3 = encodedBytes[2];
                int byte3;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) value3;
                    args[0] = byte2;
                    Object method = MethodCache.get(-2077284351);
                    if (method == null) {
                        int nameOffset = 5097 + (byte) KeyEvent.getModifierMetaStateMask();
                        char nameChar = (char) ExpandableListView.getPackedPositionGroup(0L);
                        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                        method = MethodCache.resolve(nameOffset, nameChar,
                                28 + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                -919804073, false, "", new Class[]{int.class, int.class});
                    }
                    byte3 = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    failure = th;
                    break decode;
                }
                // The XOR result is cut to its low 8 bits by the byte cast and zero-extended by &
                // 0xff, so a byte of 0x80 becomes 128 and lands in the top byte as 0x80000000, not
                // as a sign-extended value.
                int tableOffset = byte3
                        | ((byte) (int) (encodedBytes[3] ^ 0x66a1e8092bacca36L) & 0xff) << 24;
                // Bytes 4 to 7 are assembled little-endian: byte 4 supplies the lowest 8 bits and
                // byte 7 the highest.
                int lengthDelta = (byte) (int) (encodedBytes[4] ^ 0x66a1e8092bacca36L) & 0xff
                        | ((byte) (int) (encodedBytes[5] ^ 0x66a1e8092bacca36L) & 0xff) << 8
                        | ((byte) (int) (encodedBytes[6] ^ 0x66a1e8092bacca36L) & 0xff) << 16
                        | ((byte) (int) (encodedBytes[7] ^ 0x66a1e8092bacca36L) & 0xff) << 24;
                int charDelta = (byte) (int) (encodedBytes[8] ^ 0x66a1e8092bacca36L) & 0xff
                        | ((byte) (int) (encodedBytes[9] ^ 0x66a1e8092bacca36L) & 0xff) << 8
                        | ((byte) (int) (encodedBytes[10] ^ 0x66a1e8092bacca36L) & 0xff) << 16
                        | ((byte) (int) (encodedBytes[11] ^ 0x66a1e8092bacca36L) & 0xff) << 24;
                // The flag is set only when this sum is exactly -1; only in that case is count
                // replaced by a table entry.
                int count = length + lengthDelta;
                int negative = count == -1 ? 1 : 0;
                switch (negative != 0 ? 62 : 22) {
                    case 22:
                        break;
                    default:
                        {
                            int step = guardIndexA + 67;
                            guardIndexB = step % 128;
                            byte[] table;
                            copy: {
                                if (step % 2 == 0) {
                                    table = encodedText;
                                    byte[] current = table;
                                    try {
                                        int outVar2 = 12 / 0;
                                        if (current == null) {
                                            break copy;
                                        }
                                    } catch (Throwable th) {
                                        throw th;
                                    }
                                } else {
                                    table = encodedText;
                                    if (table == null) {
                                        break copy;
                                    }
                                }
                                byte[] source = table;
                                int size = source.length;
                                byte[] decoded = new byte[size];
                                for (int i = 0; i < size; i++) {
                                    decoded[i] = (byte) (int) (source[i] ^ 0x66a1e8092bacca36L);
                                }
                                table = decoded;
                            }
                            // A null byte table sends the lookup to encodedShorts; either entry is
                            // XOR-decoded, added to lengthDelta, and narrowed to short or byte, so
                            // count ends up within that type's range.
                            switch (table != null ? 1 : 0) {
                                case 0:
                                    count = (short) ((short) (int) (encodedShorts[offset + tableOffset] ^ 0x66a1e8092bacca36L)
                                            + lengthDelta);
                                    break;
                                default:
                                    {
                                        count = (byte) ((byte) (int) (encodedText[offset + tableOffset] ^ 0x66a1e8092bacca36L)
                                                + lengthDelta);
                                        break;
                                    }
                            }
                            break;
                        }
                }
                // A count of zero or below skips the loop, and an empty string is stored in
                // rawData[0].
                if (count > 0) {
                    // Positions are read and then decremented, so characters are taken from the
                    // end of the region towards its start; the -1 case moves the start up by one.
                    int start = offset + count - 2 + tableOffset;
                    int adjust;
                    if (negative != 0) {
                        int step = guardIndexB + 15;
                        guardIndexA = step % 128;
                        adjust = 1;
                    } else {
                        adjust = 0;
                        int step = guardIndexA + 75;
                        guardIndexB = step % 128;
                        if (step % 2 == 0) {
                            int outVar4 = 2 + 4;
                        }
                    }
                    detailsObj.position = start + adjust;
                    // The first character is the low 16 bits of shiftSeed + charDelta and becomes
                    // previous for the next step.
                    detailsObj.current = (char) (shiftSeed + charDelta);
                    stringthatyouknowwhat.append(detailsObj.current);
                    detailsObj.previous = detailsObj.current;
                    byte[] table = encodedText;
                    if (table != null) {
                        byte[] source = table;
                        int size = source.length;
                        byte[] decoded = new byte[size];
                        int i = 0;
                        while (true) {
                            switch (i < size ? 95 : 47) {
                                case 47:
                                    table = decoded;
                                    break;
                                default:
                                    {
                                        int step = guardIndexA + 3;
                                        guardIndexB = step % 128;
                                        switch (step % 2 == 0 ? 64 : 44) {
                                            case 64:
                                                decoded[i] = (byte) (int) (source[i] * 7395447189204159030L);
                                                i += 0;
                                                continue;
                                            default:
                                                decoded[i] = (byte) (int) (source[i] ^ 0x66a1e8092bacca36L);
                                                i++;
                                                continue;
                                        }
                                    }
                            }
                            break;
                        }
                    }
                    int hasTable = table != null ? 1 : 0;
                    // Starts at 1 because the first character is already appended, so the loop
                    // adds count - 1 more and the result has count characters.
                    detailsObj.count = 1;
                    int step = guardIndexA + 111;
                    guardIndexB = step % 128;
                    if (step % 2 == 0) {
                        int outVar5 = 3 << 3;
                    }
                    while (detailsObj.count < count) {
                        int loopStep = guardIndexA + 117;
                        guardIndexB = loopStep % 128;
                        next: {
                            fromShorts: {
                                if (loopStep % 2 == 0) {
                                    try {
                                        int size = ((Object[]) null).length;
                                        if (hasTable == 0) {
                                            break fromShorts;
                                        }
                                    } catch (Throwable th) {
                                        throw th;
                                    }
                                } else {
                                    switch (hasTable != 0 ? 8 : 7) {
                                        case 7:
                                            break fromShorts;
                                        default:
                                            break;
                                    }
                                }
                                // Byte path: the entry at position is XOR-decoded into the key,
                                // and position moves down by one for the next read.
                                byte key = (byte) (int) (encodedText[detailsObj.position--]
                                        ^ 0x66a1e8092bacca36L);
                                try {
                                    // The helper receives detailsObj twice plus the key, shiftG
                                    // and byteKey; the character appended after the call is
                                    // whatever detailsObj.current holds at that point.
                                    Object[] args = new Object[5];
                                    args[4] = (int) byteKey;
                                    args[3] = (int) shiftG;
                                    args[2] = (int) key;
                                    args[1] = detailsObj;
                                    args[0] = detailsObj;
                                    Object method = MethodCache.get(-785044240);
                                    if (method == null) {
                                        method = MethodCache.resolve(204 - View.getDefaultSize(0, 0),
                                                (char) View.resolveSize(0, 0),
                                                44 + KeyEvent.keyCodeFromString(""), -1674124378, false, "",
                                                new Class[]{Object.class, Object.class, int.class, int.class, int.class});
                                    }
                                    ((Method) method).invoke(null, args);
                                    break next;
                                } catch (Throwable th) {
                                    failure = th;
                                    break decode;
                                }
                            }
                            // Short path: each character is the previous one plus the mixed code,
                            // narrowed to char. For example, previous 65, code + shiftG = 3 and
                            // byteKey 1 give 3 ^ 1 = 2, so the new character is 67.
                            short code = (short) (int) (encodedShorts[detailsObj.position--] ^ 0x66a1e8092bacca36L);
                            detailsObj.current = (char) (detailsObj.previous
                                    + ((short) (code + shiftG) ^ byteKey));
                        }
                        // The appended character becomes previous, so each step builds on the one
                        // before it.
                        stringthatyouknowwhat.append(detailsObj.current);
                        detailsObj.previous = detailsObj.current;
                        detailsObj.count++;
                    }
                }
                rawData[0] = stringthatyouknowwhat.toString();
                return;
            }
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException;
            // throwing the cause surfaces the target's own exception, and a failure with no cause
            // is thrown as it is.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Called from the static initializer; it resets seedBytes and seedValue each time it runs.
     */
    static void initSeed() {
        seedBytes = new byte[]{};
        seedValue = 192;
    }

    // Builds a reflective method name from seedBytes.
    private static String decodeSeedText(byte valueA, byte valueB, int valueC) {
        // Writes size = 3 * valueB + 1 bytes, starting from 2 * valueA + 121. Each later byte is
        // the previous byte plus seedBytes[index], with index starting at 2 * valueC + 4 and
        // moving up by one per byte. For example, valueA 2 and valueB 1 give four bytes starting
        // at 125.
        int written = 0;
        byte[] data = seedBytes;
        int value = 2 * valueA;
        value += 121;
        int index = 2 * valueC;
        index += 4;
        int size = 3 * valueB;
        size++;
        byte[] newArray = new byte[size];
        int previous = 0;
        int delta = 0;
        int emit;
        if (data == null) {
            previous = size;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                newArray[written] = (byte) value;
                if (++written == size) {
                    // This String constructor sets each char's high byte to the given 0 and its
                    // low byte to the array byte, so each byte maps to one char from 0 to 255.
                    return new String(newArray, 0);
                }
                previous = value;
                delta = data[index];
                emit = 0;
                continue;
            }
            index++;
            value = previous + delta;
            emit = 1;
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler asks for no checked
     * handling; the cast is erased, and the original Throwable is thrown unchanged, so this method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
