package atd.message;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.CallSuper;

import atd.error.ErrorCode;
import atd.reflect.MethodCache;
import atd.bc.ChallengeResultTimeout;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for messages read from a JSON object.
 */
public class BaseMessage {

    private String primary;

    private String secondary;

    /**
     * Returns the message subclass selected by the type field of the JSON object.
     *
     * @param authData the JSON object containing the parameters of the message
     * @return an AuthenticationRequestParameters, SecondaryParameters or TertiaryParameters instance
     * @throws JSONException when extracting a field failed
     */
    public static BaseMessage fromJson(JSONObject authData)
            throws JSONException {
        int next = cursorB + 117;
        cursorA = next % 128;
        Object[] typeKey;
        decryptString("\u0001\u0001\u0001", new int[]{}, false, typeKey = new Object[1]);
        final String notificationType = authData.getString(((String) typeKey[0]).intern());

        Object[] firstType;
        decryptString(null, new int[]{}, true, firstType = new Object[1]);
        if (((String) firstType[0]).intern().equals(notificationType)) {
            return new AuthenticationRequestParameters(authData);
        }
        Object[] secondType;
        decryptString("", new int[]{}, true, secondType = new Object[1]);
        if (((String) secondType[0]).intern().equals(notificationType)) {
            SecondaryParameters message = new SecondaryParameters(authData);
            int after = cursorB + 111;
            cursorA = after % 128;
            return message;
        }
        Object[] thirdType;
        decryptString("", new int[]{}, false, thirdType = new Object[1]);
        if (((String) thirdType[0]).intern().equals(notificationType)) {
            return new TertiaryParameters(authData);
        }
        throw ErrorCode.CRYPTO_FAILURE.toException();
    }

    /**
     * Checks the type of object.
     *
     * @param value     the object to check
     * @param classType the class type that the object should be
     *                  (the crypto failure error is thrown if the object is not of that type)
     */
    public static void checkType(BaseMessage value, Class<? extends BaseMessage> classType) {
        int next = cursorA + 43;
        cursorB = next % 128;
        if (next % 2 == 0) {
            boolean instance = classType.isInstance(value);
            int branch;
            try {
                int trap = 6 / 0;
                branch = !instance ? 4 : 26;
            } catch (Throwable e) {
                throw e;
            }
            switch (branch) {
                case 4:
                    throw ErrorCode.CRYPTO_FAILURE.toException();
                default:
                    break;
            }
        } else if (!classType.isInstance(value)) {
            throw ErrorCode.CRYPTO_FAILURE.toException();
        }
        int after = cursorB + 7;
        cursorA = after % 128;
        switch (after % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    BaseMessage(JSONObject authData) throws JSONException {
        Object[] primaryKey;
        decryptString("", new int[]{}, false, primaryKey = new Object[1]);
        this.primary = authData.optString(((String) primaryKey[0]).intern());
        Object[] secondaryKey;
        decryptString("\u0001\u0001\u0001", new int[]{}, false, secondaryKey = new Object[1]);
        this.secondary = authData.getString(((String) secondaryKey[0]).intern());
    }

    BaseMessage(String primary, String secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Clears the stored values.
     */
    @CallSuper
    public void clear() {
        int next = cursorB + 33;
        cursorA = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 0:
                primary = null;
                secondary = null;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                primary = null;
                secondary = null;
                break;
        }
        int after = cursorB + 3;
        cursorA = after % 128;
        switch (after % 2 != 0 ? 90 : 70) {
            case 90:
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    public final String getPrimary() {
        int next = cursorA + 35;
        cursorB = next % 128;
        String primary = this.primary;
        int after = cursorB + 113;
        cursorA = after % 128;
        switch (after % 2 != 0 ? 0 : 1) {
            case 1:
                return primary;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return primary;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Decodes a string from the character table and stores it in result[0].
     */
    private static void decryptString(String flags, int[] params, boolean reverse, Object[] result) {
        try {
            Object flagSource = flags;
            int next = counterA + 39;
            counterB = next % 128;
            Object[] output = result;
            if (flagSource != null) {
                flagSource = ((String) flagSource).getBytes("ISO-8859-1");
            }
            byte[] flagBytes = (byte[]) flagSource;
            int[] config = params;
            boolean reversed = reverse;
            ChallengeResultTimeout cursor = new ChallengeResultTimeout();
            int start = config[0];
            int length = config[1];
            int shift = config[2];
            int rotation = config[3];
            char[] table = charTable;
            Throwable error;
            decode: switch (table != null ? 33 : 93) {
                case 33:
                    {
                        char[] source = table;
                        int tableLength = source.length;
                        char[] mapped = new char[tableLength];
                        int index = 0;
                        int step = counterA + 3;
                        counterB = step % 128;
                        for (; index < tableLength; index++) {
                            int position = index;
                            char value = source[index];
                            char charValue;
                            try {
                                Object[] args = {(int) value};
                                Object method = MethodCache.lookup(-1121329178);
                                if (method == null) {
                                    int first = 2544 - KeyEvent.getDeadChar(0, 0);
                                    char second = (char) (13252 - KeyEvent.getDeadChar(0, 0));
                                    int third = 31 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                    byte low = (byte) 0;
                                    byte high = (byte) (low - 1);
                                    method = MethodCache.resolve(first, second, third, -265678672, false,
                                            decodeTableString(low, high, (byte) -high), new Class[]{int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break decode;
                            }
                            mapped[position] = charValue;
                        }
                        table = mapped;
                    }
                default:
                    {
                        char[] source = table;
                        char[] chars = new char[length];
                        System.arraycopy(source, start, chars, 0, length);
                        if (null != flagBytes) {
                            char[] decoded = new char[length];
                            char previous = '\0';
                            cursor.index = 0;
                            loop: while (true) {
                                switch (cursor.index < length ? 0 : 1) {
                                    case 1:
                                        chars = decoded;
                                        break loop;
                                    default:
                                        {
                                            if (flagBytes[cursor.index] == 1) {
                                                int position = cursor.index;
                                                char current = chars[cursor.index];
                                                char last = previous;
                                                char charValue;
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = (int) last;
                                                    args[0] = (int) current;
                                                    Object method = MethodCache.lookup(193834281);
                                                    if (method == null) {
                                                        int first = -16774446 - Color.rgb(0, 0, 0);
                                                        char second = (char) View.MeasureSpec.getMode(0);
                                                        int third = 24 - Gravity.getAbsoluteGravity(0, 0);
                                                        byte low = (byte) 0;
                                                        byte high = (byte) (low - 1);
                                                        method = MethodCache.resolve(first, second, third,
                                                                1183736447, false, decodeTableString(low, high, (byte) (high + 1)),
                                                                new Class[]{int.class, int.class});
                                                    }
                                                    charValue = (Character) ((Method) method)
                                                            .invoke(null, args);
                                                } catch (Throwable thrown) {
                                                    error = thrown;
                                                    break;
                                                }
                                                decoded[position] = charValue;
                                            } else {
                                                int position = cursor.index;
                                                char current = chars[cursor.index];
                                                char last = previous;
                                                char charValue;
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = (int) last;
                                                    args[0] = (int) current;
                                                    Object method = MethodCache.lookup(157573365);
                                                    if (method == null) {
                                                        method = MethodCache.resolve(5097
                                                                + ImageFormat.getBitsPerPixel(0),
                                                                (char) (1 + TextUtils.lastIndexOf("", '0')),
                                                                27 - TextUtils.getOffsetAfter("", 0), 1147645859, false,
                                                                "", new Class[]{int.class, int.class});
                                                    }
                                                    charValue = (Character) ((Method) method)
                                                            .invoke(null, args);
                                                } catch (Throwable thrown) {
                                                    error = thrown;
                                                    break;
                                                }
                                                decoded[position] = charValue;
                                            }
                                            previous = decoded[cursor.index];
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = cursor;
                                                args[0] = cursor;
                                                Object method = MethodCache.lookup(1217531346);
                                                if (method == null) {
                                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                                    int first = 2953 + (degrees > 0.0 ? 1
                                                            : degrees == 0.0 ? 0 : -1);
                                                    char second = (char) TextUtils.getOffsetBefore("", 0);
                                                    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                                    int third = 26 + (zoomTimeout < 0L ? -1
                                                            : zoomTimeout == 0L ? 0 : 1);
                                                    byte low = (byte) 0;
                                                    byte high = (byte) (low - 1);
                                                    method = MethodCache.resolve(first, second, third,
                                                            93438596, false, decodeTableString(low, high, (byte) (high + 4)),
                                                            new Class[]{Object.class, Object.class});
                                                }
                                                ((Method) method).invoke(null, args);
                                            } catch (Throwable thrown) {
                                                error = thrown;
                                                break;
                                            }
                                            int step = counterA + 91;
                                            counterB = step % 128;
                                            switch (step % 2 == 0 ? 0 : 1) {
                                                case 1:
                                                    {
                                                        continue;
                                                    }
                                                default:
                                                    {
                                                        int offset = 2 - 4;
                                                        continue;
                                                    }
                                            }
                                        }
                                }
                                break decode;
                            }
                        }
                        switch (rotation > 0 ? 1 : 54) {
                            case 54:
                                break;
                            default:
                                {
                                    char[] rotated = new char[length];
                                    System.arraycopy(chars, 0, rotated, 0, length);
                                    System.arraycopy(rotated, 0, chars, length - rotation, rotation);
                                    System.arraycopy(rotated, rotation, chars, 0, length - rotation);
                                    break;
                                }
                        }
                        if (reversed) {
                            char[] flipped = new char[length];
                            cursor.index = 0;
                            while (cursor.index < length) {
                                flipped[cursor.index] = chars[length - cursor.index - 1];
                                cursor.index++;
                            }
                            chars = flipped;
                        }
                        if (shift > 0) {
                            cursor.index = 0;
                            while (cursor.index < length) {
                                chars[cursor.index] = (char) (chars[cursor.index] - config[2]);
                                cursor.index++;
                            }
                        }
                        output[0] = new String(chars);
                        return;
                    }
            }
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static void initTables() {
        tableBytes = new byte[]{};
        tableSeed = 179;
    }

    private static String decodeTableString(byte count, int index, byte seed) {
        int value = seed;
        byte[] table = tableBytes;
        int size = 1 - 4 * count;
        int written = 0;
        value += 100;
        index += 4;
        byte[] out = new byte[size];
        int base = 0;
        int delta = 0;
        int emit;
        if (table == null) {
            base = value;
            delta = index;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                out[written++] = (byte) value;
                index++;
                if (written == size) {
                    return new String(out, 0);
                }
                base = value;
                delta = table[index];
                emit = 0;
                continue;
            }
            value = base + -delta;
            emit = 1;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static int counterA;
    private static char[] charTable;
    private static int counterB;
    private static int cursorA;
    private static int cursorB;
    private static byte[] tableBytes;
    private static int tableSeed;

    static {
        initTables();
        counterA = 0;
        counterB = 1;
        cursorA = 0;
        cursorB = 1;
        charTable = new char[]{};
    }
}
