/*
 * JweObject holds the five parts of a JWE (header, encrypted key, initialization vector,
 * ciphertext and authentication tag), parses them from one separated string, joins them back, and
 * can wipe them. Neither the separator nor the output pattern is a literal: decode builds each at
 * run time from a static character table and seed, using static methods fetched through
 * MethodResolver, and decryptString builds the name strings passed to that lookup from a byte
 * mask. The static block fills both tables before anything else runs. After clear, every part is
 * null.
 */
package atd.jwe;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import atd.error.ErrorCode;
import atd.exception.SdkException;
import atd.reflection.MethodResolver;
import atd.state.Counter;

import java.lang.reflect.Method;
import java.util.Locale;

public final class JweObject {
    /**
     * The five parts, in serialized order; in the shown code they are assigned only by the
     * constructor and set to null only by clear.
     */
    private JweHeader challengeResult;
    private JweEncryptedKey transactionId;
    private JweInitializationVector appConfig;
    private JweCiphertext deviceData;
    private JweAuthenticationTag requestParameters;

    /**
     * Character table and seed read by every decode call; set by initKeys.
     */
    private static char[] keyChars;
    private static long seed;
    /**
     * Byte mask read by decryptString; set by initMask.
     */
    private static byte[] maskBytes;
    private static int maskSeed;

    static {
        // Both tables are set here, before fromString or serialize can reach decode and
        // decryptString.
        initMask();
        initKeys();
    }

    /**
     * Creates a new object from a string made of the five separated JWE parts.
     *
     * @param protocolVersion The serialized string.
     * @return The parsed object.
     */
    public static JweObject fromString(final String protocolVersion) throws SdkException {
        // decode returns nothing and writes its result into slot 0 of this one-element array
        // instead.
        final Object[] separator = new Object[1];
        decode(2 + ExpandableListView.getPackedPositionGroup(0L), (char) TextUtils.indexOf("", ""),
                48 - AndroidCharacter.getMirror('0'), separator);
        // String.split treats the decoded separator as a regular expression and drops trailing
        // empty strings, so input whose last part is empty splits into fewer than five pieces and
        // is rejected below.
        final String[] protocolVersionComponents = protocolVersion.split(((String) separator[0]).intern());

        // Exactly five pieces are required; any other count becomes a crypto failure rather than a
        // parse error.
        if (protocolVersionComponents.length != 5) {
            throw ErrorCode.CRYPTO_FAILURE.toException();
        }

        // The parts are built in order, so the first piece whose constructor throws decides the
        // SdkException; JweEncryptedKey, for one, rejects text that is not base64url with its own
        // error code.
        final JweHeader challengeResult = new JweHeader(protocolVersionComponents[0]);

        final JweEncryptedKey transactionId = new JweEncryptedKey(protocolVersionComponents[1]);

        final JweInitializationVector appConfig = new JweInitializationVector(protocolVersionComponents[2]);

        final JweCiphertext deviceData = new JweCiphertext(protocolVersionComponents[3]);

        final JweAuthenticationTag requestParameters = new JweAuthenticationTag(protocolVersionComponents[4]);

        return new JweObject(challengeResult, transactionId, appConfig, deviceData, requestParameters);
    }

    /**
     * Creates a new object from its five parts.
     *
     * @param challengeResult The header part.
     * @param transactionId  The encrypted key part.
     * @param appConfig  The initialization vector part.
     * @param deviceData  The ciphertext part.
     * @param requestParameters  The authentication tag part.
     */
    public JweObject(final JweHeader challengeResult, final JweEncryptedKey transactionId, final JweInitializationVector appConfig, final JweCiphertext deviceData, final JweAuthenticationTag requestParameters) {
        // References are stored as given, without null checks; serialize calls getEncoded on all
        // five, so each must be non-null when it runs.
        this.challengeResult = challengeResult;
        this.transactionId = transactionId;
        this.appConfig = appConfig;
        this.deviceData = deviceData;
        this.requestParameters = requestParameters;
    }

    /**
     * Serializes all five parts into one {@code String}.
     *
     * @return The five encoded parts joined by the separator.
     */
    public final String serialize() {
        final Object[] format = new Object[1];
        // decode places the format pattern in format[0]; String.format then fills it with the five
        // encoded parts from header to tag, and the fixed Locale.US keeps the result independent
        // of the device locale.
        decode(13 - ExpandableListView.getPackedPositionChild(0L), (char) (1 + TextUtils.lastIndexOf("", '0', 0, 0)),
                2 + Color.red(0), format);
        return String.format(Locale.US, ((String) format[0]).intern(), challengeResult.getEncoded(), transactionId.getEncoded(), appConfig.getEncoded(), deviceData.getEncoded(), requestParameters.getEncoded());
    }

    /**
     * Clears all five parts.
     */
    public final void clear() {
        // Each part is wiped through its own clear before the reference is dropped; the null
        // checks make a second call do nothing.
        if (challengeResult != null) {
            challengeResult.clear();
            challengeResult = null;
        }
        if (transactionId != null) {
            transactionId.clear();
            transactionId = null;
        }
        if (appConfig != null) {
            appConfig.clear();
            appConfig = null;
        }
        if (deviceData != null) {
            deviceData.clear();
            deviceData = null;
        }
        if (requestParameters != null) {
            requestParameters.clear();
            requestParameters = null;
        }
    }

    /**
     * Like the other getters, this returns null once clear has run.
     */
    public final JweHeader getChallengeResult() {
        return challengeResult;
    }

    public final JweInitializationVector getAppConfig() {
        return appConfig;
    }

    public final JweCiphertext getDeviceDataPart() {
        return deviceData;
    }

    public final JweAuthenticationTag getRequestParameters() {
        return requestParameters;
    }

    /**
     * Replaces the table and seed used by decode; the static block calls it after initMask.
     */
    static void initKeys() {
        keyChars = new char[]{};
        seed = -188398794121980531L;
    }

    /**
     * Decodes {@code nameLength} characters of the key table, starting at {@code position},
     * and stores the resulting string in {@code dataStorage[0]}.
     */
    private static void decode(final int nameLength, final char keySeed, final int position, final Object[] dataStorage) {
        // Two passes share one Counter with the resolved methods: the first maps each table
        // character through two looked-up static methods into a long, the second narrows each long
        // to a char. Neither loop increments key.index itself; progress relies on the third
        // invoked method, which receives the Counter.
        try {
            final Counter key = new Counter();
            final long[] hashArray = new long[nameLength];
            key.index = 0;

            while (key.index < nameLength) {
                final int index = key.index;
                final char hashedEssence = keyChars[position + index];

                // Each method is first looked up in MethodResolver's cache by id and resolved only
                // on a miss, so the arguments built from platform calls matter only for that
                // resolution.
                Object getDeviceData = MethodResolver.getCached(-1779843781);
                if (getDeviceData == null) {
                    final float length = PointF.length(0.0F, 0.0F);
                    getDeviceData = MethodResolver.resolve(1738 + TextUtils.getTrimmedLength(""),
                            (char) (26431 - KeyEvent.getDeadChar(0, 0)),
                            26 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), -655723923, false,
                            decryptString(1, 0, 0), new Class[]{int.class});
                }
                // The table character is widened to int before the call because the resolved
                // method takes an int parameter.
                final long longValue = (Long) ((Method) getDeviceData).invoke(null, new Object[]{(int) hashedEssence});

                getDeviceData = MethodResolver.getCached(-1237449490);
                if (getDeviceData == null) {
                    final float complexToFloat = TypedValue.complexToFloat(0);
                    getDeviceData = MethodResolver.resolve(1012 + ExpandableListView.getPackedPositionType(0L),
                            (char) (21741 - ExpandableListView.getPackedPositionChild(0L)),
                            37 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), -79836232, false,
                            decryptString(0, 0, 0), new Class[]{long.class, long.class, long.class, int.class});
                }

                // hash
                hashArray[index] = (Long) ((Method) getDeviceData).invoke(null,
                        new Object[]{longValue, (long) index, seed, (int) keySeed});

                // advances key.index
                getDeviceData = MethodResolver.getCached(424522737);
                if (getDeviceData == null) {
                    final double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    getDeviceData = MethodResolver.resolve(2575 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                            (char) TextUtils.indexOf("", "", 0), 44 + View.MeasureSpec.makeMeasureSpec(0, 0),
                            1414429863, false, "", new Class[]{Object.class, Object.class});
                }
                ((Method) getDeviceData).invoke(null, new Object[]{key, key});
            }

            // Second pass: the hashed longs are copied into chars using the same Counter stepping.
            final char[] chars = new char[hashArray.length];
            key.index = 0;

            while (key.index < nameLength) {
                // The cast keeps only the low 16 bits, so for example 0x10041 becomes the char
                // 0x41.
                chars[key.index] = (char) hashArray[key.index];

                // advances key.index
                Object getDeviceData = MethodResolver.getCached(424522737);
                if (getDeviceData == null) {
                    final long uptimeMillis = SystemClock.uptimeMillis();
                    getDeviceData = MethodResolver.resolve(2574 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                            (char) KeyEvent.normalizeMetaState(0), 43 - ExpandableListView.getPackedPositionChild(0L),
                            1414429863, false, "", new Class[]{Object.class, Object.class});
                }
                ((Method) getDeviceData).invoke(null, new Object[]{key, key});
            }

            // A new String is stored each time; callers intern it before use.
            dataStorage[0] = new String(chars);
        } catch (final Throwable throwable) {
            // unwrap exceptions thrown by the reflectively invoked methods
            final Throwable cause = throwable.getCause();
            // Any Throwable is caught; if it has a cause, such as the target exception inside an
            // InvocationTargetException from Method.invoke, that cause is rethrown unwrapped, so
            // callers see the original type.
            throw rethrow(cause != null ? cause : throwable);
        }
    }

    /**
     * Sets the mask read by decryptString; runs first in the static block.
     */
    static void initMask() {
        maskBytes = new byte[]{};
        maskSeed = 166;
    }

    /**
     * Produces 4 * length2 + 1 bytes: the first is 75 minus trimmedLength, and each later byte k
     * adds maskBytes[3 - 4 * inputTransactionId + k] to byte k - 1. With length2 of 0, as in both
     * calls from decode, last is 0, so a single byte is written and the mask is never indexed.
     */
    private static String decryptString(final int trimmedLength, final int inputTransactionId, final int length2) {
        int index = 0;
        int maskIndex = 3 - 4 * inputTransactionId;
        final int last = 4 * length2;
        int sign = 75 - trimmedLength;
        final byte[] byData = maskBytes;
        final byte[] result = new byte[last + 1];
        int decryptData = 0;
        int flag = 0;
        boolean next;
        // With a null mask the loop adds maskIndex before the first write, so that first byte
        // becomes 78 - 4 * inputTransactionId - trimmedLength instead.
        if (byData == null) {
            decryptData = sign;
            flag = maskIndex;
            next = false;
        } else {
            next = true;
        }

        while (true) {
            if (next) {
                maskIndex++;
                result[index] = (byte) sign;
                if (index == last) {
                    // String(byte[], int) uses its second argument as the high byte of every char,
                    // so with 0 each byte b becomes the char b & 0xFF.
                    return new String(result, 0);
                }
                decryptData = sign;
                index++;
                flag = byData[maskIndex];
                next = false;
                continue;
            }
            sign = decryptData + flag;
            next = true;
        }
    }

    /**
     * The cast to T is erased, so a checked Throwable leaves decode without a throws clause; the
     * RuntimeException return type only lets callers write throw rethrow(...), and the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
