/*
 * Builds and parses a JWE protected header on top of JoseHeader. The public constructor writes the
 * algorithm and encryption names into a JSON object, merges any extra device fields, and hands the
 * encoded bytes to the superclass. The string constructor lets the superclass decode the text,
 * then reads the same two fields back and resolves them with JweAlgorithms and JweEncryptions.
 * Both JSON key names are produced at run time by fillDecoded, so building and parsing use the
 * same keys. clear drops the two resolved references after the superclass clears its own state.
 */
package atd.jwe;

import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.algorithm.JweAlgorithm;
import atd.algorithm.JweAlgorithms;
import atd.cipher.CipherState;
import atd.encryption.JweEncryption;
import atd.encryption.JweEncryptions;
import atd.error.SdkError;
import atd.exception.SdkException;
import atd.jose.JoseHeader;
import atd.protocol.ProtocolError;
import atd.util.Encodings;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JweHeader extends JoseHeader {

    /**
     * Encryption resolved from or written as the second header field; null after clear.
     */
    private JweEncryption deviceData;
    /**
     * Algorithm resolved from or written as the first header field; null after clear.
     */
    private JweAlgorithm config;

    // Opaque predicate state.
    private static int decodeStep = 0;
    private static int decodeMix = 1;
    private static int opaqueCounter = 0;
    private static int opaqueResult = 1;
    private static long xorLong = -190736634111743078L;
    private static int xorInt = -2038612665;
    private static char xorChar = '\u3d47';
    private static final byte[] decodeTable;
    private static final int decodeBase;

    /**
     * The header bytes must be built in a static helper because the super call has to come first,
     * before the fields can be assigned; deviceDataJson may be null.
     */
    public JweHeader(JweAlgorithm config, JweEncryption deviceData, JSONObject deviceDataJson) {
        super(buildRequestBytes(config, deviceData, deviceDataJson));
        this.config = config;
        this.deviceData = deviceData;
    }

    /**
     * The superclass decodes str and reports JWE_HEADER_NOT_BASE64URL_ENCODED for text it cannot
     * decode.
     */
    JweHeader(String str) throws SdkException {
        super(str, ProtocolError.JWE_HEADER_NOT_BASE64URL_ENCODED);
        try {
            JSONObject jsonObject = getJson();
            Object[] objArr = new Object[1];
            // Decodes the algorithm key name into objArr[0]; the offset and mask are computed from
            // platform calls before being passed in.
            fillDecoded("", "", "", -1049393032 + (ViewConfiguration.getJumpTapTimeout() >> 16), (char) (64462 + (Process.getThreadPriority(0) + 20 >> 6)), objArr);
            // getString throws JSONException when the key is absent or null, which the catch below
            // turns into CRYPTO_FAILURE.
            config = JweAlgorithms.fromName(jsonObject.getString(((String) objArr[0]).intern()));
            Object[] objArr2 = new Object[1];
            fillDecoded("", "", "", 269837529 - TextUtils.getOffsetAfter("", 0), (char) (27076 + (ViewConfiguration.getPressedStateDuration() >> 16)), objArr2);
            deviceData = JweEncryptions.fromName(jsonObject.getString(((String) objArr2[0]).intern()));
        } catch (JSONException e) {
            throw SdkError.CRYPTO_FAILURE.toException();
        }
    }

    @Override
    public final void clear() {
        int next = opaqueCounter + 9;
        opaqueResult = next % 128;
        // Superclass state is cleared first, then this class's references, so later getters return
        // null.
        super.clear();
        config = null;
        this.deviceData = null;
        if (next % 2 == 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        int after = opaqueCounter + 11;
        opaqueResult = after % 128;
        if (after % 2 == 0) {
            Object objArr2 = null;
            objArr2.hashCode();
        }
    }

    /**
     * Returns the algorithm given to or parsed by a constructor, or null after clear.
     */
    public final JweAlgorithm getConfig() {
        opaqueResult = (opaqueCounter + 17) % 128;
        JweAlgorithm algorithm = config;
        opaqueResult = (opaqueCounter + 15) % 128;
        return algorithm;
    }

    /**
     * Returns the encryption given to or parsed by a constructor, or null after clear.
     */
    public final JweEncryption getData() {
        opaqueCounter = (opaqueResult + 115) % 128;
        JweEncryption encryption = deviceData;
        int after = opaqueResult + 109;
        opaqueCounter = after % 128;
        if (after % 2 != 0) {
            Object trap = null;
            trap.hashCode();
        }
        return encryption;
    }

    // Decodes an obfuscated string and stores it in out[0].
    private static void fillDecoded(String tableText, String keyText, String encodedText, int offset, char mask, Object[] out) {
        try {
            decodeStep = (decodeMix + 99) % 128;
            char[] encoded = null;
            if (encodedText != null) {
                encoded = encodedText.toCharArray();
            }
            char[] keyChars = null;
            if (keyText != null) {
                keyChars = keyText.toCharArray();
                decodeStep = (decodeMix + 81) % 128;
            }
            char[] tableChars = null;
            if (tableText != null) {
                tableChars = tableText.toCharArray();
            }
            CipherState state = new CipherState();
            char[] key = new char[keyChars.length];
            char[] table = new char[tableChars.length];
            System.arraycopy(keyChars, 0, key, 0, key.length);
            System.arraycopy(tableChars, 0, table, 0, table.length);
            key[0] ^= mask;
            table[2] += (char) offset;
            int length = encoded.length;
            char[] result = new char[length];
            state.index = 0;
            while (state.index < length) {
                decodeMix = (decodeStep + 101) % 128;
                try {
                    Object[] args = {state};
                    // Each of the three helper methods is looked up in MethodCache by a fixed id
                    // and resolved only when the cache returns null.
                    Object tableMethod = MethodCache.get(874886523);
                    if (tableMethod == null) {
                        tableMethod = MethodCache.resolve(2068 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)), (char) (44657 + View.resolveSizeAndState(0, 0, 0)), 33 + TextUtils.indexOf("", '0', 0), -397560981, false, decodeString((byte) 0, (byte) 0, decodeTable[0]), new Class[]{Object.class});
                    }
                    // The first helper reads the shared CipherState and returns the table index
                    // for this step; the second returns the key index.
                    int tableIndex = (Integer) ((Method) tableMethod).invoke(null, args);
                    Object[] keyArgs = {state};
                    Object keyMethod = MethodCache.get(1806403515);
                    if (keyMethod == null) {
                        keyMethod = MethodCache.resolve(3094 + Long.signum(ViewConfiguration.getZoomControlsTimeout()), (char) (14367 - (Process.myTid() >> 22)), 18 + View.MeasureSpec.makeMeasureSpec(0, 0), -1211924053, false, decodeString((byte) 0, (byte) 0, (byte) 0x32), new Class[]{Object.class});
                    }
                    int keyIndex = (Integer) ((Method) keyMethod).invoke(null, keyArgs);
                    int scrambled = key[state.index % 4] * 32718;
                    char tableChar = table[tableIndex];
                    Object[] stepArgs = {state, scrambled, (int) tableChar};
                    Object stepMethod = MethodCache.get(1695612280);
                    if (stepMethod == null) {
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        stepMethod = MethodCache.resolve(1429 - Long.signum(SystemClock.uptimeMillis()), (char) (-1 - TextUtils.indexOf("", '0', 0, 0)), 30 + (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), -1183253656, false, decodeString((byte) 0, (byte) 0, (byte) 0x33), new Class[]{Object.class, int.class, int.class});
                    }
                    ((Method) stepMethod).invoke(null, stepArgs);
                    int scrambledKey = key[keyIndex] * 32718;
                    char nextTableChar = table[tableIndex];
                    Object[] mixArgs = {scrambledKey, (int) nextTableChar};
                    Object mixMethod = MethodCache.get(814479823);
                    if (mixMethod == null) {
                        mixMethod = MethodCache.resolve(2774 - TextUtils.getOffsetBefore("", 0), (char) (13059 - (byte) KeyEvent.getModifierMetaStateMask()), 25 - (ViewConfiguration.getFadingEdgeLength() >> 16), -320602145, false, decodeString((byte) 0, (byte) 0, (byte) 0), new Class[]{int.class, int.class});
                    }
                    char mixed = (Character) ((Method) mixMethod).invoke(null, mixArgs);
                    // Writes the mixed character back into the table and stores state.value into
                    // the key slot, so later characters depend on every earlier step.
                    table[keyIndex] = mixed;
                    key[keyIndex] = state.value;
                    // Each output character is the encoded character XORed with the updated key
                    // entry and three fixed terms taken from the static xor fields.
                    result[state.index] = (char) (int) (encoded[state.index] ^ key[keyIndex] ^ (xorLong ^ 0x1a723e21867d3d47L) ^ (int) (xorInt ^ 0x1a723e21867d3d47L) ^ (char) (int) (xorChar ^ 0x1a723e21867d3d47L));
                    state.index++;
                    decodeStep = (decodeMix + 121) % 128;
                } catch (Throwable th) {
                    // Reflection wraps a helper's exception in InvocationTargetException, so the
                    // cause is rethrown so that callers see the original error.
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
            }
            out[0] = new String(result);
        } catch (Throwable thrown) {
            // rethrow passes checked throwables on without declaring them.
            throw rethrow(thrown);
        }
    }

    static {
        // decodeString reads this table while it resolves helper names.
        decodeTable = new byte[]{};
        decodeBase = 204;
    }

    // Builds the name passed to MethodCache.resolve from the decode table.
    private static String decodeString(int count, short start, byte seed) {
        int current = seed + 68;
        int position = 3 - 4 * start;
        int size = 2 * count + 1;
        byte[] table = decodeTable;
        byte[] bytes = new byte[size];
        int filled = 0;
        int base = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            base = position;
            delta = current;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                position++;
                bytes[filled++] = (byte) current;
                if (filled == size) {
                    // This constructor sets each char's high byte to 0, so every byte maps
                    // straight to one char.
                    return new String(bytes, 0);
                }
                base = current;
                delta = table[position];
                emit = false;
                continue;
            }
            current = base - delta;
            emit = true;
        }
    }

    /**
     * The two name fields are inserted first, so an extra key in deviceDataJson with the same name
     * overwrites that value. A null deviceDataJson yields an object with just those two entries.
     */
    private static byte[] buildRequestBytes(JweAlgorithm config, JweEncryption data, JSONObject deviceDataJson) {
        try {
            JSONObject jsonObject = new JSONObject();
            Object[] objArr = new Object[1];
            fillDecoded("", "", "", -1049393033 - TextUtils.lastIndexOf("", '0', 0, 0), (char) (64463 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L)), objArr);
            jsonObject.put(((String) objArr[0]).intern(), config.getName());
            Object[] objArr2 = new Object[1];
            fillDecoded("", "", "", 269837529 + (KeyEvent.getMaxKeyCode() >> 16), (char) (27077 + TextUtils.indexOf("", '0', 0, 0)), objArr2);
            jsonObject.put(((String) objArr2[0]).intern(), data.getName());
            if (deviceDataJson != null) {
                opaqueResult = (opaqueCounter + 51) % 128;
                Iterator<String> keys = deviceDataJson.keys();
                while (keys.hasNext()) {
                    opaqueResult = (opaqueCounter + 3) % 128;
                    String next = keys.next();
                    // Copies each extra value unchanged, including nested objects and arrays.
                    jsonObject.put(next, deviceDataJson.get(next));
                    opaqueResult = (opaqueCounter + 35) % 128;
                }
            }
            // Serializes with Encodings.CHARSET so the superclass receives bytes in a fixed
            // encoding.
            return jsonObject.toString().getBytes(Encodings.CHARSET);
        } catch (JSONException e) {
            throw SdkError.CRYPTO_FAILURE.toException();
        }
    }

    /**
     * Because T is inferred as an unchecked type at the call site, any Throwable leaves without a
     * throws clause. The RuntimeException return type lets callers write throw rethrow(x), which
     * ends the flow for the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
