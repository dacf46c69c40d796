package atd.am;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.Scrambler;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildConfig {
    private final byte[] data;
    private static final atd.encoding.Decoder decoder;
    private boolean wiped;

    private static long keyLong;
    private static int keyInt;
    private static char keyChar;
    // Counters stepped by the obfuscated control flow.
    private static int stateA, stateB, stateC, stateD;
    private static int stateE;
    private static int stateF;
    private static byte[] stringTable;
    private static int stringTableSeed;

    static {
        initStringTable();
        stateA = 0;
        stateB = 1;
        stateC = 0;
        stateD = 1;
        stateE = 0;
        stateF = 1;
        initKeys();
        decoder = atd.encoding.Decoder.getInstance();
        stateC = (stateD + 25) % 128;
    }

    public BuildConfig(byte[] data) {
        this.wiped = false;
        this.data = data.clone();
    }

    public BuildConfig(String encoded, atd.message.MessageVersion version) throws atd.exception.DecodeException {
        this.wiped = false;
        if (!atd.encoding.Decoder.isValid(encoded)) {
            String[] parts = new String[1];
            decodeInto("", "", 2013608143 + (android.view.ViewConfiguration.getMaximumDrawingCacheSize() >> 24), "", (char) (33375 + (android.view.ViewConfiguration.getEdgeSlop() >> 16)), parts);
            throw new atd.exception.DecodeException(parts[0].intern(), atd.error.ErrorCode.DATA_DECRYPTION_FAILURE, version);
        }
        this.data = getDecoder().decode(encoded);
    }

    public void wipe() {
        stateF = (stateE + 43) % 128;
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
        wiped = true;
        stateE = (stateF + 103) % 128;
    }

    public final String decodeToString() {
        stateE = (stateF + 85) % 128;
        String text = getDecoder().toText(data);
        stateF = (stateE + 81) % 128;
        return text;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject(new String(copyData(), getDecoder().getHighByte()));
        stateF = (stateE + 25) % 128;
        return object;
    }

    public final byte[] copyData() {
        stateE = (stateF + 61) % 128;
        byte[] copy = data.clone();
        stateF = (stateE + 47) % 128;
        return copy;
    }

    private static atd.encoding.Decoder getDecoder() {
        stateF = (stateE + 57) % 128;
        atd.encoding.Decoder current = decoder;
        stateE = (stateF + 119) % 128;
        return current;
    }

    static void initKeys() {
        keyLong = 5458637457607698205L;
        keyInt = 454293847;
        keyChar = 0xf957;
    }

    // Decodes an obfuscated string; the result is stored in out[0].
    private static void decodeInto(String seedA, String seedB, int adjust, String input, char mask, Object[] out) {
        char[] inputChars = null;
        if (input != null) {
            stateA = (stateB + 3) % 128;
            inputChars = input.toCharArray();
        }
        char[] seedBChars = null;
        if (seedB != null) {
            seedBChars = seedB.toCharArray();
        }
        char[] seedAChars = null;
        if (seedA != null) {
            seedAChars = seedA.toCharArray();
        }
        Scrambler scrambler = new Scrambler();
        char[] state = new char[seedAChars.length];
        char[] table = new char[seedBChars.length];
        System.arraycopy(seedAChars, 0, state, 0, state.length);
        System.arraycopy(seedBChars, 0, table, 0, table.length);
        state[0] ^= mask;
        table[2] += (char) adjust;
        int length = inputChars.length;
        char[] result = new char[length];
        scrambler.index = 0;
        while (scrambler.index < length) {
            stateB = (stateA + 125) % 128;
            try {
                Object tableIndexMethod = atd.reflect.Reflector.findMethod(1399087287);
                if (tableIndexMethod == null) {
                    int nameLength = 33 - TextUtils.indexOf("", "");
                    char nameSeed = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    tableIndexMethod = atd.reflect.Reflector.loadMethod(nameLength, nameSeed,
                            558 + (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                            1550010512, false, "", new Class[]{Object.class});
                }
                int tableIndex = (Integer) ((Method) tableIndexMethod).invoke(null, new Object[]{scrambler});

                Object stateIndexMethod = atd.reflect.Reflector.findMethod(-2012229314);
                if (stateIndexMethod == null) {
                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    int nameLength = 37 + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                    char nameSeed = (char) (20847 - TextUtils.indexOf("", '0', 0, 0));
                    int offset = 1962 + (android.os.Process.myPid() >> 22);
                    byte zero = (byte) 0;
                    stateIndexMethod = atd.reflect.Reflector.loadMethod(nameLength, nameSeed, offset,
                            -2029455079, false, decodeString(zero, zero, zero), new Class[]{Object.class});
                }
                int stateIndex = (Integer) ((Method) stateIndexMethod).invoke(null, new Object[]{scrambler});

                int mixed = state[scrambler.index % 4] * 32718;
                char tableChar = table[tableIndex];
                Object stepMethod = atd.reflect.Reflector.findMethod(795377040);
                if (stepMethod == null) {
                    int nameLength = 28 + KeyEvent.keyCodeFromString("");
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    char nameSeed = (char) (2470 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                    int offset = 918 + MotionEvent.axisFromString("");
                    byte zero = (byte) 0;
                    stepMethod = atd.reflect.Reflector.loadMethod(nameLength, nameSeed, offset, 544167351,
                            false, decodeString(zero, zero, (byte) (zero + 1)), new Class[]{Object.class, int.class, int.class});
                }
                ((Method) stepMethod).invoke(null, new Object[]{scrambler, mixed, (int) tableChar});

                int product = state[stateIndex] * 32718;
                char currentChar = table[tableIndex];
                Object combineMethod = atd.reflect.Reflector.findMethod(1587322507);
                if (combineMethod == null) {
                    combineMethod = atd.reflect.Reflector.loadMethod(37 - Drawable.resolveOpacity(0, 0),
                            (char) ExpandableListView.getPackedPositionGroup(0L), 393 - Color.blue(0),
                            1369159340, false, "", new Class[]{int.class, int.class});
                }
                char next = (Character) ((Method) combineMethod).invoke(null, new Object[]{product, (int) currentChar});

                table[stateIndex] = next;
                state[stateIndex] = scrambler.value;
                result[scrambler.index] = (char) (int) (inputChars[scrambler.index] ^ state[stateIndex]
                        ^ (keyLong ^ 0x16bf97d81b13f957L)
                        ^ (int) (keyInt ^ 0x16bf97d81b13f957L)
                        ^ (char) (int) (keyChar ^ 0x16bf97d81b13f957L));
                scrambler.index++;
                stateA = (stateB + 23) % 128;
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(e);
            }
        }
        out[0] = new String(result);
    }

    static void initStringTable() {
        stringTable = new byte[]{};
        stringTableSeed = 148;
    }

    // Rebuilds a short string from the string table.
    private static String decodeString(short position, byte sizeSeed, byte valueSeed) {
        byte[] table = stringTable;
        int index = 3 - 2 * position;
        int count = 0;
        int length = 1 - 4 * sizeSeed;
        int value = valueSeed + 102;
        byte[] bytes = new byte[length];
        if (table == null) {
            value = index - length;
        }
        while (true) {
            bytes[count++] = (byte) value;
            index++;
            if (count == length) {
                return new String(bytes, 0);
            }
            value = value - table[index];
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
