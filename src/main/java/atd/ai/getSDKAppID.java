/*
 * Supplies the two values this AuthenticationRequestParameters subclass overrides: an application
 * identifier string, and a check of a signature over data with a public key. Both text values, the
 * identifier and the signature algorithm name, come from decodeString. It turns a run of the
 * static char table into text, computing each character through methods fetched reflectively from
 * atd.e.getMessageVersion. The static initializer must fill the byte and char tables before any
 * decoding runs. Static counters are stepped modulo 128 on each call, and their parity picks which
 * of two code paths runs.
 */
package atd.ai;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.bc.getMessageVersion;

import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

final class getSDKAppID extends AuthenticationRequestParameters {
    /**
     * Source characters for decodeString, read at start plus the position within the run on the
     * default path; decodeKey is passed with every character to the mixing method.
     */
    private static char[] decodeTable;
    private static long decodeKey;
    /**
     * stateCounter and nextCounter are each rewritten from the other as (other + constant) % 128;
     * both start non-negative, so they stay within 0..127, and only their parity steers branches.
     */
    private static int stateCounter;
    private static int nextCounter;
    /**
     * Written only in the static initializer.
     */
    private static int initStateCounter;
    private static int initNextCounter;
    /**
     * decodeStateCounter is always rewritten from decodeNextCounter, which keeps its starting
     * value of 1, so every step value inside decodeString is a fixed number.
     */
    private static int decodeStateCounter;
    private static int decodeNextCounter;
    /**
     * Bytes that decodeText reads as successive differences, starting at index 4 * offset + 4.
     */
    private static byte[] encodedBytes;
    private static int encodedLength;

    static {
        // The byte table and the char table must both be set here, because every decodeString call
        // reads decodeTable and may call decodeText, which reads encodedBytes.
        initEncodedBytes();
        decodeStateCounter = 0;
        decodeNextCounter = 1;
        initStateCounter = 0;
        initNextCounter = 1;
        stateCounter = 0;
        nextCounter = 1;
        initDecodeTable();
        ExpandableListView.getPackedPositionType(0L);
        TextUtils.lastIndexOf("", '0');
        TextUtils.indexOf("", "");
        KeyEvent.keyCodeFromString("");
        TextUtils.getOffsetAfter("", 0);
        View.MeasureSpec.getMode(0);
        int i = initNextCounter + 109;
        initStateCounter = i % 128;
    }

    @Override
    public final String getSDKAppID() {
        // Steps the shared counter; the result is discarded apart from updating stateCounter.
        int i2 = nextCounter + 79;
        stateCounter = i2 % 128;
        // For any touch slop below 256 the shift yields 0, so five characters are decoded.
        int length = 5 - (ViewConfiguration.getTouchSlop() >> 8);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] result;
        // While uptime is positive its signum is 1, giving key char 0; combineMeasuredStates(0, 0)
        // is 0, so decoding starts at table offset 0.
        decodeString(length, (char) (-1 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                View.combineMeasuredStates(0, 0), result = new Object[1]);
        // intern returns the canonical pooled instance, so repeated calls yield the same String
        // object.
        String appId = ((String) result[0]).intern();
        int i3 = nextCounter + 73;
        stateCounter = i3 % 128;
        return appId;
    }

    @Override
    public final boolean getSDKAppID(byte[] signature, byte[] data, PublicKey publicKey)
            throws GeneralSecurityException {
        int i2 = nextCounter + 59;
        stateCounter = i2 % 128;
        Signature verifier;
        (verifier = getSignatureInstance()).initVerify(publicKey);
        verifier.update(data);
        // verify returns false for a signature that does not match, and throws SignatureException,
        // a GeneralSecurityException, when the signature bytes cannot be parsed.
        boolean verify = verifier.verify(signature);
        int i3 = nextCounter + 83;
        stateCounter = i3 % 128;
        // For example, with nextCounter at 29 after the signature lookup, i3 is 112, which is
        // even, so the default case returns the verification result.
        switch (i3 % 2 != 0 ? 47 : 13) {
            case 47:
                try {
                    int trap = 40 / 0;
                    return verify;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return verify;
        }
    }

    /**
     * Creates the Signature object used for verification: the algorithm name is decoded from the
     * string table, and the provider argument is taken from
     * atd.aj.getSDKReferenceNumber.getDeviceData.
     */
    private static Signature getSignatureInstance() throws GeneralSecurityException {
        int i2 = stateCounter + 97;
        nextCounter = i2 % 128;
        Signature instance;
        // Parity of i2 chooses the decode arguments. For example, if stateCounter is 60 on entry,
        // i2 is 157, which is odd, so the 89 case runs and nextCounter becomes 29.
        switch (i2 % 2 == 0 ? 3 : 89) {
            case 89:
                {
                    Object[] result;
                    // Process ids are non-negative, so for any pid below 2^22 the shift gives 0
                    // and the length is 17. resolveOpacity returns its argument when both
                    // opacities are equal, so the key char is 0.
                    decodeString(17 + (android.os.Process.myPid() >> 22), (char) Drawable.resolveOpacity(0, 0),
                            5 + KeyEvent.getDeadChar(0, 0), result = new Object[1]);
                    instance = Signature.getInstance(((String) result[0]).intern(),
                            atd.aj.getSDKReferenceNumber.getDeviceData);
                    break;
                }
            default:
                {
                    Object[] result;
                    decodeString(29 - (android.os.Process.myPid() >>> 65), (char) Drawable.resolveOpacity(0, 0),
                            4 + KeyEvent.getDeadChar(1, 1), result = new Object[1]);
                    instance = Signature.getInstance(((String) result[0]).intern(),
                            atd.aj.getSDKReferenceNumber.getDeviceData);
                    break;
                }
        }
        // Runs after either branch, so stateCounter is refreshed whichever algorithm string was
        // decoded.
        int i3 = nextCounter + 75;
        stateCounter = i3 % 128;
        return instance;
    }

    /**
     * Called once from the static initializer; decodeString reads both values on every character.
     */
    static void initDecodeTable() {
        decodeTable = new char[]{};
        decodeKey = -2974569579622969492L;
    }

    // Decodes length entries of the string table starting at offset and stores the text in result[0].
    private static void decodeString(int length, char key, int offset, Object[] result) {
        // Every throwable from the body, including ones raised through reflection, reaches the
        // outer catch and leaves through sneakyThrow.
        try {
            Object[] out = result;
            int count = length;
            char keyChar = key;
            int start = offset;
            // The field getSDKTransactionID of this object is the loop index for both passes.
            // Nothing in this method writes it except the resets to 0, so progress depends on the
            // reflective advance call moving it forward.
            getMessageVersion version = new getMessageVersion();
            // First pass: one long per output character, holding the mixed value computed for that
            // position.
            long[] values = new long[count];
            version.getSDKTransactionID = 0;
            while (true) {
                Throwable failure;
                // Once the index reaches count, the first pass is done; the index is reset and the
                // second pass narrows each long into a char.
                if (version.getSDKTransactionID >= count) {
                    char[] chars = new char[values.length];
                    version.getSDKTransactionID = 0;
                    while (true) {
                        switch (version.getSDKTransactionID < count ? 87 : 86) {
                            case 87:
                                {
                                    // With decodeNextCounter at 1, step is 104, which is even, so
                                    // control goes to the plain copy at the assignment below.
                                    int step = decodeNextCounter + 103;
                                    decodeStateCounter = step % 128;
                                    if (step % 2 != 0) {
                                        chars[version.getSDKTransactionID] = (char) (int) values[version.getSDKTransactionID];
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = version;
                                            args[0] = version;
                                            // Looks up the index-advance method by its number;
                                            // when that lookup returns null, the method is built
                                            // through getDeviceData with two Object parameters.
                                            // The same object is passed as both arguments.
                                            Object advanceMethod = atd.e.getMessageVersion.getSDKTransactionID(424522737);
                                            if (advanceMethod == null) {
                                                int base = 2575 + TextUtils.indexOf("", "", 0);
                                                char tag = (char) Color.blue(0);
                                                long uptimeMillis = SystemClock.uptimeMillis();
                                                advanceMethod = atd.e.getMessageVersion.getDeviceData(base, tag,
                                                        43 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                                        1414429863, false, "", new Class[]{Object.class, Object.class});
                                            }
                                            ((Method) advanceMethod).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break;
                                        }
                                        try {
                                            int trap = 28 / 0;
                                            continue;
                                        } catch (Throwable thrown) {
                                            throw thrown;
                                        }
                                    }
                                    // Narrowing from long through int to char keeps only the low
                                    // 16 bits of the mixed value.
                                    chars[version.getSDKTransactionID] = (char) (int) values[version.getSDKTransactionID];
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = version;
                                        args[0] = version;
                                        Object advanceMethod = atd.e.getMessageVersion.getSDKTransactionID(424522737);
                                        if (advanceMethod == null) {
                                            int base = 2575 - TextUtils.indexOf("", "");
                                            char tag = (char) (ViewConfiguration.getTapTimeout() >> 16);
                                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                            advanceMethod = atd.e.getMessageVersion.getDeviceData(base, tag,
                                                    44 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                                    : convertQuartSecToDecDegrees == 0.0 ? 0 : -1), 1414429863, false,
                                                    "", new Class[]{Object.class, Object.class});
                                        }
                                        ((Method) advanceMethod).invoke(null, args);
                                        // Returns to the loop head, which compares the advanced
                                        // index with count.
                                        continue;
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break;
                                    }
                                }
                            default:
                                {
                                    // The finished string is handed back through result[0], since
                                    // the method itself returns nothing. With decodeNextCounter at
                                    // 1, step is 58, which is even, so the plain return runs.
                                    out[0] = new String(chars);
                                    int step = decodeNextCounter + 57;
                                    decodeStateCounter = step % 128;
                                    if (step % 2 != 0) {
                                        try {
                                            ((Object) null).hashCode();
                                            return;
                                        } catch (Throwable thrown) {
                                            throw thrown;
                                        }
                                    }
                                    return;
                                }
                        }
                        // Reached after a failed reflective call breaks out of the switch; leaving
                        // the inner loop sends control to the cause unwrapping below.
                        break;
                    }
                } else {
                    // With decodeNextCounter at 1, step is 86, which is even, so the default case
                    // handles each character.
                    int step = decodeNextCounter + 85;
                    decodeStateCounter = step % 128;
                    switch (step % 2 != 0 ? 1 : 0) {
                        case 1:
                            {
                                // Same sequence as the default case below: convert the table char,
                                // mix it with position and keys, store it, then advance. Only the
                                // table index expression differs.
                                int position = version.getSDKTransactionID;
                                char encodedChar = decodeTable[start >>> position];
                                long decoded;
                                try {
                                    Object[] args = {(int) encodedChar};
                                    Object charMethod = atd.e.getMessageVersion.getSDKTransactionID(-1779843781);
                                    if (charMethod == null) {
                                        int base = 1738 - KeyEvent.normalizeMetaState(0);
                                        char tag = (char) (26430 - android.os.Process.getGidForName(""));
                                        int span = 25 - TextUtils.indexOf("", '0');
                                        byte shift = (byte) 1;
                                        byte zero = (byte) (shift - 1);
                                        charMethod = atd.e.getMessageVersion.getDeviceData(base, tag, span, -655723923,
                                                false, decodeText(shift, zero, (byte) zero), new Class[]{int.class});
                                    }
                                    decoded = (Long) ((Method) charMethod).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                long positionValue = position;
                                long keyValue = decodeKey;
                                long mixed;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = (int) keyChar;
                                    args[2] = keyValue;
                                    args[1] = positionValue;
                                    args[0] = decoded;
                                    Object mixMethod = atd.e.getMessageVersion.getSDKTransactionID(-1237449490);
                                    if (mixMethod == null) {
                                        int base = 964 + AndroidCharacter.getMirror('0');
                                        char tag = (char) (21742 - TextUtils.indexOf("", ""));
                                        int span = 37 - Color.argb(0, 0, 0, 0);
                                        byte shift = (byte) 0;
                                        byte zero = (byte) shift;
                                        mixMethod = atd.e.getMessageVersion.getDeviceData(base, tag, span, -79836232,
                                                false, decodeText(shift, zero, (byte) zero),
                                                new Class[]{long.class, long.class, long.class, int.class});
                                    }
                                    mixed = (Long) ((Method) mixMethod).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                values[position] = mixed;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = version;
                                    args[0] = version;
                                    Object advanceMethod = atd.e.getMessageVersion.getSDKTransactionID(424522737);
                                    if (advanceMethod == null) {
                                        advanceMethod = atd.e.getMessageVersion.getDeviceData(2575
                                                - ExpandableListView.getPackedPositionType(0L),
                                                (char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                                44 - View.resolveSizeAndState(0, 0, 0), 1414429863, false, "",
                                                new Class[]{Object.class, Object.class});
                                    }
                                    ((Method) advanceMethod).invoke(null, args);
                                    continue;
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                            }
                        default:
                            {
                                // Position is read before the advance call, so the mixed value
                                // lands in the slot of the character just processed.
                                int position = version.getSDKTransactionID;
                                // Characters come from a contiguous run: with start 0 and length
                                // 5, positions 0..4 read table entries 0..4.
                                char encodedChar = decodeTable[start + position];
                                long decoded;
                                try {
                                    Object[] args = {(int) encodedChar};
                                    // Fetches the method that turns one table char, passed as an
                                    // int, into a long; when absent, it is built with a single int
                                    // parameter and a one-character name from decodeText.
                                    Object charMethod = atd.e.getMessageVersion.getSDKTransactionID(-1779843781);
                                    if (charMethod == null) {
                                        int base = 1738 + View.resolveSize(0, 0);
                                        char tag = (char) (26431 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                                        int span = 26 + TextUtils.indexOf("", "");
                                        byte shift = (byte) 1;
                                        byte zero = (byte) (shift - 1);
                                        charMethod = atd.e.getMessageVersion.getDeviceData(base, tag, span, -655723923,
                                                false, decodeText(shift, zero, (byte) zero), new Class[]{int.class});
                                    }
                                    // The reflective result is unboxed from Long, so a method
                                    // returning anything else fails here with ClassCastException
                                    // and is routed to failure.
                                    decoded = (Long) ((Method) charMethod).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                long positionValue = position;
                                long keyValue = decodeKey;
                                long mixed;
                                try {
                                    // Argument order must match the parameter types (long, long,
                                    // long, int): converted value, position, decodeKey, then the
                                    // key char widened to int.
                                    Object[] args = new Object[4];
                                    args[3] = (int) keyChar;
                                    args[2] = keyValue;
                                    args[1] = positionValue;
                                    args[0] = decoded;
                                    Object mixMethod = atd.e.getMessageVersion.getSDKTransactionID(-1237449490);
                                    if (mixMethod == null) {
                                        int base = 1012 - Color.red(0);
                                        float length2 = PointF.length(0.0F, 0.0F);
                                        char tag = (char) (21742 + (length2 > 0.0F ? 1 : length2 == 0.0F ? 0 : -1));
                                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                        int span = 36
                                                + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                                        byte shift = (byte) 0;
                                        byte zero = (byte) shift;
                                        mixMethod = atd.e.getMessageVersion.getDeviceData(base, tag, span, -79836232,
                                                false, decodeText(shift, zero, (byte) zero),
                                                new Class[]{long.class, long.class, long.class, int.class});
                                    }
                                    // On failure, break leaves the switch and falls through to the
                                    // cause unwrapping; on success the value is stored and the
                                    // index advanced.
                                    mixed = (Long) ((Method) mixMethod).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                values[position] = mixed;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = version;
                                    args[0] = version;
                                    // Same advance step as in the second pass; continue then
                                    // re-checks the index against count.
                                    Object advanceMethod = atd.e.getMessageVersion.getSDKTransactionID(424522737);
                                    if (advanceMethod == null) {
                                        advanceMethod = atd.e.getMessageVersion.getDeviceData(2575
                                                - View.MeasureSpec.getSize(0),
                                                (char) (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                                44 + (ViewConfiguration.getPressedStateDuration() >> 16), 1414429863,
                                                false, "", new Class[]{Object.class, Object.class});
                                    }
                                    ((Method) advanceMethod).invoke(null, args);
                                    continue;
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                            }
                    }
                }
                // Unwrap reflection failures before rethrowing them
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                // A throwable without a cause, such as one not raised through Method.invoke, is
                // rethrown as is.
                throw failure;
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions escape a method that declares none; the throw keyword only
            // satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Called first in the static initializer, so the byte table exists before decodeText can run.
     */
    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        encodedLength = 138;
    }

    // Builds a short string from the encoded byte table by running differences.
    private static String decodeText(int shift, int offset, byte lengthFactor) {
        // Output grows one byte per step: each byte after the first is the previous byte minus the
        // next source byte.
        int index = 0;
        // The output length is 1 - 3 * lengthFactor; every call shown passes 0, so the output is
        // one byte long.
        int last = 1 - 3 * lengthFactor;
        byte[] source = encodedBytes;
        // The first output byte is 75 - shift, written before any source byte is read.
        int value = 75 - shift;
        // Source reading starts at 4 * offset + 4; with offset 0 that is index 4.
        int position = 4 * offset;
        position += 4;
        byte[] out = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int write;
        // A null table switches the loop to start in its subtract step, with the initial value as
        // the delta and last as the previous byte.
        if (source == null) {
            previous = last;
            delta = value;
            write = 0;
        } else {
            write = 1;
        }
        while (true) {
            if (write != 0) {
                out[index] = (byte) value;
                // With a one-byte output, last is 0, so the method returns right after the first
                // write and never touches the source table.
                if (index == last) {
                    // The String(byte[], int hibyte) constructor builds each char from the byte's
                    // low 8 bits with a high byte of 0.
                    return new String(out, 0);
                }
                previous = value;
                index++;
                delta = source[position];
                write = 0;
                continue;
            }
            position++;
            // Adding the negated delta is a subtraction: each output byte is the previous byte
            // minus the source byte just read.
            value = previous + -delta;
            write = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T checks nothing at runtime, so the original throwable
        // propagates unchanged.
        throw (T) thrown;
    }
}
