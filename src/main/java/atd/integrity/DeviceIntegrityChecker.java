/*
 * Answers four device checks: whether a signing certificate of the app hashes to an expected
 * value, whether any package in a caller-supplied set merged with KnownPackages.list() is matched
 * by PackageInspector, whether the API level meets a threshold, and a boolean read by reflection
 * from a system service. The digest algorithm, strip pattern, hex format, service name and
 * reflected class and method names are built at run time by decryptString and decryptChars. Those
 * decoders locate their helper methods through MethodCache, using buildName for the member names.
 * Every method also steps the shared static counters, and the static initializer must fill the key
 * arrays before any decode runs.
 */
package atd.integrity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import atd.cipher.PairState;
import atd.cipher.StreamState;
import atd.platform.PackageInspector;
import atd.platform.StringCodec;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

public final class DeviceIntegrityChecker implements IntegrityCheck {
    // Key material for the string decoders
    private static byte[] encodedBytes;
    /**
     * Character table for decryptChars; initChars sets it, and decryptChars replaces a copy of it
     * char by char through a resolved helper before use.
     */
    private static char[] encodedChars;
    /**
     * Passed through the same helper as the table chars in decryptChars, and the result is used as
     * the table's row width.
     */
    private static char charSeed;
    // Counters that drive the opaque branch predicates
    private static int branchState;
    private static int branchCounter;
    /**
     * initState and initCounter are touched only by the static initializer.
     */
    private static int initState;
    private static int initCounter;
    /**
     * decodeCounter is written and decodeState only read by decryptString; decodeState is set to 1
     * here and never changed, so its parity checks always land on the same branch.
     */
    private static int decodeCounter;
    private static int decodeState;
    // Source bytes for reflective member names
    private static byte[] nameBytes;
    private static int nameOffset;

    static {
        // initBytes, initChars and initEncoded must run before any decode call, because buildName,
        // decryptChars and decryptString read the arrays they assign.
        initBytes();
        decodeCounter = 0;
        decodeState = 1;
        initState = 0;
        initCounter = 1;
        branchState = 0;
        branchCounter = 1;
        initChars();
        initEncoded();
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        Color.blue(0);
        TextUtils.getOffsetBefore("", 0);
        PointF.length(0.0F, 0.0F);
        // With initState set to 0 just above, this stores 55 % 128 = 55 in initCounter.
        int next = initState + 55;
        initCounter = next % 128;
    }

    @Override
    public final boolean hasSignature(Context context, String expected) {
        // The sum modulo 128 is kept in branchCounter, and its parity picks the path: with
        // branchState at 0, entry is 67, which is odd, so the plain null check below runs.
        int entry = branchState + 67;
        branchCounter = entry % 128;
        // On the even path, calling hashCode on null throws NullPointerException, which the catch
        // rethrows, so the method ends by exception before the comparison is reached.
        if (entry % 2 == 0) {
            int marker;
            try {
                ((Object) null).hashCode();
                marker = expected == null ? 88 : 10;
            } catch (Throwable e) {
                throw e;
            }
            switch (marker) {
                case 88:
                    return false;
                default:
                    break;
            }
        } else if (expected == null) {
            // A null expected value returns false without querying any package signatures.
            return false;
        }
        Signature[] signatures;
        // A null signature array from PackageInspector gives false, and a non-null array is
        // scanned by anySignatureMatches, which reports whether any entry matches.
        switch ((signatures = PackageInspector.getSignatures(context)) == null ? 55 : 38) {
            case 38:
                return anySignatureMatches(signatures, expected);
            default:
                {
                    int exit = branchCounter + 9;
                    branchState = exit % 128;
                    return false;
                }
        }
    }

    @Override
    public final boolean checkPackages(Context context, Collection<String> collection) {
        int entry = branchState + 21;
        branchCounter = entry % 128;
        HashSet set;
        (set = collection != null ? new HashSet<>(collection) : new HashSet<>()).addAll(KnownPackages.list());
        // found is true when PackageInspector reports a match between any installed package and
        // the merged set.
        boolean found = PackageInspector.matchesAny(context, set);
        int exit = branchCounter + 65;
        branchState = exit % 128;
        // When exit is odd, the division by zero below throws ArithmeticException, which is
        // rethrown, so found is returned only on the even path; for example, a branchCounter of 0
        // gives exit 65 and the throwing path.
        switch (exit % 2 != 0 ? 1 : 0) {
            case 0:
                return found;
            default:
                try {
                    int trap = 91 / 0;
                    return found;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    @Override
    @SuppressLint("AnnotateVersionCheck")
    public final boolean isApiLevelSupported() {
        // The parity of entry chooses the threshold: odd entries compare SDK_INT with 21, even
        // entries with 74; for example, branchState 0 gives entry 45, odd, so a device on API 30
        // returns true.
        int entry = branchState + 45;
        branchCounter = entry % 128;
        // Breaking out of the labeled block skips the false return and falls through to the true
        // return after it.
        supported: {
            switch (entry % 2 == 0 ? 0 : 1) {
                case 1:
                    if (Build.VERSION.SDK_INT >= 21) {
                        break supported;
                    }
                    break;
                default:
                    switch (Build.VERSION.SDK_INT >= 74 ? 0 : 1) {
                        case 1:
                            break;
                        default:
                            break supported;
                    }
                    break;
            }
            int exit = branchCounter + 31;
            branchState = exit % 128;
            return false;
        }
        int exit = branchCounter + 89;
        branchState = exit % 128;
        return true;
    }

    @Override
    public final boolean readSystemServiceFlag(@NonNull Context context) {
        try {
            long threadMillis = SystemClock.currentThreadTimeMillis();
            Object[] serviceName;
            // The first argument reduces to 1 minus the sign of the thread time, which is 0 for
            // any positive time; the decoded service name comes back in serviceName[0].
            decryptString(1 - (threadMillis < -1L ? -1 : threadMillis == -1L ? 0 : 1), "\0\0\0\0",
                    (char) (ViewConfiguration.getPressedStateDuration() >> 16),
                    "", "", serviceName = new Object[1]);
            Object systemService;
            // A null system service returns false at once, and no reflective lookup is attempted.
            switch ((systemService = context.getSystemService(((String) serviceName[0]).intern())) == null ? 0 : 1) {
                case 1:
                    {
                        Throwable failure;
                        // Devices below API 23 use the first decoded class and method pair, and
                        // newer devices use the second; each case either returns or breaks with
                        // the failure stored.
                        switch (Build.VERSION.SDK_INT >= 23 ? 73 : 36) {
                            case 36:
                                {
                                    int step = branchCounter + 57;
                                    branchState = step % 128;
                                    try {
                                        long threadTime = SystemClock.currentThreadTimeMillis();
                                        Object[] className;
                                        decryptChars("",
                                                26 + (threadTime < -1L ? -1
                                                : threadTime == -1L ? 0 : 1),
                                                (byte) (20 + Color.argb(0, 0, 0, 0)), className = new Object[1]);
                                        Class serviceClass = Class.forName((String) className[0]);
                                        Object[] methodName;
                                        decryptChars("",
                                                17 + TextUtils.indexOf("", '0', 0, 0),
                                                (byte) (17 + ExpandableListView.getPackedPositionChild(0L)),
                                                methodName = new Object[1]);
                                        // Passing null as the parameter-type array selects a
                                        // method with no parameters, and passing null as the
                                        // argument array invokes it with none; the result is cast
                                        // to Boolean and unboxed.
                                        return (Boolean) serviceClass.getMethod((String) methodName[0], null)
                                                .invoke(systemService, null);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break;
                                    }
                                }
                            default:
                                try {
                                    Object[] className;
                                    decryptChars("",
                                            27 + View.resolveSize(0, 0),
                                            (byte) (19 - (byte) KeyEvent.getModifierMetaStateMask()),
                                            className = new Object[1]);
                                    Class serviceClass = Class.forName((String) className[0]);
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Object[] methodName;
                                    decryptChars("",
                                            14 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                            (byte) (62 + View.MeasureSpec.getMode(0)), methodName = new Object[1]);
                                    return (Boolean) serviceClass.getMethod((String) methodName[0], null)
                                            .invoke(systemService, null);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                        }
                        // Reflective invocation wraps exceptions thrown by the target, so the
                        // cause is rethrown when present, and the caller sees the original
                        // exception rather than the wrapper.
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                default:
                    {
                        int exit = branchState + 7;
                        branchCounter = exit % 128;
                        return false;
                    }
            }
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions escape from a method that declares none.
            throw rethrow(undeclared);
        }
    }

    private boolean anySignatureMatches(Signature[] signatures, String expected) {
        // The parity of entry sets the starting index: odd starts at 0, even starts at 1 and skips
        // the first signature; for example, branchState 27 gives entry 128, which is even.
        int entry = branchState + 101;
        branchCounter = entry % 128;
        int length;
        int index;
        if (entry % 2 == 0) {
            length = signatures.length;
            index = 1;
        } else {
            length = signatures.length;
            index = 0;
        }
        while (true) {
            // The loop returns true at the first signature that matches and false once the index
            // reaches the array length, so an empty array yields false.
            switch (index < length ? 81 : 82) {
                case 82:
                    {
                        int exit = branchCounter + 5;
                        branchState = exit % 128;
                        return false;
                    }
                default:
                    switch (signatureMatches(signatures[index], expected) ? 50 : 55) {
                        case 55:
                            {
                                index++;
                                int step = branchCounter + 17;
                                branchState = step % 128;
                                // Both branches continue the loop; the right shift of 5 by 5 is 0
                                // and has no effect.
                                if (step % 2 != 0) {
                                    int pad = 5 >> 5;
                                    continue;
                                }
                                continue;
                            }
                        default:
                            {
                                int exit = branchCounter + 11;
                                branchState = exit % 128;
                                return true;
                            }
                    }
            }
        }
    }

    private boolean signatureMatches(Signature signature, String expected) {
        int entry = branchCounter + 33;
        branchState = entry % 128;
        // The expected value is normalized before hashing so that it can be compared with the
        // lowercase hex produced by toHex.
        String normalized = normalize(expected);
        boolean equals;
        try {
            Object[] algorithm;
            // The decoded digest algorithm name is passed through decodeString before
            // MessageDigest.getInstance, and the digest runs over the certificate's encoded bytes.
            decryptString(1016339150 + ExpandableListView.getPackedPositionType(0L), "\0\0\0\0",
                    (char) View.MeasureSpec.getMode(0),
                    "",
                    "", algorithm = new Object[1]);
            MessageDigest digest;
            (digest = MessageDigest.getInstance(decodeString(((String) algorithm[0]).intern())))
                    .update(signature.toByteArray());
            // An exact string match between the hex digest and the normalized expected value
            // decides the result.
            equals = toHex(digest.digest()).equals(normalized);
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
        int exit = branchState + 27;
        branchCounter = exit % 128;
        return equals;
    }

    private static String normalize(String value) {
        int entry = branchState + 63;
        branchCounter = entry % 128;
        Object[] pattern;
        decryptString(-986592445 - MotionEvent.axisFromString(""), "\0\0\0\0",
                (char) (ViewConfiguration.getEdgeSlop() >> 16),
                "", "", pattern = new Object[1]);
        // Every match of the decoded regular expression is removed before lowercasing; Locale.US
        // keeps locale-specific case rules, such as a Turkish dotless i, from changing hex
        // letters.
        String result = value.replaceAll(decodeString(((String) pattern[0]).intern()), "").toLowerCase(Locale.US);
        int exit = branchCounter + 101;
        branchState = exit % 128;
        // An odd exit leads to a division by zero that throws ArithmeticException, so the result
        // is returned only when exit is even.
        switch (exit % 2 != 0 ? 16 : 4) {
            case 4:
                return result;
            default:
                try {
                    int trap = 97 / 0;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    private static String toHex(byte[] bytes) {
        // An empty byte array skips the loop and yields an empty string.
        StringBuilder builder = new StringBuilder();
        int length = bytes.length;
        int index = 0;
        int entry = branchCounter + 123;
        branchState = entry % 128;
        while (true) {
            switch (index < length ? 1 : 0) {
                case 0:
                    return builder.toString();
                default:
                    {
                        int step = branchState + 35;
                        branchCounter = step % 128;
                        byte value = bytes[index];
                        Object[] format;
                        // The format string is decoded again on each pass, once per byte, before
                        // each byte is appended as a boxed Byte.
                        decryptString(TextUtils.indexOf("", "", 0), "\0\0\0\0", (char) (57776 - Color.alpha(0)),
                                "", "", format = new Object[1]);
                        builder.append(String.format(((String) format[0]).intern(), Byte.valueOf(value)));
                        index++;
                        continue;
                    }
            }
        }
    }

    private static String decodeString(String value) {
        int entry = branchState + 77;
        branchCounter = entry % 128;
        String decoded;
        // Both branches decode with StringCodec.decode, but the even-entry branch then reads the
        // length of a null array, which throws NullPointerException; for example, branchState 1
        // gives entry 78, even, and takes that path.
        switch (entry % 2 == 0 ? 49 : 47) {
            case 49:
                decoded = StringCodec.decode(value);
                try {
                    int trap = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                decoded = StringCodec.decode(value);
                break;
        }
        int exit = branchState + 77;
        branchCounter = exit % 128;
        // The parity check repeats on the exit value, so only an odd exit returns the decoded text
        // without reaching the null array read.
        switch (exit % 2 == 0 ? 91 : 16) {
            case 91:
                try {
                    int trap = ((Object[]) null).length;
                    return decoded;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return decoded;
        }
    }

    static void initEncoded() {
        // decryptString reads all fourteen entries: 0 to 2 feed the chained seed helpers, 3 to 7
        // the upper bytes of keyLong, 8 to 11 keyInt and 12 to 13 keyChar.
        encodedBytes = new byte[]{110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 40, -16};
    }

    static void initChars() {
        // An empty table leaves decryptChars with nothing to convert, though charSeed is still
        // turned into a width.
        encodedChars = new char[]{};
        charSeed = '\u7937';
    }

    // Decodes an obfuscated string into out[0] with a keyed stream over four state chars.
    private static void decryptString(int shift, String carry, char mask, String input, String seed, Object[] out) {
        try {
            Object seedValue = seed;
            Object inputValue = input;
            Object carryValue = carry;
            int entry = decodeState + 87;
            decodeCounter = entry % 128;
            // decodeState stays 1, so step is always 126, which is even, and the toCharArray
            // branch without the null dereference is the one that runs.
            if (seedValue != null) {
                int step = decodeState + 125;
                decodeCounter = step % 128;
                switch (step % 2 != 0 ? 1 : 0) {
                    case 1:
                        seedValue = ((String) seedValue).toCharArray();
                        try {
                            ((Object) null).hashCode();
                            break;
                        } catch (Throwable e) {
                            throw e;
                        }
                    default:
                        seedValue = ((String) seedValue).toCharArray();
                        break;
                }
            }
            char[] seedChars = (char[]) seedValue;
            switch (inputValue != null ? 0 : 1) {
                case 0:
                    {
                        inputValue = ((String) inputValue).toCharArray();
                        break;
                    }
                default:
                    break;
            }
            char[] inputChars = (char[]) inputValue;
            if (carryValue != null) {
                carryValue = ((String) carryValue).toCharArray();
            }
            char[] carryChars = (char[]) carryValue;
            StreamState state = new StreamState();
            // Three helpers resolved through MethodCache are chained: each takes the previous long
            // and the next key byte, so seedLow feeds seedMid, which feeds seedHigh.
            byte first = encodedBytes[0];
            Throwable failure;
            decode: {
                long seedLow;
                try {
                    Object[] args = {(int) first};
                    // A cached method is reused when present; otherwise MethodCache.resolve builds
                    // it from a start value, a key char, a size, an id and a name from buildName,
                    // with the given parameter types.
                    Object method = MethodCache.lookup(-1738494112);
                    if (method == null) {
                        int start = 3225 - View.MeasureSpec.getSize(0);
                        char key = (char) (24973 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        int size = 25 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                        byte low = (byte) 0;
                        byte high = (byte) low;
                        method = MethodCache.resolve(start, key, size, -714907594, false,
                                buildName(low, high, (byte) high), new Class[]{int.class});
                    }
                    seedLow = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                byte second = encodedBytes[1];
                long seedMid;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) second;
                    args[0] = seedLow;
                    Object method = MethodCache.lookup(-1020899132);
                    if (method == null) {
                        int start = 1826 + TextUtils.lastIndexOf("", '0', 0, 0);
                        char key = (char) Color.blue(0);
                        int size = 27 + View.resolveSize(0, 0);
                        byte low = (byte) 0;
                        byte high = (byte) low;
                        method = MethodCache.resolve(start, key, size, -1910136942, false,
                                buildName(low, high, (byte) (high + 3)), new Class[]{long.class, int.class});
                    }
                    seedMid = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                byte third = encodedBytes[2];
                long seedHigh;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) third;
                    args[0] = seedMid;
                    Object method = MethodCache.lookup(-1963792699);
                    if (method == null) {
                        int start = 2515 + (ViewConfiguration.getLongPressTimeout() >> 16);
                        char key = (char) (29873 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                        int size = 29 + Drawable.resolveOpacity(0, 0);
                        byte low = (byte) 0;
                        byte high = (byte) low;
                        method = MethodCache.resolve(start, key, size, -940496493, false,
                                buildName(low, high, (byte) (high + 2)), new Class[]{long.class, int.class});
                    }
                    seedHigh = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                // Each key byte is XORed with the long constant and then narrowed to byte, so only
                // the constant's lowest byte affects the result; bytes 3 to 7 land in bits 24 to
                // 63 above seedHigh.
                long keyLong = seedHigh | ((byte) (int) (encodedBytes[3] ^ 0x8424389f89153f6eL) & 0xffL) << 24
                        | ((byte) (int) (encodedBytes[4] ^ 0x8424389f89153f6eL) & 0xffL) << 32
                        | ((byte) (int) (encodedBytes[5] ^ 0x8424389f89153f6eL) & 0xffL) << 40
                        | ((byte) (int) (encodedBytes[6] ^ 0x8424389f89153f6eL) & 0xffL) << 48
                        | ((byte) (int) (encodedBytes[7] ^ 0x8424389f89153f6eL) & 0xffL) << 56;
                // keyInt is assembled little-endian from bytes 8 to 11, with the lowest-indexed
                // byte as the least significant.
                int keyInt = (byte) (int) (encodedBytes[8] ^ 0x8424389f89153f6eL) & 0xff
                        | ((byte) (int) (encodedBytes[9] ^ 0x8424389f89153f6eL) & 0xff) << 8
                        | ((byte) (int) (encodedBytes[10] ^ 0x8424389f89153f6eL) & 0xff) << 16
                        | ((byte) (int) (encodedBytes[11] ^ 0x8424389f89153f6eL) & 0xff) << 24;
                // keyChar packs byte 12 into the low half and byte 13 into the high half of a
                // char.
                char keyChar = (char) ((byte) (int) (encodedBytes[12] ^ 0x8424389f89153f6eL) & 0xff
                        | ((byte) (int) (encodedBytes[13] ^ 0x8424389f89153f6eL) & 0xff) << 8);
                // The key streams work on copies; the state arrays must hold at least four chars,
                // because indices are taken modulo 4 and carryState[2] is adjusted.
                char[] seedState = new char[seedChars.length];
                char[] carryState = new char[carryChars.length];
                System.arraycopy(seedChars, 0, seedState, 0, seedState.length);
                System.arraycopy(carryChars, 0, carryState, 0, carryState.length);
                seedState[0] ^= mask;
                carryState[2] += (char) shift;
                // The output has the same length as the input, so each input char produces exactly
                // one output char.
                int length = inputChars.length;
                char[] output = new char[length];
                state.index = 0;
                int loopStep = decodeState + 97;
                decodeCounter = loopStep % 128;
                while (true) {
                    switch (state.index < length ? 86 : 87) {
                        case 87:
                            out[0] = new String(output);
                            return;
                        default:
                            {
                                int column;
                                try {
                                    Object[] args = {state};
                                    Object method = MethodCache.lookup(-1457980234);
                                    if (method == null) {
                                        int start = 2698 - TextUtils.indexOf("", '0');
                                        char key = (char) (16949 + KeyEvent.normalizeMetaState(0));
                                        int size = 22 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                        byte low = (byte) 0;
                                        byte high = (byte) low;
                                        method = MethodCache.resolve(start, key, size, -467979296,
                                                false, buildName(low, high, (byte) (high | 8)), new Class[]{Object.class});
                                    }
                                    // The helper reads the shared StreamState and returns the
                                    // carryState index used in this step, so it must stay within
                                    // that array's bounds.
                                    column = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                // previous is the slot one behind the current one, taken modulo 4:
                                // index 0 gives previous 3, and index 5 gives previous 0.
                                int previous = (state.index + 3) % 4;
                                // The products stay within int range, since 65535 × 32718 + 65535
                                // is 2,144,239,665, below 2^31 − 1; for example, a seed of 2 and a
                                // carry of 5 give 65441, so the value is 65441 and the new carry
                                // 0.
                                state.value = (char) ((seedState[state.index % 4] * 32718
                                        + carryState[column]) % 65535);
                                carryState[previous] = (char) ((seedState[previous] * 32718 + carryState[column]) / 65535);
                                seedState[previous] = state.value;
                                // The XOR is computed as a long and then narrowed to char, so only
                                // the low 16 bits of keyLong and keyInt matter; the bytes shifted
                                // into bits 24 and above of keyLong never reach the output.
                                output[state.index] = (char) (int) (inputChars[state.index] ^ seedState[previous] ^ keyLong
                                        ^ keyInt ^ keyChar);
                                state.index++;
                                continue;
                            }
                    }
                    break;
                }
            }
            // A helper failure leaves the decode block; wrapped reflective exceptions are
            // unwrapped to their cause before being rethrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decodes an obfuscated string into out[0] by pairwise lookups in a square character table.
    private static void decryptChars(String input, int length, byte shift, Object[] out) {
        try {
            Object value = input;
            if (value != null) {
                value = ((String) value).toCharArray();
            }
            char[] inputChars = (char[]) value;
            PairState pair = new PairState();
            // The field is only read; a new array receives the converted chars, so encodedChars
            // itself keeps its original contents.
            char[] table = encodedChars;
            Throwable failure;
            decode: {
                if (table != null) {
                    int tableLength = table.length;
                    char[] decoded = new char[tableLength];
                    for (int index = 0; index < tableLength; index++) {
                        char current = table[index];
                        char converted;
                        try {
                            Object[] args = {(int) current};
                            Object method = MethodCache.lookup(153642760);
                            if (method == null) {
                                int start = 2953 + Color.alpha(0);
                                long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
                                char key = (char) (groupPosition < 0L ? -1
                                        : groupPosition == 0L ? 0 : 1);
                                long otherGroupPosition = ExpandableListView.getPackedPositionForGroup(0);
                                int size = 27
                                        - (otherGroupPosition < 0L ? -1 : otherGroupPosition == 0L ? 0 : 1);
                                byte low = (byte) 0;
                                byte high = (byte) low;
                                method = MethodCache.resolve(start, key, size, 1143711838, false,
                                        buildName(low, high, (byte) (high | 0xc)), new Class[]{int.class});
                            }
                            // Each table char is passed through the helper as an int and comes
                            // back as a Character, which is stored at the same index.
                            converted = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        decoded[index] = converted;
                    }
                    table = decoded;
                }
                char width;
                try {
                    Object[] args = {(int) charSeed};
                    Object method = MethodCache.lookup(153642760);
                    if (method == null) {
                        int start = 2952 - TextUtils.lastIndexOf("", '0');
                        char key = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        int size = 28 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                        byte low = (byte) 0;
                        byte high = (byte) low;
                        method = MethodCache.resolve(start, key, size, 1143711838, false,
                                buildName(low, high, (byte) (high | 0xc)), new Class[]{int.class});
                    }
                    width = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                // The output has the requested length rather than the input's length, so the input
                // must supply at least that many chars.
                int limit = length;
                char[] output = new char[limit];
                // With an odd length, the last char is shifted down on its own, and the rest is
                // handled in pairs.
                if (limit % 2 != 0) {
                    limit--;
                    output[limit] = (char) (inputChars[limit] - shift);
                }
                if (limit > 1) {
                    pair.position = 0;
                    while (pair.position < limit) {
                        pair.first = inputChars[pair.position];
                        pair.second = inputChars[pair.position + 1];
                        // Identical pair chars are only shifted, without any table lookup.
                        if (pair.first == pair.second) {
                            output[pair.position] = (char) (pair.first - shift);
                            output[pair.position + 1] = (char) (pair.second - shift);
                        } else {
                            int column;
                            try {
                                Object[] args = new Object[13];
                                args[12] = pair;
                                args[11] = (int) width;
                                args[10] = pair;
                                args[9] = pair;
                                args[8] = (int) width;
                                args[7] = pair;
                                args[6] = pair;
                                args[5] = (int) width;
                                args[4] = pair;
                                args[3] = pair;
                                args[2] = (int) width;
                                args[1] = pair;
                                args[0] = pair;
                                Object method = MethodCache.lookup(313714765);
                                if (method == null) {
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    int start = 2771
                                            - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                                    char key = (char) (-1 - MotionEvent.axisFromString(""));
                                    long childPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                    int size = 25
                                            + (childPosition < 0L ? -1 : childPosition == 0L ? 0 : 1);
                                    byte low = (byte) 0;
                                    byte high = (byte) low;
                                    method = MethodCache.resolve(start, key, size, 1605445403,
                                            false, buildName(low, high, (byte) (high | 0x12)),
                                            new Class[]{Object.class, Object.class, int.class, Object.class,
                                            Object.class, int.class, Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class});
                                }
                                // The helper receives the shared PairState and the width and
                                // returns a column, which is compared with pair.secondColumn to
                                // pick one of three table rules.
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            if (column == pair.secondColumn) {
                                int resolvedIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = pair;
                                    args[9] = (int) width;
                                    args[8] = pair;
                                    args[7] = (int) width;
                                    args[6] = (int) width;
                                    args[5] = pair;
                                    args[4] = pair;
                                    args[3] = (int) width;
                                    args[2] = (int) width;
                                    args[1] = pair;
                                    args[0] = pair;
                                    Object method = MethodCache.lookup(-1111212541);
                                    if (method == null) {
                                        method = MethodCache.resolve(5096
                                                + (ViewConfiguration.getScrollBarSize() >> 8),
                                                (char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                                                27 + KeyEvent.getDeadChar(0, 0), -255332011, false, "",
                                                new Class[]{Object.class, Object.class, int.class, int.class,
                                                Object.class, Object.class, int.class, int.class, Object.class,
                                                int.class, Object.class});
                                    }
                                    // In this case a second helper supplies the first char's table
                                    // index, while the second char comes from its own row and
                                    // column.
                                    resolvedIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                int secondIndex = pair.secondRow * width + pair.secondColumn;
                                output[pair.position] = table[resolvedIndex];
                                output[pair.position + 1] = table[secondIndex];
                            } else if (pair.firstRow == pair.secondRow) {
                                // In a shared row, both columns move one step left with
                                // wraparound: with width 5, column 0 becomes 4 and column 3
                                // becomes 2.
                                pair.firstColumn = (pair.firstColumn + width - 1) % width;
                                pair.secondColumn = (pair.secondColumn + width - 1) % width;
                                int firstIndex = pair.firstRow * width + pair.firstColumn;
                                int secondIndex = pair.secondRow * width + pair.secondColumn;
                                output[pair.position] = table[firstIndex];
                                output[pair.position + 1] = table[secondIndex];
                            } else {
                                // Otherwise the two columns are swapped between the rows, so each
                                // char takes its partner's column in its own row.
                                int firstIndex = pair.firstRow * width + pair.secondColumn;
                                int secondIndex = pair.secondRow * width + pair.firstColumn;
                                output[pair.position] = table[firstIndex];
                                output[pair.position + 1] = table[secondIndex];
                            }
                        }
                        pair.position += 2;
                    }
                }
                // Every output char, including the odd final one and any shifted pair, is XORed
                // with the same 16-bit mask as a final step.
                for (int index = 0; index < output.length; index++) {
                    output[index] ^= 0x359a;
                }
                out[0] = new String(output);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static void initBytes() {
        nameBytes = new byte[]{};
        nameOffset = 219;
    }

    // Builds a member name for reflective lookup from nameBytes.
    private static String buildName(int offset, short length, byte base) {
        // The first byte is base plus 102; the zero base used for some lookups gives 102, and base
        // 3 gives 105.
        int current = base;
        current += 102;
        int position = 0;
        byte[] source = nameBytes;
        // A length of 0 makes the result array hold one byte and sets last to 0, so the first byte
        // is written and returned without reading nameBytes.
        int last = 3 * length;
        last++;
        // Each later byte equals the previous byte minus source[cursor]; the cursor starts at 4 −
        // 3 × offset on its first read, and that read makes a null source throw before it.
        int cursor = 3 - 3 * offset;
        byte[] result = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (source == null) {
            previous = current;
            delta = cursor;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                result[position] = (byte) current;
                if (position == last) {
                    // This String constructor uses the given value as the high byte of every char,
                    // so with 0 each char equals its byte read as unsigned.
                    return new String(result, 0);
                }
                previous = current;
                cursor++;
                position++;
                delta = source[cursor];
                emit = 0;
                continue;
            }
            current = previous + -delta;
            emit = 1;
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the throwable leaves unchanged even when it is a
        // checked exception; the RuntimeException return type lets callers write throw rethrow(x)
        // so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
