/*
 * Holds an RSA key pair read from a JSON object and turns this parameter into a protocol request.
 * The constructor reads the modulus, the public exponent and an optional private exponent under
 * field names produced by decryptString. It decodes each one through Decoder and builds the keys
 * with RsaKeys. buildRequest puts the identifier into a fresh JSON object, wraps it in a Message
 * and encodes it into a Payload, then creates the request through a constructor found by
 * ReflectionCache. decryptString runs a sixteen-round Feistel cipher keyed from cipherKeys, so the
 * static initializer must set cipherKeys and stringBytes before any instance is built.
 */
package atd.keys;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;
import atd.codec.Decoder;
import atd.codec.IntegrityCheck;
import atd.message.Message;
import atd.protocol.Payload;
import atd.protocol.ProtocolVersion;
import atd.reflect.ReflectionCache;
import atd.types.MessageType;
import atd.util.BigIntegerUtils;
import atd.util.RsaKeys;

import com.adyen.threeds2.internal.deviceinfo.parameter.ParameterToken;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ParameterBase, whose getIdentifier and clear are used below.
 */
public final class RsaKeyParameters extends ParameterBase {

    /**
     * Built in the constructor and set to null by clear.
     */
    private RSAPublicKey publicKey;
    /**
     * Null when the JSON object has no private exponent, and after clear.
     */
    private RSAPrivateKey privateKey;
    // Key schedule used to decrypt the encoded strings
    private static int[] cipherKeys;
    // Counters of the obfuscated control flow
    private static int flowStep;
    private static int flowState;
    private static int initStep;
    private static int initState;
    private static int decryptStep;
    private static int decryptState;
    /**
     * Byte table read by decodeName, set by initStringData.
     */
    private static byte[] stringBytes;
    private static int stringKey;

    static {
        // initStringData and startChallenge run inside the initializer, so stringBytes and
        // cipherKeys are set before any method can reach decryptString or decodeName.
        initStringData();
        decryptStep = 0;
        decryptState = 1;
        initStep = 0;
        initState = 1;
        flowStep = 0;
        flowState = 1;
        startChallenge();
        KeyEvent.keyCodeFromString("");
        // With initState at 1, this sets initStep to 48.
        int step = initState + 47;
        initStep = step % 128;
    }

    /**
     * getString throws JSONException when the modulus or public exponent field is missing, while a
     * missing private exponent only leaves privateKey null.
     */
    RsaKeyParameters(JSONObject object) throws JSONException {
        super(object);
        Decoder decoder = Decoder.getInstance();
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] modulusName = new Object[1];
        // The sign comparison turns the float into -1, 0 or 1, and that value sets how many
        // decrypted chars form the field name.
        decryptString(new int[]{}, 1 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), modulusName);
        // Each field goes from its JSON string through Decoder.decode and then
        // BigIntegerUtils.toBigInteger.
        BigInteger modulus = BigIntegerUtils.toBigInteger(decoder.decode(object.getString(((String) modulusName[0])
                .intern())));
        float value = TypedValue.complexToFloat(0);
        Object[] exponentName = new Object[1];
        decryptString(new int[]{}, 1 + (value > 0.0F ? 1 : value == 0.0F ? 0 : -1), exponentName);
        BigInteger publicExponent = BigIntegerUtils.toBigInteger(decoder.decode(object.getString(((String) exponentName[0])
                .intern())));
        Object[] privateName = new Object[1];
        // For any key-repeat timeout under 65536 ms the shift yields 0, so the name length is 1.
        decryptString(new int[]{-1602253689, 1296453532, 1552261220, 1936310676},
                1 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), privateName);
        BigInteger privateExponent;
        // The has check and the getString below use names decrypted from the same data, so the
        // read targets the field whose presence was just checked.
        if (object.has(((String) privateName[0]).intern())) {
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            Object[] name = new Object[1];
            decryptString(new int[]{-1602253689, 1296453532, 1552261220, 1936310676},
                    -(packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), name);
            privateExponent = BigIntegerUtils.toBigInteger(decoder.decode(object.getString(((String) name[0])
                    .intern())));
        } else {
            privateExponent = null;
        }
        this.publicKey = RsaKeys.createPublicKey(modulus, publicExponent);
        // The private key reuses the modulus of the public key.
        this.privateKey = privateExponent != null ? RsaKeys.createPrivateKey(modulus, privateExponent) : null;
    }

    /**
     * Returns the key built in the constructor, or null once clear has run.
     */
    public final RSAPublicKey getPublicKey() {
        int step = flowStep + 111;
        flowState = step % 128;
        RSAPublicKey key = this.publicKey;
        if (step % 2 == 0) {
            int unused = 14 / 0;
        }
        return key;
    }

    @Override
    public final Object buildRequest() throws JSONException {
        // Any Throwable, checked or not, leaves through rethrowUnchecked, so only JSONException
        // needs declaring.
        try {
            JSONObject object = new JSONObject();
            String identifier = getIdentifier();
            // The identifier is added only when it is non-null and non-empty; otherwise the
            // message carries an empty JSON object.
            if (identifier != null) {
                // Counter updates such as this one only advance shared static state and do not
                // change the returned request.
                int step = flowState + 49;
                flowStep = step % 128;
                if (!identifier.isEmpty()) {
                    int next = flowState + 3;
                    flowStep = next % 128;
                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    Object[] name = new Object[1];
                    // The counter's parity chooses the length expression; with zero
                    // quarter-seconds the degrees are 0.0, so the first branch gives length 3.
                    if (next % 2 == 0) {
                        decryptString(new int[]{}, 3 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1), name);
                    } else {
                        decryptString(new int[]{}, 2 << (degrees > 1.0 ? 1 : degrees == 1.0 ? 0 : -1), name);
                    }
                    object.put(((String) name[0]).intern(), identifier);
                }
            }
            Message message = new Message(MessageType.DEFAULT, ProtocolVersion.CURRENT, object);
            // The first two arguments are a product and its negation, because only the sign of one
            // factor differs; the check receives the JSON object before it is encoded.
            IntegrityCheck.verify(-1492038939 * -846330380, new Object[]{object},
                    1492038939 * -846330380,
                    ParameterToken.get(),
                    ParameterToken.get(),
                    ParameterToken.get(),
                    ParameterToken.get());
            // The message's codec encodes it with this parameter passed along, giving the payload
            // handed to the request constructor.
            Payload payload = message.getCodec().encode(message, this);
            Object request;
            try {
                Object[] args = {message, payload, this};
                // The constructor taking Message, Payload and Parameters is cached under a fixed
                // id and resolved only when the cache has no entry.
                Object constructor = ReflectionCache.get(1660077743);
                if (constructor == null) {
                    int offset = 147 - View.combineMeasuredStates(0, 0);
                    long cpuTime = android.os.Process.getElapsedCpuTime();
                    constructor = ReflectionCache.resolve(offset,
                            (char) (17344 + (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1)),
                            32 - TextUtils.indexOf("", '0'), 804325881, false, null,
                            new Class[]{Message.class, Payload.class, Parameters.class});
                }
                request = ((Constructor) constructor).newInstance(args);
            } catch (Throwable e) {
                // Reflective creation wraps failures, so the cause is rethrown when present and
                // the original exception reaches the caller.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int step = flowStep + 125;
            flowState = step % 128;
            return request;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public final void clear() {
        int step = flowStep + 79;
        flowState = step % 128;
        // Parent state is cleared first, then both key references.
        super.clear();
        this.publicKey = null;
        try {
            if (this.privateKey == null) {
                return;
            }
            // destroy can throw, for instance when the key type does not support it; the catch
            // below still drops the reference.
            this.privateKey.destroy();
            this.privateKey = null;
        } catch (Throwable e) {
            // Keys that cannot be destroyed are still dropped
            this.privateKey = null;
            return;
        }
        // This update runs only when a private key was present and destroyed without error.
        int next = flowStep + 51;
        flowState = next % 128;
    }

    /**
     * Sets the key array that decryptString transforms into its schedule.
     */
    static void startChallenge() {
        cipherKeys = new int[]{};
    }

    // Decrypts an encoded string with a block cipher keyed by cipherKeys; the result goes to out[0]
    private static void decryptString(int[] data, int length, Object[] out) {
        try {
            CipherState state = new CipherState();
            char[] block = new char[4];
            char[] chars = new char[data.length * 2];
            // keys only fixes the schedule length; its transformed values are not copied into the
            // schedule.
            int[] keys = cipherKeys;
            Throwable failure;
            failed:
            {
                if (keys != null) {
                    int step = decryptStep + 35;
                    decryptState = step % 128;
                    // Each key passes through a reflective int-to-int method, and the parity of
                    // the step chooses which argument set resolves that method.
                    int count = keys.length;
                    int[] decoded = new int[count];
                    int index = 0;
                    while (index < count) {
                        int loopStep = decryptState + 47;
                        decryptStep = loopStep % 128;
                        boolean advance = loopStep % 2 == 0;
                        int value;
                        try {
                            Object[] args = {keys[index]};
                            Object method = ReflectionCache.get(1905055711);
                            if (method == null) {
                                int offset;
                                char tag;
                                int size;
                                if (advance) {
                                    offset = 3486 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                    tag = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                                    long threadTime = SystemClock.currentThreadTimeMillis();
                                    size = 26 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
                                } else {
                                    offset = 3486 - TextUtils.getOffsetAfter("", 0);
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    tag = (char) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                                    size = 25 - (android.os.Process.myPid() >> 22);
                                }
                                method = ReflectionCache.resolve(offset, tag, size, 1016010889, false,
                                        decodeName((byte) 0, (byte) 0, (byte) 1), new Class[]{int.class});
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break failed;
                        }
                        decoded[index] = value;
                        if (advance) {
                            index++;
                        }
                    }
                    keys = decoded;
                }
                int[] schedule = new int[keys.length];
                // The schedule values come from cipherKeys passed through the same method a second
                // time.
                int[] source = cipherKeys;
                if (source != null) {
                    int step = decryptStep + 55;
                    decryptState = step % 128;
                    int count = source.length;
                    int[] decoded = new int[count];
                    for (int index = 0; index < count; index++) {
                        int value;
                        try {
                            Object[] args = {source[index]};
                            Object method = ReflectionCache.get(1905055711);
                            if (method == null) {
                                int offset = 3486 + Color.green(0);
                                char tag = (char) KeyEvent.getDeadChar(0, 0);
                                float minVolume = AudioTrack.getMinVolume();
                                int size = 25 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                                method = ReflectionCache.resolve(offset, tag, size, 1016010889, false,
                                        decodeName((byte) 0, (byte) 0, (byte) 1), new Class[]{int.class});
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break failed;
                        }
                        decoded[index] = value;
                    }
                    source = decoded;
                }
                // schedule needs at least 18 entries, since the rounds read indices 17 down to 2
                // and the final step reads 1 and 0.
                System.arraycopy(source, 0, schedule, 0, schedule.length);
                // data is read in pairs of ints from index 2, and the first two ints serve only as
                // the chaining value for the first block.
                state.index = 2;
                while (state.index < data.length) {
                    block[0] = (char) (data[state.index] >> 16);
                    block[1] = (char) data[state.index];
                    block[2] = (char) (data[state.index + 1] >> 16);
                    block[3] = (char) data[state.index + 1];
                    // Each int is split into 16-bit halves and rebuilt, giving the left and right
                    // words of a 64-bit block.
                    state.left = (block[0] << 16) + block[1];
                    state.right = (block[2] << 16) + block[3];
                    // Sixteen rounds use schedule entries 17 down to 2; each XORs the left word
                    // with its entry, mixes it through CipherState.round and a reflective call,
                    // then shifts the halves.
                    for (int round = 17; round > 1; round--) {
                        state.left ^= schedule[round];
                        int mixed = CipherState.round(state.left);
                        int result;
                        try {
                            Object[] args = {state, mixed, state, state};
                            Object method = ReflectionCache.get(973372631);
                            if (method == null) {
                                int offset = 2395 + TextUtils.lastIndexOf("", '0', 0);
                                char tag = (char) (16787649 + Color.rgb(0, 0, 0));
                                int size = 17 + ExpandableListView.getPackedPositionType(0L);
                                method = ReflectionCache.resolve(offset, tag, size, 1996993409, false,
                                        decodeName((byte) 0, (byte) 0, (byte) 2),
                                        new Class[]{Object.class, int.class, Object.class, Object.class});
                            }
                            result = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break failed;
                        }
                        state.left = state.right;
                        state.right = result;
                    }
                    // The swap from the last round is undone before the two outer schedule entries
                    // are applied.
                    int swap = state.left;
                    state.left = state.right;
                    state.right = swap;
                    state.right ^= schedule[1];
                    state.left ^= schedule[0];
                    // XORing with the int two places back chains each block to the previous input
                    // block.
                    state.left ^= data[state.index - 2];
                    int right = state.right;
                    int position;
                    try {
                        Object[] args = {state};
                        Object method = ReflectionCache.get(700011036);
                        if (method == null) {
                            int offset = 2980 - Gravity.getAbsoluteGravity(0, 0);
                            char tag = (char) (53935 + ImageFormat.getBitsPerPixel(0));
                            int size = 24 + TextUtils.lastIndexOf("", '0');
                            method = ReflectionCache.resolve(offset, tag, size, 1689951562, false,
                                    decodeName((byte) 0, (byte) 0, (byte) 0), new Class[]{Object.class});
                        }
                        // The reflective call returns the index of the data int that the right
                        // word is XORed with.
                        position = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                    state.right = right ^ data[position];
                    block[0] = (char) (state.left >>> 16);
                    block[1] = (char) state.left;
                    block[2] = (char) (state.right >>> 16);
                    block[3] = (char) state.right;
                    // Each pair of input ints yields four chars, written at twice the pair's
                    // distance from index 2.
                    chars[(state.index - 2) * 2] = block[0];
                    chars[(state.index - 2) * 2 + 1] = block[1];
                    chars[(state.index - 2) * 2 + 2] = block[2];
                    chars[(state.index - 2) * 2 + 3] = block[3];
                    state.index += 2;
                }
                // Only the first length chars become the result; later chars are dropped.
                out[0] = new String(chars, 0, length);
                return;
            }
            // Reached only by a break after a failed reflective call; the wrapped cause is
            // preferred over the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Sets the byte table read by decodeName.
     */
    static void initStringData() {
        stringBytes = new byte[]{};
        stringKey = 243;
    }

    // Builds a member name from stringBytes, each byte adding to the running value
    private static String decodeName(short offset, int count, short seed) {
        // With offset 0 and count 0, last is 0, so the loop stores seed + 97 as the only byte and
        // reads nothing from stringBytes; the call sites pass seeds 0, 1 and 2.
        int value = seed + 97;
        int position = 3 - 4 * offset;
        int index = 0;
        int last = 3 * count;
        byte[] source = stringBytes;
        byte[] decoded = new byte[last + 1];
        // Without a table, the start value becomes last + position instead.
        if (source == null) {
            value = last + position;
        }
        while (true) {
            decoded[index] = (byte) value;
            if (index == last) {
                // This String constructor puts each byte into the low 8 bits of a char whose high
                // byte is 0.
                return new String(decoded, 0);
            }
            index++;
            position++;
            value = value + source[position];
        }
    }

    /**
     * Casting to the type parameter lets a checked exception leave without a throws clause, and
     * callers write throw rethrowUnchecked(...) so the compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
