/*
 * Holds a message whose SDK JSON data carries an RSA key pair, and turns that message into a
 * result object. The constructor reads a modulus, a public exponent and, when present, a private
 * exponent from JSON fields whose names come from decodeString, runs each value through Decoder
 * and builds the keys with RsaKeyFactory. createResult puts the optional value into a JSON object,
 * wraps it in a ChallengeResult, records a report, asks the result's handler for an Outcome and
 * builds the final object reflectively from all three. The static initializer must set
 * encodedBytes and the cipher keys before decodeString or decodeLiteral run, and every method
 * updates the shared static counters.
 */
package atd.ae;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cursors.ChallengeStatusReceiver;
import atd.handlers.Outcome;
import atd.keys.RsaKeyFactory;
import atd.metrics.ReportChannel;
import atd.metrics.ReportContext;
import atd.metrics.ReportSource;
import atd.reflection.ReflectionCache;
import atd.results.ChallengeResult;
import atd.ai.ChallengeResultCancelled;
import atd.support.Decoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys live per instance, while the cipher keys, encoded bytes and branch counters are static and
 * shared by every instance and thread.
 */
public final class AuthenticationRequestParameters extends BaseMessage {
    /**
     * The four cipher keys are set once by initChars; decodeString mixes cipherKey0 and cipherKey2
     * with a long constant and passes cipherKey1 and cipherKey3 to the reflective mix method.
     */
    private static char cipherKey0;
    private static char cipherKey1;
    private static char cipherKey2;
    private static char cipherKey3;
    /**
     * Running-sum deltas that decodeLiteral adds to its start value to build each later byte.
     */
    private static byte[] encodedBytes;
    private static int encodedLength;
    /**
     * Each of these counter pairs is updated by adding a constant to one field and storing the sum
     * modulo 128 in its partner, so values stay in 0..127; the sum's parity picks a branch.
     */
    private static int decodeState;
    private static int decodeCounter;
    private static int branchCounter;
    private static int branchState;
    private static int initCounter;
    private static int initState;
    /**
     * Null when the SDK data has no private exponent field, and also after clear destroys it.
     */
    private RSAPrivateKey privateKey;
    private RSAPublicKey publicKey;

    static {
        // Order matters: the encoded bytes and the cipher keys must be set before any decodeString
        // call, because decodeString reads the keys in every round and may call decodeLiteral on a
        // cache miss.
        initEncodedBytes();
        decodeState = 0;
        decodeCounter = 1;
        initCounter = 0;
        initState = 1;
        branchCounter = 0;
        branchState = 1;
        initChars();
        // The returned time is discarded.
        SystemClock.elapsedRealtime();
        // initCounter is still 0 here, so next is 53 and initState becomes 53.
        int next = initCounter + 53;
        initState = next % 128;
        if (next % 2 == 0) {
        }
    }

    /**
     * Throws JSONException when a required key field is missing, since JSONObject.getString throws
     * for an absent name.
     */
    AuthenticationRequestParameters(JSONObject sdkData) throws JSONException {
        super(sdkData);
        Decoder aReqMsgController = Decoder.getInstance();
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] modulusField = new Object[1];
        decodeString("", 1 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), modulusField);
        // The field's text goes through Decoder and toBigInteger to give the modulus, which is
        // used for both the public and the private key.
        BigInteger aReqSdkPublicKeyN = atd.ae.AuthenticationRequestParameters.toBigInteger(aReqMsgController.decode(sdkData.getString(((String) modulusField[0]).intern())));
        Object[] exponentField = new Object[1];
        decodeString("", 1 + View.getDefaultSize(0, 0), exponentField);
        BigInteger aReqSdkPublicKeyE = atd.ae.AuthenticationRequestParameters.toBigInteger(aReqMsgController.decode(sdkData.getString(((String) exponentField[0]).intern())));
        Object[] privateExponentCheck = new Object[1];
        // The field name tested with has and the one read below come from two separate
        // decodeString calls.
        decodeString("", 1 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), privateExponentCheck);
        BigInteger aReqSdkPrivateKeyN;
        if (sdkData.has(((String) privateExponentCheck[0]).intern())) {
            Object[] privateExponentField = new Object[1];
            decodeString("", 1 - TextUtils.getOffsetAfter("", 0), privateExponentField);
            aReqSdkPrivateKeyN = atd.ae.AuthenticationRequestParameters.toBigInteger(aReqMsgController.decode(sdkData.getString(((String) privateExponentField[0]).intern())));
        } else {
            aReqSdkPrivateKeyN = null;
        }
        this.publicKey = RsaKeyFactory.createPublicKey(aReqSdkPublicKeyN, aReqSdkPublicKeyE);
        // The private key reuses the public modulus with the private exponent; without the
        // optional field it stays null, so users of privateKey must allow for null.
        this.privateKey = aReqSdkPrivateKeyN != null ? RsaKeyFactory.createPrivateKey(aReqSdkPublicKeyN, aReqSdkPrivateKeyN) : null;
    }

    /**
     * Returns the key set by the constructor, or null once clear has run.
     */
    public final RSAPublicKey getPublicKey() {
        int next = branchCounter + 41;
        branchState = next % 128;
        if (next % 2 == 0) {
        }
        RSAPublicKey key = this.publicKey;
        // This counter update decides which case of the switch below runs.
        int after = branchCounter + 9;
        branchState = after % 128;
        switch (after % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    return key;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return key;
        }
    }

    // Builds the result object reflectively from a ChallengeResult, its handler outcome and this message.
    @Override
    public final Object createResult() throws JSONException {
        try {
            JSONObject jSONObject = new JSONObject();
            String str;
            // The optional value is stored in the JSON object only when it is non-null and, on the
            // path chosen by the counter, non-empty; otherwise the object stays empty.
            optional:
            switch ((str = getOptionalValue()) != null ? 0 : 1) {
                case 0: {
                    int next = branchCounter + 119;
                    branchState = next % 128;
                    if (next % 2 == 0) {
                        boolean empty = str.isEmpty();
                        try {
                            int trap = 92 / 0;
                            if (empty) {
                                break;
                            }
                        } catch (Throwable e) {
                            throw e;
                        }
                    } else {
                        // A non-empty value gives 19, which leaves this switch and goes on to the
                        // put; an empty value gives 57 and leaves the labeled switch, so nothing
                        // is stored.
                        switch (!str.isEmpty() ? 19 : 57) {
                            case 19:
                                break;
                            default:
                                break optional;
                        }
                    }
                    int put = branchCounter + 75;
                    branchState = put % 128;
                    // Both branches decode the field name; they differ only in the length
                    // argument, because Color.rgb returns an ARGB int with full alpha:
                    // Color.rgb(0, 0, 0) is 0xFF000000, so 16777219 plus it is 3, and Color.rgb(1,
                    // 0, 0) gives 65539.
                    if (put % 2 == 0) {
                        Object[] fieldName = new Object[1];
                        decodeString("", 16777219 + Color.rgb(1, 0, 0), fieldName);
                        jSONObject.put(((String) fieldName[0]).intern(), str);
                    } else {
                        Object[] fieldName = new Object[1];
                        decodeString("", 16777219 + Color.rgb(0, 0, 0), fieldName);
                        jSONObject.put(((String) fieldName[0]).intern(), str);
                    }
                    break;
                }
                default:
                    break;
            }
            // The result holds the JSON object built above, so the handler and the final
            // constructor see the stored optional value.
            ChallengeResult error = new ChallengeResult(ChallengeResultCancelled.AuthenticationRequestParameters,
                    atd.ae.AuthenticationRequestParameters.AuthenticationRequestParameters, jSONObject);
            Object[] reportArgs = {jSONObject};
            // source and context are read once here, while the first argument calls
            // ReportSource.value() again; the constant products are int arithmetic and wrap around
            // on overflow.
            int source = ReportSource.value();
            int context = ReportContext.value();
            atd.ae.AuthenticationRequestParameters.record(ReportSource.value(),
                    ReportChannel.value(), reportArgs, 1423471295 * 1859151070,
                    -1423471295 * 1306814367, source, context);
            // The handler turns the result and this message into the Outcome that is passed to the
            // constructor below.
            Outcome outcome = error.getHandler().handle(error, this);
            try {
                // The array order must match the parameter types given to resolve:
                // ChallengeResult, Outcome, then Message.
                Object[] constructorArgs = new Object[3];
                constructorArgs[2] = this;
                constructorArgs[1] = outcome;
                constructorArgs[0] = error;
                // The constructor is fetched from the cache by key and resolved only on a miss, so
                // later calls skip the resolve step.
                Object constructor = ReflectionCache.lookup(1758616144);
                if (constructor == null) {
                    int index = 31 - android.os.Process.getGidForName("");
                    long uptimeMillis = SystemClock.uptimeMillis();
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    constructor = ReflectionCache.resolve(index,
                            (char) (5294 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                            143 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), 1742041719, false, null,
                            new Class[]{ChallengeResult.class, Outcome.class, Message.class});
                }
                // newInstance wraps exceptions thrown by the constructor, which the handler below
                // unwraps.
                return ((Constructor) constructor).newInstance(constructorArgs);
            } catch (Throwable e) {
                // Rethrowing the cause lets callers see the constructor's own exception rather
                // than the reflection wrapper.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            // rethrow passes checked exceptions through without wrapping them, despite the
            // narrower throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Drops the public key first and then destroys the private key, if there is one.
     */
    @Override
    public final void clear() {
        int next = branchState + 5;
        branchCounter = next % 128;
        if (next % 2 != 0) {
        }
        super.clear();
        this.publicKey = null;
        if (privateKey != null) {
            int destroyNext = branchState + 119;
            branchCounter = destroyNext % 128;
            if (destroyNext % 2 != 0) {
            }
            try {
                // RSAPrivateKey is Destroyable, whose default destroy throws
                // DestroyFailedException, so a key without its own destroy lands in the catch.
                this.privateKey.destroy();
                this.privateKey = null;
            } catch (Throwable ignored) {
                // On failure the method returns before the field is nulled, so privateKey still
                // refers to the key after clear.
                return;
            }
        }
    }

    /**
     * Sets the four cipher keys that decodeString uses in every round; the static initializer runs
     * this once.
     */
    static void initChars() {
        cipherKey0 = (char) 33777;
        cipherKey1 = (char) 54873;
        cipherKey2 = (char) 27667;
        cipherKey3 = (char) 1670;
    }

    // Decodes an encoded string in two-character blocks over 16 rounds; the text is stored in out[0].
    private static void decodeString(String encoded, int length, Object[] out) {
        try {
            Object source = encoded;
            Object[] output = out;
            // A non-null input is turned into a char array; a null one is left as null.
            switch (source != null ? 96 : 60) {
                case 60:
                    break;
                default:
                    source = ((String) source).toCharArray();
                    break;
            }
            char[] chars = (char[]) source;
            int resultLength = length;
            // The holder's position field is the index of the current two-character block, and the
            // reflective advance call below receives the holder.
            ChallengeStatusReceiver secondaryPosition = new ChallengeStatusReceiver();
            // The decoded buffer has the same length as the input, and each finished block is
            // written to the same index it was read from.
            char[] decoded = new char[chars.length];
            secondaryPosition.position = 0;
            char[] block = new char[2];
            blocks:
            while (secondaryPosition.position < chars.length) {
                int next = decodeCounter + 101;
                decodeState = next % 128;
                if (next % 2 != 0) {
                }
                // Each block reads position and position + 1, so the input length must be even or
                // the last read goes past the end.
                block[0] = chars[secondaryPosition.position];
                block[1] = chars[secondaryPosition.position + 1];
                // sum starts at 58224 and drops by 40503 per round, so it is 17721 in the second
                // round; each block gets 16 rounds.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable e;
                    switch (round < 16 ? 0 : 1) {
                        // After 16 rounds the mixed block is stored; the outer loop moves on only
                        // through the advance call, since position is not changed here.
                        case 1:
                            decoded[secondaryPosition.position] = block[0];
                            decoded[secondaryPosition.position + 1] = block[1];
                            try {
                                Object[] advanceArgs = new Object[2];
                                advanceArgs[1] = secondaryPosition;
                                advanceArgs[0] = secondaryPosition;
                                Object advance = ReflectionCache.lookup(-1846873014);
                                if (advance == null) {
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    int index = 31 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                                    char tag = (char) (29843 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    int offset = 2534 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                                    byte b = (byte) 0;
                                    byte b1 = (byte) b;
                                    advance = ReflectionCache.resolve(index, tag, offset,
                                            -1628578707, false, decodeLiteral(b, b1, (byte) (b1 + 1)),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) advance).invoke(null, advanceArgs);
                                // Goes back to the outer loop to process the next block with a
                                // fresh sum and round count.
                                continue blocks;
                            } catch (Throwable caught) {
                                e = caught;
                                break;
                            }
                        default: {
                            int roundNext = decodeState + 117;
                            decodeCounter = roundNext % 128;
                            if (roundNext % 2 == 0) {
                            }
                            char target = block[1];
                            // Since + binds tighter than ^, this is (block[0] + sum) XOR
                            // ((block[0] << 4) + key), where the key is the low 16 bits of
                            // cipherKey2 XOR the long constant.
                            int mixed = block[0] + sum
                                    ^ (block[0] << 4) + (char) (int) (cipherKey2 ^ 0x4e755591b4a52acaL);
                            int shifted = block[0] >>> 5;
                            char keyPart = cipherKey3;
                            char charValue;
                            try {
                                Object[] mixArgs = new Object[4];
                                mixArgs[3] = (int) keyPart;
                                mixArgs[2] = shifted;
                                mixArgs[1] = mixed;
                                mixArgs[0] = (int) target;
                                Object mix = ReflectionCache.lookup(-889072261);
                                if (mix == null) {
                                    int index = 18 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                    char tag = (char) View.MeasureSpec.getSize(0);
                                    int offset = 2071 + (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                    byte b = (byte) 0;
                                    byte b1 = (byte) b;
                                    mix = ReflectionCache.resolve(index, tag,
                                            offset, -1006174884, false, decodeLiteral(b, b1, (byte) b1),
                                            new Class[]{int.class, int.class, int.class, int.class});
                                }
                                // The reflective mix method returns a Character, which becomes the
                                // new second half of the block.
                                charValue = (Character) ((Method) mix).invoke(null, mixArgs);
                            } catch (Throwable caught) {
                                e = caught;
                                break;
                            }
                            block[1] = charValue;
                            char otherTarget = block[0];
                            // This half uses the block[1] just computed, so the two updates must
                            // stay in this order.
                            int otherMixed = block[1] + sum
                                    ^ (block[1] << 4) + (char) (int) (cipherKey0 ^ 0x4e755591b4a52acaL);
                            int otherShifted = block[1] >>> 5;
                            char otherKeyPart = cipherKey1;
                            char otherCharValue;
                            try {
                                Object[] mixArgs = new Object[4];
                                mixArgs[3] = (int) otherKeyPart;
                                mixArgs[2] = otherShifted;
                                mixArgs[1] = otherMixed;
                                mixArgs[0] = (int) otherTarget;
                                Object mix = ReflectionCache.lookup(-889072261);
                                if (mix == null) {
                                    int index = 18 - KeyEvent.keyCodeFromString("");
                                    char tag = (char) (16777216 + Color.rgb(0, 0, 0));
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    int offset = 2071 - (packedPositionForGroup < 0L ? -1
                                            : packedPositionForGroup == 0L ? 0 : 1);
                                    byte b = (byte) 0;
                                    byte b1 = (byte) b;
                                    mix = ReflectionCache.resolve(index, tag,
                                            offset, -1006174884, false, decodeLiteral(b, b1, (byte) b1),
                                            new Class[]{int.class, int.class, int.class, int.class});
                                }
                                otherCharValue = (Character) ((Method) mix).invoke(null, mixArgs);
                            } catch (Throwable caught) {
                                e = caught;
                                break;
                            }
                            block[0] = otherCharValue;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                    }
                    // Reflection errors are unwrapped to their cause, as in createResult.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // resultLength must not exceed the decoded length, or the String constructor throws
            // StringIndexOutOfBoundsException.
            output[0] = new String(decoded, 0, resultLength);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        encodedLength = 54;
    }

    // Builds a name for reflective lookups from encodedBytes.
    private static String decodeLiteral(int startIndex, short shift, byte length) {
        // Worked case: with (0, 0, 1) the start value is 68, sourceIndex is 4 and size is 1; after
        // size-- the first write fills result[0] and returns before any byte of source is read.
        int value = 3 * length;
        value += 65;
        int index = 0;
        int sourceIndex = 4 - 4 * shift;
        int size = 1 - 2 * startIndex;
        byte[] source = encodedBytes;
        byte[] result = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        int pendingWrite;
        // With no source array the loop starts by adding delta to previous instead of writing.
        if (source == null) {
            previous = sourceIndex;
            delta = value;
            pendingWrite = 0;
        } else {
            pendingWrite = 1;
        }
        while (true) {
            if (pendingWrite != 0) {
                result[index] = (byte) value;
                if (index == size) {
                    return new String(result, 0);
                }
                index++;
                previous = value;
                // Each later byte is the previous value plus the next source byte, so the output
                // is a running sum that starts at value.
                delta = source[sourceIndex];
                pendingWrite = 0;
                continue;
            }
            // The byte cast at the write keeps only the low eight bits of this sum.
            value = previous + delta;
            sourceIndex++;
            pendingWrite = 1;
        }
    }

    /**
     * The unchecked cast to T is erased, so any Throwable is thrown as is; the RuntimeException
     * return type lets callers write throw rethrow(thrown).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
