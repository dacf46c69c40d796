/*
 * Validates caller input in three ways: an object must be non-null, an int must reach a minimum,
 * and a string must be a canonical UUID. On failure it throws the exception returned by the
 * supplied atd.aa.getSDKTransactionID object. The String check runs the null check first and then
 * parses. Each validation method adds a constant to one shared static counter and stores the sum
 * mod 128 in the other, and the parity of that sum picks the branch that runs. Before throwing,
 * the null and UUID checks build a message through decryptChars, which combines keyBytes, values
 * from reflectively resolved methods and a per-character key stream; decodeString builds the names
 * for those lookups from stringData.
 */
package atd.ba;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.bc.ChallengeStatusReceiver;

import com.adyen.threeds2.exception.InvalidInputException;

import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.UUID;

public final class getSDKEphemeralPublicKey {
    /**
     * parameterIndex and referenceIndex take turns: a step adds a constant to one and stores the
     * sum mod 128 in the other, so both stay within 0 to 127.
     */
    private static int parameterIndex;
    private static int referenceIndex;
    /**
     * sequenceIndex and sequenceCounter play the same alternating role inside decryptChars.
     */
    private static int sequenceIndex;
    private static int sequenceCounter;
    /**
     * Key material for decryptChars, which reads indexes 0 through 13, so it must hold at least 14
     * bytes.
     */
    private static byte[] keyBytes;
    /**
     * Source bytes for decodeString; each byte read is subtracted from the previous output byte to
     * give the next one.
     */
    private static byte[] stringData;
    private static int stringKeyMask;

    static {
        // initStatics runs first, so stringData is set before decodeString can be reached; the
        // counters then start at 1 and 0.
        initStatics();
        sequenceIndex = 0;
        sequenceCounter = 1;
        referenceIndex = 0;
        parameterIndex = 1;
        keyBytes = new byte[]{};
    }

    /**
     * Throws the exception from id.getDeviceData() when object is null and returns normally
     * otherwise. For example, with parameterIndex 1 the sum is 50, referenceIndex becomes 50 and
     * the even sum selects the default branch.
     */
    public static void getSDKReferenceNumber(Object object, atd.aa.getSDKTransactionID id) throws InvalidInputException {
        int counter = parameterIndex + 49;
        referenceIndex = counter % 128;
        notNull: {
            switch (counter % 2 != 0 ? 12 : 69) {
                case 12:
                    try {
                        int trap = 97 / 0;
                        if (object == null) {
                            break;
                        }
                        break notNull;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    // A plain break leaves only the switch and falls into the message-and-throw
                    // code below; break notNull jumps past it to the success path.
                    if (object == null) {
                        break;
                    }
                    break notNull;
            }
            Object[] objects;
            // The message is decoded before the throw; decryptChars writes it into objects[0].
            decryptChars(Color.argb(0, 0, 0, 0), "", (char) (22182 - View.MeasureSpec.getMode(0)),
                    "",
                    "", objects = new Object[1]);
            new InvalidParameterException(((String) objects[0]).intern());
            throw id.getDeviceData();
        }
        // On the success path the counter advances once more before returning.
        int check = parameterIndex + 103;
        referenceIndex = check % 128;
        switch (check % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    int trap = 89 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    /**
     * Throws the exception from id.getSDKReferenceNumber() when index is below a minimum that
     * depends on the counter's parity, and returns otherwise.
     */
    public static void getSDKReferenceNumber(int index, atd.aa.getSDKTransactionID id) throws InvalidInputException {
        int counter = referenceIndex + 11;
        parameterIndex = counter % 128;
        // An odd counter requires at least 5, an even one at least 4.
        belowMinimum: {
            // For example, referenceIndex 50 gives 61, which is odd, so index 4 breaks out of
            // belowMinimum and throws; with referenceIndex 51 the sum is 62, which is even, so
            // index 4 passes.
            switch (counter % 2 == 0 ? 68 : 50) {
                case 50:
                    switch (index < 5 ? 0 : 1) {
                        case 0:
                            break belowMinimum;
                        default:
                            break;
                    }
                    break;
                default:
                    switch (index < 4 ? 86 : 25) {
                        case 25:
                            break;
                        default:
                            break belowMinimum;
                    }
                    break;
            }
            // Only reached when index meets the minimum, because both passing exits of the switch
            // above use a plain break.
            int check = parameterIndex + 73;
            referenceIndex = check % 128;
            if (check % 2 != 0) {
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return;
        }
        // Only reached through break belowMinimum.
        int check = referenceIndex + 43;
        parameterIndex = check % 128;
        throw id.getSDKReferenceNumber();
    }

    /**
     * Throws the exception from id.getDeviceData() when text is null, cannot be parsed as a UUID,
     * or is not in canonical form.
     */
    public static void getSDKReferenceNumber(String text, atd.aa.getSDKTransactionID id) throws InvalidInputException {
        int counter = referenceIndex + 33;
        parameterIndex = counter % 128;
        // The cast selects the Object overload, so null is rejected here before UUID.fromString
        // would receive it.
        getSDKReferenceNumber((Object) text, id);
        UUID uuid;
        // Parse failures become the id-supplied exception instead of escaping as
        // IllegalArgumentException.
        try {
            uuid = UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            Object[] objects;
            decryptChars(android.os.Process.getThreadPriority(0) + 20 >> 6, "",
                    (char) (7538 - ExpandableListView.getPackedPositionChild(0L)),
                    "",
                    "", objects = new Object[1]);
            new InvalidParameterException(((String) objects[0]).intern());
            throw id.getDeviceData();
        }
        int check = parameterIndex + 59;
        referenceIndex = check % 128;
        // The text must be the canonical form of the parsed UUID.
        if (!uuid.toString().equalsIgnoreCase(text)) {
            // For example, a string with shortened groups such as 1-2-3-4-5 can parse but prints
            // back as 00000001-0002-0003-0004-000000000005, so it ends up here. Upper-case hex
            // passes because the comparison ignores case.
            Object[] objects;
            decryptChars(-775866293 + TextUtils.getOffsetBefore("", 0), "",
                    (char) (48586 + KeyEvent.getDeadChar(0, 0)),
                    "",
                    "", objects = new Object[1]);
            new InvalidParameterException(((String) objects[0]).intern());
            throw id.getDeviceData();
        }
    }

    // Decodes a protected string into result[0].
    private static void decryptChars(int shift, String stateText, char mask, String cipherText, String keyText, Object[] result) {
        // Each of the three strings becomes a char array unless it is null. The first three
        // keyBytes feed a chain of reflectively resolved methods, and the next eleven become XOR
        // masks. A four-slot key stream built from key and state then decodes cipherText one char
        // at a time. Any failure is rethrown unchecked, unwrapped to its cause when it has one.
        try {
            Object keyObject = keyText;
            Object cipherObject = cipherText;
            Object stateObject = stateText;
            Object[] output = result;
            if (keyObject != null) {
                int counter = sequenceCounter + 101;
                sequenceIndex = counter % 128;
                switch (counter % 2 != 0 ? 79 : 13) {
                    case 79:
                        keyObject = ((String) keyObject).toCharArray();
                        try {
                            int trap = 3 / 0;
                            break;
                        } catch (Throwable e) {
                            throw e;
                        }
                    default:
                        keyObject = ((String) keyObject).toCharArray();
                        break;
                }
            }
            char[] keyChars = (char[]) keyObject;
            if (cipherObject != null) {
                cipherObject = ((String) cipherObject).toCharArray();
            }
            char[] cipherChars = (char[]) cipherObject;
            if (stateObject != null) {
                int counter = sequenceCounter + 79;
                sequenceIndex = counter % 128;
                switch (counter % 2 != 0 ? 98 : 29) {
                    case 98:
                        stateObject = ((String) stateObject).toCharArray();
                        try {
                            ((Object) null).hashCode();
                            break;
                        } catch (Throwable e) {
                            throw e;
                        }
                    default:
                        stateObject = ((String) stateObject).toCharArray();
                        break;
                }
            }
            char[] stateChars = (char[]) stateObject;
            int shiftValue = shift;
            char[] state = stateChars;
            char maskValue = mask;
            char[] cipher = cipherChars;
            char[] key = keyChars;
            ChallengeStatusReceiver receiver = new ChallengeStatusReceiver();
            byte first = keyBytes[0];
            Throwable failure;
            decrypt: {
                long firstValue;
                try {
                    Object[] arguments = {(int) first};
                    // If getSDKTransactionID returns null for this key, the method object is
                    // obtained from getDeviceData instead, built from the numeric arguments, a
                    // name from decodeString and the listed parameter types.
                    Object method = atd.e.getMessageVersion.getSDKTransactionID(-1738494112);
                    if (method == null) {
                        int lookupIndex = 3225 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                        char lookupTag = (char) (25021 - AndroidCharacter.getMirror('0'));
                        int lookupLength = 26 + (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                        byte zero = (byte) 0;
                        method = atd.e.getMessageVersion.getDeviceData(lookupIndex, lookupTag, lookupLength, -714907594, false,
                                decodeString(zero, (byte) (zero | 8), (byte) 0), new Class[]{int.class});
                    }
                    // This is a static call with keyBytes[0] widened to int; its long result seeds
                    // the next step.
                    firstValue = (Long) ((Method) method).invoke(null, arguments);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decrypt;
                }
                byte second = keyBytes[1];
                long secondValue;
                try {
                    Object[] arguments = new Object[2];
                    arguments[1] = (int) second;
                    // Each later step passes the previous long together with the next key byte, so
                    // firstValue, secondValue and thirdValue form a chain and must be computed in
                    // this order.
                    arguments[0] = firstValue;
                    Object method = atd.e.getMessageVersion.getSDKTransactionID(-1020899132);
                    if (method == null) {
                        float maxVolume = AudioTrack.getMaxVolume();
                        int lookupIndex = 1824 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                        char lookupTag = (char) (1 + TextUtils.lastIndexOf("", '0', 0, 0));
                        int lookupLength = 27 + (ViewConfiguration.getTouchSlop() >> 8);
                        byte zero = (byte) 0;
                        byte five = (byte) (zero + 5);
                        method = atd.e.getMessageVersion.getDeviceData(lookupIndex, lookupTag, lookupLength, -1910136942, false,
                                decodeString(zero, five, (byte) (five - 5)), new Class[]{long.class, int.class});
                    }
                    secondValue = (Long) ((Method) method).invoke(null, arguments);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decrypt;
                }
                byte third = keyBytes[2];
                long thirdValue;
                try {
                    Object[] arguments = new Object[2];
                    arguments[1] = (int) third;
                    arguments[0] = secondValue;
                    Object method = atd.e.getMessageVersion.getSDKTransactionID(-1963792699);
                    if (method == null) {
                        int lookupIndex = 2515 + (android.os.Process.myPid() >> 22);
                        char lookupTag = (char) (29872 - TextUtils.indexOf("", '0', 0, 0));
                        int lookupLength = 29 - Color.alpha(0);
                        byte zero = (byte) 0;
                        method = atd.e.getMessageVersion.getDeviceData(lookupIndex, lookupTag, lookupLength, -940496493, false,
                                decodeString(zero, (byte) (zero | 6), (byte) 0), new Class[]{long.class, int.class});
                    }
                    thirdValue = (Long) ((Method) method).invoke(null, arguments);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decrypt;
                }
                // Each key byte is XORed with the constant and cut back to 8 bits, so only the
                // constant's low byte 0x6E matters. For instance, keyBytes[3] = 0x01 gives 0x6F,
                // placed at bits 24 to 31. Bytes 3 to 7 fill bits 24 to 63 above thirdValue.
                long mixLong = thirdValue | ((byte) (int) (keyBytes[3] ^ 0x8424389f89153f6eL) & 0xffL) << 24
                        | ((byte) (int) (keyBytes[4] ^ 0x8424389f89153f6eL) & 0xffL) << 32
                        | ((byte) (int) (keyBytes[5] ^ 0x8424389f89153f6eL) & 0xffL) << 40
                        | ((byte) (int) (keyBytes[6] ^ 0x8424389f89153f6eL) & 0xffL) << 48
                        | ((byte) (int) (keyBytes[7] ^ 0x8424389f89153f6eL) & 0xffL) << 56;
                // Bytes 8 to 11 form an int with the lowest index in the lowest byte, and bytes 12
                // and 13 form mixChar the same way.
                int mixInt = (byte) (int) (keyBytes[8] ^ 0x8424389f89153f6eL) & 0xff
                        | ((byte) (int) (keyBytes[9] ^ 0x8424389f89153f6eL) & 0xff) << 8
                        | ((byte) (int) (keyBytes[10] ^ 0x8424389f89153f6eL) & 0xff) << 16
                        | ((byte) (int) (keyBytes[11] ^ 0x8424389f89153f6eL) & 0xff) << 24;
                char mixChar = (char) ((byte) (int) (keyBytes[12] ^ 0x8424389f89153f6eL) & 0xff
                        | ((byte) (int) (keyBytes[13] ^ 0x8424389f89153f6eL) & 0xff) << 8);
                // The working copies leave key and state unchanged. Both need at least four chars,
                // because slots 0 to 3 are read and written.
                char[] keyCopy = new char[key.length];
                char[] stateCopy = new char[state.length];
                System.arraycopy(key, 0, keyCopy, 0, keyCopy.length);
                System.arraycopy(state, 0, stateCopy, 0, stateCopy.length);
                // The mask alters the first key slot and the shift alters the third state slot
                // before any char is produced.
                keyCopy[0] ^= maskValue;
                stateCopy[2] += (char) shiftValue;
                int length = cipher.length;
                char[] plain = new char[length];
                // receiver.getDeviceData is the loop position. It is also handed to the reflective
                // call, which returns the state slot to read.
                receiver.getDeviceData = 0;
                while (true) {
                    if (receiver.getDeviceData >= length) {
                        output[0] = new String(plain);
                        return;
                    }
                    int counter = sequenceIndex + 35;
                    sequenceCounter = counter % 128;
                    int stateIndex;
                    try {
                        Object[] arguments = {receiver};
                        Object method = atd.e.getMessageVersion.getSDKTransactionID(-1457980234);
                        if (method == null) {
                            int lookupIndex = 2699 + TextUtils.indexOf("", "");
                            char lookupTag = (char) (16949 - TextUtils.indexOf("", ""));
                            int lookupLength = 22 + (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                            byte zero = (byte) 0;
                            byte same = (byte) zero;
                            method = atd.e.getMessageVersion.getDeviceData(lookupIndex, lookupTag, lookupLength, -467979296, false,
                                    decodeString(zero, same, (byte) same), new Class[]{Object.class});
                        }
                        stateIndex = (Integer) ((Method) method).invoke(null, arguments);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        // This break leaves the while loop and reaches the rethrow code after the
                        // decrypt block.
                        break;
                    }
                    int selected = stateIndex;
                    // previous is the slot before the current one, mod 4: position 0 uses slot 3
                    // and position 5 uses slot 0.
                    int previous = (receiver.getDeviceData + 3) % 4;
                    // In this multiply-with-carry step, the new key char is the remainder and the
                    // new state value is the quotient of key*32718 + state by 65535. For example,
                    // key 2 and state 5 give 65441, so the remainder is 65441 and the quotient is
                    // 0.
                    receiver.getSDKReferenceNumber = (char) ((keyCopy[receiver.getDeviceData % 4] * 32718 + stateCopy[selected]) % 65535);
                    stateCopy[previous] = (char) ((keyCopy[previous] * 32718 + stateCopy[selected]) / 65535);
                    keyCopy[previous] = receiver.getSDKReferenceNumber;
                    // The result is cut to 16 bits. From mixLong only the low 16 bits count, and
                    // those come from thirdValue alone; from mixInt only bytes 8 and 9 count.
                    plain[receiver.getDeviceData] = (char) (int) (cipher[receiver.getDeviceData] ^ keyCopy[previous] ^ mixLong ^ mixInt ^ mixChar);
                    receiver.getDeviceData++;
                }
            }
            // Method.invoke wraps exceptions thrown by the called method in
            // InvocationTargetException, so the cause is thrown when one is present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Any Throwable, checked or not, leaves the method unchecked through rethrowUnchecked.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Sets the data read by decodeString; the static initializer calls this before anything else.
     */
    static void initStatics() {
        stringData = new byte[]{};
        stringKeyMask = 127;
    }

    // Decodes a name from stringData for the reflective lookup.
    private static String decodeString(short pos, short position, short count) {
        // Starting at index 2*pos+4 with a first byte of 110-position, it emits 1-3*count bytes,
        // each the previous byte minus the next stringData byte. For example, pos 1, position 10
        // and count -1 give start 6, a first byte of 100 and length 4; the second byte is 100
        // minus stringData[6].
        int index = 2 * pos;
        index += 4;
        int value = 110 - position;
        int length = 1 - 3 * count;
        int written = 0;
        byte[] data = stringData;
        byte[] out = new byte[length];
        int previous = 0;
        int delta = 0;
        int emit;
        if (data == null) {
            previous = length;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                // Passes alternate between two steps: an emit pass writes value, and the next pass
                // advances index and subtracts the delta read at the old index.
                out[written++] = (byte) value;
                if (written == length) {
                    // The String(byte[], int) constructor uses 0 as each char's high byte, so
                    // every byte maps to a char from 0 to 255.
                    return new String(out, 0);
                }
                previous = value;
                delta = data[index];
                emit = 0;
                continue;
            }
            index++;
            value = previous + -delta;
            emit = 1;
        }
    }

    /**
     * Rethrows any Throwable without declaring it: T is erased, so the cast is unchecked and the
     * compiler accepts a checked exception. It never returns; callers write throw before the call
     * only to satisfy flow analysis.
     */
    private static <T extends Throwable>
    RuntimeException rethrowUnchecked(Throwable varToThrow)
            throws T {
        throw (T) varToThrow;
    }
}
