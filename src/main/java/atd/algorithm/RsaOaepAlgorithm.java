/*
 * Generates a random content key from the encryption method named in a header and wraps it with an
 * RSA public key using OAEP, MGF1 over SHA-256 and the default empty label. The shared
 * OAEPParameterSpec is built once in the static initializer from two names produced by
 * decodeString. The cipher transformation used by wrapContentKey is produced the same way, so the
 * static data arrays and cipher tables must be set before any decoding runs. Before wrapping,
 * wrapContentKey makes a reflective pass through ReflectionCache: it scans a loaded class's
 * declared methods for one with a matching signature, stores it in a static field, and derives a
 * tag from a returned value and identity hash codes that can trigger one more reflective call. Two
 * pairs of static counters, flowCounter/flowStep and decodeFlowCounter/decodeFlowStep, are
 * advanced modulo 128 on many paths, and the parity of their sums picks between alternative
 * branches.
 */
package atd.algorithm;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.details.DigraphState;
import atd.details.KeystreamState;
import atd.error.ErrorCode;
import atd.header.EncryptionHeader;
import atd.key.ContentKey;
import atd.key.EncryptionMethod;
import atd.keydata.KeyData;
import atd.keydata.RsaKeyData;
import atd.reflect.ReflectionCache;

import com.adyen.threeds2.exception.SDKRuntimeException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

// Wraps content keys with an RSA public key using OAEP parameters.
final class RsaOaepAlgorithm extends KeyWrapAlgorithm {
    /**
     * Shared by every wrapContentKey call and assigned exactly once, in the static initializer, so
     * every wrap uses the same digest, mask function and label.
     */
    private static final OAEPParameterSpec oaepParameterSpec;
    /**
     * Encoded character grid that decodeString reads row by row. Each entry passes through a
     * reflective int-to-Character call before use, and a cell is found at row * width + column,
     * with width taken from cipherTableWidth.
     */
    private static char[] cipherTable;
    /**
     * Encoded row width of cipherTable. decodeString maps it through the same reflective character
     * call before using it as the modulus for column shifts and as the row stride.
     */
    private static char cipherTableWidth;
    /**
     * decodeLongString reads indexes 0 through 7 of this array, so it needs at least eight
     * entries. Bytes 0 to 2 feed chained reflective calls, and bytes 3 to 7 are XORed and packed
     * into bits 24 to 63 of the stream key.
     */
    private static byte[] keystreamKey;
    // Counters that drive the obfuscated branch selection.
    private static int flowCounter;
    /**
     * flowStep and flowCounter feed each other: a method adds a constant to one, stores the sum
     * modulo 128 in the other, and may branch on whether that sum is even. The values therefore
     * depend on the order of earlier calls in the process.
     */
    private static int flowStep;
    /**
     * Read and written only in the static initializer, where they pick one of two branches after
     * the OAEP spec is built.
     */
    private static int initFlowStep;
    private static int initFlowCounter;
    /**
     * Delta table for decodeTableA. wrapContentKey also reads indexes 12, 13, 19, 23 and 32
     * directly as shift arguments, so the array must be longer than 32 entries.
     */
    private static byte[] memberNameData;
    private static int memberNameSeed;
    /**
     * Delta table for decodeTableD. Its entry at index 29 is the source of every shift argument
     * passed to decodeTableD in wrapContentKey.
     */
    private static byte[] classNameData;
    private static int classNameSeed;
    /**
     * Counter pair advanced by decodeString and decodeLongString on each call and inside their
     * loops, in the same way as flowCounter and flowStep.
     */
    private static int decodeFlowCounter;
    private static int decodeFlowStep;
    /**
     * Delta table for decodeTableString. decodeLongString also uses its length, cast to a byte, as
     * an argument when resolving a method.
     */
    private static byte[] methodNameData;
    private static int methodNameSeed;

    static {
        // The order matters: decodeTableString reads methodNameData while members are resolved,
        // and decodeString reads cipherTable and cipherTableWidth. All the data arrays are
        // assigned before the first decodeString call below.
        initMethodNameData();
        // Decoding counters start at 0 and 1 before the first decodeString call advances them.
        decodeFlowCounter = 0;
        decodeFlowStep = 1;
        initClassNameData();
        initMemberNameData();
        initFlowStep = 0;
        initFlowCounter = 1;
        flowCounter = 0;
        flowStep = 1;
        // Must come before the decodeString calls below, because decodeString reads cipherTable
        // and cipherTableWidth.
        initCipherTables();
        ViewConfiguration.getGlobalActionKeyTimeout();
        SystemClock.uptimeMillis();
        ViewConfiguration.getTapTimeout();
        TextUtils.getCapsMode("", 0, 0);
        Object[] digestResult;
        // decodeString takes a byte shift and a character count, both adjusted here by platform
        // calls, and writes its result into slot 0 of the one-element array. The interned result
        // becomes the OAEP message digest name.
        decodeString((byte) (108 - android.os.Process.getGidForName("")), 7 - View.MeasureSpec.getSize(0),
                "", digestResult = new Object[1]);
        String digestName = ((String) digestResult[0]).intern();
        Object[] mgfResult;
        // Second decoded name, used as the mask generation function name of the OAEP spec.
        decodeString((byte) (87 - (ViewConfiguration.getWindowTouchSlop() >> 8)), 4 - Color.green(0), "",
                mgfResult = new Object[1]);
        // MGF1ParameterSpec.SHA256 fixes the mask function's digest to SHA-256 whatever digest
        // name was decoded, and PSpecified.DEFAULT is the empty label encoding input.
        oaepParameterSpec = new OAEPParameterSpec(digestName, ((String) mgfResult[0]).intern(), MGF1ParameterSpec.SHA256,
                PSource.PSpecified.DEFAULT);
        // Advances initFlowCounter from initFlowStep. With initFlowStep at 0, the sum is 29, which
        // is odd, so the default case is taken.
        int step = initFlowStep + 29;
        initFlowCounter = step % 128;
        switch (step % 2 == 0 ? 1 : 0) {
            case 1:
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
    }

    /**
     * Returns the algorithm's name, decoded with decodeString on each call and interned, so
     * repeated calls yield the same String instance.
     */
    @Override
    public final String getName() {
        // flowStep is read here but not written, so flowCounter ends up holding (flowStep + 63) %
        // 128 after the second update below.
        int step = flowStep + 95;
        flowCounter = step % 128;
        // The length argument is 12 plus the sign of the platform's minimum track volume. With a
        // minimum volume of 0.0 the sign is 0 and the length is 12.
        byte shift = (byte) (111 + TextUtils.indexOf("", '0', 0, 0));
        float minVolume = AudioTrack.getMinVolume();
        Object[] nameResult;
        decodeString(shift, 12 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                "", nameResult = new Object[1]);
        String name = ((String) nameResult[0]).intern();
        int nextStep = flowStep + 63;
        flowCounter = nextStep % 128;
        // Parity of flowStep + 63 picks the return branch. The name returned is the same in both
        // cases.
        switch (nextStep % 2 != 0 ? 1 : 0) {
            case 0:
                return name;
            default:
                try {
                    ((Object) null).hashCode();
                    return name;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Only checks the key data type and then generates a fresh content key. The RSA key itself is
     * not read here, because wrapContentKey receives the public key separately.
     */
    @Override
    public final ContentKey createContentKey(EncryptionHeader header, KeyData keyData) {
        int step = flowStep + 21;
        flowCounter = step % 128;
        // Checks keyData against RsaKeyData before a key is generated, so a mismatched key type is
        // reported before any KeyGenerator work happens.
        KeyData.requireType(keyData, RsaKeyData.class);
        // The key algorithm and size come from the header's encryption method, so the header
        // decides what gets wrapped later.
        ContentKey contentKey = generateContentKey(header.getEncryptionMethod());
        // Same counter update as at the top of the method, but with a different constant; the
        // parity result picks between two returns of the same key.
        int nextStep = flowStep + 1;
        flowCounter = nextStep % 128;
        switch (nextStep % 2 != 0 ? 23 : 32) {
            case 32:
                return contentKey;
            default:
                try {
                    ((Object) null).hashCode();
                    return contentKey;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Builds a KeyGenerator for the method's key algorithm, sizes it with the method's key size,
     * and pairs the generated SecretKey with the method in a ContentKey. An unknown algorithm
     * becomes a CRYPTO_FAILURE exception. Any other throwable, for example an invalid key size
     * from init, reaches the outer catch and is rethrown unchanged through rethrow.
     */
    private static ContentKey generateContentKey(EncryptionMethod method) {
        try {
            ContentKey contentKey;
            try {
                KeyGenerator generator;
                (generator = KeyGenerator.getInstance(method.getKeyAlgorithm())).init(method.getKeySize());
                SecretKey key = generator.generateKey();
                contentKey = new ContentKey(key, method);
            } catch (NoSuchAlgorithmException e) {
                throw ErrorCode.CRYPTO_FAILURE.toException();
            }
            // Reached only after a key was generated. It advances flowStep from flowCounter, which
            // later parity checks in wrapContentKey read.
            int step = flowCounter + 41;
            flowStep = step % 128;
            return contentKey;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Runs a reflective pass first and then wraps the content key with RSA OAEP. The pass loads
     * classes by decoded names, resolves cached fields and methods by integer ids, possibly stores
     * a matching method in a static field, computes a packed tag and slot index, records one name
     * in a list, and may invoke a decoded static method. Failures in the pass are unwrapped to
     * their cause and rethrown. Failures in the crypto step become CRYPTO_FAILURE.
     */
    @Override
    public final byte[] wrapContentKey(ContentKey contentKey, RSAPublicKey key) throws SDKRuntimeException {
        try {
            // All three locals refer to this object. self and maskSelf feed
            // System.identityHashCode in the mixing arithmetic below, and lookupSelf is the
            // argument of the first reflective call.
            RsaOaepAlgorithm self = this;
            RsaOaepAlgorithm maskSelf = this;
            RsaOaepAlgorithm lookupSelf = this;
            List list = new ArrayList<>();
            Object[] lookupClassResult;
            // Resolves a class by a name decoded from the keystream, then looks up a static method
            // on it that takes one Object.
            decodeLongString("",
                    50951 + Color.red(0), lookupClassResult = new Object[1]);
            Class lookupClass = Class.forName(((String) lookupClassResult[0]).intern());
            Object[] lookupMethodResult;
            decodeString((byte) (51 - (ViewConfiguration.getEdgeSlop() >> 16)), 17 + TextUtils.lastIndexOf("", '0', 0, 0),
                    "", lookupMethodResult = new Object[1]);
            // Method.invoke with a null receiver only works for a static method. Its Integer
            // result becomes selfCode, which the checkValue arithmetic below XORs twice, so it
            // cancels out of the final signal.
            int selfCode = ((Integer) lookupClass.getMethod(((String) lookupMethodResult[0]).intern(), Object.class).invoke(null, lookupSelf))
                    .intValue();
            // One-slot array holding a method of the decoded target class that takes a String. It
            // is later passed as slots to the scan method and indexed by slotIndex, so only index
            // 0 can select a method.
            Method[] methods = new Method[1];
            Object[] targetClassResult;
            decodeLongString("",
                    61960 - TextUtils.lastIndexOf("", '0', 0, 0), targetClassResult = new Object[1]);
            Class targetClass = Class.forName(((String) targetClassResult[0]).intern());
            Object[] targetMethodResult;
            decodeLongString("",
                    57301 - (ViewConfiguration.getKeyRepeatDelay() >> 16), targetMethodResult = new Object[1]);
            methods[0] = targetClass.getMethod(((String) targetMethodResult[0]).intern(), String.class);
            List names = list;
            Method[] slots = methods;
            // ReflectionCache.get returns a cached Field or Method for an integer id, or null on a
            // miss. On a miss, resolve builds the member from an offset, a key character, a
            // length, a second id, a flag, a name from decodeTableA, and optional parameter types.
            // The id 1216564288 is used at every lookup of this static field in the method.
            Object hookField = ReflectionCache.get(1216564288);
            if (hookField == null) {
                int offset = 730 - View.combineMeasuredStates(0, 0);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                char nameKey = (char) (-1 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                int nameLength = 43 - TextUtils.indexOf("", '0');
                // The same shift is passed as both the length base and the value base of
                // decodeTableA, so memberNameData[23] fixes both the name length and its first
                // character.
                byte shift = (byte) (memberNameData[23] - 1);
                Object[] fieldNameResult;
                decodeTableA((byte) 32, shift, (byte) shift, fieldNameResult = new Object[1]);
                hookField = ReflectionCache.resolve(offset, nameKey, nameLength, 92308246, false, (String) fieldNameResult[0],
                        null);
            }
            Throwable failure;
            hooks: {
                scan: switch (((Field) hookField).get(null) == null ? 1 : 0) {
                    case 1:
                        {
                            int step = flowCounter + 49;
                            flowStep = step % 128;
                            Method[] declaredMethods;
                            int length;
                            int index;
                            // Parity of flowCounter + 49 picks one of two ways to load the class
                            // whose declared methods are scanned. The even branch starts the scan
                            // at index 1, so declaredMethods[0] is not examined on that path.
                            if (step % 2 == 0) {
                                int offset = 730 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                char nameKey = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                length = (declaredMethods = ((Class) ReflectionCache.loadClass(offset, nameKey,
                                        45
                                        - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)))
                                        .getDeclaredMethods()).length;
                                index = 1;
                            } else {
                                length = (declaredMethods = ((Class) ReflectionCache.loadClass(731
                                        + android.os.Process.getGidForName(""),
                                        (char) (android.os.Process.myTid() >> 22),
                                        44 - (android.os.Process.getThreadPriority(0) + 20 >> 6))).getDeclaredMethods()).length;
                                index = 0;
                            }
                            while (true) {
                                switch (index < length ? 0 : 1) {
                                    case 1:
                                        break scan;
                                    default:
                                        {
                                            Method method;
                                            Method candidate = method = declaredMethods[index];
                                            nextMethod: {
                                                Throwable invokeFailure;
                                                failed: {
                                                    try {
                                                        Object[] methodClassResult;
                                                        // For each candidate, a no-argument reflective call
                                                        // on it returns an Integer. That Integer is passed
                                                        // to a static boolean check method taking an int,
                                                        // and a false result moves on to the next candidate.
                                                        decodeLongString("",
                                                                18947 - (ViewConfiguration.getTouchSlop() >> 8),
                                                                methodClassResult = new Object[1]);
                                                        Class methodClass = Class.forName(((String) methodClassResult[0]).intern());
                                                        Object[] valueResult;
                                                        decodeLongString("",
                                                                12197 + Color.argb(0, 0, 0, 0), valueResult = new Object[1]);
                                                        int methodValue = ((Integer) methodClass.getMethod(((String) valueResult[0])
                                                                .intern(), null).invoke(candidate, null)).intValue();
                                                        Object[] checkArgs = {methodValue};
                                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0,
                                                                0);
                                                        float pointLength = PointF.length(0.0F, 0.0F);
                                                        Object[] checkClassResult;
                                                        decodeString((byte) (82 - (packedPositionForChild < 0L ? -1
                                                                : packedPositionForChild == 0L ? 0 : 1)),
                                                                26 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                                                "",
                                                                checkClassResult = new Object[1]);
                                                        Class checkClass = Class.forName(((String) checkClassResult[0]).intern());
                                                        Object[] checkMethodResult;
                                                        decodeString((byte) (97 - KeyEvent.getDeadChar(0, 0)),
                                                                8 + Gravity.getAbsoluteGravity(0, 0),
                                                                "", checkMethodResult = new Object[1]);
                                                        if (!(Boolean) checkClass.getMethod(((String) checkMethodResult[0]).intern(),
                                                                int.class).invoke(null, checkArgs)) {
                                                            break nextMethod;
                                                        }
                                                    } catch (Throwable thrown) {
                                                        invokeFailure = thrown;
                                                        break failed;
                                                    }
                                                    // A second no-argument reflective call on the
                                                    // candidate must return long.class, or the candidate
                                                    // is skipped.
                                                    Class longType = long.class;
                                                    Object returnType;
                                                    try {
                                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                                        Object[] methodClassResult;
                                                        decodeLongString("",
                                                                18948 - (elapsedRealtime < 0L ? -1
                                                                : elapsedRealtime == 0L ? 0 : 1), methodClassResult = new Object[1]);
                                                        Class methodClass = Class.forName(((String) methodClassResult[0]).intern());
                                                        Object[] returnTypeResult;
                                                        decodeString((byte) (30 - Color.green(0)),
                                                                12 - TextUtils.indexOf("", '0', 0, 0),
                                                                "",
                                                                returnTypeResult = new Object[1]);
                                                        returnType = methodClass.getMethod(((String) returnTypeResult[0]).intern(), null)
                                                                .invoke(method, null);
                                                    } catch (Throwable thrown) {
                                                        invokeFailure = thrown;
                                                        break failed;
                                                    }
                                                    switch (longType.equals(returnType) ? 0 : 1) {
                                                        case 1:
                                                            break nextMethod;
                                                        default:
                                                            {
                                                                int innerStep = flowStep + 29;
                                                                flowCounter = innerStep % 128;
                                                                Object[] parameterTypes;
                                                                try {
                                                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                                                    Object[] methodClassResult;
                                                                    decodeLongString("",
                                                                            18947 - (convertQuartSecToDecDegrees > 0.0
                                                                            ? 1
                                                                            : convertQuartSecToDecDegrees == 0.0 ? 0
                                                                            : -1), methodClassResult = new Object[1]);
                                                                    Class methodClass = Class.forName(((String) methodClassResult[0]).intern());
                                                                    Object[] parameterTypesResult;
                                                                    decodeLongString("",
                                                                            40343 - TextUtils.getCapsMode("", 0, 0),
                                                                            parameterTypesResult = new Object[1]);
                                                                    parameterTypes = (Object[]) methodClass.getMethod(((String) parameterTypesResult[0])
                                                                            .intern(), null).invoke(method, null);
                                                                } catch (Throwable thrown) {
                                                                    invokeFailure = thrown;
                                                                    break;
                                                                }
                                                                Object[] types = parameterTypes;
                                                                if (parameterTypes.length == 2) {
                                                                    switch (long.class.equals(types[0]) ? 1 : 0) {
                                                                        case 1:
                                                                            {
                                                                                Object[] secondTypeResult;
                                                                                decodeLongString("",
                                                                                        18947
                                                                                        + (ViewConfiguration.getKeyRepeatTimeout()
                                                                                        >> 16), secondTypeResult = new Object[1]);
                                                                                // On a match, the candidate is written into the
                                                                                // static field, which is resolved first if the cache
                                                                                // misses, then read back and passed with 0L to a
                                                                                // cached static method.
                                                                                if (Class.forName(((String) secondTypeResult[0]).intern())
                                                                                        .equals(types[1])) {
                                                                                    Object targetField = ReflectionCache.get(1216564288);
                                                                                    if (targetField == null) {
                                                                                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                                                                        int offset = 731 - (currentThreadTimeMillis < -1L
                                                                                                ? -1
                                                                                                : currentThreadTimeMillis == -1L ? 0 : 1);
                                                                                        char nameKey = (char) (-1
                                                                                                - ExpandableListView.getPackedPositionChild(0L));
                                                                                        int nameLength = 44
                                                                                                - (ViewConfiguration.getMinimumFlingVelocity()
                                                                                                >> 16);
                                                                                        byte shift = (byte) (memberNameData[23] - 1);
                                                                                        Object[] fieldNameResult;
                                                                                        decodeTableA((byte) 32, shift, (byte) shift, fieldNameResult = new Object[1]);
                                                                                        targetField = ReflectionCache.resolve(offset,
                                                                                                nameKey, nameLength, 92308246, false,
                                                                                                (String) fieldNameResult[0], null);
                                                                                    }
                                                                                    ((Field) targetField).set(null, method);
                                                                                    // Reads back the value just written. A fresh lookup
                                                                                    // is used because the cache entry may only have been
                                                                                    // filled by the resolve call above.
                                                                                    Object storedField = ReflectionCache.get(1216564288);
                                                                                    if (storedField == null) {
                                                                                        int offset = 730
                                                                                                - (ViewConfiguration.getTapTimeout()
                                                                                                >> 16);
                                                                                        char nameKey = (char) KeyEvent.getDeadChar(0, 0);
                                                                                        int nameLength = 44 - View.MeasureSpec.getMode(0);
                                                                                        byte shift = (byte) (memberNameData[23] - 1);
                                                                                        Object[] fieldNameResult;
                                                                                        decodeTableA((byte) 32, shift, (byte) shift, fieldNameResult = new Object[1]);
                                                                                        storedField = ReflectionCache.resolve(offset,
                                                                                                nameKey, nameLength, 92308246, false,
                                                                                                (String) fieldNameResult[0], null);
                                                                                    }
                                                                                    Object stored = ((Field) storedField)
                                                                                            .get(null);
                                                                                    try {
                                                                                        // Argument order follows the resolved signature
                                                                                        // (long, Method): 0L first, then the stored method.
                                                                                        Object[] callArgs = new Object[2];
                                                                                        callArgs[1] = stored;
                                                                                        callArgs[0] = 0L;
                                                                                        // The Long this call returns is unboxed and
                                                                                        // discarded, so only its side effects matter.
                                                                                        Object callMethod = ReflectionCache.get(1367593899);
                                                                                        if (callMethod == null) {
                                                                                            int offset = 730
                                                                                                    + (ViewConfiguration.getScrollBarSize()
                                                                                                    >> 8);
                                                                                            char nameKey = (char) (16777216 + Color.rgb(0, 0, 0));
                                                                                            int nameLength = 43 - TextUtils.indexOf("", '0', 0);
                                                                                            Object[] methodNameResult;
                                                                                            decodeTableA((byte) -memberNameData[12], (byte) 29, (byte) memberNameData[13],
                                                                                                    methodNameResult = new Object[1]);
                                                                                            callMethod = ReflectionCache.resolve(offset,
                                                                                                    nameKey, nameLength, 478158077, false,
                                                                                                    (String) methodNameResult[0],
                                                                                                    new Class[]{long.class, Method.class});
                                                                                        }
                                                                                        ((Long) ((Method) callMethod)
                                                                                                .invoke(null, callArgs)).longValue();
                                                                                        // The first match ends the scan, so at most one
                                                                                        // method is stored per call.
                                                                                        break scan;
                                                                                    } catch (Throwable thrown) {
                                                                                        failure = thrown;
                                                                                        break hooks;
                                                                                    }
                                                                                }
                                                                                break;
                                                                            }
                                                                        default:
                                                                            break;
                                                                    }
                                                                }
                                                                break nextMethod;
                                                            }
                                                    }
                                                }
                                                // Method.invoke wraps an exception thrown by the
                                                // invoked code in InvocationTargetException, so the
                                                // cause is rethrown when present; otherwise the
                                                // reflective failure itself is rethrown.
                                                Throwable cause = invokeFailure.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw invokeFailure;
                                            }
                                            // Moves on to the next declared method. The index only
                                            // grows, so the loop ends after length candidates at
                                            // most.
                                            index++;
                                            continue;
                                        }
                                }
                            }
                        }
                    default:
                        break;
                }
                // Runs both after the scan and when the field was already set, so stored is either
                // the method found earlier or whatever the field held before.
                Object storedField = ReflectionCache.get(1216564288);
                if (storedField == null) {
                    int offset = 731 + TextUtils.lastIndexOf("", '0', 0, 0);
                    char nameKey = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
                    int nameLength = 43 - TextUtils.lastIndexOf("", '0', 0, 0);
                    byte shift = (byte) (memberNameData[23] - 1);
                    Object[] fieldNameResult;
                    decodeTableA((byte) 32, shift, (byte) shift, fieldNameResult = new Object[1]);
                    storedField = ReflectionCache.resolve(offset, nameKey, nameLength, 92308246, false,
                            (String) fieldNameResult[0], null);
                }
                Object stored = ((Field) storedField).get(null);
                long slotValue;
                try {
                    // The stored value goes to a cached static method taking an Object, whose
                    // result is ignored. It has to run before the scan call below, which reads no
                    // argument from it.
                    Object[] prepareArgs = {stored};
                    Object prepareMethod = ReflectionCache.get(-1958768550);
                    if (prepareMethod == null) {
                        int offset = 730 - TextUtils.getTrimmedLength("");
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        char nameKey = (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                        int nameLength = 44 + (ViewConfiguration.getWindowTouchSlop() >> 8);
                        byte shift = (byte) memberNameData[23];
                        Object[] methodNameResult;
                        decodeTableA(shift, (byte) (shift | 0x1c), (byte) memberNameData[19], methodNameResult = new Object[1]);
                        prepareMethod = ReflectionCache.resolve(offset, nameKey, nameLength, -969122036, false,
                                (String) methodNameResult[0], new Class[]{Object.class});
                    }
                    ((Method) prepareMethod).invoke(null, prepareArgs);
                    // The scan method is called with (0L, slots, null) to match its (long,
                    // Method[], List) signature. Its Long result, slotValue, feeds the mixing
                    // arithmetic.
                    Object[] scanArgs = new Object[3];
                    scanArgs[2] = null;
                    scanArgs[1] = slots;
                    scanArgs[0] = 0L;
                    Object scanMethod = ReflectionCache.get(-1280549676);
                    if (scanMethod == null) {
                        int offset = 2515 - ExpandableListView.getPackedPositionType(0L);
                        char nameKey = (char) (29873 - Color.alpha(0));
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        int nameLength = 30 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                        byte shift = (byte) (memberNameData[23] - 1);
                        Object[] methodNameResult;
                        decodeTableA(shift, (byte) (shift | 0x1b), (byte) memberNameData[32], methodNameResult = new Object[1]);
                        scanMethod = ReflectionCache.resolve(offset, nameKey, nameLength, -22047870, false,
                                (String) methodNameResult[0], new Class[]{long.class, Method[].class, List.class});
                    }
                    slotValue = (Long) ((Method) scanMethod).invoke(null, scanArgs);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break hooks;
                }
                // Combines mixConstant, slotValue, this object's identity hash and a constant with
                // multiplies, ANDs, ORs and NOTs into one long. Only its high 32 bits (high) and
                // low 32 bits ((int) mixed) are used below.
                long mixConstant = -1802627939;
                long mixValue = slotValue;
                int identityHashCode = System.identityHashCode(self);
                long mixed;
                int high = (int) ((mixed = 85 * mixConstant + 85 * mixValue + -84 * ((mixConstant ^ -1 | mixValue ^ -1) ^ -1
                        | (mixConstant ^ -1 | (long) identityHashCode ^ -1) ^ -1 | (mixValue ^ -1 | (long) identityHashCode ^ -1) ^ -1
                        | (mixConstant | mixValue | identityHashCode) ^ -1)
                        + -84 * (mixConstant | (mixValue ^ -1 | identityHashCode) ^ -1 | ((long) identityHashCode ^ -1 | mixValue) ^ -1)
                        + 84 * (((long) identityHashCode ^ -1 | mixValue) ^ -1 | (mixConstant | mixValue) ^ -1) + 1986969570) >> 32);
                // Both mask expressions mix constant products with this object's identity hash.
                // packed is (high AND the first mask) OR (the low word AND the second mask).
                int maskHashCode = System.identityHashCode(maskSelf);
                int maskFactor = 796574561 * -170141403;
                int maskOffset = -796574561 * 1697691963;
                int lowHashCode = System.identityHashCode(maskSelf);
                int lowFactor = -1349590809 * 1483518597;
                int lowOffset = 1349590809 * -428209374;
                int packed;
                // tag is the top 8 bits of packed after an unsigned shift, so it ranges from 0 to
                // 255, and slotIndex is the low 24 bits. For example, packed 0x05000001 gives tag
                // 5 and slotIndex 1.
                int tag = (packed = high & -518 * maskFactor + -518 * maskOffset + 519 * (maskOffset | ~(~maskFactor | ~maskHashCode))
                        + -519 * (~(~maskFactor | ~maskHashCode | maskOffset) | ~(maskFactor | maskOffset | maskHashCode))
                        + 519 * (maskFactor | ~(maskOffset | maskHashCode)) | (int) mixed & -381 * lowFactor + 192 * lowOffset + -191 * ~lowFactor
                        + 191 * (lowFactor | ~(lowOffset | lowHashCode)) + 191 * (~(~lowFactor | lowOffset) | ~(~lowHashCode | lowOffset)))
                        >>> 24;
                int slotIndex = packed & 0xffffff;
                int hasTag;
                // A zero tag always gives hasTag 0. A nonzero tag gives 1 only when flowCounter +
                // 69 is odd.
                if (tag != 0) {
                    int tagStep = flowCounter + 69;
                    flowStep = tagStep % 128;
                    hasTag = tagStep % 2 == 0 ? 0 : 1;
                } else {
                    hasTag = 0;
                }
                int tagged = hasTag;
                int multiplier;
                // multiplier is 1 only when hasTag is set and flowStep + 65 is even; in every
                // other case it is 0.
                switch (hasTag != 0 ? 4 : 18) {
                    case 4:
                        {
                            int multiplierStep = flowStep + 65;
                            flowCounter = multiplierStep % 128;
                            multiplier = multiplierStep % 2 != 0 ? 0 : 1;
                            break;
                        }
                    default:
                        {
                            multiplier = 0;
                            break;
                        }
                }
                int factor = multiplier;
                String name = null;
                // With a tag, slotIndex is checked against slots.length, which is 1, so only
                // slotIndex 0 selects a slot. The name is then that method's toString, or null if
                // the slot is empty. Without a tag, or for slotIndex 1 or above, the name stays
                // null.
                lookup: switch (tagged != 0 ? 0 : 1) {
                    case 0:
                        {
                            int lookupStep = flowCounter + 43;
                            flowStep = lookupStep % 128;
                            switch (lookupStep % 2 == 0 ? 42 : 31) {
                                case 42:
                                    {
                                        int length = slots.length;
                                        try {
                                            int nullLength = ((Object[]) null).length;
                                            if (slotIndex < length) {
                                                break;
                                            }
                                            break lookup;
                                        } catch (Throwable thrown) {
                                            throw thrown;
                                        }
                                    }
                                default:
                                    if (slotIndex < slots.length) {
                                        break;
                                    }
                                    break lookup;
                            }
                            Method method;
                            switch ((method = slots[slotIndex]) != null ? 1 : 0) {
                                case 1:
                                    name = method.toString();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                    default:
                        break;
                }
                // Adds the name even when it is null, so the list gains exactly one entry on this
                // path.
                names.add(name);
                // checkValue is 0 when factor is 0, and tag + 6 (6 to 261, never 0) when factor is
                // 1. Because mixedCode ^ selfCode equals checkValue, the signal below is
                // 0x87e7b15400000000 with checkValue in its low 32 bits: tag 5 gives 11 and a
                // signal of 0x87e7b1540000000B.
                int checkValue = (tag + 6) * factor;
                int mixedCode = checkValue ^ selfCode;
                if (checkValue != 0) {
                    int signalStep = flowStep + 57;
                    flowCounter = signalStep % 128;
                    // & binds tighter than ^, so the int is widened, masked to its low 32 bits,
                    // and then XORed into the high-word constant.
                    long signal = 0x87e7b15400000000L ^ (mixedCode ^ selfCode) & 0xffffffffL;
                    try {
                        Object[] signalArgs = new Object[2];
                        signalArgs[1] = -2014858923L;
                        signalArgs[0] = signal;
                        // Class and method names both come from decodeTableD, with
                        // classNameData[29] and that value minus one swapped between the two
                        // calls. The static method takes (long, long) and receives the signal and
                        // a fixed long.
                        byte classShift = (byte) (classNameData[29] - 1);
                        byte classBase = (byte) classNameData[29];
                        Object[] signalClassResult;
                        decodeTableD(classShift, classBase, (byte) classBase, signalClassResult = new Object[1]);
                        Class signalClass = Class.forName((String) signalClassResult[0]);
                        byte methodBase = (byte) classNameData[29];
                        byte methodShift = (byte) (methodBase - 1);
                        Object[] signalMethodResult;
                        decodeTableD(methodBase, methodShift, (byte) methodShift, signalMethodResult = new Object[1]);
                        signalClass.getMethod((String) signalMethodResult[0], long.class, long.class).invoke(null, signalArgs);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                }
                // The transformation string is decoded with a length of 37 adjusted by two sign
                // values. The cipher is then initialised in wrap mode with the public key and the
                // shared OAEP spec.
                try {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    Object[] transformationResult;
                    decodeString((byte) (23 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                            37 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                            "",
                            transformationResult = new Object[1]);
                    Cipher cipher;
                    // 3 is Cipher.WRAP_MODE
                    (cipher = Cipher.getInstance(((String) transformationResult[0]).intern())).init(3, key, oaepParameterSpec);
                    // Cipher.wrap takes a java.security.Key, so ContentKey has to be one. The
                    // returned bytes are the RSA-encrypted key material, sized by the RSA modulus.
                    return cipher.wrap(contentKey);
                } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException e) {
                    throw ErrorCode.CRYPTO_FAILURE.toException();
                }
            }
            // Reached only through break hooks. The reflective wrapper's cause is preferred, as
            // elsewhere in the method.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets the character grid and its width read by decodeString, and the byte key read by
     * decodeLongString. The static initializer calls it before the first decodeString call.
     */
    static void initCipherTables() {
        cipherTable = new char[]{};
        cipherTableWidth = '\u7935';
        keystreamKey = new byte[]{};
    }

    /**
     * Must cover the indexes read directly in wrapContentKey (12, 13, 19, 23 and 32) and every
     * index decodeTableA steps through.
     */
    static void initMemberNameData() {
        memberNameData = new byte[]{};
        memberNameSeed = 195;
    }

    /**
     * Must cover index 29, read in wrapContentKey, and the run of indexes decodeTableD walks from
     * its computed start.
     */
    static void initClassNameData() {
        classNameData = new byte[]{};
        classNameSeed = 150;
    }

    // Decodes an encrypted string pairwise through a character table and stores it in result[0].
    private static void decodeString(byte shift, int length, String encoded, Object[] result) {
        // Turns encoded into chars and maps every cipherTable entry and the width through a cached
        // reflective int-to-Character method. If the length is odd, the last char is handled
        // alone; the rest is decoded in pairs, either by subtracting shift or by grid lookups.
        // Finally each char is XORed with 0x359a and the String is written to result[0]. A failure
        // in a reflective step is unwrapped and rethrown.
        try {
            Object chars = encoded;
            int step = decodeFlowCounter + 41;
            decodeFlowStep = step % 128;
            Object[] output;
            toChars: {
                // Parity of decodeFlowCounter + 41 picks between two ways of converting the string
                // to a char array.
                if (step % 2 == 0) {
                    output = result;
                    Object value = chars;
                    try {
                        int nullLength = ((Object[]) null).length;
                        if (value == null) {
                            break toChars;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
                    chars = ((String) chars).toCharArray();
                } else {
                    output = result;
                    // A null encoded string leaves chars null, so a nonzero length then fails at
                    // the first read of source.
                    switch (chars != null ? 79 : 82) {
                        case 82:
                            break;
                        default:
                            chars = ((String) chars).toCharArray();
                            break;
                    }
                }
            }
            char[] input = (char[]) chars;
            byte shiftCopy = shift;
            int lengthCopy = length;
            char[] inputCopy = input;
            // One state object carries the pair index, both chars, and both rows and columns
            // through the loop and into the reflective position and column calls.
            DigraphState state = new DigraphState();
            char[] table = RsaOaepAlgorithm.cipherTable;
            Throwable failure;
            decode: {
                // The mapping fills a new array on each call and leaves cipherTable itself
                // unchanged, so the encoded table is mapped again every time. With a null table
                // the mapping is skipped.
                if (table != null) {
                    char[] encodedTable = table;
                    int tableLength = encodedTable.length;
                    char[] decodedTable = new char[tableLength];
                    for (int position = 0; position < tableLength; position++) {
                        int tableStep = decodeFlowCounter + 31;
                        decodeFlowStep = tableStep % 128;
                        int slot = position;
                        char encodedChar = encodedTable[position];
                        char decodedChar;
                        try {
                            Object[] charArgs = {(int) encodedChar};
                            // Id 153642760 is shared with the width mapping below, so once either
                            // lookup has filled the cache, both use the same Method.
                            Object charMethod = ReflectionCache.get(153642760);
                            if (charMethod == null) {
                                int offset = 2953 + Gravity.getAbsoluteGravity(0, 0);
                                char nameKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                                int nameLength = 75 - AndroidCharacter.getMirror('0');
                                byte nameBase = (byte) 0;
                                byte nameShift = (byte) (nameBase + 2);
                                charMethod = ReflectionCache.resolve(offset, nameKey, nameLength, 1143711838, false,
                                        decodeTableString(nameBase, nameShift, (byte) (nameShift - 2)), new Class[]{int.class});
                            }
                            decodedChar = (Character) ((Method) charMethod).invoke(null, charArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        // Each mapped char keeps the position of its source entry, so the grid
                        // layout stays row-major.
                        decodedTable[slot] = decodedChar;
                    }
                    table = decodedTable;
                }
                char[] digraphTable = table;
                int remaining = lengthCopy;
                // The width is mapped exactly like the grid cells, so a grid of R rows holds R *
                // width cells.
                char encodedWidth = cipherTableWidth;
                char decodedWidth;
                try {
                    Object[] widthArgs = {(int) encodedWidth};
                    Object widthMethod = ReflectionCache.get(153642760);
                    if (widthMethod == null) {
                        int offset = 2953 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                        char nameKey = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                        int nameLength = -21 + AndroidCharacter.getMirror('0');
                        byte nameBase = (byte) 0;
                        byte nameShift = (byte) (nameBase + 2);
                        widthMethod = ReflectionCache.resolve(offset, nameKey, nameLength, 1143711838, false,
                                decodeTableString(nameBase, nameShift, (byte) (nameShift - 2)), new Class[]{int.class});
                    }
                    decodedWidth = (Character) ((Method) widthMethod).invoke(null, widthArgs);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                char width = decodedWidth;
                byte charShift = shiftCopy;
                char[] source = inputCopy;
                // The output has exactly length chars, and only the first length chars of source
                // are read, so source needs at least that many.
                char[] decoded = new char[remaining];
                // An odd length decodes the last char alone by subtracting shift and shrinks
                // remaining, leaving an even prefix for the pairs. For length 7, decoded[6] =
                // source[6] - shift and the pairs cover indexes 0 to 5.
                switch (remaining % 2 != 0 ? 45 : 70) {
                    case 70:
                        break;
                    default:
                        {
                            remaining--;
                            decoded[remaining] = (char) (source[remaining] - charShift);
                            break;
                        }
                }
                // Pair decoding runs only when at least two chars remain; lengths 0 and 1 skip
                // straight to the XOR step.
                pairs: switch (remaining > 1 ? 0 : 1) {
                    case 0:
                        {
                            int pairStep = decodeFlowStep + 83;
                            decodeFlowCounter = pairStep % 128;
                            switch (pairStep % 2 != 0 ? 1 : 0) {
                                case 1:
                                    state.index = 1;
                                    break;
                                default:
                                    state.index = 0;
                                    break;
                            }
                            while (true) {
                                switch (state.index < remaining ? 59 : 93) {
                                    case 93:
                                        break pairs;
                                    default:
                                        {
                                            int loopStep = decodeFlowCounter + 13;
                                            decodeFlowStep = loopStep % 128;
                                            state.firstChar = source[state.index];
                                            state.secondChar = source[state.index + 1];
                                            // Two equal chars skip the grid entirely: each has
                                            // shift subtracted, like the odd trailing char.
                                            if (state.firstChar == state.secondChar) {
                                                decoded[state.index] = (char) (state.firstChar
                                                        - charShift);
                                                decoded[state.index + 1] = (char) (state.secondChar
                                                        - charShift);
                                            } else {
                                                int columnCheck;
                                                try {
                                                    Object[] positionArgs = new Object[13];
                                                    positionArgs[12] = state;
                                                    positionArgs[11] = (int) width;
                                                    positionArgs[10] = state;
                                                    positionArgs[9] = state;
                                                    positionArgs[8] = (int) width;
                                                    positionArgs[7] = state;
                                                    positionArgs[6] = state;
                                                    positionArgs[5] = (int) width;
                                                    positionArgs[4] = state;
                                                    positionArgs[3] = state;
                                                    positionArgs[2] = (int) width;
                                                    positionArgs[1] = state;
                                                    positionArgs[0] = state;
                                                    // The position method gets state and the width four
                                                    // times each, interleaved as its 13-parameter
                                                    // signature requires. Its int result is compared
                                                    // with state.secondColumn, and this method reads the
                                                    // row and column fields only after this call.
                                                    Object positionMethod = ReflectionCache.get(313714765);
                                                    if (positionMethod == null) {
                                                        int offset = 2769 - TextUtils.indexOf("", '0', 0);
                                                        char nameKey = (char) Gravity.getAbsoluteGravity(0, 0);
                                                        int nameLength = 23 - TextUtils.lastIndexOf("", '0');
                                                        byte nameBase = (byte) 0;
                                                        positionMethod = ReflectionCache.resolve(offset, nameKey,
                                                                nameLength, 1605445403, false,
                                                                decodeTableString(nameBase, (byte) (nameBase | 8), (byte) 0),
                                                                new Class[]{Object.class, Object.class, int.class,
                                                                Object.class, Object.class, int.class, Object.class,
                                                                Object.class, int.class, Object.class, Object.class,
                                                                int.class, Object.class});
                                                    }
                                                    columnCheck = (Integer) ((Method) positionMethod).invoke(null, positionArgs);
                                                } catch (Throwable thrown) {
                                                    failure = thrown;
                                                    break decode;
                                                }
                                                // A result equal to secondColumn takes the default
                                                // branch, which uses the column method. Any other
                                                // result decodes by same-row shift or by column
                                                // swap.
                                                switch (columnCheck == state.secondColumn ? 99 : 71) {
                                                    case 71:
                                                        {
                                                            // Same row: shift both columns back by one.
                                                            if (state.firstRow == state.secondRow) {
                                                                // Adding width before the modulus keeps the column
                                                                // non-negative. With width 5, column 0 becomes (0 +
                                                                // 5 - 1) % 5 = 4, and row 2 then gives cell 2 * 5 +
                                                                // 4 = 14.
                                                                state.firstColumn = (state.firstColumn + width
                                                                        - 1) % width;
                                                                state.secondColumn = (state.secondColumn + width - 1) % width;
                                                                int firstIndex = state.firstRow * width
                                                                        + state.firstColumn;
                                                                int secondIndex = state.secondRow * width + state.secondColumn;
                                                                decoded[state.index] = digraphTable[firstIndex];
                                                                decoded[state.index + 1] = digraphTable[secondIndex];
                                                                break;
                                                            }
                                                            // Different rows and columns: swap the columns.
                                                            int firstIndex = state.firstRow * width
                                                                    + state.secondColumn;
                                                            // With width 5, a first char at row 1, column 3 and
                                                            // a second at row 2, column 0 read cells 1 * 5 + 0 =
                                                            // 5 and 2 * 5 + 3 = 13.
                                                            int secondIndex = state.secondRow * width + state.firstColumn;
                                                            decoded[state.index] = digraphTable[firstIndex];
                                                            decoded[state.index + 1] = digraphTable[secondIndex];
                                                            break;
                                                        }
                                                    default:
                                                        {
                                                            int columnIndex;
                                                            try {
                                                                Object[] columnArgs = new Object[11];
                                                                columnArgs[10] = state;
                                                                columnArgs[9] = (int) width;
                                                                columnArgs[8] = state;
                                                                columnArgs[7] = (int) width;
                                                                columnArgs[6] = (int) width;
                                                                columnArgs[5] = state;
                                                                columnArgs[4] = state;
                                                                columnArgs[3] = (int) width;
                                                                columnArgs[2] = (int) width;
                                                                columnArgs[1] = state;
                                                                columnArgs[0] = state;
                                                                // The column method returns the first char's cell
                                                                // index directly. The second index is then taken
                                                                // from whatever row and column state holds after the
                                                                // call.
                                                                Object columnMethod = ReflectionCache.get(-1111212541);
                                                                if (columnMethod == null) {
                                                                    float minVolume = AudioTrack.getMinVolume();
                                                                    int offset = 5096 + (minVolume > 0.0F ? 1
                                                                            : minVolume == 0.0F ? 0 : -1);
                                                                    char nameKey = (char) TextUtils.getOffsetBefore("", 0);
                                                                    float pointLength = PointF.length(0.0F, 0.0F);
                                                                    columnMethod = ReflectionCache.resolve(offset,
                                                                            nameKey,
                                                                            27 + (pointLength > 0.0F ? 1
                                                                            : pointLength == 0.0F ? 0 : -1), -255332011,
                                                                            false, "",
                                                                            new Class[]{Object.class, Object.class,
                                                                            int.class, int.class, Object.class,
                                                                            Object.class, int.class, int.class,
                                                                            Object.class, int.class, Object.class});
                                                                }
                                                                columnIndex = (Integer) ((Method) columnMethod)
                                                                        .invoke(null, columnArgs);
                                                            } catch (Throwable thrown) {
                                                                failure = thrown;
                                                                break decode;
                                                            }
                                                            int firstIndex = columnIndex;
                                                            int secondIndex = state.secondRow * width + state.secondColumn;
                                                            decoded[state.index] = digraphTable[firstIndex];
                                                            decoded[state.index + 1] = digraphTable[secondIndex];
                                                            int columnStep = decodeFlowStep + 105;
                                                            decodeFlowCounter = columnStep % 128;
                                                            break;
                                                        }
                                                }
                                            }
                                            // Each pass consumes two source chars. The loop stops
                                            // once the index reaches remaining.
                                            state.index += 2;
                                            continue;
                                        }
                                }
                            }
                        }
                    default:
                        break;
                }
                // XOR with 0x359a is its own inverse, so this step undoes a matching XOR: a char
                // 0x35db becomes 0x0041. It runs over the whole output, including chars decoded by
                // shift.
                int xorIndex = 0;
                while (true) {
                    switch (xorIndex < decoded.length ? 0 : 1) {
                        case 1:
                            // The result is written only after every char has been transformed, so
                            // result[0] is untouched when a reflective step fails.
                            output[0] = new String(decoded);
                            return;
                        default:
                            {
                                decoded[xorIndex] ^= 0x359a;
                                xorIndex++;
                                int xorStep = decodeFlowCounter + 115;
                                decodeFlowStep = xorStep % 128;
                                if (xorStep % 2 == 0) {
                                    int unusedProduct = 2 * 5;
                                    continue;
                                }
                                continue;
                            }
                    }
                }
            }
            // Reached only through break decode. The reflective wrapper's cause is preferred, as
            // in wrapContentKey.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decodes an encrypted string with a keystream and stores it in result[0].
    private static void decodeLongString(String encoded, int key, Object[] result) {
        // Derives a 64-bit stream key from keystreamKey. Each input char then goes to a cached
        // reflective method together with the shared state and that stream key, the Long results
        // are truncated to chars, and the String is stored in result[0]. The key argument is
        // placed in state before the per-char loop.
        try {
            Object chars = encoded;
            Object[] output = result;
            if (chars != null) {
                int step = decodeFlowStep + 111;
                decodeFlowCounter = step % 128;
                switch (step % 2 != 0 ? 0 : 1) {
                    case 1:
                        chars = ((String) chars).toCharArray();
                        break;
                    default:
                        chars = ((String) chars).toCharArray();
                        try {
                            ((Object) null).hashCode();
                            break;
                        } catch (Throwable e) {
                            throw e;
                        }
                }
            }
            char[] input = (char[]) chars;
            int keyCopy = key;
            KeystreamState state = new KeystreamState();
            // The first key byte goes through a static method taking an int. Its Long result is
            // the seed that the next two key bytes are folded into, each by its own (long, int)
            // method.
            byte firstByte = keystreamKey[0];
            Throwable failure;
            decode: {
                long firstPart;
                try {
                    Object[] firstArgs = {(int) firstByte};
                    Object firstMethod = ReflectionCache.get(-1801770363);
                    if (firstMethod == null) {
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        int offset = 1240 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                        char nameKey = (char) (6993 - View.MeasureSpec.getSize(0));
                        int nameLength = 30 + (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        // The length of methodNameData, cast to a byte, becomes the value base,
                        // and that value minus 4 the length base for decodeTableString, so this
                        // name depends on the array's size.
                        byte dataLength = (byte) methodNameData.length;
                        firstMethod = ReflectionCache.resolve(offset, nameKey, nameLength, -644291117, false,
                                decodeTableString((byte) 0, dataLength, (byte) (dataLength - 4)), new Class[]{int.class});
                    }
                    firstPart = (Long) ((Method) firstMethod).invoke(null, firstArgs);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                byte secondByte = keystreamKey[1];
                long secondPart;
                try {
                    Object[] secondArgs = new Object[2];
                    secondArgs[1] = (int) secondByte;
                    secondArgs[0] = firstPart;
                    Object secondMethod = ReflectionCache.get(657388688);
                    if (secondMethod == null) {
                        int offset = 672 - (ViewConfiguration.getScrollBarSize() >> 8);
                        char nameKey = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
                        int nameLength = 34 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        byte nameBase = (byte) 0;
                        byte nameCopy = (byte) nameBase;
                        secondMethod = ReflectionCache.resolve(offset, nameKey, nameLength, 1781349318, false,
                                decodeTableString(nameBase, nameCopy, (byte) nameCopy), new Class[]{long.class, int.class});
                    }
                    secondPart = (Long) ((Method) secondMethod).invoke(null, secondArgs);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                byte thirdByte = keystreamKey[2];
                long thirdPart;
                try {
                    Object[] thirdArgs = new Object[2];
                    thirdArgs[1] = (int) thirdByte;
                    thirdArgs[0] = secondPart;
                    Object thirdMethod = ReflectionCache.get(-1105391903);
                    if (thirdMethod == null) {
                        int offset = 1577 - AndroidCharacter.getMirror('0');
                        char nameKey = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
                        int nameLength = 21 + TextUtils.getOffsetBefore("", 0);
                        byte nameBase = (byte) 0;
                        byte nameShift = (byte) (nameBase + 1);
                        thirdMethod = ReflectionCache.resolve(offset, nameKey, nameLength, -216088137, false,
                                decodeTableString(nameBase, nameShift, (byte) (nameShift - 1)), new Class[]{long.class, int.class});
                    }
                    thirdPart = (Long) ((Method) thirdMethod).invoke(null, thirdArgs);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                // Bytes 3 to 7 are each XORed with the constant. Casting through int and byte
                // keeps only the low 8 bits, so each byte is effectively XORed with 0x1c: a key
                // byte 0x10 becomes 0x0c, placed in bits 24 to 31. The five bytes fill bits 24 to
                // 63 and are ORed with the chained result.
                long streamKey = thirdPart | ((byte) (int) (keystreamKey[3] ^ 0x8732250377eddb1cL) & 0xffL) << 24
                        | ((byte) (int) (keystreamKey[4] ^ 0x8732250377eddb1cL) & 0xffL) << 32
                        | ((byte) (int) (keystreamKey[5] ^ 0x8732250377eddb1cL) & 0xffL) << 40
                        | ((byte) (int) (keystreamKey[6] ^ 0x8732250377eddb1cL) & 0xffL) << 48
                        | ((byte) (int) (keystreamKey[7] ^ 0x8732250377eddb1cL) & 0xffL) << 56;
                // state.key is set before the per-char calls, which receive state twice and may
                // read or change key and index there.
                state.key = keyCopy;
                // Each decoded value is kept as a long and cut to its low 16 bits only when copied
                // into the char array.
                long[] values = new long[input.length];
                state.index = 0;
                while (true) {
                    switch (state.index < input.length ? 0 : 1) {
                        case 1:
                            {
                                char[] decoded = new char[values.length];
                                state.index = 0;
                                while (state.index < input.length) {
                                    int copyStep = decodeFlowCounter + 121;
                                    decodeFlowStep = copyStep % 128;
                                    if (copyStep % 2 == 0) {
                                        decoded[state.index] = (char) (int) values[state.index];
                                        state.index += 0;
                                    } else {
                                        decoded[state.index] = (char) (int) values[state.index];
                                        state.index++;
                                    }
                                }
                                output[0] = new String(decoded);
                                return;
                            }
                        default:
                            {
                                int position = state.index;
                                char encodedChar = input[state.index];
                                long decodedValue;
                                try {
                                    // Argument order matches the (int, Object, Object, long)
                                    // signature: the char code, state twice, and then the stream
                                    // key.
                                    Object[] charArgs = new Object[4];
                                    charArgs[3] = streamKey;
                                    charArgs[2] = state;
                                    charArgs[1] = state;
                                    charArgs[0] = (int) encodedChar;
                                    Object charMethod = ReflectionCache.get(-1070824469);
                                    if (charMethod == null) {
                                        int offset = 339 - Color.alpha(0);
                                        char nameKey = (char) (44062 - ExpandableListView.getPackedPositionChild(0L));
                                        long uptimeMillis = SystemClock.uptimeMillis();
                                        charMethod = ReflectionCache.resolve(offset, nameKey,
                                                31 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), -1926280003,
                                                false, "",
                                                new Class[]{int.class, Object.class, Object.class, long.class});
                                    }
                                    decodedValue = (Long) ((Method) charMethod).invoke(null, charArgs);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                // The value is stored at the position read before the call, so a
                                // change to state.index inside the call does not move where it is
                                // written.
                                values[position] = decodedValue;
                                state.index++;
                                continue;
                            }
                    }
                    break;
                }
            }
            // Reached only through break decode. The reflective wrapper's cause is preferred, as
            // in the other decoders.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Builds a name from running sums over memberNameData and stores it in result[0].
    private static void decodeTableA(byte start, int lengthBase, int valueBase, Object[] result) {
        // Produces 31 - lengthBase bytes. The first is 3 * valueBase + 65, and each later byte is
        // the previous one plus memberNameData at the next index, starting from 36 - start. For
        // start 32, lengthBase 2 and valueBase 1 that gives 29 bytes: 68, then 68 + data[4], plus
        // data[5] and so on. Bytes wrap at 256, and new String(bytes, 0) turns each byte into a
        // char in the 0 to 255 range.
        Object[] output = result;
        int position = 0;
        int length = 31 - lengthBase;
        int dataIndex = 36 - start;
        int value = 3 * valueBase;
        value += 65;
        byte[] data = memberNameData;
        byte[] bytes = new byte[length];
        // After this line length is the last index, so the loop ends when the byte at that index
        // has been written.
        length--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (data == null) {
            previous = length;
            delta = dataIndex;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                bytes[position] = (byte) value;
                // The end check comes after the write and before the next data read, so a one-byte
                // name (lengthBase 30) reads no data at all.
                if (position == length) {
                    output[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                position++;
                // The delta for the next byte is read at the current index, and the index is
                // advanced only in the add step below.
                delta = data[dataIndex];
                emit = 0;
                continue;
            }
            value = previous + delta;
            dataIndex++;
            emit = 1;
        }
    }

    // Builds a name from running sums over classNameData and stores it in result[0].
    private static void decodeTableD(byte valueBase, byte start, short lengthBase, Object[] result) {
        // Produces 18 * lengthBase + 21 bytes. The first is 6 * valueBase + 97, and each later
        // byte adds classNameData at the next index, starting from 42 - 38 * start. For valueBase
        // 1, start 0 and lengthBase 1 that gives 39 bytes starting at 103, with deltas read from
        // index 42 on. A lengthBase of -2 gives size -15, and array creation throws
        // NegativeArraySizeException.
        Object[] output = result;
        byte[] data = classNameData;
        // position starts at -1 and is increased before each write, so the first byte lands at
        // index 0.
        int position = -1;
        int dataIndex = 42 - 38 * start;
        int value = 6 * valueBase;
        value += 97;
        int length = 18 * lengthBase;
        length += 21;
        byte[] bytes = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (data == null) {
            previous = length;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                position++;
                bytes[position] = (byte) value;
                if (position == length) {
                    output[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                // Every byte after the first needs one data entry, so the table must reach at
                // least dataIndex plus length minus one.
                delta = data[dataIndex];
                emit = 0;
                continue;
            }
            value = previous + delta;
            dataIndex++;
            emit = 1;
        }
    }

    /**
     * Sets the delta table used by decodeTableString. The static initializer calls this first,
     * because resolving members during decoding reads it.
     */
    static void initMethodNameData() {
        methodNameData = new byte[]{};
        methodNameSeed = 148;
    }

    // Builds a name from running sums over methodNameData.
    private static String decodeTableString(byte start, byte valueBase, short lengthBase) {
        // Produces 2 * lengthBase + 1 bytes, an odd count. The first is valueBase + 112, and each
        // later byte adds methodNameData at the next index, starting from 2 * start + 4. For start
        // 0, valueBase 3 and lengthBase 1 that gives three bytes: 115, 115 + data[4], and that
        // plus data[5]. Unlike the other two decoders it returns the String instead of writing it
        // into an array.
        int value = valueBase;
        int position = 0;
        value += 112;
        int length = 2 * lengthBase;
        length++;
        int dataIndex = 2 * start;
        dataIndex += 4;
        byte[] data = methodNameData;
        byte[] bytes = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (data == null) {
            previous = dataIndex;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                bytes[position] = (byte) value;
                // A lengthBase of 0 gives a one-byte result written before any data read, so such
                // calls depend only on valueBase.
                if (position == length) {
                    return new String(bytes, 0);
                }
                previous = value;
                position++;
                delta = data[dataIndex];
                emit = 0;
                continue;
            }
            // Here the index is advanced before the add, unlike decodeTableA. The delta was
            // already read at the old index, so the order does not change the result.
            dataIndex++;
            value = previous + delta;
            emit = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, and erasure removes the cast, so a
        // checked exception passes without being declared. The RuntimeException return type lets
        // callers write throw rethrow(x), so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
