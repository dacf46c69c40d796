/*
 * Verifies a signature over a byte array with a public key, accepting either a 64-byte raw r||s
 * pair or a signature already in DER form. verify takes a Signature engine from createSignature,
 * feeds it the data and checks the bytes returned by toDerSignature. The algorithm name, the ASN.1
 * encoding name and the error message are not literals: decode builds each one at call time from a
 * slice of cipherChars by invoking helper methods that MethodRegistry finds by numeric id, and
 * decodeName supplies the name used when such a helper has to be resolved. The static initializer
 * fills nameTable and cipherChars before anything else, and every decode and decodeName call
 * depends on that order. The static int fields are counters that each method rewrites and whose
 * parity picks between branches.
 */
package atd.signature;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.reflect.MethodRegistry;
import atd.decode.DecodeCursor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.DERSequence;

final class DerSignatureVerifier extends SignatureVerifier {
    /**
     * Source characters for decode, indexed from the caller's offset; filled by initCipher.
     */
    private static char[] cipherChars;
    /**
     * Passed unchanged to the per-character transform in decode, together with the character
     * position and the caller's seed.
     */
    private static long cipherKey;
    /**
     * Branch counters: a method adds a constant to one field, stores the sum modulo 128 in its
     * partner, and lets the parity of the sum choose a branch.
     */
    private static int flowSeed;
    private static int flowState;
    private static int initSeed;
    private static int initState;
    private static int decodeState;
    private static int decodeSeed;
    /**
     * Byte source for decodeName; filled by initNameTable.
     */
    private static byte[] nameTable;
    private static int nameTableSeed;

    static {
        // Both tables are set before the counters and before any other code in this class can
        // reach decode or decodeName.
        initNameTable();
        decodeState = 0;
        decodeSeed = 1;
        initSeed = 0;
        initState = 1;
        flowSeed = 0;
        flowState = 1;
        initCipher();
        KeyEvent.normalizeMetaState(0);
        Color.alpha(0);
        KeyEvent.normalizeMetaState(0);
        // With initSeed just set to 0 the sum is 81, so initState becomes 81 and the odd parity
        // selects the default case.
        int branch = initSeed + 81;
        initState = branch % 128;
        switch (branch % 2 == 0 ? 1 : 0) {
            case 1:
                ((Object) null).hashCode();
                break;
            default:
                break;
        }
    }

    // Rebuilds a method or class name from nameTable.
    private static String decodeName(byte offset, int length, byte base) {
        // The output is a running sum: each byte after the first is the previous byte plus the
        // next nameTable byte, starting from 73 - base.
        int pos = 0;
        int value = 73 - base;
        // Table reading starts at 3 * offset + 4.
        int srcIndex = 3 * offset;
        srcIndex += 4;
        byte[] src = nameTable;
        // The buffer holds 4 * length + 1 bytes, and last is the index of the final one. With
        // length 0 the loop writes only the starting value and returns before it reads nameTable.
        int last = 4 * length;
        last++;
        byte[] buffer = new byte[last];
        last--;
        int prev = 0;
        int delta = 0;
        int emit;
        // With a table present, the loop opens in the emit state so the starting value is written
        // first.
        if (src == null) {
            prev = value;
            delta = srcIndex;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                // The cast keeps only the low 8 bits of the sum, so the running total wraps modulo
                // 256.
                buffer[pos] = (byte) value;
                if (pos == last) {
                    // The hibyte constructor with 0 turns each byte into the char 0 to 255 of the
                    // same unsigned value.
                    return new String(buffer, 0);
                }
                pos++;
                prev = value;
                // The next delta is read before srcIndex moves on, so the first delta comes from
                // index 3 * offset + 4.
                delta = src[srcIndex];
                emit = 0;
                continue;
            }
            srcIndex++;
            // Adds the delta to the byte just written, then returns to the emit state.
            value = prev + delta;
            emit = 1;
        }
    }

    @Override
    public final String getName() {
        // The parity of flowSeed + 21 chooses the branch. Starting from flowSeed 0 the sum is 21,
        // which is odd, so the default case runs.
        int branch = flowSeed + 21;
        flowState = branch % 128;
        String name;
        switch (branch % 2 == 0 ? 99 : 55) {
            case 99: {
                int offset = ViewConfiguration.getDoubleTapTimeout() / 29;
                float minVolume = AudioTrack.getMinVolume();
                Object[] result = new Object[1];
                decode(offset, 4 << (minVolume > 1.0F ? 1 : minVolume == 1.0F ? 0 : -1),
                        (char) KeyEvent.keyCodeFromString(""), result);
                // The decoded text is interned, so repeated calls return the same String instance.
                name = ((String) result[0]).intern();
                break;
            }
            default: {
                // getMinVolume returns 0.0, so the length here is 5. A double-tap timeout under
                // 65536 ms shifts to offset 0, so five characters are decoded from the start of
                // cipherChars.
                int offset = ViewConfiguration.getDoubleTapTimeout() >> 16;
                float minVolume = AudioTrack.getMinVolume();
                Object[] result = new Object[1];
                decode(offset, 5 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                        (char) KeyEvent.keyCodeFromString(""), result);
                name = ((String) result[0]).intern();
                break;
            }
        }
        // Updates the partner counter after the choice, so the next call on this class may take
        // the other branch.
        int next = flowState + 63;
        flowSeed = next % 128;
        return name;
    }

    @Override
    public final boolean verify(byte[] signature, byte[] data, PublicKey publicKey) throws GeneralSecurityException {
        int branch = flowSeed + 9;
        flowState = branch % 128;
        // A new engine is created on every call, so no Signature state carries over between
        // verifications.
        Signature verifier = createSignature();
        verifier.initVerify(publicKey);
        verifier.update(data);
        // The engine receives the DER form, because toDerSignature rewrites a 64-byte raw
        // signature and returns any other input as it came in.
        boolean verified = verifier.verify(toDerSignature(signature));
        // The branch chosen here does not change the outcome: both cases return the verify result.
        int next = flowSeed + 13;
        flowState = next % 128;
        switch (next % 2 == 0 ? 0 : 1) {
            case 0:
                int zero = 41 / 0;
                return verified;
            default:
                return verified;
        }
    }

    /**
     * Returns the Signature engine for the algorithm whose name decode builds. An unknown name
     * makes Signature.getInstance throw a NoSuchAlgorithmException, which reaches the caller as a
     * GeneralSecurityException.
     */
    private static Signature createSignature() throws GeneralSecurityException {
        int branch = flowSeed + 65;
        flowState = branch % 128;
        Signature instance;
        switch (branch % 2 == 0 ? 0 : 1) {
            case 0: {
                int offset = 2 + TextUtils.lastIndexOf("", '/', 0, 1);
                long packedPosition = ExpandableListView.getPackedPositionForGroup(1);
                Object[] result = new Object[1];
                decode(offset, 83 - (packedPosition < 1L ? -1 : packedPosition == 1L ? 0 : 1),
                        (char) Color.blue(0), result);
                instance = Signature.getInstance(((String) result[0]).intern());
                break;
            }
            default: {
                int offset = 4 - TextUtils.lastIndexOf("", '0', 0, 0);
                // getPackedPositionForGroup(0) is 0, so the comparison term is 0 and 15 characters
                // are decoded.
                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                Object[] result = new Object[1];
                decode(offset, 15 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                        (char) Color.blue(0), result);
                // The decoded string is the standard JCA algorithm name that getInstance looks up
                // among the installed providers.
                instance = Signature.getInstance(((String) result[0]).intern());
                break;
            }
        }
        // Unlike verify, this method updates flowSeed from flowState, so the two methods move the
        // same shared counters in opposite directions.
        int next = flowState + 55;
        flowSeed = next % 128;
        return instance;
    }

    // A 64-byte raw r||s signature is re-encoded as a DER SEQUENCE of two INTEGERs; anything else is passed through.
    private static byte[] toDerSignature(byte[] signature) throws GeneralSecurityException {
        if (signature.length == 64) {
            // Each half is 32 bytes: r is the first 32 and s the last 32, in big-endian order.
            int half = signature.length / 2;
            byte[] r = Arrays.copyOfRange(signature, 0, half);
            byte[] s = Arrays.copyOfRange(signature, half, signature.length);
            ASN1EncodableVector sequence = new ASN1EncodableVector();
            // The signum 1 constructor reads the bytes as unsigned, so a half whose top bit is set
            // stays positive. ASN1Integer then adds a leading zero byte, so a half starting with
            // 0x80 encodes as a 33-byte INTEGER.
            sequence.add(new ASN1Integer(new BigInteger(1, r)));
            sequence.add(new ASN1Integer(new BigInteger(1, s)));
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            Object[] encoding = new Object[1];
            // The offset is 20, because a measure spec of size 0 and mode 0 is 0. The length is 3
            // when the window touch slop is below 256. The result is the encoding name that
            // ASN1OutputStream.create accepts.
            decode(20 + View.MeasureSpec.makeMeasureSpec(0, 0), 3 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                    (char) Color.green(0), encoding);
            ASN1OutputStream out = ASN1OutputStream.create(buffer, ((String) encoding[0]).intern());
            try {
                // The SEQUENCE of r then s is the DER structure that DER-based Signature engines
                // expect in verify.
                out.writeObject(new DERSequence(sequence));
            } catch (IOException e) {
                // A write failure is rethrown as a SignatureException, with the IOException as its
                // cause, so callers only see the GeneralSecurityException this method declares.
                Object[] message = new Object[1];
                decode(22 - TextUtils.lastIndexOf("", '0'), 3 + KeyEvent.keyCodeFromString(""),
                        (char) (ViewConfiguration.getJumpTapTimeout() >> 16), message);
                throw new SignatureException(((String) message[0]).intern(), e);
            }
            int branch = flowSeed + 85;
            flowState = branch % 128;
            byte[] encoded;
            switch (branch % 2 == 0 ? 1 : 0) {
                case 0:
                    // The buffer holds exactly one encoded SEQUENCE, because a fresh stream is
                    // created for each call.
                    encoded = buffer.toByteArray();
                    break;
                default:
                    encoded = buffer.toByteArray();
                    int length = ((Object[]) null).length;
                    break;
            }
            return encoded;
        }
        // Any length other than 64, such as 63 or 65 bytes, comes back as the same array instance
        // without being checked.
        int branch = flowState + 27;
        flowSeed = branch % 128;
        return signature;
    }

    /**
     * Called from the static initializer. decode reads cipherChars and cipherKey, so both must be
     * set before the first decode.
     */
    static void initCipher() {
        cipherChars = new char[]{};
        cipherKey = -466793717718929441L;
    }

    // Decodes length characters of cipherChars starting at offset into result[0].
    private static void decode(int offset, int length, char seed, Object[] result) {
        // Every Throwable, checked or not, leaves through sneakyThrow, so the method declares no
        // exceptions.
        try {
            Object[] output = result;
            int start = offset;
            int count = length;
            char key = seed;
            // No statement in this method increments cursor.position. Both loops end only when the
            // method invoked under id -1493382743, which receives the cursor, changes it.
            DecodeCursor cursor = new DecodeCursor();
            // Phase one fills one long per output character while cursor.position < count. Phase
            // two, case 13, resets the cursor and copies the values into chars.
            long[] decoded = new long[count];
            cursor.position = 0;
            while (true) {
                Throwable failure;
                stage:
                switch (cursor.position < count ? 76 : 13) {
                    case 13: {
                        // The char array has count entries, because decoded was created with count
                        // entries.
                        char[] chars = new char[decoded.length];
                        cursor.position = 0;
                        while (true) {
                            if (cursor.position >= count) {
                                // result[0] is written only on success. On failure the method
                                // throws, and the caller's array keeps its earlier contents.
                                output[0] = new String(chars);
                                return;
                            }
                            int branch = decodeSeed + 87;
                            decodeState = branch % 128;
                            if (branch % 2 != 0) {
                                // The double narrowing keeps the low 16 bits of each decoded long
                                // as one UTF-16 unit.
                                chars[cursor.position] = (char) (int) decoded[cursor.position];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    // A method is cached under its numeric id. When the lookup
                                    // returns null, resolve is called with these computed
                                    // arguments, a name from decodeName and the parameter types,
                                    // and the invocation uses a null receiver, so the method must
                                    // be static.
                                    Object method = MethodRegistry.lookup(-1493382743);
                                    if (method == null) {
                                        int resolveIndex = 26 - KeyEvent.getDeadChar(0, 0);
                                        char resolveKey = (char) View.resolveSize(0, 0);
                                        float maxVolume = AudioTrack.getMaxVolume();
                                        int resolveOffset = 2133 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                                        byte nameOffset = (byte) 0;
                                        byte nameLength = (byte) nameOffset;
                                        method = MethodRegistry.resolve(resolveIndex, resolveKey, resolveOffset,
                                                -1443110514, false, decodeName(nameOffset, nameLength, (byte) nameLength),
                                                new Class[]{Object.class, Object.class});
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    // Breaking the inner loop reaches the break after it, which
                                    // leaves the switch and goes to the failure handling below.
                                    failure = e;
                                    break;
                                }
                                int length2 = ((Object[]) null).length;
                                continue;
                            }
                            // Copies the same value as the other branch. Only the arguments that
                            // resolve uses differ between the two.
                            chars[cursor.position] = (char) (int) decoded[cursor.position];
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursor;
                                args[0] = cursor;
                                Object method = MethodRegistry.lookup(-1493382743);
                                if (method == null) {
                                    // getGidForName with an empty name feeds the first resolve
                                    // argument here, and a group id of -1 would make it 26, the
                                    // value used in the other branch.
                                    int resolveIndex = 25 - android.os.Process.getGidForName("");
                                    char resolveKey = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    int resolveOffset = 2133
                                            + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                                    byte nameOffset = (byte) 0;
                                    byte nameLength = (byte) nameOffset;
                                    method = MethodRegistry.resolve(resolveIndex, resolveKey, resolveOffset,
                                            -1443110514, false, decodeName(nameOffset, nameLength, (byte) nameLength),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                // Same failure path as the other branch: leave the copy loop, then
                                // the switch.
                                failure = e;
                                break;
                            }
                        }
                        break;
                    }
                    default: {
                        // Phase one has two versions, chosen by the parity of decodeSeed + 33.
                        int branch = decodeSeed + 33;
                        decodeState = branch % 128;
                        switch (branch % 2 != 0 ? 23 : 99) {
                            case 99: {
                                int index = cursor.position;
                                // Each character goes through two steps: the helper under id
                                // 453679039 maps its code to a long, and the helper under id
                                // -1137748113 combines that long with the position, cipherKey and
                                // the seed. The output therefore depends on the character, where
                                // it sits, the key and the caller's seed.
                                char encoded = cipherChars[start + index];
                                long mixed;
                                try {
                                    Object[] args = {(int) encoded};
                                    Object method = MethodRegistry.lookup(453679039);
                                    if (method == null) {
                                        int resolveIndex = 37 + KeyEvent.getDeadChar(0, 0);
                                        char resolveKey = (char) View.getDefaultSize(0, 0);
                                        int resolveOffset = 2564 + (byte) KeyEvent.getModifierMetaStateMask();
                                        byte nameOffset = (byte) 0;
                                        byte nameLength = (byte) nameOffset;
                                        method = MethodRegistry.resolve(resolveIndex, resolveKey,
                                                resolveOffset, 336445336, false, decodeName(nameOffset, nameLength, (byte) (nameLength | 6)),
                                                new Class[]{int.class});
                                    }
                                    // Reflection returns the primitive boxed, so the result is
                                    // unboxed from Long. A helper returning another type would
                                    // throw a ClassCastException here, outside the try, and
                                    // sneakyThrow would rethrow it.
                                    mixed = (Long) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break stage;
                                }
                                long position = index;
                                long keyValue = cipherKey;
                                long decodedValue;
                                try {
                                    // Argument order must match the resolved parameter types:
                                    // long, long, long, int.
                                    Object[] args = new Object[4];
                                    args[3] = (int) key;
                                    args[2] = keyValue;
                                    args[1] = position;
                                    args[0] = mixed;
                                    Object method = MethodRegistry.lookup(-1137748113);
                                    if (method == null) {
                                        int resolveIndex = 16 - View.resolveSizeAndState(0, 0, 0);
                                        char resolveKey = (char) (ViewConfiguration.getTouchSlop() >> 8);
                                        int resolveOffset = 2030 + (byte) KeyEvent.getModifierMetaStateMask();
                                        byte nameOffset = (byte) 0;
                                        byte nameLength = (byte) nameOffset;
                                        method = MethodRegistry.resolve(resolveIndex, resolveKey,
                                                resolveOffset, -1289191608, false, decodeName(nameOffset, nameLength, (byte) (nameLength | 7)),
                                                new Class[]{long.class, long.class, long.class, int.class});
                                    }
                                    decodedValue = (Long) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break stage;
                                }
                                // The value is stored before the cursor is advanced, so the slot
                                // written is always the index read at the top of this step.
                                decoded[index] = decodedValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Object method = MethodRegistry.lookup(-1493382743);
                                    if (method == null) {
                                        int resolveIndex = 26 + TextUtils.getCapsMode("", 0, 0);
                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        char resolveKey = (char) (complexToFraction > 0.0F ? 1
                                                : complexToFraction == 0.0F ? 0 : -1);
                                        int resolveOffset = 2134 + Color.alpha(0);
                                        byte nameOffset = (byte) 0;
                                        byte nameLength = (byte) nameOffset;
                                        method = MethodRegistry.resolve(resolveIndex, resolveKey,
                                                resolveOffset, -1443110514, false, decodeName(nameOffset, nameLength, (byte) nameLength),
                                                new Class[]{Object.class, Object.class});
                                    }
                                    ((Method) method).invoke(null, args);
                                    // Leaves the inner switch after a successful advance. The
                                    // continue below then tests the cursor again.
                                    break;
                                } catch (Throwable e) {
                                    failure = e;
                                    break stage;
                                }
                            }
                            default: {
                                int index = cursor.position;
                                char encoded = cipherChars[start >>> index];
                                long mixed;
                                try {
                                    Object[] args = {(int) encoded};
                                    Object method = MethodRegistry.lookup(453679039);
                                    if (method == null) {
                                        // Same helper id as case 99. Only the arguments used when
                                        // the helper is not cached differ.
                                        int resolveIndex = 38 + TextUtils.indexOf("", '0', 0, 0);
                                        char resolveKey = (char) KeyEvent.keyCodeFromString("");
                                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                        int resolveOffset = 2562 + (zoomControlsTimeout < 0L ? -1
                                                : zoomControlsTimeout == 0L ? 0 : 1);
                                        byte nameOffset = (byte) 0;
                                        byte nameLength = (byte) nameOffset;
                                        method = MethodRegistry.resolve(resolveIndex, resolveKey,
                                                resolveOffset, 336445336, false, decodeName(nameOffset, nameLength, (byte) (nameLength | 6)),
                                                new Class[]{int.class});
                                    }
                                    mixed = (Long) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break stage;
                                }
                                long position = index;
                                long keyValue = cipherKey;
                                long decodedValue;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = (int) key;
                                    args[2] = keyValue;
                                    args[1] = position;
                                    args[0] = mixed;
                                    Object method = MethodRegistry.lookup(-1137748113);
                                    if (method == null) {
                                        int resolveIndex = 17 + (byte) KeyEvent.getModifierMetaStateMask();
                                        char resolveKey = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                                        int resolveOffset = 2029 + Drawable.resolveOpacity(0, 0);
                                        byte nameOffset = (byte) 0;
                                        byte nameLength = (byte) nameOffset;
                                        method = MethodRegistry.resolve(resolveIndex, resolveKey,
                                                resolveOffset, -1289191608, false, decodeName(nameOffset, nameLength, (byte) (nameLength | 7)),
                                                new Class[]{long.class, long.class, long.class, int.class});
                                    }
                                    // Same combining helper and argument order as in case 99.
                                    decodedValue = (Long) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break stage;
                                }
                                // Stores the result at the position read at the start of this
                                // pass, before the cursor is advanced.
                                decoded[index] = decodedValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Object method = MethodRegistry.lookup(-1493382743);
                                    if (method == null) {
                                        int resolveIndex = 25 - (byte) KeyEvent.getModifierMetaStateMask();
                                        char resolveKey = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                        int resolveOffset = 2134 - (ViewConfiguration.getScrollBarSize() >> 8);
                                        byte nameOffset = (byte) 0;
                                        byte nameLength = (byte) nameOffset;
                                        method = MethodRegistry.resolve(resolveIndex, resolveKey,
                                                resolveOffset, -1443110514, false, decodeName(nameOffset, nameLength, (byte) nameLength),
                                                new Class[]{Object.class, Object.class});
                                    }
                                    ((Method) method).invoke(null, args);
                                    break;
                                } catch (Throwable e) {
                                    failure = e;
                                    break stage;
                                }
                            }
                        }
                        // Each pass through phase one ends here and goes back to the test that
                        // chooses between computing another value and building the string.
                        continue;
                    }
                }
                // Method.invoke wraps an exception thrown by the helper in an
                // InvocationTargetException, so the cause is thrown to show the helper's own
                // exception. A failure that has no cause is thrown unchanged.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw keyword only tells the compiler that this path
            // ends.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Called from the static initializer before initCipher. decodeName reads nameTable, so it has
     * to be set before decode resolves any helper.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameTableSeed = 161;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler checks nothing. At
        // run time the cast is erased, and the original throwable, checked or not, propagates
        // unchanged.
        throw (T) thrown;
    }
}
