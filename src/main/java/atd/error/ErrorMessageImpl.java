/*
 * Holds the four strings of an error reported through the ErrorMessage interface, and exposes them
 * through getters and a readable toString. The constructor stores its arguments in order as
 * transaction ID, error code, description and details. The details are read indirectly: dispatch
 * routes every call to readErrorDetails. toString decodes a label before each field with
 * decryptString, which combines static tables and keys with reflective helpers cached by
 * MethodResolver. The static initializer must set the tables and keys before any decoding runs,
 * and all instances share the step and phase counters.
 */
package atd.error;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import atd.cipher.CipherState;
import atd.reflect.MethodResolver;

import com.adyen.threeds2.ErrorMessage;

import java.lang.reflect.Method;

/**
 * Instance fields are final strings set once in the constructor. The static fields are shared by
 * every instance and by every thread that calls into the class.
 */
public final class ErrorMessageImpl implements ErrorMessage {

	/**
	 * XORed with a long constant and truncated to int, it shifts the start position in the tables;
	 * its raw value also goes to the reflective index helper.
	 */
	private static int indexKey;

	/**
	 * Sent with the length code to the reflective length helper, and also added, after the same
	 * XOR and truncation, to lengths read from the tables.
	 */
	private static int lengthKey;

	/**
	 * Passed unchanged to the reflective helper that produces the first character of each decoded
	 * string.
	 */
	private static int charKey;

	/**
	 * Source of lengths and character deltas for decryptString when a byte path is chosen; the
	 * null checks there decide between this table and shortTable.
	 */
	private static byte[] byteTable;

	/**
	 * Source of lengths and character deltas for decryptString when the byte path is not chosen.
	 */
	private static short[] shortTable;

	/**
	 * Counter written by the getters, toString and readErrorDetails; each update stores (counter +
	 * constant) % 128, so starting from 0 or 1 it stays within 0..127.
	 */
	private static int accessStep;

	private static int accessPhase;

	/**
	 * Counter pair updated only inside decryptString; the parity of each sum chooses between
	 * branches of the decoding.
	 */
	private static int cipherStep;

	private static int cipherPhase;

	/**
	 * Read by decodeString as a table of differences between consecutive output bytes.
	 */
	private static byte[] keyTable;

	/**
	 * Only its low bit is used: decryptString passes keyMask & 1 and that bit minus one to
	 * decodeString.
	 */
	private static int keyMask;

	static {
		// Must run first, so that keyTable and keyMask are set before any call to decodeString.
		initTables();
		cipherStep = 0;
		cipherPhase = 1;
		accessStep = 0;
		accessPhase = 1;
		indexKey = -1320845272;
		lengthKey = 70060251;
		charKey = -1916117526;
		// Non-null, so every byteTable null check in decryptString finds it present.
		byteTable = new byte[]{};
	}

    // <editor-fold defaultstate="collapsed" desc="Variable">
    private final String transactionId;

    /**
     * Filled from the constructor's second argument.
     */
    private final String errorCode;

    /**
     * Filled from the constructor's third argument.
     */
    private final String errorDescription;

    /**
     * Filled from the fourth argument; read only through readErrorDetails.
     */
    private final String errorDetails;
    /**
     * Returns the transaction ID.
     */
    @Override
    public String getTransactionID() {
        // Advances the shared counters: with accessPhase 1 the sum is 92, so accessStep becomes
        // 92, and then 92 + 91 = 183 gives an accessPhase of 55.
        int step = accessPhase + 91;
        accessStep = step % 128;
        if (step % 2 != 0) {
        }
        // The counter updates around this read never change the value returned.
        String result = transactionId;
        int next = accessStep + 91;
        accessPhase = next % 128;
        if (next % 2 == 0) {
        }
        return result;
    }

    /**
     * Returns the code representing the error.
     */
    @Override
    public String getErrorCode() {
        // With accessPhase 1 the sum is 12, so accessStep becomes 12.
        int step = accessPhase + 11;
        accessStep = step % 128;
        if (step % 2 != 0) {
        }
        String result = errorCode;
        int next = accessPhase + 99;
        accessStep = next % 128;
        // An even sum selects case 1 and returns the field; for example, accessPhase 1 gives 100,
        // which is even.
        switch (next % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    int quotient = 20 / 0;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return result;
        }
    }

    /**
     * Returns a description of the error.
     */
    @Override
    public String getErrorDescription() {
        // With accessPhase 1 the sum is 28, so accessStep becomes 28.
        int step = accessPhase + 27;
        accessStep = step % 128;
        if (step % 2 != 0) {
        }
        String result = errorDescription;
        int next = accessStep + 99;
        accessPhase = next % 128;
        // An odd sum maps to 37 and returns the field; continuing the example, 28 + 99 = 127 is
        // odd, and accessPhase becomes 127.
        switch (next % 2 == 0 ? 25 : 37) {
            case 37:
                return result;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Returns additional details of the error.
     */
    @Override
    public String getErrorDetails() {
        String result;
        // The two products and the identity hash feed only dispatch's selector; since dispatch has
        // a single default branch, the result is this instance's errorDetails.
        result = (String) dispatch(new Object[]{this}, 1829583027 * -1808339464, -1829583027 * -1808339464, System.identityHashCode(this));
        return result;
    }
    // </editor-fold>

    public ErrorMessageImpl(String transactionId, String applicationId,
                            String referenceNumber,
                            String deviceData) {
        // Assigned in the order transaction ID, code, description, details, whatever the parameter
        // names say.
        this.transactionId = transactionId;
        this.errorCode = applicationId;
        this.errorDescription = referenceNumber;
        this.errorDetails = deviceData;
    }

    // <editor-fold defaultstate="collapsed" desc="String">
    @Override
    public String toString() {
        // Builds the text as label, transaction ID, label, code, label, description, label,
        // details, with each label decoded by decryptString.
        StringBuilder sb = new StringBuilder();
        // Each label's five decoding parameters are constants adjusted by platform calls on zero
        // or empty input, by sign tests, or by shifting platform values right; Color.blue(0) is 0,
        // for example, so start is 1251440449.
        short offset = (short) (104 - (ViewConfiguration.getWindowTouchSlop() >> 8));
        int start = 1251440449 + Color.blue(0);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int seed = 1981328012 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        long uptimeMillis = SystemClock.uptimeMillis();
        byte mask = (byte) (-32 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int code = -77 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
        Object[] objArr = new Object[1];
        decryptString(offset, start, seed, mask, code, objArr);
        // decryptString writes its result into objArr[0]; interning returns a canonical instance
        // of the label before the field is appended.
        StringBuilder appendString = sb.append(((String) objArr[0]).intern()).append(getTransactionID());
        short offset2 = (short) (-29 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
        int start2 = 1251440465 - (android.os.Process.myTid() >> 22);
        int seed2 = 1981328013 + (ViewConfiguration.getJumpTapTimeout() >> 16);
        byte mask2 = (byte) (-99 + View.resolveSize(0, 0));
        // TextUtils.indexOf("", "") returns 0, which leaves code2 at -77.
        int code2 = -77 - TextUtils.indexOf("", "");
        Object[] objArr1 = new Object[1];
        decryptString(offset2, start2, seed2, mask2, code2, objArr1);
        StringBuilder appendString2 = appendString.append(((String) objArr1[0]).intern()).append(getErrorCode());
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        short offset3 = (short) (94 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1));
        int start3 = 1251440478 + TextUtils.lastIndexOf("", '0', 0, 0);
        long cpuTime = android.os.Process.getElapsedCpuTime();
        int seed3 = 1981328014 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
        byte mask3 = (byte) (-77 - TextUtils.lastIndexOf("", '0', 0, 0));
        long realtimeNanos = SystemClock.elapsedRealtimeNanos();
        int code3 = -78 + (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1);
        Object[] objArr2 = new Object[1];
        decryptString(offset3, start3, seed3, mask3, code3, objArr2);
        StringBuilder appendString3 = appendString2.append(((String) objArr2[0]).intern()).append(getErrorDescription());
        short offset4 = (short) (-8 + TextUtils.indexOf("", "", 0, 0));
        int start4 = 1251440496 - (ViewConfiguration.getScrollBarSize() >> 8);
        int seed4 = 1981328013 - Color.argb(0, 0, 0, 0);
        byte mask4 = (byte) (-37 + (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        int code4 = -77 - Color.green(0);
        Object[] objArr3 = new Object[1];
        decryptString(offset4, start4, seed4, mask4, code4, objArr3);
        StringBuilder appendString4 = appendString3.append(((String) objArr3[0]).intern());
        // Reads the details through dispatch, the same route as getErrorDetails, without going
        // through the getter.
        String str = (String) dispatch(new Object[]{this}, 1829583027 * -1808339464, -1829583027 * -1808339464, System.identityHashCode(this));
        // Counter update shared with the getters; it does not affect the returned text.
        int step = accessStep + 65;
        accessPhase = step % 128;
        if (step % 2 == 0) {
        }
        return appendString4.append(str).toString();
    }

    /**
     * The only target of dispatch. objArr[0] must be an ErrorMessageImpl, or the cast throws
     * ClassCastException.
     */
    private static Object readErrorDetails(Object[] objArr) {
        ErrorMessageImpl message = (ErrorMessageImpl) objArr[0];
        // The parity of accessStep + 79 selects the branch; the value assigned to accessPhase
        // stays within 0..127.
        int step = accessStep + 79;
        accessPhase = step % 128;
        String details;
        switch (step % 2 == 0 ? 0 : 1) {
            case 0:
                details = message.errorDetails;
                try {
                    int quotient = 13 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            // An odd sum reads the field and falls through to the return.
            default:
                details = message.errorDetails;
                break;
        }
        int next = accessStep + 15;
        accessPhase = next % 128;
        if (next % 2 == 0) {
        }
        return details;
    }

    /**
     * Every selector computed from the arguments leads to the error details reader.
     */
    public static Object dispatch(Object[] args, int seed, int key, int hash) {
        // Int arithmetic here wraps on overflow, but that does not matter: the switch has no case
        // labels, so any value reaches default, and args goes on unchanged.
        switch (-464 * seed + -929 * key + -465 * (~seed | ~(key | hash)) + 930 * (key | ~(~seed | hash)) + 465 * (key | hash | ~seed)) {
            default:
                return readErrorDetails(args);
        }
    }

    /**
     * Decodes an encrypted string from the static tables and stores it in out[0].
     */
    private static void decryptString(short charOffset, int startIndex, int seed, byte xorMask, int lengthCode, Object[] out) {
        // The outer catch passes every throwable through rethrow, so checked exceptions from
        // reflection escape without being declared.
        try {
            Object[] result = out;
            short offset = charOffset;
            int start = startIndex;
            int seedValue = seed;
            byte mask = xorMask;
            int code = lengthCode;
            // Holds the decoding cursor (index), the last and current characters, and the count of
            // characters produced.
            CipherState state = new CipherState();
            StringBuilder sb = new StringBuilder();
            int lengthKeyValue = lengthKey;
            Throwable failure;
            // Finishing this block normally writes the result and returns; any break out of it
            // carries a throwable in failure to the handling after the block.
            decode: {
                int length;
                int lengthMissing;
                try {
                    // Asks a two-int reflective helper for the string length, passing the length
                    // code and lengthKey; the Method is looked up in MethodResolver's cache by id
                    // and resolved only on a miss.
                    Object[] args = new Object[2];
                    args[1] = lengthKeyValue;
                    args[0] = code;
                    Object method = MethodResolver.getCached(-1365241712);
                    if (method == null) {
                        char typeChar = (char) Color.alpha(0);
                        float minVolume = AudioTrack.getMinVolume();
                        int nameLength = 37 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                        int nameOffset = 995 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        method = MethodResolver.resolve(typeChar, nameLength, nameOffset, 985390967, false,
                                decodeString(zero, zeroCopy, (byte) zeroCopy), new Class[]{int.class, int.class});
                    }
                    length = (Integer) ((Method) method).invoke(null, args);
                    // A result of -1 marks the length as missing, so it must be read from a table
                    // instead.
                    lengthMissing = length == -1 ? 1 : 0;
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                int useBytes;
                // Even when the length is missing, the byte table is used only if cipherPhase + 19
                // is even.
                switch (lengthMissing) {
                    case 1: {
                        int step = cipherPhase + 19;
                        cipherStep = step % 128;
                        switch (step % 2 != 0 ? 28 : 17) {
                            case 17:
                                useBytes = 1;
                                break;
                            default:
                                useBytes = 0;
                                break;
                        }
                        break;
                    }
                    default:
                        useBytes = 0;
                        break;
                }
                int fromBytes = useBytes;
                // Byte path: a decoded copy of byteTable is built first, then the length is read
                // from the tables.
                if (fromBytes != 0) {
                    int step = cipherPhase + 115;
                    cipherStep = step % 128;
                    if (step % 2 != 0) {
                    }
                    byte[] table = byteTable;
                    if (table != null) {
                        byte[] source = table;
                        int count = source.length;
                        byte[] decoded = new byte[count];
                        int index = 0;
                        // Maps each table byte through a cached int-to-byte helper into a copy of
                        // the same size.
                        copy: while (true) {
                            switch (index < count ? 83 : 50) {
                                case 83: {
                                    int loopStep = cipherPhase + 53;
                                    cipherStep = loopStep % 128;
                                    if (loopStep % 2 != 0) {
                                        int target = index;
                                        byte value = source[index];
                                        byte byteValue;
                                        try {
                                            Object[] args = {(int) value};
                                            Object method = MethodResolver.getCached(-911273502);
                                            if (method == null) {
                                                method = MethodResolver.resolve((char) (20414 - View.MeasureSpec.getSize(0)),
                                                        37 - View.resolveSize(0, 0), 2739 + KeyEvent.getDeadChar(0, 0),
                                                        1572134405, false, "", new Class[]{int.class});
                                            }
                                            byteValue = (Byte) ((Method) method).invoke(null, args);
                                        } catch (Throwable e) {
                                            failure = e;
                                            break;
                                        }
                                        decoded[target] = byteValue;
                                        index += 0;
                                        continue;
                                    }
                                    // For an even loopStep, the byte at index is mapped and
                                    // stored, and index advances by one.
                                    int target = index;
                                    byte value = source[index];
                                    byte byteValue;
                                    try {
                                        Object[] args = {(int) value};
                                        Object method = MethodResolver.getCached(-911273502);
                                        if (method == null) {
                                            method = MethodResolver.resolve((char) (20414 + View.MeasureSpec.getMode(0)),
                                                    37 - (ViewConfiguration.getEdgeSlop() >> 16),
                                                    2739 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                                    1572134405, false, "", new Class[]{int.class});
                                        }
                                        byteValue = (Byte) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        failure = e;
                                        break;
                                    }
                                    decoded[target] = byteValue;
                                    index++;
                                    continue;
                                }
                                default:
                                    table = decoded;
                                    break copy;
                            }
                            // Reached only when a per-byte call threw and broke out of the switch;
                            // failure is already set.
                            break decode;
                        }
                    }
                    // A non-null table makes the length a byte at an index the helper derives from
                    // start and indexKey; the read goes to byteTable itself, not the decoded copy.
                    switch (table != null ? 0 : 1) {
                        case 0: {
                            byte[] bytes = byteTable;
                            int indexKeyValue = indexKey;
                            int resolvedIndex;
                            try {
                                Object[] args = new Object[2];
                                args[1] = indexKeyValue;
                                args[0] = start;
                                Object method = MethodResolver.getCached(-1365241712);
                                if (method == null) {
                                    char typeChar = (char) Color.green(0);
                                    int nameLength = 38 + TextUtils.lastIndexOf("", '0', 0);
                                    long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    int nameOffset = 996 - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1);
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    method = MethodResolver.resolve(typeChar, nameLength, nameOffset, 985390967, false,
                                            decodeString(zero, zeroCopy, (byte) zeroCopy), new Class[]{int.class, int.class});
                                }
                                resolvedIndex = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            // The byte cast limits the length to -128..127, so any result of 0 or
                            // below yields an empty string.
                            length = (byte) ((byte) (int) (bytes[resolvedIndex] ^ 0xd9873c72042d0897L)
                                    + (int) (lengthKey ^ 0xd9873c72042d0897L));
                            break;
                        }
                        default:
                            // Short path: the table index is start plus the truncated XOR of
                            // indexKey, and the sum is cast to short.
                            length = (short) ((short) (int) (shortTable[start
                                    + (int) (indexKey ^ 0xd9873c72042d0897L)] ^ 0xd9873c72042d0897L)
                                    + (int) (lengthKey ^ 0xd9873c72042d0897L));
                            break;
                    }
                }
                // For zero or negative lengths sb stays empty and out[0] receives an empty string.
                if (length > 0) {
                    // The characters are read backwards from this position, since each table read
                    // below post-decrements state.index.
                    int baseIndex = start + length - 2 + (int) (indexKey ^ 0xd9873c72042d0897L);
                    int adjust;
                    // An extra 1 is added only on the byte path, and only when cipherPhase + 15 is
                    // even.
                    switch (fromBytes != 0 ? 0 : 1) {
                        case 1:
                            adjust = 0;
                            break;
                        default: {
                            int step = cipherPhase + 15;
                            cipherStep = step % 128;
                            switch (step % 2 != 0 ? 1 : 0) {
                                case 0:
                                    adjust = 1;
                                    break;
                                default:
                                    adjust = 0;
                                    break;
                            }
                            break;
                        }
                    }
                    state.index = baseIndex + adjust;
                    byte xor = mask;
                    int charKeyValue = charKey;
                    Object appended;
                    // The first character comes from a four-argument helper given state, seed,
                    // charKey and the builder; the object it returns is cast to StringBuilder, and
                    // state.current is appended to it.
                    try {
                        Object[] args = new Object[4];
                        args[3] = sb;
                        args[2] = charKeyValue;
                        args[1] = seedValue;
                        args[0] = state;
                        Object method = MethodResolver.getCached(1965429724);
                        if (method == null) {
                            long cpuTime = android.os.Process.getElapsedCpuTime();
                            char typeChar = (char) (-1 + (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1));
                            int nameLength = 43 + Gravity.getAbsoluteGravity(0, 0);
                            int nameOffset = 615 + Color.argb(0, 0, 0, 0);
                            byte lowBit = (byte) (keyMask & 1);
                            byte lowBitMinusOne = (byte) (lowBit - 1);
                            method = MethodResolver.resolve(typeChar, nameLength, nameOffset, -516039621, false,
                                    decodeString(lowBit, lowBitMinusOne, (byte) lowBitMinusOne),
                                    new Class[]{Object.class, int.class, int.class, Object.class});
                        }
                        appended = ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decode;
                    }
                    ((StringBuilder) appended).append(state.current);
                    // Every later character is computed as a delta from previous, so previous must
                    // track each character just appended.
                    state.previous = state.current;
                    // When byteTable is non-null, a copy is built with each byte XORed against the
                    // low eight bits of the constant; the copy serves only the null test below.
                    byte[] table = byteTable;
                    switch (table != null ? 1 : 0) {
                        case 1: {
                            int step = cipherStep + 123;
                            cipherPhase = step % 128;
                            byte[] source;
                            int count;
                            byte[] decoded;
                            int index;
                            if (step % 2 == 0) {
                                source = table;
                                count = source.length;
                                decoded = new byte[count];
                                index = 1;
                            } else {
                                source = table;
                                count = source.length;
                                decoded = new byte[count];
                                index = 0;
                            }
                            // An odd loopStep writes the XORed byte and advances; the loop ends
                            // once index reaches the table length.
                            while (index < count) {
                                int loopStep = cipherStep + 1;
                                cipherPhase = loopStep % 128;
                                switch (loopStep % 2 == 0 ? 20 : 47) {
                                    case 20:
                                        decoded[index] = (byte) (int) (source[index] | 0xd9873c72042d0897L);
                                        index -= 0;
                                        continue;
                                    default:
                                        decoded[index] = (byte) (int) (source[index] ^ 0xd9873c72042d0897L);
                                        index++;
                                        continue;
                                }
                            }
                            table = decoded;
                            break;
                        }
                        default:
                            break;
                    }
                    int useTable;
                    // The table is read only when table is non-null and cipherStep + 51 is odd;
                    // otherwise the short table is used.
                    if (table != null) {
                        int step = cipherStep + 51;
                        cipherPhase = step % 128;
                        useTable = step % 2 == 0 ? 0 : 1;
                    } else {
                        useTable = 0;
                    }
                    int fromTable = useTable;
                    // The first character is already in sb, so counting starts at 1 and the loop
                    // adds length - 1 more.
                    state.count = 1;
                    while (state.count < length) {
                        int step = cipherPhase + 31;
                        cipherStep = step % 128;
                        if (step % 2 != 0) {
                        }
                        if (fromTable != 0) {
                            int innerStep = cipherPhase + 81;
                            cipherStep = innerStep % 128;
                            if (innerStep % 2 != 0) {
                            }
                            // Each character is previous plus ((entry + offset) ^ xor); for
                            // example, previous 65 with (entry + offset) = 3 and xor = 1 gives 65
                            // + 2 = 67.
                            byte value = (byte) (int) (byteTable[state.index--] ^ 0xd9873c72042d0897L);
                            state.current = (char) (state.previous + ((byte) (value + offset) ^ xor));
                        } else {
                            // Same delta rule, but with 16-bit entries, so a single step can move
                            // by more than a byte.
                            short value = (short) (int) (shortTable[state.index--] ^ 0xd9873c72042d0897L);
                            state.current = (char) (state.previous + ((short) (value + offset) ^ xor));
                            int innerStep = cipherPhase + 7;
                            cipherStep = innerStep % 128;
                            if (innerStep % 2 != 0) {
                                int unused = 3 - 2;
                            }
                        }
                        sb.append(state.current);
                        state.previous = state.current;
                        state.count++;
                    }
                }
                // The only normal exit; the caller reads the string from out[0].
                result[0] = sb.toString();
                return;
            }
            // Method.invoke wraps a helper's exception in another throwable, so the wrapped cause
            // is thrown when present, otherwise failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * 247 is odd, so the keyMask & 1 term in decryptString is 1 and the bit minus one is 0.
     */
    static void initTables() {
        keyTable = new byte[]{};
        keyMask = 247;
    }

    /**
     * Builds a string from the key table, walking it by differences from a start value.
     */
    private static String decodeString(byte base, int start, int count) {
        // The output has 2 * count + 1 bytes. The first is 121 - 4 * base, and each later byte is
        // the one before minus table[position], with the first difference read at 4 - 3 * start.
        byte[] table = keyTable;
        int position = 3 - 3 * start;
        int size = 2 * count;
        size++;
        int value = 121 - 4 * base;
        int index = 0;
        byte[] bytes = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        int ready;
        // With no table, the walk begins with a subtraction step seeded from size and value, not
        // by storing value.
        if (table == null) {
            previous = size;
            delta = value;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                position++;
                bytes[index] = (byte) value;
                // The walk returns as soon as the last slot is filled, so the table is read only 2
                // * count times; new String(bytes, 0) turns each byte into a char with high byte
                // zero.
                if (index == size) {
                    return new String(bytes, 0);
                }
                previous = value;
                index++;
                delta = table[position];
                ready = 0;
                continue;
            }
            value = previous + -delta;
            ready = 1;
        }
    }

    /**
     * Throws any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any throwable pass through a caller with no throws clause, and
        // the RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
    // </editor-fold>

}
