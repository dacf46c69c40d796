package atd.signature;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.reflect.MethodCache;
import atd.util.IndexHolder;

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

/**
 * Signature verifier that also accepts raw 64-byte signatures by converting them
 * into a DER sequence of two integers before verification.
 */
final class RawSignatureVerifier extends SignatureVerifier {
    private static char[] encodedChars;
    private static int parityLeft;
    private static int parityRight;
    private static int initParityLeft;
    private static int initParityRight;
    private static int decodeParityLeft;
    private static int decodeParityRight;
    private static byte[] encodedBytes;
    private static int byteMask;

    static {
        initEncodedBytes();
        decodeParityLeft = 0;
        decodeParityRight = 1;
        initParityLeft = 0;
        initParityRight = 1;
        parityLeft = 0;
        parityRight = 1;
        initEncodedChars();
        int i = initParityRight + 107;
        initParityLeft = i % 128;
        if (i % 2 != 0) {
        }
    }

    @Override
    public final String getName() {
        int branch = parityRight + 69;
        parityLeft = branch % 128;
        if (branch % 2 != 0) {
        }
        Object[] result = new Object[1];
        decodeString(false, "", new int[]{}, result);
        String name = ((String) result[0]).intern();
        int check = parityRight + 35;
        parityLeft = check % 128;
        if (check % 2 != 0) {
            ((Object) null).hashCode();
        }
        return name;
    }

    @Override
    public final boolean verify(byte[] signature, byte[] data, PublicKey publicKey) throws GeneralSecurityException {
        int branch = parityLeft + 57;
        parityRight = branch % 128;
        Signature verifier = newSignature();
        verifier.initVerify(publicKey);
        verifier.update(data);
        boolean verified = verifier.verify(toDer(signature));
        if (branch % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int check = parityRight + 43;
        parityLeft = check % 128;
        if (check % 2 != 0) {
        }
        return verified;
    }

    private static Signature newSignature() throws GeneralSecurityException {
        int branch = parityRight + 115;
        parityLeft = branch % 128;
        Signature signature;
        Object[] result = new Object[1];
        if (branch % 2 != 0) {
            decodeString(true, "", new int[]{}, result);
            signature = Signature.getInstance(((String) result[0]).intern());
        } else {
            decodeString(false, "", new int[]{}, result);
            signature = Signature.getInstance(((String) result[0]).intern());
        }
        return signature;
    }

    /**
     * Splits a 64-byte signature into two halves and encodes them as a DER sequence
     * of two unsigned integers; other lengths are returned unchanged.
     */
    private static byte[] toDer(byte[] signature) throws GeneralSecurityException {
        if (signature.length == 64) {
            int half = signature.length / 2;
            byte[] first = Arrays.copyOfRange(signature, 0, half);
            byte[] second = Arrays.copyOfRange(signature, half, signature.length);
            ASN1EncodableVector vector = new ASN1EncodableVector();
            vector.add(new ASN1Integer(new BigInteger(1, first)));
            vector.add(new ASN1Integer(new BigInteger(1, second)));
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            Object[] encoding = new Object[1];
            decodeString(false, "", new int[]{}, encoding);
            ASN1OutputStream asn1Stream = ASN1OutputStream.create(byteStream, ((String) encoding[0]).intern());
            try {
                asn1Stream.writeObject(new DERSequence(vector));
            } catch (IOException e) {
                Object[] message = new Object[1];
                decodeString(true, "", new int[]{}, message);
                throw new SignatureException(((String) message[0]).intern(), e);
            }
            int branch = parityLeft + 37;
            parityRight = branch % 128;
            if (branch % 2 == 0) {
            }
            byte[] der = byteStream.toByteArray();
            int check = parityRight + 53;
            parityLeft = check % 128;
            if (check % 2 != 0) {
                int trap = 34 / 0;
            }
            return der;
        }
        return signature;
    }

    static void initEncodedChars() {
        encodedChars = new char[]{};
    }

    /**
     * Decodes a slice of the encoded character table into {@code result[0]}.
     * {@code params} holds offset, length, shift and rotation.
     */
    private static void decodeString(boolean reversed, String flags, int[] params, Object[] result) {
        try {
            Object flagSource = flags;
            if (flagSource != null) {
                flagSource = ((String) flagSource).getBytes("");
            }
            byte[] flagBytes = (byte[]) flagSource;
            IndexHolder cursor = new IndexHolder();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = encodedChars;
            Throwable failure;
            decoding: {
                if (table != null) {
                    char[] mapped = new char[table.length];
                    for (int position = 0; position < table.length; position++) {
                        char charValue;
                        try {
                            Object[] args = {(int) table[position]};
                            Object method = MethodCache.get(-1121329178);
                            if (method == null) {
                                int start = 2543 - TextUtils.lastIndexOf("", '0');
                                float minVolume = AudioTrack.getMinVolume();
                                char key = (char) (13252
                                        + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                                int size = 31 + TextUtils.getOffsetBefore("", 0);
                                byte seed = (byte) (byteMask & 5);
                                byte count = (byte) (seed - 1);
                                method = MethodCache.load(start, key, size, -265678672,
                                        false, decodeText(seed, count, count), new Class[]{int.class});
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                        mapped[position] = charValue;
                    }
                    table = mapped;
                }
                char[] chars = new char[length];
                System.arraycopy(table, offset, chars, 0, length);
                if (flagBytes != null) {
                    int branch = decodeParityRight + 85;
                    decodeParityLeft = branch % 128;
                    char[] decoded;
                    char previous;
                    if (branch % 2 != 0) {
                        decoded = new char[length];
                        previous = '\u0001';
                        cursor.index = 0;
                    } else {
                        decoded = new char[length];
                        previous = '\0';
                        cursor.index = 0;
                    }
                    while (cursor.index < length) {
                        int step = decodeParityRight + 91;
                        decodeParityLeft = step % 128;
                        boolean flagged = flagBytes[cursor.index] == 1;
                        int index = cursor.index;
                        char current = chars[cursor.index];
                        char charValue;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object method;
                            if (flagged) {
                                method = MethodCache.get(193834281);
                                if (method == null) {
                                    int start = 2770 + TextUtils.getTrimmedLength("");
                                    char key = (char) KeyEvent.getDeadChar(0, 0);
                                    int size = 24 - View.MeasureSpec.getSize(0);
                                    byte seed = (byte) 0;
                                    byte count = seed;
                                    method = MethodCache.load(start, key, size,
                                            1183736447, false, decodeText(seed, count, count),
                                            new Class[]{int.class, int.class});
                                }
                            } else {
                                method = MethodCache.get(157573365);
                                if (method == null) {
                                    method = MethodCache.load(5096
                                            + (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                            (char) (ViewConfiguration.getScrollBarSize() >> 8),
                                            27 - TextUtils.indexOf("", ""), 1147645859, false, "",
                                            new Class[]{int.class, int.class});
                                }
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                        decoded[index] = charValue;
                        previous = decoded[cursor.index];
                        // advances the cursor
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object method = MethodCache.get(1217531346);
                            if (method == null) {
                                int start = 2953 + (ViewConfiguration.getTapTimeout() >> 16);
                                char key = (char) (-1 - ExpandableListView.getPackedPositionChild(0L));
                                int size = 27 - KeyEvent.normalizeMetaState(0);
                                byte seed = (byte) (byteMask & 0xf);
                                byte count = (byte) (seed - 3);
                                method = MethodCache.load(start, key, size, 93438596, false,
                                        decodeText(seed, count, count), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                    }
                    chars = decoded;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    System.arraycopy(copy, 0, chars, length - rotation, rotation);
                    System.arraycopy(copy, rotation, chars, 0, length - rotation);
                    int step = decodeParityRight + 21;
                    decodeParityLeft = step % 128;
                    if (step % 2 != 0) {
                    }
                }
                if (reversed) {
                    char[] flipped = new char[length];
                    cursor.index = 0;
                    while (cursor.index < length) {
                        int step = decodeParityRight + 9;
                        decodeParityLeft = step % 128;
                        if (step % 2 != 0) {
                            flipped[cursor.index] = chars[length / cursor.index >>> 0];
                            cursor.index *= 1;
                            continue;
                        }
                        flipped[cursor.index] = chars[length - cursor.index - 1];
                        cursor.index++;
                    }
                    chars = flipped;
                }
                if (shift > 0) {
                    int step = decodeParityRight + 81;
                    decodeParityLeft = step % 128;
                    if (step % 2 != 0) {
                    }
                    for (cursor.index = 0; cursor.index < length; cursor.index++) {
                        chars[cursor.index] = (char) (chars[cursor.index] - params[2]);
                    }
                }
                result[0] = new String(chars);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        byteMask = 51;
    }

    private static String decodeText(short seed, int start, int sizeSeed) {
        int value = seed + 100;
        int cursor = 3 - 2 * start;
        int size = 1 - 3 * sizeSeed;
        int position = -1;
        byte[] source = encodedBytes;
        byte[] decoded = new byte[size];
        int last = size - 1;
        int base = 0;
        int delta = 0;
        boolean emit;
        if (source == null) {
            base = cursor;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                position++;
                decoded[position] = (byte) value;
                cursor++;
                if (position == last) {
                    return new String(decoded, 0);
                }
                base = value;
                delta = source[cursor];
                emit = false;
                continue;
            }
            value = base + delta;
            emit = true;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
