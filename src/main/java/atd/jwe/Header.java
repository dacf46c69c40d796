/*
 * Builds and parses a base64url-encoded JSON header carrying an app identifier, device data and
 * optional extra entries. The public constructor merges these into one JSON object through
 * buildPayload and passes its bytes to the superclass. The string constructor decodes an existing
 * value and parses both entries back out. Neither JSON key name is a literal: each comes from
 * decodeString, which reads static tables XORed with XOR_KEY and calls helper methods obtained
 * through MethodCache. clear() drops the parsed fields along with the superclass data.
 */
package atd.jwe;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.decoder.DecoderState;
import atd.encoding.Base64UrlValue;
import atd.exception.InvalidEncodingException;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a JWE Header holding the App ID, the Device Information and
 * additional entries.
 */
public final class Header extends Base64UrlValue {
    /**
     * The App ID.
     */
    private atd.appid.AppId appId;

    /**
     * The Device Information.
     */
    private atd.devicedata.DeviceData deviceData;

    /**
     * Key applied by XOR to the encoded tables.
     */
    private static final long XOR_KEY = 0x66a1e8092bacca36L;

    /**
     * decodeString reads indices 0 to 11: the first three feed a chain of cached method calls, and
     * the rest are XOR-decoded into offsets.
     */
    private static byte[] keyData;
    /**
     * When this table is non-null, decodeString takes its characters from here through a cached
     * helper; otherwise it uses shortTable with an inline formula.
     */
    private static byte[] byteTable;
    private static short[] shortTable;
    private static byte[] stringTable;
    private static int stringSeed;

    static {
        // Runs before keyData and byteTable are assigned, so stringTable is set before anything in
        // this class can reach decodeText.
        initKeyTable();
        keyData = new byte[]{};
        byteTable = new byte[]{};
    }

    /**
     * Builds a new JWE Header instance.
     *
     * @param appId      The App ID.
     * @param deviceData The Device Information.
     * @param sdkData    Additional entries, may be null.
     */
    public Header(final atd.appid.AppId appId,
                  final atd.devicedata.DeviceData deviceData,
                  final JSONObject sdkData) {
        // buildPayload has to run inside the super call because the superclass receives the
        // finished bytes; the fields are stored only afterwards.
        super(buildPayload(appId, deviceData, sdkData));

        this.appId = appId;
        this.deviceData = deviceData;
    }

    /**
     * Creates a new JWE Header instance from its base64 url encoded form.
     *
     * @param value The base64 url encoded JWE Header.
     *
     * @throws InvalidEncodingException If the specified encoding is not valid.
     */
    Header(final String value)
            throws InvalidEncodingException {

        super(value, atd.error.ErrorCode.JWE_HEADER_NOT_BASE64URL_ENCODED);

        try {
            // A missing key in getString below also raises JSONException, so every parse problem
            // ends in the same CRYPTO_FAILURE.
            final JSONObject payload = decodeJson();

            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            final Object[] appIdKey = new Object[1];
            // The arguments are fixed values built from platform calls on empty input:
            // Color.red(0) is 0 and lastIndexOf on "" is -1. With a non-negative thread time and a
            // positive elapsed time, this gives (-56, 1760916806, 0, -2034690156, -79), the same
            // arguments that buildPayload uses to write the key.
            decodeString((byte) (-56 + Color.red(0)), 1760916807 + TextUtils.lastIndexOf("", '0', 0, 0),
                    (short) (-1 - TextUtils.indexOf("", '0')),
                    -2034690155 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                    -80 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), appIdKey);
            this.appId =
                    atd.appid.AppIdParser.parse(payload.getString(((String) appIdKey[0]).intern()));

            final Object[] deviceDataKey = new Object[1];
            // This evaluates to (-102, 1760916810, 0, -2034690153, -79), because resolveOpacity(0,
            // 0) returns 0 and indexOf on "" returns -1. These match the device-data key arguments
            // in buildPayload.
            decodeString((byte) (-102 - Drawable.resolveOpacity(0, 0)), 1760916809 - TextUtils.indexOf("", '0', 0),
                    (short) Color.blue(0), -2034690153 - Color.blue(0), -80 - TextUtils.lastIndexOf("", '0', 0),
                    deviceDataKey);
            this.deviceData =
                    atd.devicedata.DeviceDataParser.parse(payload.getString(((String) deviceDataKey[0]).intern()));
        } catch (final JSONException e) {
            throw atd.failure.FailureType.CRYPTO_FAILURE.toException();
        }
    }

    /**
     * Serializes the App ID, the Device Information and the additional
     * entries to the bytes of the JWE Header.
     *
     * @param appId      The App ID.
     * @param deviceData The Device Information.
     * @param sdkData    Additional entries, may be null.
     *
     * @return The encoded entries.
     */
    private static byte[] buildPayload(final atd.appid.AppId appId,
                                       final atd.devicedata.DeviceData deviceData,
                                       final JSONObject sdkData) {

        final JSONObject payload = new JSONObject();

        try {
            float maxVolume = AudioTrack.getMaxVolume();
            final Object[] appIdKey = new Object[1];
            // indexOf("", "") is 0 and makeMeasureSpec(0, 0) is 0, so for a positive max volume
            // the arguments equal those used when reading the app ID key.
            decodeString((byte) (-56 - TextUtils.indexOf("", "")), 1760916806 + View.MeasureSpec.makeMeasureSpec(0, 0),
                    (short) TextUtils.getTrimmedLength(""),
                    -2034690155 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                    -80 - TextUtils.indexOf("", '0'), appIdKey);
            payload.put(((String) appIdKey[0]).intern(), appId.getValue());

            final Object[] deviceDataKey = new Object[1];
            // getMirror('0') returns '0' itself (48), and the default scroll delay and tap timeout
            // shifted right by 16 give 0. The result is (-102, 1760916810, 0, -2034690153, -79).
            decodeString((byte) (-101 + TextUtils.lastIndexOf("", '0', 0)), 1760916762 + AndroidCharacter.getMirror('0'),
                    (short) (-1 - TextUtils.lastIndexOf("", '0')),
                    -2034690153 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                    -79 - (ViewConfiguration.getTapTimeout() >> 16), deviceDataKey);
            payload.put(((String) deviceDataKey[0]).intern(), deviceData.getValue());

            // Extra entries are copied after the two fixed ones, so an sdkData key equal to either
            // decoded name replaces that entry.
            if (sdkData != null) {
                final Iterator iter = sdkData.keys();

                while (iter.hasNext()) {
                    final String key = (String) iter.next();

                    payload.put(key, sdkData.get(key));
                }
            }
        } catch (final JSONException e) {
            throw atd.failure.FailureType.CRYPTO_FAILURE.toException();
        }

        // The JSON text is encoded with atd.util.Charsets.DEFAULT, and the result becomes the
        // header bytes handed to the superclass.
        return payload.toString().getBytes(atd.util.Charsets.DEFAULT);
    }

    @Override
    public final void clear() {
        // The superclass state is cleared first; after this, both getters return null.
        super.clear();

        appId = null;
        deviceData = null;
    }

    /**
     * @return The App ID.
     */
    public final atd.appid.AppId getAppId() {
        return appId;
    }

    /**
     * @return The Device Information.
     */
    public final atd.devicedata.DeviceData getDeviceData() {
        return deviceData;
    }

    /**
     * Returns an XOR-decoded copy of the table, or null if the table is null.
     */
    private static byte[] decodeTable(byte[] table) {
        if (table == null) {
            return null;
        }
        byte[] decoded = new byte[table.length];
        for (int j = 0; j < table.length; j++) {
            // The byte is widened to long for the XOR and cast back to byte, so only the key's low
            // byte, 0x36, affects the result.
            decoded[j] = (byte) (int) (table[j] ^ XOR_KEY);
        }
        return decoded;
    }

    /**
     * Decodes an obfuscated string and stores it in {@code out[0]}.
     */
    private static void decodeString(byte xorKey, int charBase, short shift, int offset, int lengthBase,
                                     Object[] out) {
        // Three chained helper calls turn keyData[0..2] into an int, and keyData[3..11] give
        // offsets. The first character is charBase plus charOffset, and each later character is
        // derived from the previous one while walking a table downward. The result goes to out[0].
        try {
            DecoderState state = new DecoderState();
            StringBuilder builder = new StringBuilder();
            byte firstKey = keyData[0];
            Throwable failure;
            decode: {
                int first;
                try {
                    Object[] args = {(int) firstKey};
                    // When get returns null, the method is obtained from MethodCache.load with the
                    // listed parameter types.
                    Object method = MethodCache.get(-789222422);
                    if (method == null) {
                        int id = 3003 - KeyEvent.getDeadChar(0, 0);
                        float zeroLength = PointF.length(0.0F, 0.0F);
                        char c = (char) (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1);
                        int size = 30 + (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        method = MethodCache.load(id, c, size, -1644780356, false,
                                decodeText((byte) 0, (byte) 0, (byte) 0), new Class[]{int.class});
                    }
                    // The receiver is null, so the call is static, and its boxed result is unboxed
                    // to an int.
                    first = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }

                byte secondKey = keyData[1];
                int second;
                try {
                    Object[] args = {first, (int) secondKey};
                    Object method = MethodCache.get(1721471413);
                    if (method == null) {
                        method = MethodCache.load(248 - (ViewConfiguration.getScrollBarSize() >> 8),
                                (char) (37379 - TextUtils.lastIndexOf("", '0', 0, 0)),
                                31 - (android.os.Process.getThreadPriority(0) + 20 >> 6), 731406051, false, "",
                                new Class[]{int.class, int.class});
                    }
                    second = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }

                byte thirdKey = keyData[2];
                int third;
                try {
                    Object[] args = {second, (int) thirdKey};
                    Object method = MethodCache.get(-2077284351);
                    if (method == null) {
                        method = MethodCache.load(5144 - AndroidCharacter.getMirror('0'),
                                (char) View.MeasureSpec.makeMeasureSpec(0, 0), 27 + TextUtils.getOffsetBefore("", 0),
                                -919804073, false, "", new Class[]{int.class, int.class});
                    }
                    third = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }

                // The low bits come from the third helper result, and the decoded keyData[3] fills
                // bits 24 to 31.
                int indexOffset = third | ((byte) (int) (keyData[3] ^ XOR_KEY) & 0xff) << 24;
                // The bytes are assembled little-endian: decoded bytes 01 00 00 00 from
                // keyData[4..7] give 1.
                int lengthOffset = (byte) (int) (keyData[4] ^ XOR_KEY) & 0xff
                        | ((byte) (int) (keyData[5] ^ XOR_KEY) & 0xff) << 8
                        | ((byte) (int) (keyData[6] ^ XOR_KEY) & 0xff) << 16
                        | ((byte) (int) (keyData[7] ^ XOR_KEY) & 0xff) << 24;
                int charOffset = (byte) (int) (keyData[8] ^ XOR_KEY) & 0xff
                        | ((byte) (int) (keyData[9] ^ XOR_KEY) & 0xff) << 8
                        | ((byte) (int) (keyData[10] ^ XOR_KEY) & 0xff) << 16
                        | ((byte) (int) (keyData[11] ^ XOR_KEY) & 0xff) << 24;

                int length = lengthBase + lengthOffset;
                // A length of -1 means the real length is read from a table.
                boolean lengthFromTable = length == -1;
                if (lengthFromTable) {
                    if (decodeTable(byteTable) != null) {
                        // The stored byte is sign-extended, added to lengthOffset and truncated to
                        // a byte, so a table length lies in -128..127.
                        length = (byte) ((byte) (int) (byteTable[offset + indexOffset] ^ XOR_KEY) + lengthOffset);
                    } else {
                        length = (short) ((short) (int) (shortTable[offset + indexOffset] ^ XOR_KEY) + lengthOffset);
                    }
                }

                // A length of zero or less appends nothing, and out[0] receives an empty string.
                if (length > 0) {
                    // The index starts at the last slot of the run and walks down. When the length
                    // came from the table, it moves up one, because that slot held the length. For
                    // example, offset 10, indexOffset 0 and table length 3 start at 12 and read 12
                    // then 11.
                    state.index = offset + length - 2 + indexOffset + (lengthFromTable ? 1 : 0);
                    state.current = (char) (charBase + charOffset);
                    builder.append(state.current);
                    state.previous = state.current;
                    boolean useByteTable = decodeTable(byteTable) != null;
                    state.count = 1;
                    while (state.count < length) {
                        if (useByteTable) {
                            byte value = (byte) (int) (byteTable[state.index--] ^ XOR_KEY);
                            try {
                                // Nothing else in this branch changes state.current, so the loop
                                // relies on this call setting it before the append.
                                Object[] args = {state, state, (int) value, (int) shift, (int) xorKey};
                                Object method = MethodCache.get(-785044240);
                                if (method == null) {
                                    int id = 204 - Color.alpha(0);
                                    char c = (char) (-1 - ExpandableListView.getPackedPositionChild(0L));
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    method = MethodCache.load(id, c,
                                            45 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                            -1674124378, false, "",
                                            new Class[]{Object.class, Object.class, int.class, int.class,
                                                    int.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                        } else {
                            short value = (short) (int) (shortTable[state.index--] ^ XOR_KEY);
                            // Next character = previous + ((value + shift) as short XOR
                            // sign-extended xorKey). For example, previous 97, value 5, shift 0
                            // and xorKey 0 give 102.
                            state.current = (char) (state.previous + ((short) (value + shift) ^ xorKey));
                        }
                        builder.append(state.current);
                        state.previous = state.current;
                        state.count++;
                    }
                }
                out[0] = builder.toString();
                return;
            }
            // Exceptions thrown by an invoked method arrive wrapped, so the cause is thrown when
            // present; otherwise the throwable itself is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow never returns; the throw keyword only satisfies the compiler while checked
            // throwables pass through undeclared.
            throw rethrow(undeclared);
        }
    }

    /**
     * Reassigns stringTable and stringSeed on every call.
     */
    static void initKeyTable() {
        stringTable = new byte[]{};
        stringSeed = 218;
    }

    /**
     * Builds a short string from the string table.
     */
    private static String decodeText(byte lengthSeed, byte valueSeed, int indexSeed) {
        byte[] table = stringTable;
        int length = 1 - 4 * lengthSeed;
        int position = -1;
        int index = 3 - 3 * indexSeed;
        int value = 121 - 4 * valueSeed;
        byte[] result = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = index;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        // Each loop step either stores the current value, or computes the next one as the previous
        // value minus the table entry at index.
        while (true) {
            if (emit) {
                position++;
                index++;
                result[position] = (byte) value;
                if (position == length) {
                    // The String(byte[], int) constructor uses the second argument as the high
                    // byte of each char, so here every char equals its byte.
                    return new String(result, 0);
                }
                previous = value;
                delta = table[index];
                emit = false;
                continue;
            }
            value = previous + -delta;
            emit = true;
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
