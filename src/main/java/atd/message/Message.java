/*
 * Parses 3DS2 protocol messages from kotlinx JSON objects and holds the fields every message
 * shares. The static parse reads the message type, builds a ChallengeResponse or ErrorMessage for
 * those two types, and throws MessageException for any other type. The constructor reads the type,
 * the version, three transaction identifiers and an optional list of message extensions, and
 * rejects more than ten extensions. The ACS identifier comes from the subclass's
 * readTransactionId. The getters return the parsed values; clear wipes them, the AuthParams and
 * every extension. Error texts come from decodeString, which works over static tables filled in
 * the static initializer.
 */
package atd.message;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.CallSuper;

import atd.auth.AuthParams;
import atd.decode.DecodeCursor;
import atd.exception.MessageException;
import atd.field.ErrorDetail;
import atd.field.FieldTag;
import atd.field.FieldValue;
import atd.protocol.ErrorCode;
import atd.protocol.MessageType;
import atd.reader.JsonFields;
import atd.reflect.MethodCache;
import atd.seed.SeedSource;
import atd.state.StateSource;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonObject;

/**
 * Base class of all 3DS2 messages
 */
public abstract class Message {
    /**
     * Shared static counters that are only ever assigned values reduced modulo 128 from one
     * another, so they stay within 0..127; the parity of each new value picks between switch
     * branches in parse, the getters and clear.
     */
    private static int counterA;
    /**
     * Seed given, along with the character position and the caller's key, to the per-character
     * mixing step in decodeString; it is set once in the static initializer.
     */
    private static long decodeSeed;

    private static int counterB;
    /**
     * Source characters for decodeString, indexed from a caller-supplied offset.
     */
    private static char[] decodeTable;
    /**
     * Input bytes for decryptText, assigned in initConstants before any other static field is set.
     */
    private static byte[] encodedBytes;
    /**
     * Counters used only by decodeString, kept modulo 128 in the same way as counterA and
     * counterB.
     */
    private static int stateA;
    private static int stateB;
    private static int keySeed;

    // Message type
    private MessageType messageType;
    // Message version
    private String messageVersion;

    // Transaction identifiers of the message
    private final AuthParams authParams;

    // Message extensions of the message, at most 10 are accepted
    private List<MessageExtension> extensions;

    /**
     * Parses the JSON and creates the matching message
     */
    public static Message parse(JsonObject object) throws MessageException {
        int parity;
        int computed;
        parity = 2 % 2;
        // Advances counterA from counterB; for example, counterB 1 gives 94, which is stored as 94
        // % 128 = 94.
        computed = Message.counterB + 93;
        Message.counterA = computed % 128;

        // JsonFields.read receives the object and the tag packed into one array, plus int
        // arguments drawn from SeedSource, and returns a FieldValue whose value is used as the raw
        // type string.
        Object[] typeParams = new Object[] { object, FieldTag.MESSAGE_TYPE };
        int seed = SeedSource.instance.nextInt();
        String type = (String) ((FieldValue) JsonFields.read(SeedSource.instance.nextInt(), SeedSource.instance.nextInt(), typeParams, 1158462805 * -1935902834, -1158462805 * 1895942036, SeedSource.instance.nextInt(), seed)).getValue();

        // Only the challenge-response and error types are built here; any other mapped type falls
        // to the default branch and becomes an exception.
        switch (MessageType.fromValue(type))
        {
            case CHALLENGE_RESPONSE:
                return new ChallengeResponse(object);

            case ERROR:
                {
                    // The error message is constructed from the same JSON object before the
                    // counters move on, so any MessageException from its constructor reaches the
                    // caller of parse unchanged.
                    final ErrorMessage errorMessage = new ErrorMessage(object);
                    computed = Message.counterA + 1;
                    Message.counterB = computed % 128;
                    switch (computed % 2 == 0 ? 1 : 0)
                    {
                        case 1:
                            try {
                                final int length = ((Object[]) null).length;
                                return errorMessage;
                            } catch (Throwable th) {
                                throw th;
                            }
                        default:
                            return errorMessage;
                    }
                }

            default:
                {
                    // Builds the exception text as a decoded prefix, interned, followed by the raw
                    // type string as read from the JSON, so the message shows the value that was
                    // received.
                    StringBuilder stringBuilder = new StringBuilder();

                    Object[] params;

                    // decodeString takes a length, a key and an offset computed from literals
                    // combined with platform calls, and writes the decoded text into params[0].
                    decodeString(23 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), (char) (56364 + View.getDefaultSize(0, 0)), ViewConfiguration.getKeyRepeatDelay() >> 16, params = new Object[1]);
                    throw new MessageException(stringBuilder.append(((String) params[0]).intern()).append(type).toString(), ErrorCode.MESSAGE_RECEIVED_INVALID, ErrorDetail.INVALID_MESSAGE_TYPE);
                }
        }
    }

    /**
     * Constructor for JSON input
     */
    Message(JsonObject object) throws MessageException {
        // Reads the type the same way parse does, so the stored messageType matches the type that
        // parse used to choose the subclass.
        Object[] typeParams = new Object[] { object, FieldTag.MESSAGE_TYPE };
        int typeSeed = SeedSource.instance.nextInt();
        this.messageType = MessageType.fromValue((String) ((FieldValue) JsonFields.read(SeedSource.instance.nextInt(), SeedSource.instance.nextInt(), typeParams, 1158462805 * -1935902834, -1158462805 * 1895942036, SeedSource.instance.nextInt(), typeSeed)).getValue());

        // The version is read through the same generic field reader with a fresh set of SeedSource
        // values and is stored as the plain string.
        Object[] versionParams = new Object[] { object, FieldTag.MESSAGE_VERSION };
        int versionSeed = SeedSource.instance.nextInt();
        this.messageVersion = (String) ((FieldValue) JsonFields.read(SeedSource.instance.nextInt(), SeedSource.instance.nextInt(), versionParams, 1158462805 * -1935902834, -1158462805 * 1895942036, SeedSource.instance.nextInt(), versionSeed)).getValue();

        // The SDK and 3DS Server identifiers are read as plain strings, while the ACS identifier
        // goes through the abstract readTransactionId so each subclass decides how it is read; the
        // fourth AuthParams argument is always null here.
        this.authParams = new AuthParams((String) JsonFields.readString(object, FieldTag.SDK_TRANSACTION_ID).getValue(), (String) JsonFields.readString(object, FieldTag.THREEDS_SERVER_TRANSACTION_ID).getValue(), this.readTransactionId(object, FieldTag.ACS_TRANSACTION_ID), null);

        // An absent extension array leaves extensions null rather than empty, which is why later
        // code in this class checks for null.
        JsonArray extensionsJson = (JsonArray) JsonFields.readArray(object, FieldTag.MESSAGE_EXTENSION).getValue();
        this.extensions = extensionsJson != null ? MessageExtension.parseList(extensionsJson) : null;
        // Exactly ten extensions are accepted; with eleven, the count 11 is formatted with
        // Locale.ENGLISH into the decoded format string and the constructor throws
        // DATA_ELEMENT_INVALID_FORMAT.
        if (this.extensions != null && this.extensions.size() > 10) {
            int length = 24 - TextUtils.lastIndexOf("", '0', 0, 0);
            char key = (char) (4734 + Color.red(0));
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            Object[] params;
            // The offset is 22 plus the sign of the zoom-controls timeout, that is -1, 0 or 1.
            decodeString(length, key, 22 + (zoomControlsTimeout < 0L ? -1 : (zoomControlsTimeout == 0L ? 0 : 1)), params = new Object[1]);
            throw new MessageException(String.format(Locale.ENGLISH, ((String) params[0]).intern(), Integer.valueOf(this.extensions.size())), ErrorCode.DATA_ELEMENT_INVALID_FORMAT, ErrorDetail.TOO_MANY_MESSAGE_EXTENSIONS);
        }
    }

    /**
     * Returns the type parsed by the constructor, or null once clear has run, and advances
     * counterA from counterB before returning.
     */
    public final MessageType getMessageType() {
        int parity;
        int computed;
        final MessageType type;
        parity = 2 % 2;
        computed = Message.counterB + 43;
        Message.counterA = computed % 128;
        switch (computed % 2 != 0 ? 1 : 0)
        {
            case 1:
                type = this.messageType;
                try {
                    final int zero = 74 / 0;
                }catch(Throwable th) {

                    throw th;
                }
            break;
            default:
                type = this.messageType;
                break;

        }
        // Second counter step; it runs after the branch, so the returned value does not depend on
        // it.
        computed = Message.counterB + 87;
        Message.counterA = computed % 128;
        return type;

    }

    /**
     * @return Version of the specification that the message is currently using
     */
    public final String getMessageVersion() {
        // Returns the version string read by the constructor, or null after clear; counterA and
        // counterB are both advanced along the way.
        int parity;
        int computed;
        String messageVersion;
        parity = 2 % 2;
        computed = Message.counterB + 59;
        Message.counterA = computed % 128;
        switch (computed % 2 != 0 ? '[' : 21)
        {
            case 21:
                messageVersion = this.messageVersion;
                break;
            default:
            messageVersion = this.messageVersion;
            try {
                ((Object) null).hashCode();
            }catch(Throwable th){
                throw th;
            }
            break;

        }
        // The counter updated here is counterB, derived from counterA, which is the reverse of the
        // earlier step in this method.
        computed = Message.counterA + 41;
        Message.counterB = computed % 128;
        switch (computed % 2 == 0 ? 1 : 0)
        {
            case 1:
            try {
                ((Object) null).hashCode();
            }catch(Throwable th){
                throw th;
            }
            break;
        }
        return messageVersion;
    }

    /**
     * @return The transaction identifiers of the message
     */
    public final AuthParams getAuthParams() {
        // Returns the final AuthParams field itself, so callers hold the same instance that clear
        // later wipes through AuthParams.clear.
        int parity;
        int computed;
        final AuthParams params;
        parity = 2 % 2;
        computed = Message.counterB + 43;
        Message.counterA = computed % 128;
        params = this.authParams;
        computed = Message.counterB + 69;
        Message.counterA = computed % 128;
        return params;
    }

    /**
     * Is the message valid?
     *
     * @return True if valid, false if not
     */
    public abstract boolean isValid();

    /**
     * Subclasses that override clear must call this implementation so the shared fields, the
     * AuthParams and the extensions are wiped as well.
     */
    @CallSuper
    public void clear() {
        int parity;
        int computed;
        parity = 2 % 2;
        // After these assignments getMessageType and getMessageVersion return null.
        this.messageType = null;
        this.messageVersion = null;

        // AuthParams.clear receives the instance inside an array. Java evaluates arguments left to
        // right, so the third and fourth Counter draws land in the second and fourth positions,
        // while first and second, drawn earlier, go to the third and fifth.
        Object[] params = new Object[] { this.authParams };
        int first = StateSource.Counter.nextInt();
        int second = StateSource.Counter.nextInt();
        AuthParams.clear(1604579261 * 789750410, StateSource.Counter.nextInt(), first, StateSource.Counter.nextInt(), second, -1604579261 * 1652921398, params);

        // A missing extension list is skipped entirely, and the counter step inside this block
        // runs only when a list exists.
        if (this.extensions != null) {
            computed = Message.counterB + 81;
            Message.counterA = computed % 128;
            for (final Iterator iterator = this.extensions.iterator(); iterator.hasNext(); ) {
                final MessageExtension msgExtension = (MessageExtension) iterator.next();
                // Null entries in the list are skipped, and each non-null extension is cleared
                // before the list itself is emptied.
                switch (msgExtension != null ? 1 : 0)
                {
                    case 0:
                        continue;
                    default:
                        msgExtension.clear();
                        computed = Message.counterA + 9;
                        Message.counterB = computed % 128;
                        parity = 2 % 2;

                        break;
                }

            }
            // The list is emptied before the field is dropped, so any other holder of the same
            // list reference also sees it empty.
            this.extensions.clear();
            this.extensions = null;

            parity = 2 % 2;
        }
        // Final counter step; both branches end the method without a return value.
        computed = Message.counterB + 33;
        Message.counterA = computed % 128;
        switch (computed % 2 != 0 ? 56 : 89) {
            case 56:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                return;
        }
    }

    /**
     * Implemented by each subclass to return the ACS transaction identifier for the given tag; a
     * MessageException thrown here propagates out of the Message constructor.
     */
    abstract String readTransactionId(JsonObject object, FieldTag tag) throws MessageException;

    static {
        // initConstants runs first, so encodedBytes and keySeed are set before the counters,
        // decodeTable and decodeSeed are assigned.
        Message.initConstants();
        Message.stateA = 0;
        Message.stateB = 1;
        Message.counterA = 0;
        Message.counterB = 1;
        Message.decodeTable = new char[]{};
        Message.decodeSeed = 4754395830798175364L;
    }

    // Decodes length characters of decodeTable from offset with key and stores the text in out[0]
    private static void decodeString(final int length, final char key, final int offset, final Object[] out) {
        // Decodes in two passes. The first pass turns each source character into a long through a
        // cached reflective method, mixes it with its position, decodeSeed and key through a
        // second method, and stores the result in decoded. The second pass narrows each long to a
        // char and builds the String placed in out[0]. Both passes share one DecodeCursor whose
        // index is reset to zero at the start of each.
        try {
            final DecodeCursor cursor = new DecodeCursor();
            final long[] decoded = new long[length];
            cursor.index = 0;
            // The loop ends only when cursor.index reaches length. This method never increments
            // the index itself, so progress depends on the cached method that receives the cursor.
            while (true) {
                Throwable failure;
                // The label lets any reflective failure leave both the switch and the character
                // loop at once, carrying the Throwable in failure.
                decode: switch (cursor.index < length ? 85 : 79) {
                    case 85:
                        {
                            int computed = Message.stateA + 85;
                            Message.stateB = computed % 128;
                            switch (computed % 2 == 0 ? 1 : 0) {
                                case 1:
                                    {
                                        int index = cursor.index;
                                        char encoded = Message.decodeTable[offset / index];
                                        long value;
                                        try {
                                            Object[] params = { (int) encoded };
                                            // MethodCache.get returns the cached Method for the
                                            // id, or null, in which case resolve looks it up using
                                            // arguments built from literals and platform calls.
                                            Object method = MethodCache.get(-1779843781);
                                            if (method == null) {
                                                int start = 1738 + (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                                char mark = (char) (26479 - AndroidCharacter.getMirror('0'));
                                                int count = 25 - android.os.Process.getGidForName("");
                                                byte low = (byte) 0;
                                                byte high = (byte) low;
                                                method = MethodCache.resolve(start, mark, count, -655723923, false, decryptText(low, high, (byte) (high + 1)), new Class[]{int.class});
                                            }
                                            value = (Long) ((Method) method).invoke(null, params);
                                        } catch (Throwable th) {
                                            failure = th;
                                            break decode;
                                        }
                                        // The position passed to the mixing step is the
                                        // character's index, so equal source characters at
                                        // different positions can yield different values.
                                        long position = index;
                                        long seed = Message.decodeSeed;
                                        long mixed;
                                        try {
                                            Object[] params = new Object[4];
                                            params[3] = (int) key;
                                            params[2] = seed;
                                            params[1] = position;
                                            params[0] = value;
                                            // Parameters are filled in reverse order, but the
                                            // array order (value, position, seed, key) matches the
                                            // declared parameter types long, long, long, int.
                                            Object method = MethodCache.get(-1237449490);
                                            if (method == null) {
                                                float complexToFloat = TypedValue.complexToFloat(0);
                                                int start = 1012 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                                                float maxVolume = AudioTrack.getMaxVolume();
                                                char mark = (char) (21741 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                                int count = 37 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                                                byte low = (byte) 0;
                                                byte high = (byte) low;
                                                method = MethodCache.resolve(start, mark, count, -79836232, false, decryptText(low, high, (byte) high), new Class[]{long.class, long.class, long.class, int.class});
                                            }
                                            mixed = (Long) ((Method) method).invoke(null, params);
                                        } catch (Throwable th) {
                                            failure = th;
                                            break decode;
                                        }
                                        // Stores the mixed value at the current index before the
                                        // cursor call, so the cursor must not move before this
                                        // write.
                                        decoded[index] = mixed;
                                        try {
                                            Object[] params = new Object[2];
                                            params[1] = cursor;
                                            params[0] = cursor;
                                            Object method = MethodCache.get(424522737);
                                            if (method == null) {
                                                int start = 2575 - Color.alpha(0);
                                                float distance = PointF.length(0.0F, 0.0F);
                                                method = MethodCache.resolve(start, (char) (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1), 44 + KeyEvent.normalizeMetaState(0), 1414429863, false, "", new Class[]{Object.class, Object.class});
                                            }
                                            ((Method) method).invoke(null, params);
                                            break;
                                        } catch (Throwable th) {
                                            failure = th;
                                            break decode;
                                        }
                                    }
                                default:
                                    {
                                        int index = cursor.index;
                                        // This branch reads the table at offset plus index, so
                                        // character i of the result comes from decodeTable[offset
                                        // + i].
                                        char encoded = Message.decodeTable[offset + index];
                                        long value;
                                        try {
                                            Object[] params = { (int) encoded };
                                            Object method = MethodCache.get(-1779843781);
                                            if (method == null) {
                                                // The resolve arguments mix literals with platform
                                                // values; the sign expressions used throughout
                                                // collapse a value to -1, 0 or 1.
                                                int start = 1737 - (byte) KeyEvent.getModifierMetaStateMask();
                                                char mark = (char) (26430 - TextUtils.lastIndexOf("", '0', 0, 0));
                                                int count = 26 + TextUtils.indexOf("", "", 0, 0);
                                                byte low = (byte) 0;
                                                byte high = (byte) low;
                                                method = MethodCache.resolve(start, mark, count, -655723923, false, decryptText(low, high, (byte) (high + 1)), new Class[]{int.class});
                                            }
                                            value = (Long) ((Method) method).invoke(null, params);
                                        } catch (Throwable th) {
                                            failure = th;
                                            break decode;
                                        }
                                        long position = index;
                                        long seed = Message.decodeSeed;
                                        long mixed;
                                        try {
                                            Object[] params = new Object[4];
                                            params[3] = (int) key;
                                            params[2] = seed;
                                            params[1] = position;
                                            params[0] = value;
                                            Object method = MethodCache.get(-1237449490);
                                            if (method == null) {
                                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                                int start = 1012 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                                char mark = (char) (21742 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                                                int count = 36 - TextUtils.indexOf("", '0');
                                                byte low = (byte) 0;
                                                byte high = (byte) low;
                                                method = MethodCache.resolve(start, mark, count, -79836232, false, decryptText(low, high, (byte) high), new Class[]{long.class, long.class, long.class, int.class});
                                            }
                                            mixed = (Long) ((Method) method).invoke(null, params);
                                        } catch (Throwable th) {
                                            failure = th;
                                            break decode;
                                        }
                                        decoded[index] = mixed;
                                        try {
                                            Object[] params = new Object[2];
                                            params[1] = cursor;
                                            params[0] = cursor;
                                            Object method = MethodCache.get(424522737);
                                            if (method == null) {
                                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                                method = MethodCache.resolve(2574 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1), (char) (ViewConfiguration.getDoubleTapTimeout() >> 16), 44 - (ViewConfiguration.getScrollDefaultDelay() >> 16), 1414429863, false, "", new Class[]{Object.class, Object.class});
                                            }
                                            ((Method) method).invoke(null, params);
                                            break;
                                        } catch (Throwable th) {
                                            failure = th;
                                            break decode;
                                        }
                                    }
                            }
                            continue;
                        }
                    default:
                        {
                            // The result array has the same length as decoded, and the cursor is
                            // reset so the second pass starts again from index zero.
                            final char[] array = new char[decoded.length];
                            cursor.index = 0;
                            while (true) {
                                if (cursor.index >= length) {
                                    // The decoded text is handed back through out[0] because the
                                    // method returns void.
                                    out[0] = new String(array);
                                    return;
                                }
                                int computed = Message.stateB + 45;
                                Message.stateA = computed % 128;
                                // The cast keeps only the low 16 bits of the mixed long; for
                                // example, 65L becomes the char with code 65.
                                array[cursor.index] = (char) (int) decoded[cursor.index];
                                try {
                                    Object[] params = new Object[2];
                                    params[1] = cursor;
                                    params[0] = cursor;
                                    Object method = MethodCache.get(424522737);
                                    if (method == null) {
                                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                        int start = 2576 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                                        char mark = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        method = MethodCache.resolve(start, mark, 44 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1), 1414429863, false, "", new Class[]{Object.class, Object.class});
                                    }
                                    ((Method) method).invoke(null, params);
                                } catch (Throwable th) {
                                    failure = th;
                                    break;
                                }
                            }
                            break;
                        }
                }
                // Method.invoke wraps exceptions thrown by the target in an
                // InvocationTargetException, so the cause is thrown when present and the wrapper
                // itself otherwise.
                final Throwable cause = failure.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw failure;
            }
        }catch (Throwable undeclared) {
            // Passes any Throwable, checked ones included, out of this method without declaring
            // it.
            throw rethrow(undeclared);
        }
    }

    static void initConstants() {
        // Runs from the static initializer before any other static field is assigned, so
        // decryptText sees this array once the class has initialized.
        Message.encodedBytes = new byte[]{};
        Message.keySeed = 97;
    }

    // Builds a string from encodedBytes, each byte being the previous one minus the next encoded value
    private static String decryptText(final int step, final short count, final short base)
    {
        // Produces 4 * count + 1 bytes. The first byte is 75 - base, and each following byte is
        // the previous byte minus the next source value, read from index 4 - 3 * step onward. For
        // example, with base 5 the first byte is 70, and a source value of 3 makes the second byte
        // 67.
        final byte[] source = Message.encodedBytes;
        int last = 4 * count;
        last++;
        int position = 4 - 3 * step;
        int written = -1;
        int current = 75 - base;
        // The array holds last + 1 bytes, and last is then reduced by one so it becomes the index
        // of the final byte to write.
        final byte[] result = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int emit;
        // Without a source array the loop starts in the subtract phase instead of the emit phase,
        // seeded from last and current.
        if (source == null) {
            previous = last;
            delta = current;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            // The emit phase writes current and returns once the final index is filled. Otherwise
            // it remembers current and loads the next source value, which the next phase
            // subtracts.
            if (emit != 0) {
                written++;
                result[written] = (byte) current;
                if (written == last) {
                    // The hibyte constructor sets each char to the byte's unsigned value with a
                    // zero high byte.
                    return new String(result, 0);
                }
                previous = current;
                delta = source[position];
                emit = 0;
                continue;
            }
            position++;
            // Subtraction wraps within the int and is truncated to a byte when written, so values
            // past the byte range wrap around.
            current = previous + -delta;
            emit = 1;
        }
    }

    /**
     * The unchecked cast to T lets checked exceptions escape undeclared. The method never returns
     * normally, and its RuntimeException return type lets callers write throw rethrow(x) to
     * satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
