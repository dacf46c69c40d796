/*
 * Scrambles strings reversibly by XOR-ing their bytes with a random key stream of the same length,
 * then packing key and result into one text through TextCodec. encrypt draws the key with
 * randomBytes, combines it with xorBytes, encodes both halves, joins them around a separator
 * string made by scrambleInts and encodes the joined text again. decrypt undoes those steps in
 * reverse order and XORs the two decoded halves back together. scrambleInts turns an int array
 * into chars with a 16-round block routine whose key schedule and round helpers are fetched
 * reflectively through MethodCache, and decodeText builds a string argument for those lookups. The
 * step counters are static, shared by every call, always reduced modulo 128, and the parity of
 * each new value picks between branches.
 */
package atd.codec;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Random;

/**
 * Provides simple string encryption and decryption.
 * Uses XOR-based cipher with random stream.
 */
public final class StringCipher {

    // Key table and byte table used for decoding internal strings
    private static int[] keyTable;
    // Counters that drive the branch selection
    private static int cipherStep;
    /**
     * Paired with cipherStep: encrypt, decrypt, xorBytes and randomBytes each derive one from the
     * other plus a constant, so the branch a call takes depends on which of these methods ran
     * before it.
     */
    private static int cipherStepNext;
    /**
     * Used only by the static initializer below.
     */
    private static int initStep;
    private static int initStepNext;
    /**
     * Paired with decodeStepNext; both are advanced only inside scrambleInts.
     */
    private static int decodeStep;
    private static int decodeStepNext;
    /**
     * Read only by decodeText; initTables sets it to an empty, non-null array, so decodeText
     * always starts in its emitting state.
     */
    private static byte[] byteTable;
    private static int tableSize;

    static {
        // Initialize at class load
        initTables();
        // Each counter pair starts at 0 and 1; the traces in the methods below follow from these
        // starting values on the first calls after class load.
        decodeStep = 0;
        decodeStepNext = 1;
        initStep = 0;
        initStepNext = 1;
        cipherStep = 0;
        cipherStepNext = 1;
        // Both tables are assigned before any static method can run, because the class initializer
        // completes before the first call into the class.
        initKeyTable();
        ViewConfiguration.getEdgeSlop();
        // With initStepNext at 1, step is 86, initStep becomes 86, and 86 is even, so the switch
        // takes case 83 and class loading finishes normally.
        int step = initStepNext + 85;
        initStep = step % 128;
        switch (step % 2 != 0 ? 30 : 83) {
            case 83:
                break;
            default:
                try {
                    int unused = 86 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * The key stream is seeded from the wall clock, so two calls on the same input within the same
     * millisecond produce the same output.
     */
    public static String encrypt(String input) {
        TextCodec getInstance = TextCodec.getInstance();
        byte[] data = input.getBytes(getInstance.getCharset());

        // The key stream has exactly as many bytes as the input, so xorBytes pairs every data byte
        // with its own key byte.
        byte[] keyStream = randomBytes(data.length);
        byte[] mixed = xorBytes(data, keyStream);

        // Encode components
        String encodedKey = getInstance.encode(keyStream);
        String encodedMsg = getInstance.encode(mixed);

        // The joined text is encodedKey, then the separator, then encodedMsg; decrypt relies on
        // this order, taking the key from the first split part and the message from the second.
        StringBuilder result = new StringBuilder();
        result.append(encodedKey);
        int[] emptyTable = {};
        // The seed passed to scrambleInts is the sign of the thread's CPU time (-1, 0 or 1);
        // scrambleInts uses its seed as the character count of the string it returns.
        long timestamp = SystemClock.currentThreadTimeMillis();
        Object[] separatorResult = new Object[1];
        scrambleInts(emptyTable, timestamp < -1L ? -1 : timestamp == -1L ? 0 : 1, separatorResult);
        String separator = ((String) separatorResult[0]).intern();
        result.append(separator);
        result.append(encodedMsg);

        // The whole joined string is encoded once more, so decrypt must decode it as one piece
        // before it can look for the separator.
        String output = getInstance.encodeText(result.toString());
        // On the first call, xorBytes leaves cipherStepNext at 33, so step is 88, cipherStep
        // becomes 88, and the even value selects the plain return.
        int step = cipherStepNext + 55;
        cipherStep = step % 128;
        switch (step % 2 != 0 ? 33 : 34) {
            case 33:
                try {
                    ((Object) null).hashCode();
                    return output;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return output;
        }
    }

    /**
     * Mirrors encrypt in reverse: decode the outer text, split at the separator, decode each half,
     * and XOR the halves together.
     */
    public static String decrypt(String encoded) {
        TextCodec getInstance = TextCodec.getInstance();
        Charset charset = getInstance.getCharset();

        // Decode with intermediate steps
        String intermediate = getInstance.decode(encoded);
        int[] emptyArr = new int[0];
        Object[] splitResult = new Object[1];
        // The separator is produced by the same scrambleInts call shape as in encrypt, and
        // String.split treats it as a regular expression, so its characters are read with regex
        // syntax.
        scrambleInts(emptyArr, 1 - TextUtils.indexOf("", "", 0), splitResult);
        String[] parts = intermediate.split(((String) splitResult[0]).intern());

        // Decode both parts
        String keyText = getInstance.decode(parts[0]);
        // If the separator does not occur in the decoded text, split returns a single element and
        // reading parts[1] throws ArrayIndexOutOfBoundsException.
        String msgText = getInstance.decode(parts[1]);

        // Reverse cipher process
        byte[] keyBytes = keyText.getBytes(charset);
        byte[] msgBytes = msgText.getBytes(charset);
        // XOR is its own inverse, so (k ^ m) ^ k gives back m; for example, a key byte 0x2A and a
        // mixed byte 0x49 give 0x63. The output length follows keyBytes, and msgBytes must be
        // non-empty whenever keyBytes is.
        byte[] recovered = xorBytes(keyBytes, msgBytes);

        // The recovered bytes are read back in the same charset that encrypt used to turn the
        // input into bytes.
        String plain = new String(recovered, charset);
        // Only advances the shared counter; the returned plain text does not depend on it.
        int step = cipherStep + 97;
        cipherStepNext = step % 128;
        return plain;
    }

    /**
     * XOR two byte arrays with key stream.
     */
    private static byte[] xorBytes(byte[] data, byte[] key) {
        // On the first call from encrypt, randomBytes has left cipherStepNext at 49, so step is 50
        // and the even value takes case 1, starting at index 0.
        int step = cipherStepNext + 1;
        cipherStep = step % 128;
        byte[] output;
        int i;
        switch (step % 2 != 0 ? 0 : 1) {
            case 1:
                output = new byte[data.length];
                i = 0;
                break;
            default:
                output = new byte[data.length];
                i = 1;
                break;
        }
        // cipherStep is not written inside this loop, so every iteration computes the same
        // loopStep and takes the same branch; with cipherStep at 50, loopStep is 161, which is
        // odd, so each byte goes through the modulo path.
        while (i < data.length) {
            int loopStep = cipherStep + 111;
            cipherStepNext = loopStep % 128;
            if (loopStep % 2 == 0) {
                output[i] = (byte) (data[i] ^ key[i >> key.length]);
                i += 50;
                continue;
            }
            // The key is reused cyclically; with 5 data bytes and 2 key bytes, the key indexes are
            // 0, 1, 0, 1, 0. An empty key with non-empty data makes the modulo throw
            // ArithmeticException.
            output[i] = (byte) (data[i] ^ key[i % key.length]);
            i++;
        }
        byte[] result = output;
        // Continuing the first-call trace, cipherStepNext is 33, endStep is 110, and the even
        // value takes the plain return.
        int endStep = cipherStepNext + 77;
        cipherStep = endStep % 128;
        switch (endStep % 2 != 0 ? 73 : 69) {
            case 73:
                try {
                    int length = ((Object[]) null).length;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return result;
        }
    }

    /**
     * Generate random byte array for key stream.
     */
    private static byte[] randomBytes(int size) {
        // Random is seeded with the current time in milliseconds, so the bytes repeat for calls
        // that fall within the same millisecond.
        byte[] buffer = new byte[size];
        new Random(System.currentTimeMillis()).nextBytes(buffer);
        int i = 0;
        // On the first call, cipherStep is 0, so this sets cipherStepNext to 55.
        int step = cipherStep + 55;
        cipherStepNext = step % 128;
        while (true) {
            switch (i < buffer.length ? 88 : 90) {
                case 90:
                    return buffer;
                default:
                    {
                        int loopStep = cipherStep + 49;
                        cipherStepNext = loopStep % 128;
                        // cipherStep does not change in this loop, so the branch is the same for
                        // every byte; with cipherStep at 0, loopStep is 49, which is odd, and the
                        // default branch runs.
                        switch (loopStep % 2 == 0 ? 0 : 1) {
                            case 0:
                                buffer[i] = (byte) (Math.abs(buffer[i]) << 4);
                                i += 53;
                                continue;
                            default:
                                // Math.abs works on the byte widened to int, so -128 becomes 128
                                // and 128 % 127 gives 1; every result lies in 0..126, so the
                                // stored key bytes are never negative.
                                buffer[i] = (byte) (Math.abs(buffer[i]) % 127);
                                i++;
                                continue;
                        }
                    }
            }
        }
    }

    /**
     * Initialize internal key table.
     */
    static void initKeyTable() {
        // Starts as an empty array; scrambleInts reads it on every call and maps its entries into
        // the round keys.
        keyTable = new int[]{};
    }

    /**
     * Decodes the given int array into a string of the given length, stored in out[0].
     */
    private static void scrambleInts(int[] keys, int seed, Object[] out) {
        // Any throwable from the reflective calls is stored in failure, and control leaves the
        // labeled block; the code after the block rethrows the cause if one exists, and the outer
        // catch passes everything through sneakyThrow, so checked exceptions leave without a
        // throws clause.
        try {
            Object[] result = out;
            int[] input = keys;
            int length = seed;
            // tmp carries the block index and the left and right halves; it is also passed as an
            // argument to the reflected round helpers.
            CipherState tmp = new CipherState();
            char[] local = new char[4];
            // Each input int becomes two chars, so an array of n ints has room for 2n output
            // chars.
            char[] out2 = new char[input.length * 2];
            int[] table = keyTable;
            Throwable failure;
            decoding: {
                // When keyTable is non-null, each entry is mapped through the reflected method
                // keyed 1905055711 into a new array that replaces table; its length later sizes
                // work.
                firstPass: switch (table != null ? 0 : 1) {
                    case 1:
                        break;
                    default:
                        {
                            int step = decodeStep + 53;
                            decodeStepNext = step % 128;
                            int[] source;
                            int count;
                            int[] decoded;
                            int pos;
                            // The two branches differ only in the starting position; the parity of
                            // decodeStep + 53 chooses between them.
                            if (step % 2 == 0) {
                                source = table;
                                count = source.length;
                                decoded = new int[count];
                                pos = 1;
                            } else {
                                source = table;
                                count = source.length;
                                decoded = new int[count];
                                pos = 0;
                            }
                            while (true) {
                                switch (pos < count ? 1 : 0) {
                                    case 1:
                                        {
                                            int[] target = decoded;
                                            int slot = pos;
                                            int entry = source[pos];
                                            int value;
                                            try {
                                                Object[] args = {entry};
                                                // The method is fetched from MethodCache by an int
                                                // key. When it is absent, it is loaded with
                                                // arguments built from constants, platform queries
                                                // and decodeText, then invoked as a static method
                                                // with a null receiver.
                                                Object method = MethodCache.lookup(1905055711);
                                                if (method == null) {
                                                    int id = 3486 + (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                                    char tag = (char) View.resolveSize(0, 0);
                                                    long packed = ExpandableListView.getPackedPositionForGroup(0);
                                                    int size = 25 + (packed < 0L ? -1
                                                            : packed == 0L ? 0 : 1);
                                                    byte start = (byte) -1;
                                                    byte len = (byte) (start + 1);
                                                    method = MethodCache.load(id, tag, size,
                                                            1016010889, false, decodeText(start, len, (byte) (len + 1)),
                                                            new Class[]{int.class});
                                                }
                                                // A null result fails when it is unboxed, and that
                                                // failure is caught below like any other throwable.
                                                value = (Integer) ((Method) method).invoke(null, args);
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break decoding;
                                            }
                                            target[slot] = value;
                                            pos++;
                                            continue;
                                        }
                                    default:
                                        table = decoded;
                                        break firstPass;
                                }
                            }
                        }
                }
                // work has the length of the first-pass array, and the arraycopy below fills all
                // of it from src; both arrays come from keyTable, so their lengths match.
                int[] work = new int[table.length];
                int[] src = keyTable;
                switch (src != null ? 0 : 1) {
                    case 1:
                        break;
                    default:
                        {
                            int step = decodeStepNext + 39;
                            decodeStep = step % 128;
                            int[] source = src;
                            int count = source.length;
                            int[] decoded = new int[count];
                            int pos = 0;
                            // decodeStep is not written inside this loop, so every iteration takes
                            // the same parity branch.
                            while (pos < count) {
                                int loopStep = decodeStep + 69;
                                decodeStepNext = loopStep % 128;
                                if (loopStep % 2 == 0) {
                                    int slot = pos;
                                    int entry = source[pos];
                                    int value;
                                    try {
                                        Object[] args = {entry};
                                        Object method = MethodCache.lookup(1905055711);
                                        if (method == null) {
                                            int id = 3486 + (ViewConfiguration.getEdgeSlop() >> 16);
                                            char tag = (char) Color.blue(0);
                                            int size = 26 + android.os.Process.getGidForName("");
                                            byte start = (byte) -1;
                                            byte len = (byte) (start + 1);
                                            method = MethodCache.load(id, tag, size,
                                                    1016010889, false, decodeText(start, len, (byte) (len + 1)),
                                                    new Class[]{int.class});
                                        }
                                        value = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decoding;
                                    }
                                    decoded[slot] = value;
                                    pos /= 1;
                                    continue;
                                }
                                // Odd branch: maps the entry through the same reflected method and
                                // moves to the next position.
                                int slot = pos;
                                int entry = source[pos];
                                int value;
                                try {
                                    Object[] args = {entry};
                                    Object method = MethodCache.lookup(1905055711);
                                    if (method == null) {
                                        int id = 3487 + TextUtils.indexOf("", '0', 0, 0);
                                        long elapsed = SystemClock.elapsedRealtime();
                                        char tag = (char) (-1
                                                + (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1));
                                        int size = 25 + KeyEvent.normalizeMetaState(0);
                                        byte start = (byte) -1;
                                        byte len = (byte) (start + 1);
                                        method = MethodCache.load(id, tag, size, 1016010889,
                                                false, decodeText(start, len, (byte) (len + 1)), new Class[]{int.class});
                                    }
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                decoded[slot] = value;
                                pos++;
                            }
                            src = decoded;
                            break;
                        }
                }
                System.arraycopy(src, 0, work, 0, work.length);
                // Blocks start at index 2 and advance by 2. Each block reads input[index] and
                // input[index+1] and chains with input[index-2], so the input length must be even
                // and the first two ints act only as the starting chain value.
                tmp.index = 2;
                rounds: while (true) {
                    switch (tmp.index < input.length ? 67 : 4) {
                        case 4:
                            {
                                // The result holds the first length chars of out2, so length must
                                // lie between 0 and out2.length.
                                result[0] = new String(out2, 0, length);
                                int step = decodeStepNext + 119;
                                decodeStep = step % 128;
                                switch (step % 2 != 0 ? 79 : 75) {
                                    case 75:
                                        return;
                                    default:
                                        try {
                                            ((Object) null).hashCode();
                                            return;
                                        } catch (Throwable thrown) {
                                            throw thrown;
                                        }
                                }
                            }
                        default:
                            {
                                // Splitting each int into its high and low 16 bits and rebuilding
                                // them returns the same int; for example, 0xFFFF0001 splits into
                                // 0xFFFF and 0x0001, and (0xFFFF << 16) + 1 gives 0xFFFF0001
                                // again.
                                local[0] = (char) (input[tmp.index] >> 16);
                                local[1] = (char) input[tmp.index];
                                local[2] = (char) (input[tmp.index + 1] >> 16);
                                local[3] = (char) input[tmp.index + 1];

                                tmp.left = (local[0] << 16) + local[1];
                                tmp.right = (local[2] << 16) + local[3];

                                // Runs 16 rounds with r going from 17 down to 2, so work must hold
                                // at least 18 entries. Each round XORs the left half with work[r],
                                // passes mixHalf(left) and tmp to the reflected helper keyed
                                // 973372631, and rotates the halves.
                                for (int r = 17; r > 1; r--) {
                                    tmp.left ^= work[r];
                                    int mixedHalf = CipherState.mixHalf(tmp.left);
                                    int value;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = tmp;
                                        args[2] = tmp;
                                        args[1] = mixedHalf;
                                        args[0] = tmp;
                                        Object method = MethodCache.lookup(973372631);
                                        if (method == null) {
                                            int id = 2395 + MotionEvent.axisFromString("");
                                            char tag = (char) (10433 + Color.green(0));
                                            long timeout = ViewConfiguration.getZoomControlsTimeout();
                                            int size = 18 - (timeout < 0L ? -1
                                                    : timeout == 0L ? 0 : 1);
                                            byte start = (byte) -1;
                                            byte len = (byte) (start + 1);
                                            method = MethodCache.load(id, tag, size,
                                                    1996993409, false, decodeText(start, len, (byte) (len + 2)),
                                                    new Class[]{Object.class, int.class, Object.class, Object.class});
                                        }
                                        value = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break rounds;
                                    }
                                    int f = value;
                                    tmp.left = tmp.right;
                                    tmp.right = f;
                                }
                                // Swaps the halves back after the last round's rotation.
                                int swap = tmp.left;
                                tmp.left = tmp.right;
                                tmp.right = swap;

                                // The outer keys work[1] and work[0] are applied, and XOR with
                                // input[index-2] makes each block depend on the int two places
                                // earlier.
                                tmp.right ^= work[1];
                                tmp.left ^= work[0];
                                tmp.left ^= input[tmp.index - 2];
                                // The right half is saved before the call because the helper
                                // receives tmp; its Integer result must be a valid index into
                                // input.
                                int right = tmp.right;
                                int value;
                                try {
                                    Object[] args = {tmp};
                                    Object method = MethodCache.lookup(700011036);
                                    if (method == null) {
                                        long cpuTime = android.os.Process.getElapsedCpuTime();
                                        int id = 2979 + (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
                                        char tag = (char) (53933 - TextUtils.lastIndexOf("", '0', 0));
                                        int size = 23 + Color.red(0);
                                        byte start = (byte) -1;
                                        byte len = (byte) (start + 1);
                                        method = MethodCache.load(id, tag, size, 1689951562,
                                                false, decodeText(start, len, (byte) len), new Class[]{Object.class});
                                    }
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    // This break leaves only the switch; the break that follows it
                                    // then ends the rounds loop, and control reaches the failure
                                    // handling.
                                    break;
                                }
                                tmp.right = right ^ input[value];
                                // The unsigned shift and the char casts keep exactly the high and
                                // low 16 bits of each half.
                                local[0] = (char) (tmp.left >>> 16);
                                local[1] = (char) tmp.left;
                                local[2] = (char) (tmp.right >>> 16);
                                local[3] = (char) tmp.right;

                                // The block at index i writes chars (i-2)*2 through (i-2)*2+3; for
                                // example, index 2 fills 0..3 and index 4 fills 4..7.
                                out2[(tmp.index - 2) * 2] = local[0];
                                out2[(tmp.index - 2) * 2 + 1] = local[1];
                                out2[(tmp.index - 2) * 2 + 2] = local[2];
                                out2[(tmp.index - 2) * 2 + 3] = local[3];
                                tmp.index += 2;
                                continue;
                            }
                    }
                    break;
                }
            }
            // This point is reached only after failure has been set. Method.invoke wraps a
            // throwable from the called method in InvocationTargetException, so its cause is
            // rethrown in place of the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs first in the static initializer, so byteTable is non-null before decodeText can read
     * it.
     */
    static void initTables() {
        byteTable = new byte[]{};
        tableSize = 215;
    }

    private static String decodeText(short s, byte len, short k) {
        int key = k;
        int i = s;
        byte[] table = byteTable;
        int pos = 0;
        // Every caller passes len 0, which makes cipherLen 1.
        int cipherLen = 4 * len;
        cipherLen++;
        // The first emitted byte is the low byte of k + 97.
        key += 97;
        i += 4;
        byte[] buf = new byte[cipherLen];
        int acc = 0;
        int delta = 0;
        boolean emit;
        // With a non-null table, the loop begins by emitting, so a one-byte result returns before
        // table is ever indexed.
        if (table == null) {
            acc = i;
            delta = key;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                buf[pos++] = (byte) key;
                i++;
                if (pos == cipherLen) {
                    // The String(byte[], hibyte) constructor makes each char (hibyte << 8) | (b &
                    // 0xFF); with hibyte 0, each char equals its unsigned byte value.
                    return new String(buf, 0);
                }
                acc = key;
                delta = table[i];
                emit = false;
                continue;
            }
            key = acc + delta;
            emit = true;
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, and the erased cast lets any throwable
     * escape unchecked; it never returns normally, so callers write throw sneakyThrow(...) to
     * satisfy the compiler's flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
