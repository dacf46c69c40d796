/*
 * Holds the six authentication request values behind AuthenticationRequestParameters: the
 * constructor validates and stores them, the getters return them, and clear() sets them to null.
 * getDeviceData first runs a computation reached through reflection, whose Object[] result is
 * cached in static fields for 4096 clock units, and when two ints in that result differ it passes
 * a value derived from them to a reflected static method before returning the device data. Class
 * and member names for these reflective calls are rebuilt at run time by private static decoders
 * from tables filled in the static initializer. Shared static counters are advanced on most calls.
 */
package atd.am;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.aa.getSDKTransactionID;
import atd.ao.ChallengeResult;
import atd.ba.getSDKEphemeralPublicKey;
import atd.bc.ChallengeResultError;
import atd.e.getMessageVersion;

import com.adyen.threeds2.AuthenticationRequestParameters;
import com.adyen.threeds2.exception.InvalidInputException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class getSDKAppID implements AuthenticationRequestParameters {
    /**
     * Request values set by the constructor after validation; clear() is the only other writer and
     * sets all six to null, after which every getter returns null.
     */
    private String sdkTransactionId;

    private String deviceData;

    private String sdkEphemeralPublicKey;

    private String appId;

    private String referenceNumber;

    private String messageVersion;

    /**
     * charTable and keyLong are read only by decodeLongs, which expands a char taken from
     * charTable and mixes it with keyLong, the output index and the caller's key char.
     */
    private static char[] charTable;
    private static long keyLong;
    /**
     * Inputs to decodeWithKey: keyChars is remapped char by char into the lookup table, keyInt
     * yields the subtracted mask, flagB selects the byte input path and, when flagB is false,
     * flagA selects the char path over the int-code path.
     */
    private static char[] keyChars;
    private static int keyInt;
    private static boolean flagA;
    private static boolean flagB;
    /**
     * Counters shared by all instances and updated by the getters, clear, getDeviceData and
     * checkKeys; each update stores a sum modulo 128, so starting from 0 and 1 they stay within 0
     * to 127. Because one method's update feeds another's next sum, the branch a later call takes
     * depends on the order of earlier calls.
     */
    private static int stateR;
    private static int stateS;
    /**
     * Used only in the static initializer, where stateP picks the branch taken at class load.
     */
    private static int stateP;
    private static int stateQ;
    /**
     * tableA is the source for decodeString; lengthA is read in getDeviceData, masked with 0x1ef,
     * to form one decodeString argument.
     */
    private static byte[] tableA;
    private static int lengthA;
    /**
     * tableD feeds decodeDataTable, which builds the class and method names used by
     * getDeviceData's mismatch call and by checkKeys.
     */
    private static byte[] tableD;
    private static int lengthD;
    /**
     * Counters advanced by decodeWithKey and decodeLongs, kept modulo 128 like stateR and stateS;
     * their parity picks between branches inside those decoders.
     */
    private static int stateIndexA;
    private static int stateIndexB;
    /**
     * tableC feeds buildString; with the zero seeds every caller here passes, buildString returns
     * before reading it.
     */
    private static byte[] tableC;
    private static int lengthC;

    static {
        // Every decoder reads these static tables and keys, so they are set here; class
        // initialization completes before any constructor or static method of the class runs.
        initTableC();
        stateIndexA = 0;
        stateIndexB = 1;
        initTableD();
        initTableA();
        stateP = 0;
        stateQ = 1;
        stateR = 0;
        stateS = 1;
        // initKeys sets keyChars, keyInt and both flags; charTable and keyLong, used by
        // decodeLongs, are assigned right after it.
        initKeys();
        charTable = new char[]{};
        keyLong = -8467566887309425546L;
        // With stateP just set to 0, counter is 25 and stateQ becomes 25; 25 is odd, so the switch
        // resolves to case 66 and breaks out.
        int counter = stateP + 25;
        stateQ = counter % 128;
        switch (counter % 2 == 0 ? 11 : 66) {
            case 66:
                break;
            default:
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
        }
    }

    public getSDKAppID(String sdkTransactionId, String deviceData, String sdkEphemeralPublicKey, String appId, String referenceNumber, String messageVersion) throws InvalidInputException {
        // Each value is checked together with its matching getSDKTransactionID constant before any
        // field is written, so if any check throws, such as the declared InvalidInputException,
        // construction stops with no field assigned.
        getSDKEphemeralPublicKey.getSDKReferenceNumber(sdkTransactionId, getSDKTransactionID.SDK_TRANSACTION_ID);
        getSDKEphemeralPublicKey.getSDKReferenceNumber(deviceData, getSDKTransactionID.DEVICE_DATA);
        getSDKEphemeralPublicKey.getSDKReferenceNumber(sdkEphemeralPublicKey, getSDKTransactionID.SDK_EPHEMERAL_PUBLIC_KEY);
        getSDKEphemeralPublicKey.getSDKReferenceNumber(appId, getSDKTransactionID.SDK_APP_ID);
        getSDKEphemeralPublicKey.getSDKReferenceNumber(referenceNumber, getSDKTransactionID.SDK_REFERENCE_NUMBER);
        getSDKEphemeralPublicKey.getSDKReferenceNumber(messageVersion, getSDKTransactionID.MESSAGE_VERSION);
        this.sdkTransactionId = sdkTransactionId;
        this.deviceData = deviceData;
        this.sdkEphemeralPublicKey = sdkEphemeralPublicKey;
        this.appId = appId;
        this.referenceNumber = referenceNumber;
        this.messageVersion = messageVersion;
    }

    public final void clear() {
        // The counter updates here are the same modulo-128 bookkeeping as in the getters; for
        // example, with stateS at 1, stateR becomes 58 and then stateS becomes (58 + 109) % 128 =
        // 39.
        int counter = stateS + 57;
        stateR = counter % 128;
        // After these assignments every getter returns null, and getDeviceData returns null once
        // its check completes.
        this.sdkTransactionId = null;
        this.deviceData = null;
        this.sdkEphemeralPublicKey = null;
        this.appId = null;
        this.referenceNumber = null;
        this.messageVersion = null;
        int counter2 = stateR + 109;
        stateS = counter2 % 128;
        switch (counter2 % 2 == 0 ? 1 : 0) {
            case 1:
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                return;
        }
    }

    /**
     * Returns the stored device data, but first checks a computed Object[] result: a cached copy
     * is reused while the clock value is within 4096 units after the last computation, otherwise
     * the result is recomputed through reflection and the cache and both time fields are
     * rewritten. A mismatch between the two ints in the result triggers one reflected static call
     * before returning.
     */
    @Override
    public final String getDeviceData() {
        // Every failure inside, including unwrapped reflective causes, leaves through sneakyThrow,
        // so checked exceptions escape although the method declares none.
        try {
            int counter = stateR + 95;
            stateS = counter % 128;
            getSDKAppID self = this;
            // Resolves the static long field holding the last computation time shifted right by
            // 12; when the lookup by key returns null, the member is obtained from getDeviceData
            // with a name built by decodeString, and the same key and arguments are used again
            // where the field is written below.
            Object storedField = getMessageVersion.getSDKTransactionID(212903230);
            if (storedField == null) {
                // The offset, key and length are built from platform calls on zero inputs; for
                // example View.combineMeasuredStates(0, 0) is 0, so offset is 1241, and key is
                // 6993 while elapsed CPU time is positive.
                int offset = 1241 - View.combineMeasuredStates(0, 0);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                char key = (char) (6992 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                int length = 29 - TextUtils.indexOf("", '0');
                Object[] out;
                decodeString((byte) tableA[52], (byte) tableA[47], (byte) tableA[23], out = new Object[1]);
                storedField = getMessageVersion.getDeviceData(offset, key, length, 1102277224, false, (String) out[0], null);
            }
            // getLong(null) only works on a static field, so this stored time is shared by every
            // instance.
            long storedTime = ((Field) storedField).getLong(null);
            Object[] classNameOut;
            // decodeWithKey builds a class name here and a method name below; that method is
            // called with no arguments and its Long result is the current clock value compared
            // with the stored times.
            decodeWithKey(127 + (ViewConfiguration.getWindowTouchSlop() >> 8), null, null,
                    "",
                    classNameOut = new Object[1]);
            Class clockClass = Class.forName((String) classNameOut[0]);
            Object[] methodNameOut;
            decodeWithKey(128 + TextUtils.lastIndexOf("", '0', 0, 0), null, null,
                    "",
                    methodNameOut = new Object[1]);
            long now = ((Long) clockClass.getDeclaredMethod((String) methodNameOut[0]).invoke(null)).longValue();
            // Resolves the static field holding the full clock value of the last computation,
            // written together with the shifted time in the recompute branch.
            Object storedNowField = getMessageVersion.getSDKTransactionID(-1905687571);
            if (storedNowField == null) {
                int offset = 1242 + android.os.Process.getGidForName("");
                char key = (char) (6993 + (android.os.Process.myTid() >> 22));
                int length = 30 + Drawable.resolveOpacity(0, 0);
                Object[] out;
                decodeString((byte) (tableA[17] - 1), (byte) tableA[7], (byte) tableA[47], out = new Object[1]);
                storedNowField = getMessageVersion.getDeviceData(offset, key, length, -1016443717, false, (String) out[0],
                        null);
            }
            // The comparison keeps only the low 12 bits of the stored full time t0, subtracts
            // before shifting, and so matches exactly while now lies in [t0, t0 + 4096). Example:
            // t0 = 10000 stores 10000 >> 12 = 2 and low bits 1808; at now = 14000, (14000 - 1808)
            // >> 12 = 2 matches, while at now = 14096, 12288 >> 12 = 3 does not and the result is
            // recomputed. A clock earlier than t0 also forces a recompute.
            Object[] result;
            // Reuse the cached result while the stored time is still current, otherwise recompute and store it
            switch (storedTime == now - (((Field) storedNowField).getLong(null) << 52 >>> 52) >> 12 ? 1 : 0) {
                case 1:
                    {
                        // Same key, decodeString arguments and getDeviceData id as the write in
                        // the recompute branch, so both sites resolve the static field that holds
                        // the cached Object[].
                        Object resultField = getMessageVersion.getSDKTransactionID(-788379662);
                        if (resultField == null) {
                            int offset = 1242 + TextUtils.indexOf("", '0');
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            char key = (char) (6993 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                            int length = 30 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                            Object[] out;
                            decodeString((byte) (tableA[74] - 1), (byte) (tableA[71] - 1), (byte) tableA[47], out = new Object[1]);
                            resultField = getMessageVersion.getDeviceData(offset, key, length, -1677621084, false,
                                    (String) out[0], null);
                        }
                        // Cache hit: the stored static Object[] becomes the result without calling
                        // the computation.
                        result = (Object[]) ((Field) resultField).get(null);
                        break;
                    }
                default:
                    {
                        // Recompute path: a reflected static helper that takes this instance as an
                        // Object supplies the int seed for the main computation.
                        Object[] helperClassOut;
                        decodeWithKey(127 + KeyEvent.normalizeMetaState(0), null, null,
                                "",
                                helperClassOut = new Object[1]);
                        Class helperClass = Class.forName((String) helperClassOut[0]);
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Object[] helperMethodOut;
                        decodeWithKey(127 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), null, null,
                                "",
                                helperMethodOut = new Object[1]);
                        // The helper is found by name with one Object parameter and invoked
                        // statically with this instance; its Integer result is unboxed to the
                        // seed.
                        int seed = ((Integer) helperClass.getMethod((String) helperMethodOut[0], Object.class).invoke(null, self))
                                .intValue();
                        Object[] computed;
                        try {
                            // The resolved member is used as a Constructor taking one int; the new
                            // instance becomes the fourth argument of the computation below.
                            Object[] constructorArgs = {-2128727358};
                            Object constructor = getMessageVersion.getSDKTransactionID(-2017066899);
                            if (constructor == null) {
                                constructor = getMessageVersion.getDeviceData(1411
                                        - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                        (char) (58019 + (android.os.Process.getThreadPriority(0) + 20 >> 6)),
                                        35 + TextUtils.indexOf("", ""), -893006021, false, null, new Class[]{int.class});
                            }
                            // newInstance takes the Object[] as its argument list, so the single
                            // boxed int is passed to the int parameter.
                            Object instance = ((Constructor) constructor).newInstance(constructorArgs);
                            // Arguments in the order of the reflected parameter types (int, long,
                            // int, the resolved class, boolean): the seed, 0L, a fixed int, the
                            // new instance and false.
                            Object[] callArgs = new Object[5];
                            callArgs[4] = false;
                            callArgs[3] = instance;
                            callArgs[2] = 356356680;
                            callArgs[1] = 0L;
                            callArgs[0] = seed;
                            // The computation method is resolved with those five parameter types,
                            // its fourth type coming from getMessageVersion.getSDKAppID, and is
                            // called statically through invoke with a null receiver.
                            Object computeMethod = getMessageVersion.getSDKTransactionID(124330009);
                            if (computeMethod == null) {
                                int offset = 1241 - (ViewConfiguration.getScrollBarSize() >> 8);
                                char key = (char) (-16770223 - Color.rgb(0, 0, 0));
                                int length = 30 - (android.os.Process.myPid() >> 22);
                                Object[] out;
                                // lengthA is 83 after initTableA, and 83 & 0x1ef is 67, which
                                // becomes decodeString's starting index argument.
                                decodeString((byte) (lengthA & 0x1ef), (byte) (tableA[29] - 1), (byte) tableA[47], out = new Object[1]);
                                computeMethod = getMessageVersion.getDeviceData(offset, key, length, 1248522063, false,
                                        (String) out[0],
                                        new Class[]{int.class, long.class, int.class,
                                        (Class) getMessageVersion.getSDKAppID(1356 + KeyEvent.getDeadChar(0, 0),
                                        (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)),
                                        55 - TextUtils.getTrimmedLength("")), boolean.class});
                            }
                            // The return value is cast to Object[]; later code reads int arrays at
                            // indexes 0 and 2 and a String array at index 1.
                            computed = (Object[]) ((Method) computeMethod).invoke(null, callArgs);
                        } catch (Throwable t) {
                            // Reflection wraps exceptions thrown by the invoked code, so the cause
                            // is rethrown when present and the outer handler passes the original
                            // failure on.
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        result = computed;
                        // The fresh result is written into the cached-result field so that calls
                        // within the next 4096 clock units reuse it.
                        Object resultField = getMessageVersion.getSDKTransactionID(-788379662);
                        if (resultField == null) {
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            int offset = 1241 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                            char key = (char) (6993 - TextUtils.indexOf("", "", 0));
                            int length = 31 + ImageFormat.getBitsPerPixel(0);
                            Object[] out;
                            decodeString((byte) (tableA[74] - 1), (byte) (tableA[71] - 1), (byte) tableA[47], out = new Object[1]);
                            resultField = getMessageVersion.getDeviceData(offset, key, length, -1677621084, false,
                                    (String) out[0], null);
                        }
                        ((Field) resultField).set(null, computed);
                        // A second clock read marks when this result was computed; any failure
                        // here becomes a RuntimeException with no message or cause.
                        long currentTime;
                        try {
                            Object[] clockClassOut;
                            decodeWithKey(127 - KeyEvent.normalizeMetaState(0), null, null,
                                    "",
                                    clockClassOut = new Object[1]);
                            Class currentClockClass = Class.forName((String) clockClassOut[0]);
                            Object[] clockMethodOut;
                            decodeWithKey(127 - View.combineMeasuredStates(0, 0), null, null,
                                    "",
                                    clockMethodOut = new Object[1]);
                            currentTime = ((Long) currentClockClass.getDeclaredMethod((String) clockMethodOut[0]).invoke(null)).longValue();
                        } catch (Exception e) {
                            throw new RuntimeException();
                        }
                        // Field.set takes an Object, so the time is boxed before being stored in
                        // the full-time field.
                        Long boxedTime = currentTime;
                        Object nowField = getMessageVersion.getSDKTransactionID(-1905687571);
                        if (nowField == null) {
                            int offset = 1241 + (ViewConfiguration.getKeyRepeatDelay() >> 16);
                            char key = (char) (6993 + (ViewConfiguration.getJumpTapTimeout() >> 16));
                            int length = 30 + View.combineMeasuredStates(0, 0);
                            Object[] out;
                            decodeString((byte) (tableA[17] - 1), (byte) tableA[7], (byte) tableA[47], out = new Object[1]);
                            nowField = getMessageVersion.getDeviceData(offset, key, length, -1016443717, false,
                                    (String) out[0], null);
                        }
                        ((Field) nowField).set(null, boxedTime);
                        // The shifted value goes into the field read first on each call,
                        // completing the pair the cache comparison needs; a currentTime of 10000
                        // stores 2 here and 10000 in the full-time field above.
                        Long shiftedTime = currentTime >> 12;
                        Object timeField = getMessageVersion.getSDKTransactionID(212903230);
                        if (timeField == null) {
                            int offset = 1241 - Color.red(0);
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            char key = (char) (6994 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                            float pointLength = PointF.length(0.0F, 0.0F);
                            int length = 30 + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                            Object[] out;
                            decodeString((byte) tableA[52], (byte) tableA[47], (byte) tableA[23], out = new Object[1]);
                            timeField = getMessageVersion.getDeviceData(offset, key, length, 1102277224, false,
                                    (String) out[0], null);
                        }
                        ((Field) timeField).set(null, shiftedTime);
                        break;
                    }
            }
            // Cached and fresh results are checked the same way: the first element of the int
            // array at index 0 against the first element of the int array at index 2.
            int expected = ((int[]) result[0])[0];
            int actual;
            if ((actual = ((int[]) result[2])[0]) != expected) {
                List list = new ArrayList<>();
                String[] entries;
                // A null String array at index 1 skips the copy loop; otherwise each entry is
                // appended in order.
                collect: switch ((entries = (String[]) result[1]) != null ? 13 : 99) {
                    case 99:
                        break;
                    default:
                        {
                            int index = 0;
                            while (true) {
                                switch (index < entries.length ? 13 : 3) {
                                    case 3:
                                        break collect;
                                    default:
                                        {
                                            // Each copied entry also advances the shared counters.
                                            int loopCounter = stateS + 93;
                                            stateR = loopCounter % 128;
                                            list.add(entries[index]);
                                            index++;
                                            continue;
                                        }
                                }
                            }
                        }
                }
                // The XOR of the two ints is zero-extended by the mask, since & binds tighter than
                // ^, and combined with a constant whose low 32 bits are zero, so the low half of
                // reportValue equals expected ^ actual; expected 5 and actual 3 put 6 there.
                long reportValue = 0x742cfd700000000L ^ (expected ^ actual) & 0xffffffffL;
                // The counters advance before the reflected call.
                int branchCounter = stateS + 9;
                stateR = branchCounter % 128;
                if (branchCounter % 2 != 0) {
                    int pad = 4 + 4;
                }
                try {
                    Object[] reportArgs = new Object[2];
                    reportArgs[1] = 121819094L;
                    reportArgs[0] = reportValue;
                    Object[] reportClassOut;
                    // decodeDataTable with start 75 reads tableD from index 4 onward and yields
                    // the class name; the method name below uses a base derived from tableD[99].
                    decodeDataTable((byte) 75, (byte) tableD[76], (byte) tableD[5], reportClassOut = new Object[1]);
                    Class reportClass = Class.forName((String) reportClassOut[0]);
                    byte base = (byte) (tableD[99] + 1);
                    Object[] reportMethodOut;
                    decodeDataTable(base, (byte) (base >>> 1), (byte) -tableD[4], reportMethodOut = new Object[1]);
                    // The method is looked up by name with two long parameters and called
                    // statically with reportValue and a fixed second long; a failure has its cause
                    // unwrapped like the computation call.
                    reportClass.getMethod((String) reportMethodOut[0], long.class, long.class).invoke(null, reportArgs);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            // The device data is returned whether or not the check found a mismatch; after clear()
            // it is null.
            return this.deviceData;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the stored transaction id; with stateR at 0, stateS becomes 7 and stateR then
     * becomes 10, and those values carry into the next call of any method sharing the counters.
     */
    @Override
    public final String getSDKTransactionID() {
        int counter = stateR + 7;
        stateS = counter % 128;
        String sdkTransactionId = this.sdkTransactionId;
        int counter2 = stateS + 3;
        stateR = counter2 % 128;
        return sdkTransactionId;
    }

    /**
     * Returns the stored app id after two counter updates.
     */
    @Override
    public final String getSDKAppID() {
        int counter = stateR + 73;
        stateS = counter % 128;
        String str = this.appId;
        int counter2 = stateS + 79;
        stateR = counter2 % 128;
        switch (counter2 % 2 != 0 ? 1 : 0) {
            case 0:
                return str;
            default:
                try {
                    ((Object) null).hashCode();
                    return str;
                } catch (Throwable t) {
                    throw t;
                }
        }
    }

    /**
     * Both updates start from stateR and write stateS, so the second overwrites the first: with
     * stateR at 10, stateS ends at 41 and stateR is unchanged.
     */
    @Override
    public final String getSDKReferenceNumber() {
        int counter = stateR + 119;
        stateS = counter % 128;
        String str = this.referenceNumber;
        int counter2 = stateR + 31;
        stateS = counter2 % 128;
        return str;
    }

    /**
     * Returns the stored ephemeral public key; with stateR at 10, stateS becomes 3 and stateR
     * becomes 54.
     */
    @Override
    public final String getSDKEphemeralPublicKey() {
        int counter = stateR + 121;
        stateS = counter % 128;
        String str = this.sdkEphemeralPublicKey;
        int counter2 = stateS + 51;
        stateR = counter2 % 128;
        return str;
    }

    /**
     * Returns the stored message version; this one starts from stateS, so with stateS at 3, stateR
     * becomes 8 and stateS becomes 35.
     */
    @Override
    public final String getMessageVersion() {
        int counter = stateS + 5;
        stateR = counter % 128;
        String str = this.messageVersion;
        int counter2 = stateR + 27;
        stateS = counter2 % 128;
        return str;
    }

    /**
     * Reads a static field of a class named by decodeDataTable, then obtains an object from a
     * static no-arg method of the same class and calls a Set method on it with the value of a
     * static field of ChallengeResult.
     */
    public static void checkKeys(long first, long second) {
        try {
            // Both branches perform the same static field read on the decoded class, so the
            // counter parity does not change which member is read.
            int counter = stateS + 63;
            stateR = counter % 128;
            switch (counter % 2 != 0 ? 1 : 0) {
                case 0:
                    {
                        byte base = (byte) tableD[102];
                        Object[] out;
                        decodeDataTable(base, (byte) (base + 4), (byte) tableD[5], out = new Object[1]);
                        Class.forName((String) out[0]).getField("").get(null);
                        break;
                    }
                default:
                    {
                        byte base = (byte) tableD[102];
                        Object[] out;
                        decodeDataTable(base, (byte) (base + 4), (byte) tableD[5], out = new Object[1]);
                        Class.forName((String) out[0]).getField("").get(null);
                        try {
                            ((Object) null).hashCode();
                            break;
                        } catch (Throwable t) {
                            throw t;
                        }
                    }
            }
            // Each failing reflective step stores its throwable in failure and leaves the labelled
            // block, reaching the single unwrap-and-rethrow at its end; the successful path
            // returns from inside the block.
            Throwable failure;
            invoke: {
                Object registry;
                try {
                    // The same decodeDataTable arguments as above name the class again; a second
                    // decode from tableD gives the static no-arg method whose return value becomes
                    // the receiver.
                    byte base = (byte) tableD[102];
                    Object[] classOut;
                    decodeDataTable(base, (byte) (base + 4), (byte) tableD[5], classOut = new Object[1]);
                    Class registryClass = Class.forName((String) classOut[0]);
                    Object[] methodOut;
                    decodeDataTable((byte) tableD[76], (byte) tableD[13], (byte) tableD[76], methodOut = new Object[1]);
                    // A null parameter-type array selects a method with no parameters, and invoke
                    // with a null receiver calls it statically.
                    Method method = registryClass.getMethod((String) methodOut[0], null);
                    method.setAccessible(true);
                    registry = method.invoke(null, null);
                } catch (Throwable t) {
                    failure = t;
                    break invoke;
                }
                // This static field value is the single argument passed to the Set method.
                Object value = ChallengeResult.class.getField("").get(null);
                try {
                    Object[] args = {value};
                    Class setClass = Set.class;
                    // getEdgeSlop returns a small pixel count, so shifting it by 16 gives 0 and
                    // decodeLongs produces a three-character method name; the start index is 0
                    // while uptime is positive.
                    int methodLength = 3 + (ViewConfiguration.getEdgeSlop() >> 16);
                    char key = (char) TextUtils.indexOf("", "");
                    long uptimeMillis = SystemClock.uptimeMillis();
                    Object[] methodOut;
                    decodeLongs(methodLength, key, -1 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), methodOut = new Object[1]);
                    // The name is looked up on the Set interface with one Object parameter and
                    // invoked on the registry object, so that object has to implement Set or
                    // invoke throws an IllegalArgumentException.
                    Method method = setClass.getMethod((String) methodOut[0], Object.class);
                    method.setAccessible(true);
                    Boolean outcome = (Boolean) method.invoke(registry, args);
                } catch (Throwable t) {
                    failure = t;
                    break invoke;
                }
                // On success the counter is advanced before returning.
                int counter2 = stateS + 121;
                stateR = counter2 % 128;
                switch (counter2 % 2 != 0 ? 1 : 0) {
                    case 1:
                        try {
                            int quotient = 48 / 0;
                            return;
                        } catch (Throwable t) {
                            throw t;
                        }
                    default:
                        return;
                }
            }
            // Reflective failures arrive wrapped, so a present cause is rethrown in place of the
            // wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Sets the decodeWithKey inputs; with both flags true decodeWithKey takes its byte path.
     */
    static void initKeys() {
        keyChars = new char[]{};
        keyInt = 1247576971;
        flagA = true;
        flagB = true;
    }

    /**
     * Sets the decodeString source; lengthA is read in getDeviceData as part of a decodeString
     * argument.
     */
    static void initTableA() {
        tableA = new byte[]{};
        lengthA = 83;
    }

    /**
     * Sets the decodeDataTable source and lengthD.
     */
    static void initTableD() {
        tableD = new byte[]{};
        lengthD = 86;
    }

    // Decodes a string from tableA into out[0]
    private static void decodeString(int index, byte lengthSeed, int valueSeed, Object[] out) {
        // Builds length = 31 - 2 * lengthSeed bytes: the first is 103 - 38 * valueSeed, and each
        // later byte is the previous byte minus the next tableA entry plus 2. Example: lengthSeed
        // 5 and valueSeed 1 give 21 bytes starting at 65.
        Object[] result = out;
        int written = 0;
        // The index moves forward by 4 here and by one more before each table read, so the first
        // entry read is tableA at the caller's index plus 5.
        index += 4;
        int value = 103 - 38 * valueSeed;
        byte[] table = tableA;
        int length = 31 - 2 * lengthSeed;
        byte[] bytes = new byte[length];
        int previous = 0;
        int delta = 0;
        int emit;
        // Without a table the loop starts in the compute state, so the first byte is value minus
        // index plus 2 instead of value itself.
        if (table == null) {
            previous = value;
            delta = index;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                index++;
                // Bytes are narrowed with a cast, so any sum outside -128 to 127 wraps.
                bytes[written++] = (byte) value;
                if (written == length) {
                    // String(byte[], int) with hibyte 0 maps each byte to a char in 0 to 255, so
                    // no charset is involved.
                    result[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                delta = table[index];
                emit = 0;
                continue;
            }
            value = previous + -delta + 2;
            emit = 1;
        }
    }

    // Decodes either the given bytes, chars or codes against keyChars into out[0]
    private static void decodeWithKey(int offset, int[] codes, String chars, String data, Object[] out) {
        // Decodes one of three inputs, chosen by flagB and flagA, by reading it back to front,
        // looking each element up in a remapped copy of keyChars at an offset given by the shift
        // argument, and subtracting a mask derived from keyInt. Every caller here passes data and
        // leaves codes and chars null.
        try {
            Object dataValue = data;
            Object charsValue = chars;
            int counter = stateIndexA + 93;
            stateIndexB = counter % 128;
            Object[] result = out;
            // data is converted to bytes with getBytes using the given charset name; an
            // unsupported name throws UnsupportedEncodingException, which the outer handler
            // rethrows through sneakyThrow.
            if (dataValue != null) {
                dataValue = ((String) dataValue).getBytes("");
            }
            byte[] dataBytes = (byte[]) dataValue;
            switch (charsValue != null ? 10 : 90) {
                case 90:
                    break;
                default:
                    {
                        int counter2 = stateIndexB + 87;
                        stateIndexA = counter2 % 128;
                        charsValue = ((String) charsValue).toCharArray();
                        break;
                    }
            }
            char[] charArray = (char[]) charsValue;
            int shift = offset;
            int[] codeArray = codes;
            char[] inputChars = charArray;
            byte[] inputBytes = dataBytes;
            // The cursor carries the input length in getSDKTransactionID and the current position
            // in getSDKReferenceNumber; the byte and char loops change the position only through
            // the reflected step call, which must advance it for them to end.
            ChallengeResultError cursor = new ChallengeResultError();
            char[] key = keyChars;
            Throwable failure;
            // When keyChars is set, each char is passed through a reflected int-to-Character
            // method into a new array, and case 1 then falls through into the default block so the
            // remapped table is used; a failure stores the throwable and breaks out of the switch.
            decode: switch (key != null ? 1 : 0) {
                case 1:
                    {
                        char[] source = key;
                        int length = source.length;
                        char[] mapped = new char[length];
                        int index = 0;
                        while (index < length) {
                            int position = index;
                            char ch = source[index];
                            char charValue;
                            try {
                                Object[] args = {(int) ch};
                                Object mapMethod = getMessageVersion.getSDKTransactionID(-1849174631);
                                if (mapMethod == null) {
                                    int methodOffset = 919 - TextUtils.indexOf("", "", 0, 0);
                                    float minVolume = AudioTrack.getMinVolume();
                                    char methodKey = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                                    int methodLength = 30 - Drawable.resolveOpacity(0, 0);
                                    // buildString with start 5 and zero seeds returns a
                                    // one-character name argument, since its length is 1 - 4 * 0.
                                    byte seed = (byte) 5;
                                    byte zero = (byte) (seed - 5);
                                    mapMethod = getMessageVersion.getDeviceData(methodOffset, methodKey, methodLength, -591127857, false,
                                            buildString(seed, zero, (byte) zero), new Class[]{int.class});
                                }
                                charValue = (Character) ((Method) mapMethod).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            mapped[position] = charValue;
                            index++;
                        }
                        key = mapped;
                    }
                default:
                    {
                        char[] table = key;
                        // The mask is the Integer returned by a reflected static method given
                        // keyInt; it is subtracted from every decoded char.
                        int seedValue = keyInt;
                        int mask;
                        try {
                            Object[] args = {seedValue};
                            Object maskMethod = getMessageVersion.getSDKTransactionID(-1387124839);
                            if (maskMethod == null) {
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                maskMethod = getMessageVersion.getDeviceData(2576
                                        - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                        (char) Color.argb(0, 0, 0, 0), 44 + TextUtils.indexOf("", ""), -531502897,
                                        false, "", new Class[]{int.class});
                            }
                            mask = (Integer) ((Method) maskMethod).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            // This break leaves the outer decode switch, so the throwable is
                            // unwrapped and rethrown after it.
                            break;
                        }
                        int subtrahend = mask;
                        // flagB true selects the byte input; otherwise flagA selects chars and, if
                        // that is also false, the int codes are used.
                        mode: switch (flagB ? 11 : 93) {
                            case 11:
                                {
                                    byte[] bytes = inputBytes;
                                    cursor.getSDKTransactionID = bytes.length;
                                    char[] decoded = new char[cursor.getSDKTransactionID];
                                    cursor.getSDKReferenceNumber = 0;
                                    while (true) {
                                        switch (cursor.getSDKReferenceNumber < cursor.getSDKTransactionID ? 1 : 0) {
                                            case 1:
                                                // Position i takes the byte at n - 1 - i, adds
                                                // shift, reads that entry of the remapped key table
                                                // and subtracts the mask; for n = 3, position 0 uses
                                                // the last byte, so the output is the input reversed
                                                // through the table. A negative byte plus a small
                                                // shift gives a negative index and an
                                                // ArrayIndexOutOfBoundsException.
                                                decoded[cursor.getSDKReferenceNumber] = (char) (table[bytes[cursor.getSDKTransactionID - 1
                                                        - cursor.getSDKReferenceNumber] + shift] - subtrahend);
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = cursor;
                                                    args[0] = cursor;
                                                    Object stepMethod = getMessageVersion.getSDKTransactionID(1820772290);
                                                    if (stepMethod == null) {
                                                        int methodOffset = 2619
                                                                - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                                        stepMethod = getMessageVersion.getDeviceData(methodOffset,
                                                                (char) (42278 + (elapsedRealtimeNanos < 0L ? -1
                                                                : elapsedRealtimeNanos == 0L ? 0 : 1)),
                                                                26 + TextUtils.lastIndexOf("", '0', 0, 0), 562366612,
                                                                false, "", new Class[]{Object.class, Object.class});
                                                    }
                                                    ((Method) stepMethod).invoke(null, args);
                                                    continue;
                                                } catch (Throwable t) {
                                                    failure = t;
                                                    break mode;
                                                }
                                            default:
                                                // Once the position reaches the length, the chars
                                                // become the result string and the method returns
                                                // without touching failure.
                                                result[0] = new String(decoded);
                                                return;
                                        }
                                    }
                                }
                            default:
                                {
                                    // Char path: the same reversed lookup, but the shift is
                                    // subtracted from each char before indexing.
                                    if (flagA) {
                                        int charCounter = stateIndexB + 37;
                                        stateIndexA = charCounter % 128;
                                        char[] source;
                                        char[] decoded;
                                        switch (charCounter % 2 != 0 ? 0 : 1) {
                                            case 0:
                                                source = inputChars;
                                                cursor.getSDKTransactionID = source.length;
                                                decoded = new char[cursor.getSDKTransactionID];
                                                cursor.getSDKReferenceNumber = 1;
                                                break;
                                            default:
                                                source = inputChars;
                                                cursor.getSDKTransactionID = source.length;
                                                decoded = new char[cursor.getSDKTransactionID];
                                                cursor.getSDKReferenceNumber = 0;
                                                break;
                                        }
                                        int padCounter = stateIndexB + 7;
                                        stateIndexA = padCounter % 128;
                                        if (padCounter % 2 != 0) {
                                            int pad = 5 % 2;
                                        }
                                        while (true) {
                                            switch (cursor.getSDKReferenceNumber < cursor.getSDKTransactionID ? 0 : 1) {
                                                case 1:
                                                    result[0] = new String(decoded);
                                                    return;
                                                default:
                                                    // For a three-char input abc, position 0 reads
                                                    // table[c - shift] - mask, position 1 reads table[b
                                                    // - shift] - mask, and position 2 reads table[a -
                                                    // shift] - mask.
                                                    decoded[cursor.getSDKReferenceNumber] = (char) (table[source[cursor.getSDKTransactionID
                                                            - 1 - cursor.getSDKReferenceNumber] - shift] - subtrahend);
                                                    try {
                                                        Object[] args = new Object[2];
                                                        args[1] = cursor;
                                                        args[0] = cursor;
                                                        Object stepMethod = getMessageVersion.getSDKTransactionID(1820772290);
                                                        if (stepMethod == null) {
                                                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                                            stepMethod = getMessageVersion.getDeviceData(2618
                                                                    + (currentThreadTimeMillis < -1L ? -1
                                                                    : currentThreadTimeMillis == -1L ? 0 : 1),
                                                                    (char) (42279 + Color.argb(0, 0, 0, 0)),
                                                                    25 - ExpandableListView.getPackedPositionGroup(0L),
                                                                    562366612, false, "",
                                                                    new Class[]{Object.class, Object.class});
                                                        }
                                                        ((Method) stepMethod).invoke(null, args);
                                                        continue;
                                                    } catch (Throwable t) {
                                                        failure = t;
                                                        break mode;
                                                    }
                                            }
                                        }
                                    }
                                    // Int-code path, taken when both flags are false; here the
                                    // position is advanced directly rather than by the step call.
                                    int[] codeValues = codeArray;
                                    cursor.getSDKTransactionID = codeValues.length;
                                    char[] decoded = new char[cursor.getSDKTransactionID];
                                    cursor.getSDKReferenceNumber = 0;
                                    while (true) {
                                        switch (cursor.getSDKReferenceNumber < cursor.getSDKTransactionID ? 17 : 88) {
                                            case 17:
                                                {
                                                    int codeCounter = stateIndexB + 27;
                                                    stateIndexA = codeCounter % 128;
                                                    if (codeCounter % 2 != 0) {
                                                        decoded[cursor.getSDKReferenceNumber] = (char) (table[codeValues[(cursor.getSDKTransactionID
                                                                >>> 1) % cursor.getSDKReferenceNumber] % shift] * subtrahend);
                                                        cursor.getSDKReferenceNumber %= 0;
                                                        continue;
                                                    }
                                                    // Same reversed indexing with the shift subtracted,
                                                    // then the position is incremented in place.
                                                    decoded[cursor.getSDKReferenceNumber] = (char) (table[codeValues[cursor.getSDKTransactionID
                                                            - 1 - cursor.getSDKReferenceNumber] - shift] - subtrahend);
                                                    cursor.getSDKReferenceNumber++;
                                                    continue;
                                                }
                                            default:
                                                result[0] = new String(decoded);
                                                return;
                                        }
                                    }
                                }
                        }
                        break;
                    }
            }
            // All failures in the decoder end here: a reflective wrapper is replaced by its cause,
            // and the outer catch rethrows through sneakyThrow.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Decodes a string from tableD into out[0]
    private static void decodeDataTable(short start, int lengthSeed, short valueSeed, Object[] out) {
        // Works like decodeString but over tableD: the length is 39 - lengthSeed, the first byte
        // is 2 * valueSeed + 65, and each later byte is the previous one minus the next table
        // entry with no added constant. Example: valueSeed 0 and lengthSeed 30 give 9 bytes
        // starting at 65.
        Object[] result = out;
        byte[] table = tableD;
        // Reading starts one past 78 - start because the index is incremented before each table
        // read; start 75 reads tableD[4] first.
        int index = 78 - start;
        int length = 39 - lengthSeed;
        int written = 0;
        int value = 2 * valueSeed;
        value += 65;
        byte[] bytes = new byte[length];
        int previous = 0;
        int delta = 0;
        int emit;
        // Without a table the first byte becomes length minus value instead of value itself.
        if (table == null) {
            previous = length;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                int position = written;
                written++;
                bytes[position] = (byte) value;
                index++;
                if (written == length) {
                    // As in decodeString, hibyte 0 turns each byte into a char in 0 to 255.
                    result[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                delta = table[index];
                emit = 0;
                continue;
            }
            value = previous + -delta;
            emit = 1;
        }
    }

    // Decodes a string from charTable, mixed with keyLong, into out[0]
    private static void decodeLongs(int length, char key, int start, Object[] out) {
        // Produces count chars in two passes: the first fills a long array by expanding a
        // charTable char through a reflected int-to-Long method and mixing it with the position,
        // keyLong and the key char through a reflected four-argument method; the second narrows
        // each long to a char. Both passes advance the shared cursor through the same reflected
        // step call.
        try {
            Object[] result = out;
            int count = length;
            char keyChar = key;
            int offset = start;
            atd.bc.getMessageVersion cursor = new atd.bc.getMessageVersion();
            long[] values = new long[count];
            cursor.getSDKTransactionID = 0;
            while (true) {
                Throwable failure;
                // Control goes to the filling pass while the cursor is below count and to the
                // narrowing pass once it reaches count; with count 0 the narrowing pass runs at
                // once and returns an empty string.
                step: switch (cursor.getSDKTransactionID < count ? 1 : 0) {
                    case 0:
                        {
                            char[] chars = new char[values.length];
                            // The narrowing pass restarts the cursor at 0 and relies on the step
                            // call to move it.
                            cursor.getSDKTransactionID = 0;
                            while (true) {
                                switch (cursor.getSDKTransactionID < count ? 8 : 97) {
                                    case 8:
                                        {
                                            int counter = stateIndexB + 17;
                                            stateIndexA = counter % 128;
                                            switch (counter % 2 != 0 ? 0 : 1) {
                                                case 1:
                                                    // The casts keep only the low 16 bits of each mixed
                                                    // long.
                                                    chars[cursor.getSDKTransactionID] = (char) (int) values[cursor.getSDKTransactionID];
                                                    try {
                                                        Object[] args = new Object[2];
                                                        args[1] = cursor;
                                                        args[0] = cursor;
                                                        Object stepMethod = getMessageVersion.getSDKTransactionID(424522737);
                                                        if (stepMethod == null) {
                                                            stepMethod = getMessageVersion.getDeviceData(2575
                                                                    + (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                                                    (char) (ViewConfiguration.getDoubleTapTimeout()
                                                                    >> 16),
                                                                    44 + (ViewConfiguration.getLongPressTimeout() >> 16),
                                                                    1414429863, false, "",
                                                                    new Class[]{Object.class, Object.class});
                                                        }
                                                        ((Method) stepMethod).invoke(null, args);
                                                        continue;
                                                    } catch (Throwable t) {
                                                        failure = t;
                                                        break;
                                                    }
                                                default:
                                                    chars[cursor.getSDKTransactionID] = (char) (int) values[cursor.getSDKTransactionID];
                                                    try {
                                                        Object[] args = new Object[2];
                                                        args[1] = cursor;
                                                        args[0] = cursor;
                                                        Object stepMethod = getMessageVersion.getSDKTransactionID(424522737);
                                                        if (stepMethod == null) {
                                                            int methodOffset = 2575 + Color.blue(0);
                                                            char methodKey = (char) TextUtils.getCapsMode("", 0, 0);
                                                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                                            stepMethod = getMessageVersion.getDeviceData(methodOffset, methodKey,
                                                                    44 + (convertQuartSecToDecDegrees > 0.0 ? 1
                                                                    : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                                                    1414429863, false, "",
                                                                    new Class[]{Object.class, Object.class});
                                                        }
                                                        ((Method) stepMethod).invoke(null, args);
                                                    } catch (Throwable t) {
                                                        failure = t;
                                                        break;
                                                    }
                                                    try {
                                                        ((Object) null).hashCode();
                                                        continue;
                                                    } catch (Throwable t) {
                                                        throw t;
                                                    }
                                            }
                                            break step;
                                        }
                                    default:
                                        // The result is built after every position has been
                                        // narrowed.
                                        result[0] = new String(chars);
                                        return;
                                }
                            }
                        }
                    default:
                        {
                            // Counter parity picks the branch for this position; the branch taken
                            // on an odd sum reads charTable[offset + index].
                            int counter = stateIndexA + 115;
                            stateIndexB = counter % 128;
                            switch (counter % 2 == 0 ? 4 : 62) {
                                case 62:
                                    {
                                        int index = cursor.getSDKTransactionID;
                                        char encoded = charTable[offset + index];
                                        long expanded;
                                        try {
                                            Object[] args = {(int) encoded};
                                            Object expandMethod = getMessageVersion.getSDKTransactionID(-1779843781);
                                            if (expandMethod == null) {
                                                int methodOffset = 1738 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                                char methodKey = (char) (26431 + Color.alpha(0));
                                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                                int methodLength = 26 - (complexToFraction > 0.0F ? 1
                                                        : complexToFraction == 0.0F ? 0 : -1);
                                                byte seed = (byte) 1;
                                                byte zero = (byte) (seed - 1);
                                                expandMethod = getMessageVersion.getDeviceData(methodOffset, methodKey, methodLength,
                                                        -655723923, false, buildString(seed, zero, (byte) zero),
                                                        new Class[]{int.class});
                                            }
                                            expanded = (Long) ((Method) expandMethod).invoke(null, args);
                                        } catch (Throwable t) {
                                            failure = t;
                                            break;
                                        }
                                        long position = index;
                                        long keyValue = keyLong;
                                        long mixed;
                                        try {
                                            // Mix arguments in parameter order (long, long, long,
                                            // int): the expanded value, the position, keyLong and
                                            // the key char widened to int.
                                            Object[] args = new Object[4];
                                            args[3] = (int) keyChar;
                                            args[2] = keyValue;
                                            args[1] = position;
                                            args[0] = expanded;
                                            Object mixMethod = getMessageVersion.getSDKTransactionID(-1237449490);
                                            if (mixMethod == null) {
                                                float complexToFloat = TypedValue.complexToFloat(0);
                                                int methodOffset = 1012
                                                        - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                                                char methodKey = (char) (21742 - (ViewConfiguration.getTouchSlop() >> 8));
                                                int methodLength = 37 - ExpandableListView.getPackedPositionType(0L);
                                                byte seed = (byte) 0;
                                                byte zero = (byte) seed;
                                                mixMethod = getMessageVersion.getDeviceData(methodOffset, methodKey, methodLength,
                                                        -79836232, false, buildString(seed, zero, (byte) zero),
                                                        new Class[]{long.class, long.class, long.class, int.class});
                                            }
                                            mixed = (Long) ((Method) mixMethod).invoke(null, args);
                                        } catch (Throwable t) {
                                            failure = t;
                                            break;
                                        }
                                        // The mixed long is stored at the same index, then the
                                        // step call advances the cursor and the loop continues.
                                        values[index] = mixed;
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = cursor;
                                            args[0] = cursor;
                                            Object stepMethod = getMessageVersion.getSDKTransactionID(424522737);
                                            if (stepMethod == null) {
                                                int methodOffset = 2575 + View.MeasureSpec.getMode(0);
                                                float complexToFloat = TypedValue.complexToFloat(0);
                                                stepMethod = getMessageVersion.getDeviceData(methodOffset,
                                                        (char) (complexToFloat > 0.0F ? 1
                                                        : complexToFloat == 0.0F ? 0 : -1),
                                                        44 + Drawable.resolveOpacity(0, 0), 1414429863, false, "",
                                                        new Class[]{Object.class, Object.class});
                                            }
                                            ((Method) stepMethod).invoke(null, args);
                                            continue;
                                        } catch (Throwable t) {
                                            failure = t;
                                            break;
                                        }
                                    }
                                default:
                                    {
                                        int index = cursor.getSDKTransactionID;
                                        char encoded = charTable[offset % index];
                                        long expanded;
                                        try {
                                            Object[] args = {(int) encoded};
                                            Object expandMethod = getMessageVersion.getSDKTransactionID(-1779843781);
                                            if (expandMethod == null) {
                                                int methodOffset = 1738 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                                char methodKey = (char) (26431
                                                        - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                                int methodLength = 25 + (elapsedRealtimeNanos < 0L ? -1
                                                        : elapsedRealtimeNanos == 0L ? 0 : 1);
                                                byte seed = (byte) 1;
                                                byte zero = (byte) (seed - 1);
                                                expandMethod = getMessageVersion.getDeviceData(methodOffset, methodKey, methodLength,
                                                        -655723923, false, buildString(seed, zero, (byte) zero),
                                                        new Class[]{int.class});
                                            }
                                            expanded = (Long) ((Method) expandMethod).invoke(null, args);
                                        } catch (Throwable t) {
                                            failure = t;
                                            break;
                                        }
                                        long position = index;
                                        long keyValue = keyLong;
                                        long mixed;
                                        try {
                                            Object[] args = new Object[4];
                                            args[3] = (int) keyChar;
                                            args[2] = keyValue;
                                            args[1] = position;
                                            args[0] = expanded;
                                            Object mixMethod = getMessageVersion.getSDKTransactionID(-1237449490);
                                            if (mixMethod == null) {
                                                int methodOffset = 1011 - TextUtils.indexOf("", '0', 0, 0);
                                                char methodKey = (char) (21742 + Color.green(0));
                                                int methodLength = 38 + TextUtils.indexOf("", '0');
                                                byte seed = (byte) 0;
                                                byte zero = (byte) seed;
                                                mixMethod = getMessageVersion.getDeviceData(methodOffset, methodKey, methodLength,
                                                        -79836232, false, buildString(seed, zero, (byte) zero),
                                                        new Class[]{long.class, long.class, long.class, int.class});
                                            }
                                            mixed = (Long) ((Method) mixMethod).invoke(null, args);
                                        } catch (Throwable t) {
                                            failure = t;
                                            break;
                                        }
                                        values[index] = mixed;
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = cursor;
                                            args[0] = cursor;
                                            Object stepMethod = getMessageVersion.getSDKTransactionID(424522737);
                                            if (stepMethod == null) {
                                                stepMethod = getMessageVersion.getDeviceData(2575
                                                        + TextUtils.getOffsetAfter("", 0),
                                                        (char) (ViewConfiguration.getTapTimeout() >> 16),
                                                        43 - TextUtils.lastIndexOf("", '0'), 1414429863, false, "",
                                                        new Class[]{Object.class, Object.class});
                                            }
                                            ((Method) stepMethod).invoke(null, args);
                                            continue;
                                        } catch (Throwable t) {
                                            failure = t;
                                            break;
                                        }
                                    }
                            }
                            break;
                        }
                }
                // Failures from any reflective step in either pass end here with the cause
                // unwrapped.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Sets the buildString source table and lengthC.
     */
    static void initTableC() {
        tableC = new byte[]{};
        lengthC = 66;
    }

    // Builds a string from tableC
    private static String buildString(int start, byte lengthSeed, byte indexSeed) {
        // Builds length = 1 - 4 * lengthSeed bytes starting at 75 - start, each later byte adding
        // a tableC entry to the previous one. All callers here pass zero seeds, so length is 1 and
        // the method returns after the first byte without reading tableC; start 5 yields a single
        // char with code 70.
        byte[] table = tableC;
        int written = 0;
        int length = 1 - 4 * lengthSeed;
        int value = 75 - start;
        int index = 4 - 3 * indexSeed;
        byte[] bytes = new byte[length];
        int previous = 0;
        int delta = 0;
        int emit;
        // Without a table the first byte becomes index plus value instead of value itself.
        if (table == null) {
            previous = index;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                bytes[written] = (byte) value;
                if (++written == length) {
                    return new String(bytes, 0);
                }
                previous = value;
                // Unlike decodeString and decodeDataTable, this reads the current index before
                // moving it, so the first entry used is tableC[4 - 3 * indexSeed].
                delta = table[index];
                emit = 0;
                continue;
            }
            // Here the table entry is added, not subtracted.
            value = previous + delta;
            index++;
            emit = 1;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable T is erased and unchecked, so the throwable is rethrown as
        // is without the compiler requiring a throws clause for checked types; the
        // RuntimeException return type lets callers write throw sneakyThrow(t), which tells the
        // compiler the statement never completes normally.
        throw (T) thrown;
    }
}
