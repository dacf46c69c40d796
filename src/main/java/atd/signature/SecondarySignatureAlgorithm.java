/*
 * Verifies a signature over a byte array with a java.security.Signature whose algorithm name, like
 * the name returned by getName, is produced at run time by decrypt. decrypt turns a character
 * array into a string by a pair-wise grid lookup over charTable, then XORs each char with a
 * constant. Some steps call static methods fetched through MethodRegistry, whose names buildKey
 * assembles from keyBytes and keySeed. The static initializer sets those arrays before any
 * instance method can reach decrypt. The select and decode counters are static, shared by all
 * calls and instances, and rewritten on every call without synchronization.
 */
package atd.signature;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;
import atd.reflect.MethodRegistry;

import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

final class SecondarySignatureAlgorithm extends SignatureAlgorithm {
    /**
     * Grid read by decrypt; each entry is first mapped through a reflected method, and the mapped
     * copy is indexed as row * width + column.
     */
    private static char[] charTable;
    /**
     * Passed through the same reflected method as the grid entries to obtain the grid width used
     * by decrypt.
     */
    private static char encodedWidth;
    /**
     * Branch counters: each step adds a constant, keeps the result mod 128 (so values stay in
     * 0..127), and its parity picks one of two code paths.
     */
    private static int selectState;
    private static int selectCounter;
    private static int initState;
    private static int initCounter;
    private static int decodeState;
    private static int decodeCounter;
    /**
     * Source bytes for buildKey; each output byte after the first is the previous byte plus the
     * next entry here.
     */
    private static byte[] keyBytes;
    /**
     * Only its low two bits are used, to form the buildKey arguments inside decrypt.
     */
    private static int keySeed;

    static {
        // Both table setups run here, before getName, verify or newSignature can call decrypt or
        // buildKey.
        initTables();
        decodeState = 0;
        decodeCounter = 1;
        initState = 0;
        initCounter = 1;
        selectState = 0;
        selectCounter = 1;
        initCharTable();
        ViewConfiguration.getKeyRepeatTimeout();
        PointF.length(0.0f, 0.0f);
        // initCounter is only advanced here: 1 + 43 leaves initState at 44.
        int i = initCounter + 43;
        initState = i % 128;
        if (i % 2 != 0) {
        }
    }

    @Override
    public final String getName() {
        // The parity of the advanced counter chooses between two decrypt calls with different
        // key-byte and length arguments; the result is interned, so equal names share one String
        // instance.
        int i1 = selectCounter + 11;
        selectState = i1 % 128;
        String name;
        switch (i1 % 2 != 0 ? 0 : 1) {
            case 0:
                {
                    Object[] result;
                    decrypt((byte) (3 << View.MeasureSpec.getSize(0)), 2 / TextUtils.indexOf("", ""),
                            "", result = new Object[1]);
                    name = ((String) result[0]).intern();
                    break;
                }
            default:
                {
                    Object[] result;
                    decrypt((byte) (53 + View.MeasureSpec.getSize(0)), 5 - TextUtils.indexOf("", ""),
                            "", result = new Object[1]);
                    name = ((String) result[0]).intern();
                    break;
                }
        }
        return name;
    }

    /**
     * A fresh Signature is made per call, so no stateful JCA object is shared between callers. The
     * order must be initVerify, then update, then verify; out of order, the JCA throws
     * SignatureException. A non-matching signature gives false, while bytes the provider cannot
     * parse raise SignatureException.
     */
    @Override
    public final boolean verify(byte[] signatureBytes, byte[] data, PublicKey key) throws GeneralSecurityException {
        int i1 = selectCounter + 51;
        selectState = i1 % 128;
        boolean verified;
        switch (i1 % 2 != 0 ? 40 : 21) {
            case 21:
                {
                    Signature signature;
                    (signature = newSignature()).initVerify(key);
                    // The whole data array is fed in one update after initVerify has bound the
                    // key.
                    signature.update(data);
                    verified = signature.verify(signatureBytes);
                    break;
                }
            default:
                {
                    Signature signature;
                    (signature = newSignature()).initVerify(key);
                    signature.update(data);
                    verified = signature.verify(signatureBytes);
                    try {
                        ((Object) null).hashCode();
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
        }
        int i2 = selectCounter + 65;
        selectState = i2 % 128;
        switch (i2 % 2 != 0 ? 24 : 69) {
            case 69:
                return verified;
            default:
                try {
                    ((Object) null).hashCode();
                    return verified;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * The algorithm name comes from decrypt; Signature.getInstance throws
     * NoSuchAlgorithmException, a GeneralSecurityException, if no installed provider supports it.
     */
    private static Signature newSignature() throws GeneralSecurityException {
        int i1 = selectCounter + 1;
        selectState = i1 % 128;
        if (i1 % 2 != 0) {
        }
        Object[] result;
        decrypt((byte) (85 - View.getDefaultSize(0, 0)), 15 - (ViewConfiguration.getLongPressTimeout() >> 16),
                "", result = new Object[1]);
        Signature instance = Signature.getInstance(((String) result[0]).intern());
        // Here selectState is read and selectCounter written, the reverse of the other methods, so
        // the two fields swap roles at this step.
        int i2 = selectState + 95;
        selectCounter = i2 % 128;
        switch (i2 % 2 == 0 ? 1 : 0) {
            case 0:
                return instance;
            default:
                try {
                    ((Object) null).hashCode();
                    return instance;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Sets the grid and the width key that decrypt reads; decrypt maps a copy of the grid and
     * never writes charTable itself.
     */
    static void initCharTable() {
        charTable = new char[]{};
        encodedWidth = '\u7936';
    }

    /** Decodes an obfuscated string of the given length and stores it in result[0]. */
    private static void decrypt(byte b, int length, String input, Object[] result) {
        // Every failure, including checked ones from reflection, leaves through the outer catch
        // and sneakyThrow, so the method declares no exceptions.
        try {
            Object source = input;
            Object[] output = result;
            // A null input leaves chars null; it is only indexed when length is above zero.
            if (source != null) {
                source = ((String) source).toCharArray();
            }
            char[] chars = (char[]) source;
            byte b1 = b;
            int i2 = length;
            char[] encoded = chars;
            // CipherState holds the pair index and the two characters set here, plus row and
            // column fields read later; the same object is passed to the reflected calls.
            CipherState state = new CipherState();
            char[] table = charTable;
            Throwable failure;
            // Any reflective failure breaks to the end of this block with failure set, so
            // result[0] is never written on error.
            failed: {
                // Maps every grid character through the reflected method into a new array, leaving
                // charTable untouched; a null grid skips the mapping.
                decodeTable: switch (table != null ? 0 : 1) {
                    case 0:
                        {
                            char[] rawTable = table;
                            int tableLength = rawTable.length;
                            char[] decodedTable = new char[tableLength];
                            int i3 = 0;
                            while (true) {
                                switch (i3 < tableLength ? 1 : 0) {
                                    case 0:
                                        table = decodedTable;
                                        break decodeTable;
                                    default:
                                        {
                                            int i4 = i3;
                                            char c = rawTable[i3];
                                            char charValue;
                                            try {
                                                Object[] args = {(int) c};
                                                // Looks up the mapping method by numeric id; if none
                                                // is found, it falls back to MethodRegistry.load
                                                // with a name built by buildKey.
                                                Object method = MethodRegistry.find(153642760);
                                                if (method == null) {
                                                    int i5 = 2953 + Color.red(0);
                                                    char c1 = (char) View.combineMeasuredStates(0, 0);
                                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0,
                                                            0);
                                                    int i6 = 26 - (packedPositionForChild < 0L ? -1
                                                            : packedPositionForChild == 0L ? 0 : 1);
                                                    // keySeed 13 has low bits 01, so b2 is 1 and b3 is
                                                    // 0, and buildKey then yields a one-byte name.
                                                    byte b2 = (byte) (keySeed & 3);
                                                    byte b3 = (byte) (b2 - 1);
                                                    method = MethodRegistry.load(i5, c1, i6,
                                                            1143711838, false, buildKey(b2, b3, (byte) b3),
                                                            new Class[]{int.class});
                                                }
                                                // Method.invoke wraps exceptions from the target in
                                                // InvocationTargetException; the failure path below
                                                // rethrows its cause.
                                                charValue = (Character) ((Method) method).invoke(null, args);
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break failed;
                                            }
                                            decodedTable[i4] = charValue;
                                            i3++;
                                            continue;
                                        }
                                }
                            }
                        }
                    default:
                        break;
                }
                char[] tableChars = table;
                int i3 = i2;
                char widthKey = encodedWidth;
                char charValue;
                try {
                    // The width key goes through the same mapping as the grid entries, and the
                    // mapped char becomes the grid width.
                    Object[] args = {(int) widthKey};
                    Object method = MethodRegistry.find(153642760);
                    if (method == null) {
                        int i4 = 2953 + (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        char c = (char) View.getDefaultSize(0, 0);
                        int i5 = 27 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                        byte b2 = (byte) (keySeed & 3);
                        byte b3 = (byte) (b2 - 1);
                        method = MethodRegistry.load(i4, c, i5, 1143711838, false,
                                buildKey(b2, b3, (byte) b3), new Class[]{int.class});
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break failed;
                }
                char width = charValue;
                byte b2 = b1;
                char[] encodedChars = encoded;
                // decoded has exactly length chars. An odd length decodes its last char alone by
                // subtracting b, leaving an even count for the pair loop; e.g. length 5 sets index
                // 4 here, then pairs (0,1) and (2,3).
                char[] decoded = new char[i3];
                if (i3 % 2 != 0) {
                    i3--;
                    decoded[i3] = (char) (encodedChars[i3] - b2);
                }
                // Pairs are processed only when at least two chars remain; length 0 or 1 goes
                // straight to the XOR pass.
                if (i3 > 1) {
                    state.index = 0;
                    while (state.index < i3) {
                        int i4 = decodeCounter + 27;
                        decodeState = i4 % 128;
                        pair: {
                            if (i4 % 2 != 0) {
                                state.first = encodedChars[state.index];
                                state.second = encodedChars[state.index >>> 0];
                                if (state.first == state.second) {
                                    decoded[state.index] = (char) (state.first
                                            - b2);
                                    decoded[state.index + 1] = (char) (state.second - b2);
                                    break pair;
                                }
                            } else {
                                state.first = encodedChars[state.index];
                                state.second = encodedChars[state.index + 1];
                                // Equal characters are not looked up in the grid; each is decoded
                                // as the char minus b.
                                if (state.first == state.second) {
                                    decoded[state.index] = (char) (state.first
                                            - b2);
                                    decoded[state.index + 1] = (char) (state.second - b2);
                                    break pair;
                                }
                            }
                            int column;
                            try {
                                // The 13 arguments interleave the same CipherState with the width;
                                // the int result is compared with state.secondColumn below.
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) width;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) width;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) width;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) width;
                                args[1] = state;
                                args[0] = state;
                                Object method = MethodRegistry.find(313714765);
                                if (method == null) {
                                    int i5 = 2770 - KeyEvent.normalizeMetaState(0);
                                    char c1 = (char) TextUtils.indexOf("", "", 0, 0);
                                    int i6 = 24 + TextUtils.getCapsMode("", 0, 0);
                                    byte b3 = (byte) 0;
                                    byte b4 = (byte) b3;
                                    method = MethodRegistry.load(i5, c1, i6, 1605445403, false,
                                            buildKey(b3, b4, (byte) b4),
                                            new Class[]{Object.class, Object.class, int.class, Object.class,
                                            Object.class, int.class, Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class});
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                            // A result equal to secondColumn takes the reflected-index case; other
                            // pairs go to the row and rectangle rules.
                            switch (column == state.secondColumn ? 57 : 62) {
                                case 57:
                                    {
                                        int i5 = decodeCounter + 61;
                                        decodeState = i5 % 128;
                                        if (i5 % 2 != 0) {
                                        }
                                        int position;
                                        try {
                                            Object[] args = new Object[11];
                                            args[10] = state;
                                            args[9] = (int) width;
                                            args[8] = state;
                                            args[7] = (int) width;
                                            args[6] = (int) width;
                                            args[5] = state;
                                            args[4] = state;
                                            args[3] = (int) width;
                                            args[2] = (int) width;
                                            args[1] = state;
                                            args[0] = state;
                                            Object method = MethodRegistry.find(-1111212541);
                                            if (method == null) {
                                                method = MethodRegistry.load(5096 - Color.green(0),
                                                        (char) ExpandableListView.getPackedPositionGroup(0L),
                                                        27 + KeyEvent.getDeadChar(0, 0), -255332011, false, "",
                                                        new Class[]{Object.class, Object.class, int.class, int.class,
                                                        Object.class, Object.class, int.class, int.class, Object.class,
                                                        int.class, Object.class});
                                            }
                                            position = (Integer) ((Method) method).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break failed;
                                        }
                                        // The first char comes from the reflected index and the
                                        // second from secondRow * width + secondColumn, so both
                                        // indices must lie within the mapped grid.
                                        int i6 = position;
                                        int i7 = state.secondRow * width + state.secondColumn;
                                        decoded[state.index] = tableChars[i6];
                                        decoded[state.index + 1] = tableChars[i7];
                                        break;
                                    }
                                default:
                                    {
                                        // Both characters in the same row: shift each one column back.
                                        if (state.firstRow == state.secondRow) {
                                            // Adding width - 1 before % moves one column left with
                                            // wrap-around and no negative index; e.g. width 5,
                                            // column 0 gives (0 + 4) % 5 = 4, the last column.
                                            state.firstColumn = (state.firstColumn + width - 1) % width;
                                            state.secondColumn = (state.secondColumn + width - 1) % width;
                                            int i5 = state.firstRow * width + state.firstColumn;
                                            int i6 = state.secondRow * width + state.secondColumn;
                                            decoded[state.index] = tableChars[i5];
                                            decoded[state.index + 1] = tableChars[i6];
                                            int i7 = decodeState + 117;
                                            decodeCounter = i7 % 128;
                                            switch (i7 % 2 == 0 ? 0 : 81) {
                                                case 81:
                                                    {
                                                        break;
                                                    }
                                                default:
                                                    {
                                                        int i8 = 4 + 4;
                                                        break;
                                                    }
                                            }
                                            break;
                                        }
                                        // Otherwise swap the columns of the two characters.
                                        int i5 = state.firstRow * width + state.secondColumn;
                                        int i6 = state.secondRow * width + state.firstColumn;
                                        decoded[state.index] = tableChars[i5];
                                        decoded[state.index + 1] = tableChars[i6];
                                        break;
                                    }
                            }
                        }
                        // Advances by a whole pair; because the loop bound is even, the index
                        // never lands on the odd tail handled earlier.
                        state.index += 2;
                    }
                }
                for (int i5 = 0; i5 < decoded.length; i5++) {
                    int i6 = decodeState + 27;
                    decodeCounter = i6 % 128;
                    if (i6 % 2 == 0) {
                    }
                    // Every decoded char, including the odd tail and the equal-pair chars, is
                    // XORed with the same constant as the final step.
                    decoded[i5] ^= 0x359a;
                }
                // The string is handed back in result[0] because the method returns void.
                output[0] = new String(decoded);
                return;
            }
            // An InvocationTargetException from invoke carries the real error as its cause; that
            // cause is thrown in preference to the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // sneakyThrow throws on its own; the throw keyword here never runs but lets the method
            // end without a return.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Called first in the static initializer; buildKey indexes keyBytes, so an entry must exist
     * for each byte it produces after the first.
     */
    static void initTables() {
        keyBytes = new byte[]{};
        keySeed = 13;
    }

    /** Builds the name of a reflectively loaded method from the key bytes. */
    private static String buildKey(byte b, byte b1, byte b2) {
        int i = 0;
        // The first output byte is 120 - 6 * b; out has 1 - 2 * b2 bytes, so b2 must be 0 or less,
        // e.g. b2 = -1 gives three bytes.
        int i1 = 120 - 6 * b;
        byte[] source = keyBytes;
        int i2 = 1 - 2 * b2;
        // Reading of keyBytes starts at index 2 * b1 + 4.
        int i3 = 2 * b1;
        i3 += 4;
        byte[] out = new byte[i2];
        int i4 = 0;
        int i5 = 0;
        int i6;
        // A null source starts in the addition step with i4 and i5 preset, so the first byte
        // becomes i3 + i1 instead of i1.
        if (source == null) {
            i4 = i3;
            i5 = i1;
            i6 = 0;
        } else {
            i6 = 1;
        }
        // Alternates between writing i1 and computing the next byte as the previous byte plus
        // keyBytes[i3], advancing i3 each time; it returns as soon as out is full, so a one-byte
        // result never reads keyBytes.
        while (true) {
            if (i6 != 0) {
                out[i] = (byte) i1;
                if (++i == i2) {
                    // The String(byte[], int hibyte) constructor makes each byte the low half of a
                    // char whose high half is zero.
                    return new String(out, 0);
                }
                i4 = i1;
                i5 = source[i3];
                i6 = 0;
                continue;
            }
            i1 = i4 + i5;
            i3++;
            i6 = 1;
        }
    }

    /** Throws any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception passes out unchanged
        // without being declared; the RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
