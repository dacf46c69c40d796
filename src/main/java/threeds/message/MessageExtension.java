package threeds.message;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import threeds.error.ErrorCode;
import threeds.exception.ProtocolErrorException;
import threeds.json.JsonConverter;
import threeds.json.JsonParser;
import threeds.keys.UnwrapKey;
import threeds.lookup.FieldKey;
import threeds.protocol.ErrorDescription;
import threeds.protocol.ParseResult;
import threeds.protocol.ProtocolField;
import threeds.reflect.MethodCache;
import threeds.util.Counter;

/**
 * Class for Message Extension field specified by the DS.
 */
final class MessageExtension {

    private String appId;
    private String deviceData;
    private boolean critical;
    private JsonObject dataObject;
    private static char[] tableChars;
    // Branch counters driving the opaque control flow.
    private static int state;
    private static int stateNext;
    private static int initState;
    private static int initStateNext;
    private static int decodeState;
    private static int decodeStateNext;
    private static byte[] bulkResponseList;
    private static int scrambleKey;

    static {
        initKeys();
        decodeState = 0;
        decodeStateNext = 1;
        initState = 0;
        initStateNext = 1;
        state = 0;
        stateNext = 1;
        initCharTable();
        int step = initStateNext + 89;
        initState = step % 128;
    }

    /**
     * Parse a {@link JsonArray} of Message Extension objects into a list of
     * {@link MessageExtension}. Elements that do not parse to an object are skipped.
     *
     * @param array The {@link JsonArray} representing a list of {@link MessageExtension}.
     * @return The list of {@link MessageExtension} parsed from the {@link JsonArray}.
     */
    static List<MessageExtension> parseList(JsonArray array) throws ProtocolErrorException {
        List<MessageExtension> list = new ArrayList<>();
        int index = 0;
        while (true) {
            switch (index < array.getSize() ? 1 : 0) {
                case 1:
                    {
                        int step = stateNext + 55;
                        state = step % 128;
                        parse: {
                            ParseResult result;
                            switch (step % 2 != 0 ? 0 : 1) {
                                case 0:
                                    {
                                        boolean isSuccess = (result = JsonParser.parseObject(array.get(index),
                                                ProtocolField.NONE)) instanceof ParseResult.Success;
                                        try {
                                            int length = ((Object[]) null).length;
                                            if (isSuccess) {
                                                break;
                                            }
                                            break parse;
                                        } catch (Throwable e) {
                                            throw e;
                                        }
                                    }
                                default:
                                    if ((result = JsonParser.parseObject(array.get(index),
                                            ProtocolField.NONE)) instanceof ParseResult.Success) {
                                        break;
                                    }
                                    break parse;
                            }
                            ParseResult.Success success = (ParseResult.Success) result;
                            Object[] args = {success};
                            int key = UnwrapKey.Source.get();
                            list.add(new MessageExtension((JsonObject) (Object) ParseResult.Success.unwrap(UnwrapKey.Source.get(),
                                    key, args, UnwrapKey.Source.get(),
                                    1324038735 * -168116543, -1324038735 * -1844108782,
                                    UnwrapKey.Source.get())));
                        }
                        index++;
                        int nextStep = state + 47;
                        stateNext = nextStep % 128;
                        switch (nextStep % 2 == 0 ? 1 : 0) {
                            case 0:
                                {
                                    continue;
                                }
                            default:
                                {
                                    int unused = 5 - 5;
                                    continue;
                                }
                        }
                    }
                default:
                    return list;
            }
        }
    }

    /**
     * Creates a Message Extension object.
     *
     * @param name The Extension name.
     * @param id   The Extension id.
     * @param data The Extension data (note, this is JSON data).
     */
    public MessageExtension(final String name, final String id, final JsonObject data) {
        this.appId = name;
        this.deviceData = id;
        this.critical = false;
        this.dataObject = data;
    }

    /**
     * Parses a Message Extension object.
     *
     * @param jsonObject The JSON object representing a Message Extension.
     */
    private MessageExtension(JsonObject jsonObject) throws ProtocolErrorException {
        ProtocolField nameField = ProtocolField.MESSAGE_EXTENSION_NAME;
        Object[] nameArgs = {jsonObject, nameField};
        int nameKey = FieldKey.Source.get();
        this.appId = (String) ((ParseResult) JsonParser.parseField(FieldKey.Source.get(),
                FieldKey.Source.get(), nameArgs, 1158462805 * -1935902834,
                -1158462805 * 1895942036, FieldKey.Source.get(), nameKey))
                .getValue();
        if (this.appId.length() > 64) {
            Object[] decoded;
            decodeString(false, "",
                    new int[]{}, decoded = new Object[1]);
            throw new ProtocolErrorException(((String) decoded[0]).intern(),
                    ErrorCode.DATA_ELEMENT_INVALID_FORMAT, ErrorDescription.MESSAGE_FIELD_TOO_LONG,
                    ProtocolField.MESSAGE_EXTENSION_NAME);
        }
        ProtocolField idField = ProtocolField.MESSAGE_EXTENSION_ID;
        Object[] idArgs = {jsonObject, idField};
        int idKey = FieldKey.Source.get();
        this.deviceData = (String) ((ParseResult) JsonParser.parseField(FieldKey.Source.get(),
                FieldKey.Source.get(), idArgs, 1158462805 * -1935902834,
                -1158462805 * 1895942036, FieldKey.Source.get(), idKey))
                .getValue();
        if (this.deviceData.length() > 64) {
            Object[] decoded;
            decodeString(false, "",
                    new int[]{}, decoded = new Object[1]);
            throw new ProtocolErrorException(((String) decoded[0]).intern(),
                    ErrorCode.DATA_ELEMENT_INVALID_FORMAT, ErrorDescription.MESSAGE_FIELD_TOO_LONG,
                    ProtocolField.MESSAGE_EXTENSION_ID);
        }
        this.critical = (Boolean) JsonParser.parseBoolean(jsonObject,
                ProtocolField.MESSAGE_EXTENSION_CRITICALITY_INDICATOR).getValue();
        if (this.critical) {
            Object[] decoded;
            decodeString(false, "",
                    new int[]{}, decoded = new Object[1]);
            throw new ProtocolErrorException(((String) decoded[0]).intern(),
                    ErrorCode.MESSAGE_EXTENSION_MISSING, ErrorDescription.MESSAGE_EXTENSION_IS_CRITICAL);
        }
        ProtocolField dataField = ProtocolField.MESSAGE_EXTENSION_DATA;
        Object[] dataArgs = {jsonObject, dataField};
        int dataKey = FieldKey.Source.get();
        this.dataObject = (JsonObject) ((ParseResult) JsonParser.parseField(FieldKey.Source.get(),
                FieldKey.Source.get(), dataArgs, -1183806003 * 1342286079,
                1183806003 * 1661108730, FieldKey.Source.get(), dataKey))
                .getValue();
        if (this.dataObject.toString().length() > 8059) {
            Object[] decoded;
            decodeString(false, "",
                    new int[]{}, decoded = new Object[1]);
            throw new ProtocolErrorException(((String) decoded[0]).intern(),
                    ErrorCode.DATA_ELEMENT_INVALID_FORMAT, ErrorDescription.MESSAGE_FIELD_TOO_LONG,
                    ProtocolField.MESSAGE_EXTENSION_DATA);
        }
    }

    /**
     * The Extension name.
     *
     * @return The name.
     */
    public final String getName() {
        int step = stateNext + 57;
        state = step % 128;
        String appId = this.appId;
        int nextStep = stateNext + 53;
        state = nextStep % 128;
        switch (nextStep % 2 != 0 ? 1 : 0) {
            case 0:
                return appId;
            default:
                try {
                    ((Object) null).hashCode();
                    return appId;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * The Extension identifier.
     *
     * @return The id.
     */
    public final String getId() {
        int step = state + 99;
        stateNext = step % 128;
        String deviceData = this.deviceData;
        int nextStep = state + 79;
        stateNext = nextStep % 128;
        return deviceData;
    }

    /**
     * The Extension data.
     *
     * @return The data.
     */
    public final JsonObject getData() {
        int step = state + 29;
        stateNext = step % 128;
        JsonObject dataObject = this.dataObject;
        int nextStep = stateNext + 109;
        state = nextStep % 128;
        return dataObject;
    }

    /**
     * The Extension version read from the data.
     *
     * @return The version, or null if there is no data or no version in it.
     */
    public final String getVersion() {
        int step = state + 117;
        stateNext = step % 128;
        check: {
            switch (step % 2 == 0 ? 22 : 84) {
                case 22:
                    {
                        JsonObject data = this.dataObject;
                        try {
                            int length = ((Object[]) null).length;
                            if (data == null) {
                                break;
                            }
                            break check;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                default:
                    switch (this.dataObject == null ? 1 : 0) {
                        case 1:
                            break;
                        default:
                            break check;
                    }
                    break;
            }
            return null;
        }
        JsonObject data = this.dataObject;
        ProtocolField field = ProtocolField.MESSAGE_EXTENSION_VERSION;
        Object[] args = {data, field};
        int key = FieldKey.Source.get();
        ParseResult result;
        if ((result = (ParseResult) JsonParser.parseField(FieldKey.Source.get(),
                FieldKey.Source.get(), args, 1158462805 * -1935902834,
                -1158462805 * 1895942036, FieldKey.Source.get(), key)) instanceof ParseResult.Success) {
            ParseResult.Success success = (ParseResult.Success) result;
            Object[] unwrapArgs = {success};
            int unwrapKey = UnwrapKey.Source.get();
            String version = (String) (Object) ParseResult.Success.unwrap(UnwrapKey.Source.get(),
                    unwrapKey, unwrapArgs, UnwrapKey.Source.get(),
                    1324038735 * -168116543, -1324038735 * -1844108782,
                    UnwrapKey.Source.get());
            int nextStep = stateNext + 45;
            state = nextStep % 128;
            if (nextStep % 2 != 0) {
                try {
                    int zero = 48 / 0;
                    return version;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return version;
        }
        int nextStep = stateNext + 105;
        state = nextStep % 128;
        if (nextStep % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
                return null;
            } catch (Throwable e) {
                throw e;
            }
        }
        return null;
    }

    /**
     * Serializes this Message Extension.
     *
     * @return The {@link JSONObject} representation of this {@link MessageExtension}.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(ProtocolField.MESSAGE_EXTENSION_NAME.getKey(), this.appId);
        object.put(ProtocolField.MESSAGE_EXTENSION_ID.getKey(), this.deviceData);
        object.put(ProtocolField.MESSAGE_EXTENSION_CRITICALITY_INDICATOR.getKey(), this.critical);
        object.put(ProtocolField.MESSAGE_EXTENSION_DATA.getKey(), JsonConverter.toJSONObject(this.dataObject));
        int step = state + 69;
        stateNext = step % 128;
        return object;
    }

    /**
     * Internal clean up.
     */
    public final void clear() {
        int step = stateNext + 97;
        state = step % 128;
        this.appId = null;
        this.deviceData = null;
        this.critical = false;
        this.dataObject = null;
        int nextStep = stateNext + 69;
        state = nextStep % 128;
        switch (nextStep % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    static void initCharTable() {
        tableChars = new char[]{};
    }

    /**
     * Decodes an obfuscated string from the character table and stores it in the first slot of the output array.
     */
    private static void decodeString(boolean mfaSdkKey, String appIdHash, int[] nbtLog, Object[] trimmedHashes) {
        try {
            Object maskValue = appIdHash;
            int step = decodeStateNext + 105;
            decodeState = step % 128;
            Object[] result = trimmedHashes;
            if (maskValue != null) {
                maskValue = ((String) maskValue).getBytes("");
            }
            byte[] maskBytes = (byte[]) maskValue;
            boolean reversed = mfaSdkKey;
            byte[] flags = maskBytes;
            int[] values = nbtLog;
            Counter counter = new Counter();
            int offset = values[0];
            int length = values[1];
            int shift = values[2];
            int rotation = values[3];
            char[] table = MessageExtension.tableChars;
            Throwable error;
            decode: {
                if (table != null) {
                    int tableStep = decodeStateNext + 65;
                    decodeState = tableStep % 128;
                    char[] source = table;
                    int tableLength = source.length;
                    char[] mapped = new char[tableLength];
                    int position = 0;
                    while (true) {
                        switch (position < tableLength ? 0 : 1) {
                            case 0:
                                {
                                    int loopStep = decodeState + 111;
                                    decodeStateNext = loopStep % 128;
                                    int targetIndex = position;
                                    char c = source[position];
                                    char charValue;
                                    try {
                                        Object[] callArgs = {(int) c};
                                        Object method = MethodCache.get(-1121329178);
                                        if (method == null) {
                                            int methodOffset = 2544 + TextUtils.getOffsetBefore("", 0);
                                            char methodKey = (char) (13252 + KeyEvent.getDeadChar(0, 0));
                                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                            int methodLength = 30 + (zoomControlsTimeout < 0L ? -1
                                                    : zoomControlsTimeout == 0L ? 0 : 1);
                                            byte keyByte = (byte) 0;
                                            byte keyByteCopy = (byte) keyByte;
                                            method = MethodCache.load(methodOffset, methodKey, methodLength,
                                                    -265678672, false, decryptText(keyByte, keyByteCopy, (byte) (keyByteCopy + 2)),
                                                    new Class[]{int.class});
                                        }
                                        charValue = (Character) ((Method) method).invoke(null, callArgs);
                                    } catch (Throwable thrown) {
                                        error = thrown;
                                        break decode;
                                    }
                                    mapped[targetIndex] = charValue;
                                    position++;
                                    continue;
                                }
                            default:
                                table = mapped;
                                break;
                        }
                        break;
                    }
                }
                char[] chars = table;
                char[] decoded = new char[length];
                System.arraycopy(chars, offset, decoded, 0, length);
                if (null != flags) {
                    int flagStep = decodeStateNext + 83;
                    decodeState = flagStep % 128;
                    char[] transformed;
                    char previous;
                    if (flagStep % 2 != 0) {
                        transformed = new char[length];
                        previous = '\u0001';
                        counter.value = 0;
                    } else {
                        transformed = new char[length];
                        previous = '\0';
                        counter.value = 0;
                    }
                    while (counter.value < length) {
                        int loopStep = decodeState + 21;
                        decodeStateNext = loopStep % 128;
                        if (loopStep % 2 == 0 ? flags[counter.value] == 1
                                : flags[counter.value] == 1) {
                            char[] output = transformed;
                            int targetIndex = counter.value;
                            char current = decoded[counter.value];
                            char last = previous;
                            char charValue;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = (int) last;
                                callArgs[0] = (int) current;
                                Object method = MethodCache.get(193834281);
                                if (method == null) {
                                    int methodOffset = 2770 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                    char methodKey = (char) ExpandableListView.getPackedPositionGroup(0L);
                                    int methodLength = 24 - View.combineMeasuredStates(0, 0);
                                    byte keyByte = (byte) 0;
                                    byte keyByteCopy = (byte) keyByte;
                                    method = MethodCache.load(methodOffset, methodKey, methodLength, 1183736447,
                                            false, decryptText(keyByte, keyByteCopy, (byte) (keyByteCopy + 3)),
                                            new Class[]{int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break decode;
                            }
                            output[targetIndex] = charValue;
                        } else {
                            char[] output = transformed;
                            int targetIndex = counter.value;
                            char current = decoded[counter.value];
                            char last = previous;
                            char charValue;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = (int) last;
                                callArgs[0] = (int) current;
                                Object method = MethodCache.get(157573365);
                                if (method == null) {
                                    int methodOffset = 5096 + (ViewConfiguration.getLongPressTimeout() >> 16);
                                    char methodKey = (char) View.combineMeasuredStates(0, 0);
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    method = MethodCache.load(methodOffset, methodKey,
                                            28
                                            + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                            1147645859, false, "", new Class[]{int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break decode;
                            }
                            output[targetIndex] = charValue;
                        }
                        previous = transformed[counter.value];
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = counter;
                            callArgs[0] = counter;
                            Object method = MethodCache.get(1217531346);
                            if (method == null) {
                                int methodOffset = 2953 + (ViewConfiguration.getScrollBarSize() >> 8);
                                char methodKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                                int methodLength = 27 + KeyEvent.getDeadChar(0, 0);
                                byte keyByte = (byte) 0;
                                byte keyByteCopy = (byte) keyByte;
                                method = MethodCache.load(methodOffset, methodKey, methodLength, 93438596, false,
                                        decryptText(keyByte, keyByteCopy, (byte) keyByteCopy),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, callArgs);
                        } catch (Throwable thrown) {
                            error = thrown;
                            break decode;
                        }
                    }
                    decoded = transformed;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    System.arraycopy(copy, 0, decoded, length - rotation, rotation);
                    System.arraycopy(copy, rotation, decoded, 0, length - rotation);
                }
                reversal: switch (reversed ? 1 : 0) {
                    case 1:
                        {
                            int reverseStep = decodeStateNext + 77;
                            decodeState = reverseStep % 128;
                            char[] reversedChars;
                            switch (reverseStep % 2 != 0 ? 60 : 65) {
                                case 65:
                                    reversedChars = new char[length];
                                    counter.value = 0;
                                    break;
                                default:
                                    reversedChars = new char[length];
                                    counter.value = 1;
                                    break;
                            }
                            while (true) {
                                switch (counter.value < length ? 8 : 50) {
                                    case 8:
                                        {
                                            int loopStep = decodeState + 109;
                                            decodeStateNext = loopStep % 128;
                                            switch (loopStep % 2 == 0 ? 1 : 0) {
                                                case 0:
                                                    reversedChars[counter.value] = decoded[length
                                                            - counter.value - 1];
                                                    counter.value++;
                                                    continue;
                                                default:
                                                    reversedChars[counter.value] = decoded[length
                                                            + counter.value + 0];
                                                    counter.value >>>= 1;
                                                    continue;
                                            }
                                        }
                                    default:
                                        decoded = reversedChars;
                                        break reversal;
                                }
                            }
                        }
                    default:
                        break;
                }
                if (shift > 0) {
                    counter.value = 0;
                    int shiftStep = decodeState + 39;
                    decodeStateNext = shiftStep % 128;
                    if (shiftStep % 2 == 0) {
                        int unused = 4 << 4;
                    }
                    while (counter.value < length) {
                        decoded[counter.value] = (char) (decoded[counter.value] - values[2]);
                        counter.value++;
                        int loopStep = decodeState + 121;
                        decodeStateNext = loopStep % 128;
                    }
                }
                result[0] = new String(decoded);
                return;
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

    static void initKeys() {
        bulkResponseList = new byte[]{};
        scrambleKey = 181;
    }

    private static String decryptText(int offset, short limit, int len) {
        int value = 103 - len;
        byte[] source = bulkResponseList;
        int size = 1 - 2 * limit;
        int position = 2 * offset;
        position += 4;
        int written = -1;
        byte[] output = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (source == null) {
            previous = value;
            delta = size;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                written++;
                output[written] = (byte) value;
                if (written == size) {
                    return new String(output, 0);
                }
                previous = value;
                delta = source[position];
                emit = 0;
                continue;
            }
            position++;
            value = previous + delta;
            emit = 1;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
