/*
 * Derives a content key by elliptic-curve key agreement from a challenge result and a caller's key
 * pair. deriveContentKey checks that the key material is an EcKeyPair and creates a new P-256
 * pair. It reads two string fields from the challenge JSON, using field names that decryptString
 * produces. It passes those fields, the caller's public key and the new private key to
 * buildSignedRequest, which computes the shared secret and derives a 256-bit key. decryptString
 * and unpackKeyString read keyBytes and encodedKey, so the static block fills both before any
 * other code here runs.
 */
package atd.af;

import android.graphics.Color;
import android.graphics.PointF;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.content.ContentAlgorithm;
import atd.content.ContentKey;
import atd.crypto.EcCurve;
import atd.crypto.KeyDerivation;
import atd.crypto.SharedSecret;
import atd.keys.EcKeyPair;
import atd.keys.KeyMaterial;
import atd.ah.ChallengeResult;
import atd.reflection.MethodCache;
import atd.bc.ChallengeStatusHandler;

import java.lang.reflect.Method;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthenticationRequestParameters extends KeyAgreementBuilder {
    /**
     * Eight bytes read at indices 0 to 7 by decryptString: the first three are passed to resolved
     * helpers one at a time, and the other five are mixed with a fixed constant and packed into
     * the top of keyA.
     */
    private static byte[] keyBytes;
    /**
     * The state and counter fields are written as a sum modulo 128, so they stay in 0 to 127.
     */
    private static int stateA;
    private static int stateB;
    private static int stateC;
    private static int stateD;
    private static int counterA;
    private static int counterB;
    /**
     * Table of byte deltas that unpackKeyString adds one after another; decryptString also reads
     * its first byte to form name arguments.
     */
    private static byte[] encodedKey;
    private static int keyLength;

    static void initEncodedKey() {
        encodedKey = new byte[]{};
        keyLength = 113;
    }

    // Decodes an obfuscated string into out[0] using reflectively resolved helpers.
    private static void decryptString(String input, int offset, Object[] out) {
        try {
            Object source = input;
            Object[] target = out;
            // A non-null input is turned into a char array; a null input stays null and is passed
            // to decode as it is.
            switch (source != null ? 1 : 0) {
                case 1:
                    {
                        int toggle = counterA + 3;
                        counterB = toggle % 128;
                        source = ((String) source).toCharArray();
                        break;
                    }
                default:
                    break;
            }
            char[] chars = (char[]) source;
            int start = offset;
            ChallengeStatusHandler handler = new ChallengeStatusHandler();
            byte firstByte = keyBytes[0];
            Throwable failure;
            // Any failing reflective call sets failure and leaves this block, which drops control
            // to the unwrap-and-rethrow code after it.
            decode: {
                long partA;
                try {
                    Object[] args = {(int) firstByte};
                    // MethodCache.lookup returns a cached Method or null; only on null is the
                    // helper resolved, with arguments built from platform calls.
                    Object method = MethodCache.lookup(-863455255);
                    if (method == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        int seed = 3201 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                        char code = (char) (15027 + (ViewConfiguration.getFadingEdgeLength() >> 16));
                        int length = 23 - (android.os.Process.myTid() >> 22);
                        byte nameStart = (byte) encodedKey[0];
                        byte nameIndex = (byte) (nameStart - 1);
                        method = MethodCache.resolve(seed, code, length, -2121566017, false,
                                unpackKeyString(nameStart, nameIndex, (byte) nameIndex), new Class[]{int.class});
                    }
                    // Invoked with a null receiver, so the resolved helper must be static; its
                    // long result seeds the next step.
                    partA = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                byte secondByte = keyBytes[1];
                long partB;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) secondByte;
                    args[0] = partA;
                    Object method = MethodCache.lookup(-132235052);
                    if (method == null) {
                        // Color.red(0) and View.resolveSizeAndState(0, 0, 0) both give 0, so seed
                        // is 3251 and code is 0; a zero angle makes length 19.
                        int seed = 3251 - Color.red(0);
                        char code = (char) View.resolveSizeAndState(0, 0, 0);
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        int length = 19
                                - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                        byte nameStart = (byte) 3;
                        byte nameIndex = (byte) (nameStart - 3);
                        method = MethodCache.resolve(seed, code, length, -1256353918, false,
                                unpackKeyString(nameStart, nameIndex, (byte) nameIndex), new Class[]{long.class, int.class});
                    }
                    partB = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                byte thirdByte = keyBytes[2];
                long partC;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) thirdByte;
                    args[0] = partB;
                    Object method = MethodCache.lookup(1894388641);
                    if (method == null) {
                        // complexToFraction and normalizeMetaState of zero inputs give 0, so seed
                        // is 672 and code is 0.
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        int seed = 672 + (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                        char code = (char) KeyEvent.normalizeMetaState(0);
                        int length = 34 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                        byte nameStart = (byte) (encodedKey[0] - 1);
                        byte nameIndex = (byte) nameStart;
                        method = MethodCache.resolve(seed, code, length, 1038736631, false,
                                unpackKeyString(nameStart, nameIndex, (byte) nameIndex), new Class[]{long.class, int.class});
                    }
                    partC = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                // Each of bytes 3 to 7 is XORed with the constant, and only its low 8 bits survive
                // the byte cast. After masking to 0 to 255, the bytes are ORed into bits 24 to 63
                // on top of partC. Bits that partC already has set in that range stay set.
                long keyA = partC | ((byte) (int) (keyBytes[3] ^ 0xa320231a8bcf495cL) & 0xffL) << 24
                        | ((byte) (int) (keyBytes[4] ^ 0xa320231a8bcf495cL) & 0xffL) << 32
                        | ((byte) (int) (keyBytes[5] ^ 0xa320231a8bcf495cL) & 0xffL) << 40
                        | ((byte) (int) (keyBytes[6] ^ 0xa320231a8bcf495cL) & 0xffL) << 48
                        | ((byte) (int) (keyBytes[7] ^ 0xa320231a8bcf495cL) & 0xffL) << 56;

                // The first four chars of the decoded array act as a repeating key for the rest,
                // through data[position % 4].
                char[] data = ChallengeStatusHandler.decode(keyA, chars, start);

                // Starting at 4 leaves the four key chars untouched, and the result string skips
                // them.
                handler.position = 4;
                while (true) {
                    switch (handler.position < data.length ? 41 : 50) {
                        case 50:
                            // The result has data.length - 4 chars; an array of exactly four chars
                            // gives an empty string.
                            target[0] = new String(data, 4, data.length - 4);
                            return;
                        default:
                            {
                                int toggle = counterB + 123;
                                counterA = toggle % 128;
                                // outputIndex gives the helper the zero-based index of the char
                                // inside the result, while idx keeps the array slot to overwrite.
                                handler.outputIndex = handler.position - 4;
                                int idx = handler.position;
                                char value = data[handler.position];
                                char keyChar = data[handler.position % 4];
                                char mask;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = keyA;
                                    args[2] = handler;
                                    args[1] = (int) keyChar;
                                    args[0] = (int) value;
                                    Object method = MethodCache.lookup(-387411503);
                                    if (method == null) {
                                        int seed = 3184 - ExpandableListView.getPackedPositionGroup(0L);
                                        char code = (char) (61915 - ExpandableListView.getPackedPositionGroup(0L));
                                        int length = 18 + TextUtils.indexOf("", "", 0);
                                        byte nameIndex = (byte) (encodedKey[0] - 1);
                                        method = MethodCache.resolve(seed, code, length,
                                                -1511301497, false, unpackKeyString((byte) 57, nameIndex, (byte) nameIndex),
                                                new Class[]{int.class, int.class, Object.class, long.class});
                                    }
                                    mask = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    // This break only leaves the switch; the break after it leaves
                                    // the loop, so a failed char transform reaches the rethrow
                                    // with failure set.
                                    break;
                                }
                                data[idx] = mask;
                                handler.position++;
                                continue;
                            }
                    }
                    break;
                }
            }
            // Method.invoke wraps a helper's own exception as the cause, so the cause is thrown in
            // preference to the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions pass through a method that declares none.
            throw rethrow(thrown);
        }
    }

    static void loadKeyBytes() {
        keyBytes = new byte[]{};
    }

    /**
     * Builds a string of 3 * count + 1 bytes. The first byte is value + 65, and each later byte is
     * the one before plus the next entry of encodedKey. Those entries are read from index 4 - 3 *
     * position upward. For example, count 1 gives four bytes.
     */
    private static String unpackKeyString(int value, int position, int count) {
        int written = 0;
        int index = 3 - 3 * position;
        int length = 3 * count;
        length++;
        byte[] table = encodedKey;
        value += 65;
        byte[] output = new byte[length];
        int base = 0;
        int delta = 0;
        int emit;
        // With no table, the first pass goes through the add branch, so the first byte emitted is
        // value + 65 + index.
        if (table == null) {
            base = value;
            delta = index;
            emit = 0;
        } else {
            emit = 1;
        }
        // Alternates between emitting the current byte and adding the next table delta.
        while (true) {
            if (emit != 0) {
                output[written] = (byte) value;
                if (++written == length) {
                    // The hibyte constructor with 0 turns each byte into a char from 0 to 255.
                    return new String(output, 0);
                }
                index++;
                base = value;
                delta = table[index];
                emit = 0;
                continue;
            }
            value = base + delta;
            emit = 1;
        }
    }

    @Override
    public final String getName() {
        int toggle = stateB + 21;
        stateA = toggle % 128;
        Object[] out;
        // lastIndexOf on an empty string gives -1, so the offset is 0.
        decryptString("", 1 + TextUtils.lastIndexOf("", '0'),
                out = new Object[1]);
        // Interning makes every call return the same canonical String instance.
        String name = ((String) out[0]).intern();
        int next = stateB + 91;
        stateA = next % 128;
        // The name is returned from case 95 when stateB + 91 is even. For example, the starting
        // stateB of 1 gives 92.
        switch (next % 2 != 0 ? 94 : 95) {
            case 95:
                return name;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return name;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    @Override
    public final ContentKey deriveContentKey(ChallengeResult aresC, KeyMaterial authRequestParams) throws JSONException {
        // The key material is checked to be an EcKeyPair before the cast two lines below.
        KeyMaterial.requireType(authRequestParams, EcKeyPair.class);
        ContentAlgorithm algorithm = aresC.getContentAlgorithm();
        EcKeyPair params = (EcKeyPair) authRequestParams;
        // A new P-256 pair is created on each call, so each derivation pairs the caller's public
        // key with a fresh private key.
        EcKeyPair ephemeralKey = new EcKeyPair(null, EcCurve.P256);
        ECPublicKey publicKey = params.getPublicKey();
        ECPrivateKey privateKey = ephemeralKey.getPrivateKey();
        JSONObject header;
        JSONObject headerCopy = header = aresC.getJson();
        Object[] firstKey;
        // Shifting the delay right by 16 gives 0 for any delay below 65536, so this is the offset
        // used for the first field name.
        decryptString("", ViewConfiguration.getScrollDefaultDelay() >> 16,
                firstKey = new Object[1]);
        // optString with a null fallback passes null on when the field is missing.
        String firstValue = headerCopy.optString(((String) firstKey[0]).intern(), null);
        // The length of the zero vector is 0, so the second name also decodes with offset 0.
        float length = PointF.length(0.0F, 0.0F);
        Object[] secondKey;
        decryptString("", length > 0.0F ? 1 : length == 0.0F ? 0 : -1,
                secondKey = new Object[1]);
        ContentKey contentKey = buildSignedRequest(algorithm, firstValue,
                header.optString(((String) secondKey[0]).intern(), null), publicKey, privateKey);
        int toggle = stateA + 113;
        stateB = toggle % 128;
        return contentKey;
    }

    static {
        // encodedKey and keyBytes are set here, before any code in this class can read them.
        initEncodedKey();
        counterA = 0;
        counterB = 1;
        stateC = 0;
        stateD = 1;
        stateA = 0;
        stateB = 1;
        loadKeyBytes();
        ExpandableListView.getPackedPositionForGroup(0);
        // stateD starts at 1, so value is 30. That is even, which picks case 41 and ends the
        // initializer.
        int value = stateD + 29;
        stateC = value % 128;
        switch (value % 2 != 0 ? 19 : 41) {
            case 41:
                break;
            default:
                try {
                    int quotient = 22 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Computes the shared secret from the two keys and derives 256 bits with KeyDerivation, using
     * the algorithm's identifier and the two strings. The result is wrapped with the same
     * algorithm in a ContentKey. A failure is rethrown unchanged through rethrow.
     */
    private static ContentKey buildSignedRequest(ContentAlgorithm sdkTransactionID, String acsTransactionID, String acsSigedContent, ECPublicKey sdkEphemeralPublicKey, ECPrivateKey sdkEphemeralPrivateKey)
    {
        try {
            byte encAuthReq[] = KeyDerivation.derive(SharedSecret.compute(sdkEphemeralPublicKey, sdkEphemeralPrivateKey), 256, sdkTransactionID.getIdentifier(), acsTransactionID, acsSigedContent);
            ContentKey sdkAuthenticationRequest = new ContentKey(encAuthReq, sdkTransactionID);
            int value = stateB + 89;
            stateA = value % 128;
            return sdkAuthenticationRequest;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable object is thrown; the
        // RuntimeException return type lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}
