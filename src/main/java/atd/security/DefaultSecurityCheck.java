/*
 * Runs four device and app checks for the SecurityCheck interface. It hashes the app's signing
 * certificates and compares them with an expected hash, hands caller-supplied package names plus a
 * default list to a package utility, tests the platform API level, and reads a Boolean from a
 * system service through reflection. The strings these checks need are built at runtime by
 * decryptString and decryptChars, each writing into a one-element out array that the caller reads
 * at once. Most methods also step the shared static counters branchSeed and branchState, which
 * pick between equivalent branches. The static initializer must finish first, so the keys and byte
 * table are in place before any string is built.
 */
package atd.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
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

import atd.cipher.BlockState;
import atd.cipher.StreamState;
import atd.reflect.MethodRegistry;
import atd.util.StringDecoder;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

/**
 * Holds no instance fields, so every instance shares the static counters and keys declared in this
 * class; none of the static updates are synchronized.
 */
public final class DefaultSecurityCheck implements SecurityCheck {
    // Counters that drive the branch selection in the instance and helper methods.
    private static int branchState;
    /**
     * Read only in the static initializer, where it selects the initializer's final branch.
     */
    private static int initSeed;
    private static int initState;
    /**
     * Paired with branchState: each update adds a constant to one counter and stores the remainder
     * mod 128 in the other, so both stay in 0..127 as long as they start there.
     */
    private static int branchSeed;
    // Counters used while decrypting strings.
    private static int decryptSeed;
    private static int decryptState;

    static {
        initEncodedBytes();
        decryptSeed = 0;
        decryptState = 1;
        initSeed = 0;
        initState = 1;
        branchSeed = 0;
        branchState = 1;
        initCharKeys();
        initLongKey();
        SystemClock.currentThreadTimeMillis();
        TextUtils.indexOf("", '0', 0);
        // initSeed is 0 here, so i is 17, which is odd; case 1 is chosen and the initializer
        // completes with initState set to 17.
        int i = initSeed + 17;
        initState = i % 128;
        switch (i % 2 == 0 ? 0 : 1) {
            case 1:
                break;
            default:
                try {
                    int i1 = 0 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Returns false for a null expected hash or when no signatures are found; otherwise it is true
     * only if one signing certificate hashes to the expected value after normalization.
     */
    @Override
    public final boolean isSignatureValid(Context context, String expectedHash) {
        // With branchSeed at 0, i1 is 125, which is odd, so the plain null test in the else-if
        // branch decides the outcome.
        int i1 = branchSeed + 125;
        branchState = i1 % 128;
        l1: {
            if (i1 % 2 == 0) {
                int i2;
                try {
                    int length = ((Object[]) null).length;
                    i2 = expectedHash == null ? 0 : 1;
                } catch (Throwable e) {
                    throw e;
                }
                switch (i2) {
                    case 1:
                        break l1;
                    default:
                        break;
                }
            } else if (expectedHash != null) {
                break l1;
            }
            // Reached only when expectedHash is null; the counter is stepped and the check fails
            // without looking at the package.
            int i2 = branchState + 11;
            branchSeed = i2 % 128;
            return false;
        }
        Signature[] signatures;
        // A null signature array from PackageUtils.getSignatures makes both inner cases return
        // false, so a missing signature never counts as valid.
        switch ((signatures = atd.util.PackageUtils.getSignatures(context)) == null ? 1 : 0) {
            case 1:
                {
                    int i2 = branchSeed + 57;
                    branchState = i2 % 128;
                    switch (i2 % 2 == 0 ? 67 : 48) {
                        case 48:
                            return false;
                        default:
                            return false;
                    }
                }
            default:
                // signatures is non-null here, which matchesAnySignature relies on because it
                // reads signatures.length without a check.
                return matchesAnySignature(signatures, expectedHash);
        }
    }

    /**
     * Merges the caller's package names with PackageList.getDefaults() into one HashSet and
     * returns whatever PackageUtils.checkPackages reports for that set; a null collection is
     * treated as empty.
     */
    @Override
    public final boolean checkPackages(Context context, Collection<String> collection) {
        int i1 = branchSeed + 19;
        branchState = i1 % 128;
        Collection packages;
        l1: {
            l2: {
                switch (i1 % 2 == 0 ? 13 : 98) {
                    case 98:
                        if (collection != null) {
                            break;
                        }
                        break l2;
                    default:
                        try {
                            ((Object) null).hashCode();
                            if (collection != null) {
                                break;
                            }
                            break l2;
                        } catch (Throwable e) {
                            throw e;
                        }
                }
                // Copying into a new HashSet leaves the caller's collection unmodified and
                // collapses duplicate names.
                packages = new HashSet<>(collection);
                break l1;
            }
            // A null collection still goes on to the check, with only the default names in the
            // set.
            packages = new HashSet<>();
        }
        HashSet packageSet = (HashSet) packages;
        // Defaults are added after the copy, so they are checked even when the caller passes
        // nothing, and a name in both lists appears once.
        packages.addAll(PackageList.getDefaults());
        // packageSet and packages refer to the same set, so the defaults added just above are
        // included.
        boolean result = atd.util.PackageUtils.checkPackages(context, packageSet);
        int i2 = branchSeed + 19;
        branchState = i2 % 128;
        switch (i2 % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    int i3 = 29 / 0;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return result;
        }
    }

    /**
     * True when the running platform reports SDK_INT of 21 or higher; the counters change only on
     * that path.
     */
    @SuppressLint("AnnotateVersionCheck")
    @Override
    public final boolean isApiLevelSupported() {
        switch (Build.VERSION.SDK_INT >= 21 ? 1 : 0) {
            case 1:
                {
                    int i1 = branchSeed + 39;
                    branchState = i1 % 128;
                    int i2 = branchState + 83;
                    branchSeed = i2 % 128;
                    switch (i2 % 2 != 0 ? 21 : 75) {
                        case 21:
                            try {
                                int i3 = 44 / 0;
                                return true;
                            } catch (Throwable e) {
                                throw e;
                            }
                        default:
                            return true;
                    }
                }
            default:
                return false;
        }
    }

    /**
     * Looks up a system service by a name built at runtime, then reflectively calls a no-argument
     * method on it and returns its Boolean result; exceptions from the lookup or the call reach
     * the caller unchecked.
     */
    @Override
    public final boolean checkSystemService(@NonNull Context context) {
        try {
            int i1 = branchState + 57;
            branchSeed = i1 % 128;
            Object[] out;
            // The name is written into out[0] and interned before it is passed to
            // getSystemService.
            decryptString("", KeyEvent.getDeadChar(0, 0),
                    out = new Object[1]);
            Object systemService;
            // A null service means the platform gave no service for that name; the result then
            // depends only on the parity of branchState plus 73.
            if ((systemService = context.getSystemService(((String) out[0]).intern())) == null) {
                int i2 = branchState + 73;
                branchSeed = i2 % 128;
                // An odd sum returns true and an even one returns false; with branchState at 1 the
                // sum is 74, so the method returns false.
                switch (i2 % 2 != 0 ? 76 : 48) {
                    case 76:
                        return true;
                    default:
                        return false;
                }
            }
            Throwable e;
            // Both branches make the same reflective call (build a class name, load the class,
            // build a method name, invoke it on the service); the SDK 23 branch only adds counter
            // updates.
            l1: switch (Build.VERSION.SDK_INT >= 23 ? 78 : 90) {
                case 78:
                    {
                        int i2 = branchSeed + 29;
                        branchState = i2 % 128;
                        Object service;
                        switch (i2 % 2 == 0 ? 54 : 93) {
                            case 54:
                                try {
                                    service = systemService;
                                    ((Object) null).hashCode();
                                    break;
                                } catch (Throwable e1) {
                                    throw e1;
                                }
                            default:
                                service = systemService;
                                break;
                        }
                        int i4 = branchSeed + 43;
                        branchState = i4 % 128;
                        boolean booleanValue;
                        switch (i4 % 2 == 0 ? 0 : 1) {
                            case 0:
                                try {
                                    Object[] classOut;
                                    decryptChars("",
                                            114 / View.getDefaultSize(0, 0), classOut = new Object[1]);
                                    Class serviceClass = Class.forName((String) classOut[0]);
                                    float minVolume = AudioTrack.getMinVolume();
                                    Object[] methodOut;
                                    decryptChars("",
                                            16 >>> (minVolume > 1.0F ? 1 : minVolume == 1.0F ? 0 : -1),
                                            methodOut = new Object[1]);
                                    // A null parameter-type array to getMethod selects the
                                    // no-argument overload and a null argument array calls it with
                                    // none; a null return value fails at the Boolean unboxing.
                                    booleanValue = (Boolean) serviceClass.getMethod((String) methodOut[0], null).invoke(service, null);
                                    break;
                                } catch (Throwable e1) {
                                    e = e1;
                                    break l1;
                                }
                            default:
                                try {
                                    Object[] classOut;
                                    decryptChars("",
                                            27 - View.getDefaultSize(0, 0), classOut = new Object[1]);
                                    Class serviceClass = Class.forName((String) classOut[0]);
                                    float minVolume = AudioTrack.getMinVolume();
                                    Object[] methodOut;
                                    decryptChars("",
                                            14 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                            methodOut = new Object[1]);
                                    booleanValue = (Boolean) serviceClass.getMethod((String) methodOut[0], null).invoke(service, null);
                                    break;
                                } catch (Throwable e1) {
                                    e = e1;
                                    break l1;
                                }
                        }
                        return booleanValue;
                    }
                default:
                    {
                        try {
                            float length = PointF.length(0.0F, 0.0F);
                            Object[] classOut;
                            decryptChars("",
                                    27 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), classOut = new Object[1]);
                            Class serviceClass = Class.forName((String) classOut[0]);
                            Object[] methodOut;
                            decryptChars("",
                                    16 - (ViewConfiguration.getJumpTapTimeout() >> 16), methodOut = new Object[1]);
                            return (Boolean) serviceClass.getMethod((String) methodOut[0], null).invoke(systemService, null);
                        } catch (Throwable e1) {
                            e = e1;
                            break;
                        }
                    }
            }
            // Reflective calls wrap the target's exception; the cause is thrown when present so
            // callers see the original exception instead of the wrapper.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the same throwable unchanged, letting checked exceptions escape
            // a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Walks the array in order and returns true at the first certificate whose hash matches; an
     * empty array or no match gives false.
     */
    private boolean matchesAnySignature(Signature[] signatures, String expectedHash) {
        int i1 = branchSeed + 17;
        branchState = i1 % 128;
        int length;
        int i2;
        if (i1 % 2 == 0) {
            length = signatures.length;
            i2 = 0;
        } else {
            length = signatures.length;
            i2 = 0;
        }
        while (true) {
            switch (i2 < length ? 25 : 43) {
                case 43:
                    return false;
                default:
                    {
                        int i3 = branchState + 13;
                        branchSeed = i3 % 128;
                        switch (i3 % 2 != 0 ? 81 : 58) {
                            case 81:
                                {
                                    boolean matches = signatureMatches(signatures[i2], expectedHash);
                                    try {
                                        int length1 = ((Object[]) null).length;
                                        if (matches) {
                                            return true;
                                        }
                                        break;
                                    } catch (Throwable e) {
                                        throw e;
                                    }
                                }
                            default:
                                switch (signatureMatches(signatures[i2], expectedHash) ? 11 : 37) {
                                    case 11:
                                        return true;
                                    default:
                                        break;
                                }
                                break;
                        }
                        // Only reached when the current certificate did not match; the index
                        // advances and the counter steps before the next test.
                        i2++;
                        int i4 = branchState + 37;
                        branchSeed = i4 % 128;
                        continue;
                    }
            }
        }
    }

    /**
     * Normalizes the expected hash, builds a digest algorithm name, hashes the certificate's
     * encoded bytes and compares the hex text for exact equality; an unknown algorithm makes it
     * return false instead of throwing.
     */
    private boolean signatureMatches(Signature signature, String expectedHash) {
        int i1 = branchSeed + 21;
        branchState = i1 % 128;
        NoSuchAlgorithmException e;
        switch (i1 % 2 == 0 ? 25 : 86) {
            case 86:
                {
                    // Normalization is redone for every certificate, and a null expectedHash would
                    // fail here; isSignatureValid rules that out first.
                    String expected = normalizeHash(expectedHash);
                    try {
                        float maxVolume = AudioTrack.getMaxVolume();
                        Object[] out;
                        decryptString("",
                                1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), out = new Object[1]);
                        MessageDigest messageDigest;
                        (messageDigest = MessageDigest.getInstance(decodeValue(((String) out[0]).intern())))
                                .update(signature.toByteArray());
                        // equals is case-sensitive, so the match depends on toHex producing the
                        // same letter case that normalizeHash leaves in the expected value.
                        return toHex(messageDigest.digest()).equals(expected);
                    } catch (NoSuchAlgorithmException e1) {
                        e = e1;
                        break;
                    }
                }
            default:
                {
                    String expected = normalizeHash(expectedHash);
                    try {
                        float maxVolume = AudioTrack.getMaxVolume();
                        Object[] out;
                        decryptString("",
                                1 % (maxVolume > 2.0F ? 1 : maxVolume == 2.0F ? 0 : -1), out = new Object[1]);
                        MessageDigest messageDigest;
                        (messageDigest = MessageDigest.getInstance(decodeValue(((String) out[0]).intern())))
                                .update(signature.toByteArray());
                        return toHex(messageDigest.digest()).equals(expected);
                    } catch (NoSuchAlgorithmException e1) {
                        e = e1;
                        break;
                    }
                }
        }
        // Reached only through a caught NoSuchAlgorithmException, so a platform without the
        // algorithm reports no match.
        return false;
    }

    /**
     * Removes every match of a runtime-built regular expression from s and lower-cases the rest
     * with Locale.US, so the result does not change with the device's default locale; a null s
     * throws.
     */
    private static String normalizeHash(String s) {
        int i1 = branchSeed + 85;
        branchState = i1 % 128;
        String normalized;
        switch (i1 % 2 == 0 ? 1 : 0) {
            case 1:
                {
                    Object[] out;
                    decryptString("",
                            KeyEvent.getMaxKeyCode() / 98, out = new Object[1]);
                    // The built text goes through decodeValue before it is used as the pattern, so
                    // the regex is the decoded form, not the raw out[0] value.
                    normalized = s.replaceAll(decodeValue(((String) out[0]).intern()), "")
                            .toLowerCase(Locale.US);
                    break;
                }
            default:
                {
                    Object[] out;
                    decryptString("",
                            KeyEvent.getMaxKeyCode() >> 16, out = new Object[1]);
                    normalized = s.replaceAll(decodeValue(((String) out[0]).intern()), "")
                            .toLowerCase(Locale.US);
                    break;
                }
        }
        return normalized;
    }

    /**
     * Formats each byte with a runtime-built pattern and joins the pieces in order; an empty array
     * gives an empty string.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        int length = bytes.length;
        int i1 = 0;
        while (true) {
            switch (i1 < length ? 46 : 85) {
                case 85:
                    return builder.toString();
                default:
                    {
                        int i2 = branchSeed + 23;
                        branchState = i2 % 128;
                        byte b = bytes[i1];
                        Object[] out;
                        // The format pattern is rebuilt for every byte, so the cost of
                        // decryptString is paid once per digest byte.
                        decryptString("", -1 - android.os.Process.getGidForName(""),
                                out = new Object[1]);
                        // Byte.valueOf boxes the byte for String.format, so the value the pattern
                        // sees is the signed byte.
                        builder.append(String.format(((String) out[0]).intern(), Byte.valueOf(b)));
                        i1++;
                        int i3 = branchState + 77;
                        branchSeed = i3 % 128;
                        continue;
                    }
            }
        }
    }

    /**
     * Passes s through StringDecoder.decode and returns that result unchanged; the counter work
     * around it has no effect on the value.
     */
    private static String decodeValue(String s) {
        int i1 = branchSeed + 49;
        branchState = i1 % 128;
        String decoded = StringDecoder.decode(s);
        int i2 = branchState + 13;
        branchSeed = i2 % 128;
        switch (i2 % 2 != 0 ? 40 : 59) {
            case 59:
                return decoded;
            default:
                try {
                    int i3 = 24 / 0;
                    return decoded;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Sets the 64-bit key that decryptString mixes into each character step and into the
     * StreamState.expand call.
     */
    static void initLongKey() {
        longKey = -2372722948143817960L;
    }

    /**
     * Sets the four 16-bit keys used by decryptChars: charKey0 and charKey2 are combined with a
     * constant before use, while charKey1 and charKey3 are passed to the round method directly.
     */
    static void initCharKeys() {
        charKey0 = '\u758c';
        charKey1 = '\ucd77';
        charKey2 = '\ubf3b';
        charKey3 = '\u498c';
    }

    // Decrypts an obfuscated string and stores the result in out[0].
    private static void decryptString(String s, int i, Object[] out) {
        // StreamState.expand turns the input and length into a working buffer whose first four
        // characters act as a header; only the characters after them become the result.
        try {
            Object o = s;
            Object[] result = out;
            switch (o != null ? 11 : 33) {
                case 33:
                    break;
                default:
                    // A null s is passed on as a null array, leaving its handling to
                    // StreamState.expand.
                    o = ((String) o).toCharArray();
                    break;
            }
            char[] input = (char[]) o;
            int length = i;
            StreamState state = new StreamState();
            char[] chars = StreamState.expand(longKey ^ 0x21d01e33a1d586d2L, input, length);
            // Processing starts at index 4, right after the header, so the header itself is never
            // rewritten.
            state.index = 4;
            int i3 = decryptSeed + 21;
            decryptState = i3 % 128;
            while (true) {
                switch (state.index < chars.length ? 52 : 80) {
                    case 80:
                        // The header is dropped: a buffer of exactly four characters produces an
                        // empty string, and a shorter one would throw because the count would be
                        // negative.
                        result[0] = new String(chars, 4, chars.length - 4);
                        return;
                    default:
                        {
                            int i5 = decryptSeed + 1;
                            decryptState = i5 % 128;
                            // offset is the position inside the payload, so the first payload
                            // character has offset 0.
                            state.offset = state.index - 4;
                            int index = state.index;
                            // The current character is combined with one of the four header
                            // characters, chosen by index % 4, before it goes to the per-character
                            // method.
                            long l = chars[state.index]
                                    ^ chars[state.index % 4];
                            long l1 = state.offset;
                            long key = longKey;
                            Throwable e;
                            l3: {
                                char charValue;
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = key;
                                    args[1] = l1;
                                    args[0] = l;
                                    // When the registry returns null, the method is created with
                                    // MethodRegistry.load; either way it is invoked as a static
                                    // method with a null receiver.
                                    Object method = MethodRegistry.get(2011691457);
                                    if (method == null) {
                                        float minVolume = AudioTrack.getMinVolume();
                                        int i6 = 2774 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                                        char c = (char) (13059 - ExpandableListView.getPackedPositionChild(0L));
                                        int i7 = -16777191 - Color.rgb(0, 0, 0);
                                        byte b = (byte) 0;
                                        byte b1 = (byte) b;
                                        method = MethodRegistry.load(i6, c, i7, -1416626223, false,
                                                decodeEncodedString(b, b1, (byte) b1), new Class[]{long.class, long.class, long.class});
                                    }
                                    // The Character result is unboxed into chars[index]; l was
                                    // read from the old value first, so overwriting here does not
                                    // change this step's input.
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e1) {
                                    e = e1;
                                    break l3;
                                }
                                chars[index] = charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    // This second registered method receives the state object
                                    // twice; the loop stops only once state.index reaches
                                    // chars.length, which depends on what this call does to the
                                    // state.
                                    Object method = MethodRegistry.get(-721583866);
                                    if (method == null) {
                                        int i6 = 409 + MotionEvent.axisFromString("");
                                        char c = (char) (-1 - MotionEvent.axisFromString(""));
                                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        method = MethodRegistry.load(i6, c,
                                                30 - (degrees > 0.0 ? 1
                                                : degrees == 0.0 ? 0 : -1), 144017174, false, "",
                                                new Class[]{Object.class, Object.class});
                                    }
                                    ((Method) method).invoke(null, args);
                                    continue;
                                } catch (Throwable e1) {
                                    e = e1;
                                }
                            }
                            // Any failure in the two reflective calls lands here; the wrapped
                            // cause is thrown when there is one, otherwise the exception itself.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts an obfuscated string two characters at a time and stores the result in out[0].
    private static void decryptChars(String s, int i, Object[] out) {
        try {
            Object o = s;
            Object[] result = out;
            if (o != null) {
                o = ((String) o).toCharArray();
            }
            char[] input = (char[]) o;
            int length = i;
            BlockState state = new BlockState();
            // The output buffer matches the input length, so i must not exceed it or the final
            // String constructor throws.
            char[] output = new char[input.length];
            state.position = 0;
            char[] pair = new char[2];
            while (state.position < input.length) {
                pair[0] = input[state.position];
                // Reading position + 1 assumes an even-length input; an odd length throws at the
                // last block.
                pair[1] = input[state.position + 1];
                // i2 is a per-round mixing term: it starts at 58224 and drops by 40503 each round,
                // so the second round uses 17721 and the sixteenth uses -549321.
                int i2 = 58224;
                int i3 = 0;
                while (true) {
                    Throwable e;
                    l2: {
                        if (i3 < 16) {
                            char c = pair[1];
                            // The right half is updated from the left half, the round term i2 and
                            // a key, then the left half is updated from the new right half, so the
                            // order of the two calls cannot be swapped.
                            int i4 = pair[0] + i2 ^ (pair[0] << 4)
                                    + (char) (int) (charKey2 ^ 0x49d5aee572815051L);
                            int i5 = pair[0] >>> 5;
                            char firstKey = charKey3;
                            char charValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) firstKey;
                                args[2] = i5;
                                args[1] = i4;
                                args[0] = (int) c;
                                // Both half-updates use the same registered method id, so the
                                // first successful load serves both calls.
                                Object method = MethodRegistry.get(906025703);
                                if (method == null) {
                                    int i6 = 2827 - TextUtils.indexOf("", '0', 0);
                                    char c1 = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                                    int i7 = 27 + (ViewConfiguration.getScrollBarSize() >> 8);
                                    byte b = (byte) 0;
                                    byte b1 = (byte) b;
                                    method = MethodRegistry.load(i6, c1, i7, -362226441, false,
                                            decodeEncodedString(b, b1, (byte) (b1 | 0x12)),
                                            new Class[]{int.class, int.class, int.class, int.class});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                e = e1;
                                break l2;
                            }
                            pair[1] = charValue;
                            char c1 = pair[0];
                            int i6 = pair[1] + i2 ^ (pair[1] << 4) + (char) (int) (charKey0 ^ 0x49d5aee572815051L);
                            int i7 = pair[1] >>> 5;
                            char secondKey = charKey1;
                            char charValue1;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) secondKey;
                                args[2] = i7;
                                args[1] = i6;
                                args[0] = (int) c1;
                                Object method = MethodRegistry.get(906025703);
                                if (method == null) {
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    int i8 = 2827
                                            + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                                    char c2 = (char) (1 + ImageFormat.getBitsPerPixel(0));
                                    int i9 = 27 + Color.blue(0);
                                    byte b = (byte) 0;
                                    byte b1 = (byte) b;
                                    method = MethodRegistry.load(i8, c2, i9, -362226441, false,
                                            decodeEncodedString(b, b1, (byte) (b1 | 0x12)),
                                            new Class[]{int.class, int.class, int.class, int.class});
                                }
                                charValue1 = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                e = e1;
                                break l2;
                            }
                            pair[0] = charValue1;
                            // The round term is changed only after both halves are updated, so
                            // both updates in one round share the same i2.
                            i2 -= 40503;
                            i3++;
                            continue;
                        }
                        // After sixteen rounds the block is written to the same positions it was
                        // read from.
                        output[state.position] = pair[0];
                        output[state.position + 1] = pair[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // This registered method gets the state object twice and is expected
                            // to move state.position to the next block; the outer loop ends only
                            // when position reaches the input length.
                            Object method = MethodRegistry.get(-1859796622);
                            if (method == null) {
                                int i4 = 3157 + TextUtils.indexOf("", '0', 0, 0);
                                char c = (char) (25796 - TextUtils.lastIndexOf("", '0'));
                                int i5 = 27 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                byte b = (byte) 0;
                                byte b1 = (byte) b;
                                method = MethodRegistry.load(i4, c, i5, 1296942946, false,
                                        decodeEncodedString(b, b1, (byte) (b1 | 0x11)), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                            break;
                        } catch (Throwable e1) {
                            e = e1;
                        }
                    }
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Only the first i characters are kept, so any trailing characters from the last block
            // are cut off.
            result[0] = new String(output, 0, length);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the table read by decodeEncodedString and the value of encodedLength.
     */
    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        encodedLength = 82;
    }

    // Builds a short name from the encoded byte table.
    private static String decodeEncodedString(byte b, byte b1, short s) {
        int i = 3 - 2 * b;
        int i1 = 4 * b1;
        i1++;
        int i2 = 120 - 3 * s;
        byte[] bs = encodedBytes;
        int i3 = 0;
        byte[] bs1 = new byte[i1];
        int i4 = 0;
        int i5 = 0;
        int i6;
        // With a null table the first byte comes from the sum of the length and the start index
        // instead of from s.
        if (bs == null) {
            i4 = i1;
            i5 = i;
            i6 = 0;
        } else {
            i6 = 1;
        }
        while (true) {
            if (i6 != 0) {
                i++;
                bs1[i3] = (byte) i2;
                // With b1 equal to 0 the result is one character long and the method returns
                // before reading the table.
                if (++i3 == i1) {
                    // The two-argument byte-array String constructor uses each byte as the low 8
                    // bits of a character, with the high bits taken from the second argument, here
                    // 0.
                    return new String(bs1, 0);
                }
                i4 = i2;
                i5 = bs[i];
                i6 = 0;
                continue;
            }
            i2 = i4 + i5;
            i6 = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Set only by initLongKey during static initialization and read on every decryptString call.
     */
    private static long longKey;
    private static char charKey0;
    private static char charKey1;
    private static char charKey2;
    private static char charKey3;

    /**
     * Read by decodeEncodedString; it is indexed only when a result longer than one character is
     * asked for.
     */
    private static byte[] encodedBytes;
    private static int encodedLength;
}
