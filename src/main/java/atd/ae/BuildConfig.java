package atd.ae;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.ah.getSDKEphemeralPublicKey;

import com.adyen.threeds2.exception.SDKRuntimeException;

import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

final class BuildConfig extends getDeviceData {
    private static final OAEPParameterSpec oaepSpec;
    private static int hashSeed;
    private static int counterA;
    private static int counterB;
    private static int seedA;
    private static int seedB;

    static void initStringTable() {
        stringTable = new byte[]{};
        stringMask = 124;
    }

    static {
        initStringTable();
        counterA = 0;
        counterB = 1;
        seedA = 0;
        seedB = 1;
        initHashSeed();
        KeyEvent.normalizeMetaState(0);
        android.view.ViewConfiguration.getTapTimeout();
        View.MeasureSpec.getSize(0);
        Color.rgb(0, 0, 0);
        View.MeasureSpec.getSize(0);
        TextUtils.getTrimmedLength("");
        Object[] digestOut = new Object[1];
        decodeConfigValue(7 - (ViewConfiguration.getScrollDefaultDelay() >> 16), "", false, 1 - TextUtils.lastIndexOf("", '0'), 168 + (android.os.Process.myTid() >> 22), digestOut);
        String digestName = ((String) digestOut[0]).intern();
        Object[] mgfOut = new Object[1];
        decodeConfigValue(4 - (ViewConfiguration.getPressedStateDuration() >> 16), "", true, 3 + View.MeasureSpec.getMode(0), 174 + Color.green(0), mgfOut);
        oaepSpec = new OAEPParameterSpec(digestName, ((String) mgfOut[0]).intern(), MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
        int step = seedA + 71;
        seedB = step % 128;
        if ((step % 2 == 0 ? 5 : ':') == 5) {
            try {
                ((Object) null).hashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    @Override
    public final String getDeviceData() {
        int step = seedA + 117;
        seedB = step % 128;
        if (step % 2 == 0) {
        }
        int length = 12 - Drawable.resolveOpacity(0, 0);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] out = new Object[1];
        decodeConfigValue(length, "", false,
                6 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                173 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), out);
        String value = ((String) out[0]).intern();
        int nextStep = seedA + 33;
        seedB = nextStep % 128;
        if ((nextStep % 2 == 0 ? (char) 22 : '\'') == '\'') {
            return value;
        }
        try {
            int zero = 4 / 0;
            return value;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public final atd.ag.getSDKAppID getSDKTransactionID(getSDKEphemeralPublicKey ephemeralPublicKey, atd.af.AuthenticationRequestParameters authenticationRequestParameters) {
        int step = seedA + 111;
        seedB = step % 128;
        if ((step % 2 == 0 ? '\r' : 'X') != 'X') {
            atd.af.AuthenticationRequestParameters.getDeviceData(authenticationRequestParameters, atd.af.getSDKTransactionID.class);
            atd.ag.getSDKAppID contentKey = getSDKTransactionID(ephemeralPublicKey.getSDKTransactionID());
            int zero = 77 / 0;
            return contentKey;
        }
        atd.af.AuthenticationRequestParameters.getDeviceData(authenticationRequestParameters, atd.af.getSDKTransactionID.class);
        return getSDKTransactionID(ephemeralPublicKey.getSDKTransactionID());
    }

    private static atd.ag.getSDKAppID getSDKTransactionID(atd.ag.AuthenticationRequestParameters authenticationRequestParameters) {
        atd.ag.getSDKAppID contentKey;
        try {
            KeyGenerator instance = KeyGenerator.getInstance(authenticationRequestParameters.getSDKAppID());
            instance.init(authenticationRequestParameters.AuthenticationRequestParameters());
            SecretKey secretKey = instance.generateKey();
            contentKey = new atd.ag.getSDKAppID(secretKey, authenticationRequestParameters);
        } catch (NoSuchAlgorithmException e) {
            throw atd.ac.getSDKReferenceNumber.CRYPTO_FAILURE.getSDKReferenceNumber();
        }
        int step = seedB + 113;
        seedA = step % 128;
        if (step % 2 != 0) {
        }
        return contentKey;
    }

    @Override
    public final byte[] getSDKAppID(atd.ag.getSDKAppID contentKey, RSAPublicKey publicKey) throws SDKRuntimeException {
        int step = seedA + 85;
        seedB = step % 128;
        if ((step % 2 == 0 ? '>' : 'N') != 'N') {
        }
        byte[] wrappedKey;
        try {
            Object[] out = new Object[1];
            decodeConfigValue(37 + Color.argb(0, 0, 0, 0), "", false, 8 - TextUtils.lastIndexOf("", '0'), 186 + View.resolveSize(0, 0), out);
            Cipher instance = Cipher.getInstance(((String) out[0]).intern());
            instance.init(3, publicKey, oaepSpec);
            wrappedKey = instance.wrap(contentKey);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException e) {
            throw atd.ac.getSDKReferenceNumber.CRYPTO_FAILURE.getSDKReferenceNumber();
        }
        int nextStep = seedA + 73;
        seedB = nextStep % 128;
        if (nextStep % 2 == 0) {
        }
        return wrappedKey;
    }

    static void initHashSeed() {
        hashSeed = -1452299865;
    }

    // Decodes an obfuscated string and stores the result in out[0].
    private static void decodeConfigValue(int length, String encoded, boolean reverse, int rotation, int offset, Object[] out) {
        try {
            Object source = encoded;
            if (source != null) {
                int step = counterA + 113;
                counterB = step % 128;
                if (step % 2 == 0) {
                    source = ((String) source).toCharArray();
                    try {
                        ((Object) null).hashCode();
                    } catch (Throwable th) {
                        throw th;
                    }
                } else {
                    source = ((String) source).toCharArray();
                }
            }
            char[] chars = (char[]) source;
            atd.bb.getMessageVersion state = new atd.bb.getMessageVersion();
            char[] decoded = new char[length];
            state.getSDKTransactionID = 0;
            while (state.getSDKTransactionID < length) {
                state.getSDKReferenceNumber = chars[state.getSDKTransactionID];
                decoded[state.getSDKTransactionID] = (char) (offset + state.getSDKReferenceNumber);
                int index = state.getSDKTransactionID;
                char current = decoded[index];
                int seed = hashSeed;
                char mapped;
                try {
                    Object[] args = new Object[2];
                    args[1] = seed;
                    args[0] = (int) current;
                    Object method = atd.e.getMessageVersion.AuthenticationRequestParameters(-1784794648);
                    if (method == null) {
                        char lookupChar = (char) View.getDefaultSize(0, 0);
                        int lookupA = 43 + View.resolveSize(0, 0);
                        int lookupB = 615 - (ViewConfiguration.getTapTimeout() >> 16);
                        byte first = (byte) -1;
                        byte second = (byte) (first + 1);
                        method = atd.e.getMessageVersion.getDeviceData(lookupChar, lookupA, lookupB, 25558543, false,
                                unpackString(first, second, second), new Class[]{int.class, int.class});
                    }
                    mapped = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                decoded[index] = mapped;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = atd.e.getMessageVersion.AuthenticationRequestParameters(-69680041);
                    if (method == null) {
                        char lookupChar = (char) (9731 + View.getDefaultSize(0, 0));
                        int lookupA = 22 - ExpandableListView.getPackedPositionChild(0L);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        int lookupB = 657 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                        byte first = (byte) -1;
                        byte second = (byte) (first + 1);
                        method = atd.e.getMessageVersion.getDeviceData(lookupChar, lookupA, lookupB, 1875053488, false,
                                unpackString(first, second, (byte) (second + 1)), new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
            }
            if (rotation > 0) {
                state.AuthenticationRequestParameters = rotation;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                System.arraycopy(copy, 0, decoded, length - state.AuthenticationRequestParameters, state.AuthenticationRequestParameters);
                System.arraycopy(copy, state.AuthenticationRequestParameters, decoded, 0, length - state.AuthenticationRequestParameters);
            }
            if (reverse) {
                char[] reversed = new char[length];
                state.getSDKTransactionID = 0;
                int step = counterB + 67;
                counterA = step % 128;
                if (step % 2 != 0) {
                    int oddPadding = 4 % 5;
                }
                while (state.getSDKTransactionID < length) {
                    reversed[state.getSDKTransactionID] = decoded[length - state.getSDKTransactionID - 1];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = atd.e.getMessageVersion.AuthenticationRequestParameters(-69680041);
                        if (method == null) {
                            char lookupChar = (char) (9731 - TextUtils.getTrimmedLength(""));
                            int lookupA = 24 + ImageFormat.getBitsPerPixel(0);
                            int lookupB = 658 + (ViewConfiguration.getTapTimeout() >> 16);
                            byte first = (byte) -1;
                            byte second = (byte) (first + 1);
                            method = atd.e.getMessageVersion.getDeviceData(lookupChar, lookupA, lookupB, 1875053488, false,
                                    unpackString(first, second, (byte) (second + 1)), new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                }
                decoded = reversed;
            }
            out[0] = new String(decoded);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    private static byte[] stringTable;
    private static int stringMask;

    // Builds a string from running sums over the byte table.
    private static String unpackString(byte tableOffset, byte quarterLength, byte initialValue) {
        int value = initialValue;
        int tableIndex = tableOffset;
        byte[] table = stringTable;
        value += 97;
        tableIndex += 4;
        int lastIndex = 4 * quarterLength;
        lastIndex++;
        int outIndex = -1;
        byte[] bytes = new byte[lastIndex];
        lastIndex--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = tableIndex;
            delta = lastIndex;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                outIndex++;
                tableIndex++;
                bytes[outIndex] = (byte) value;
                if (outIndex == lastIndex) {
                    return new String(bytes, 0);
                }
                previous = value;
                delta = table[tableIndex];
                emit = false;
                continue;
            }
            value = previous + delta;
            emit = true;
        }
    }
}
