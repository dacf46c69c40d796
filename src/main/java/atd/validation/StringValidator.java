/*
 * Base validator for String values whose constructor passes the caller's value and a name
 * decrypted from a char sequence to the superclass. decryptText turns the eight keyBytes into four
 * 16-bit round keys, the first two through helpers fetched from MethodCache and invoked by
 * reflection, the rest by XOR with a fixed mask. It then decrypts the text two chars at a time
 * with sixteen Feistel-style rounds, XORs each pair with the encrypted pair before it, and trims
 * the output to the requested length. A BlockCursor, advanced by another helper, marks the current
 * pair.
 */
package atd.validation;

import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cursor.BlockCursor;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;

public abstract class StringValidator extends Validator<String> {

    private static final int seed = 12;
    private static final byte[] encodedBytes = new byte[] {};
    private static byte[] keyBytes = new byte[] {};
    private static int counterA = 0;
    private static int counterB = 1;

    public StringValidator(String value) {
        // View.getDefaultSize(0, 0) returns the size 0 for an unspecified spec, so the requested
        // length is 15.
        super(decryptTextToString(15 + View.getDefaultSize(0, 0)).intern(), value);
    }

    private static String decryptTextToString(int length) {
        Object[] result = new Object[1];
        decryptText("", length, result);
        return (String) result[0];
    }

    // Block decryption of text (after its first two chars) with a key derived from keyBytes.
    private static void decryptText(String text, int length, Object[] result) {
        try {
            // These counter updates do not affect the decrypted output.
            int next = counterA + 15;
            counterB = next % 128;
            char[] encrypted = null;
            // Text must not be null: encrypted would stay null and encrypted.length would throw
            // NullPointerException.
            if (text != null) {
                int branch = counterA + 111;
                counterB = branch % 128;
                encrypted = text.toCharArray();
            }
            BlockCursor cursor = new BlockCursor();
            // The first two chars only seed the chaining, so the output holds two fewer chars than
            // the input.
            char[] decrypted = new char[encrypted.length - 2];

            byte first = keyBytes[0];
            Object method = MethodCache.find(-1208719892);
            if (method == null) {
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                method = MethodCache.load(3106 - View.resolveSize(0, 0),
                        (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                        21 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                        -84432198, false, decodeLookupName((byte) 0, 1, (short) -1),
                        new Class[]{int.class});
            }
            int mixedFirst = (Integer) ((Method) method).invoke(null, (int) first);

            byte second = keyBytes[1];
            method = MethodCache.find(1176550706);
            if (method == null) {
                method = MethodCache.load(1877 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                        (char) (61412 - (byte) KeyEvent.getModifierMetaStateMask()),
                        25 - (ViewConfiguration.getTouchSlop() >> 8),
                        186872420, false, decodeLookupName((byte) 0, 2, (short) -1),
                        new Class[]{int.class, int.class});
            }
            // Round key 0 comes from the first key byte after one helper, combined with the second
            // key byte by another.
            char roundKey0 = (Character) ((Method) method).invoke(null, mixedFirst, (int) second);

            byte third = keyBytes[2];
            method = MethodCache.find(-1208719892);
            if (method == null) {
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                method = MethodCache.load(3106 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        (char) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                        19 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                        -84432198, false, decodeLookupName((byte) 0, 1, (short) -1),
                        new Class[]{int.class});
            }
            int mixedThird = (Integer) ((Method) method).invoke(null, (int) third);

            // Each (byte)(int)(b ^ mask) keeps only the mask's low byte, so it XORs the key byte
            // with 0x0a; & 0xff makes it 0..255 and << 8 moves the next byte to the high half.
            char roundKey1 = (char) (mixedThird
                    | ((byte) (int) (keyBytes[3] ^ 0xf7624a6c5b2b670aL) & 0xff) << 8);
            char roundKey2 = (char) ((byte) (int) (keyBytes[4] ^ 0xf7624a6c5b2b670aL) & 0xff
                    | ((byte) (int) (keyBytes[5] ^ 0xf7624a6c5b2b670aL) & 0xff) << 8);
            char roundKey3 = (char) ((byte) (int) (keyBytes[6] ^ 0xf7624a6c5b2b670aL) & 0xff
                    | ((byte) (int) (keyBytes[7] ^ 0xf7624a6c5b2b670aL) & 0xff) << 8);

            // Decryption starts after the two leading chars; the text must hold those two plus
            // whole pairs, or reading position + 1 goes past the end.
            cursor.position = 2;
            char[] block = new char[2];
            while (cursor.position < encrypted.length) {
                block[0] = encrypted[cursor.position];
                block[1] = encrypted[cursor.position + 1];
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    // + binds tighter than ^, so each update is (half + sum) ^ ((half << 4) + key)
                    // ^ ((half >>> 5) + key), and the compound -= narrows to char, wrapping mod
                    // 65536.
                    block[1] -= block[0] + sum ^ (block[0] << 4) + roundKey2 ^ (block[0] >>> 5) + roundKey3;
                    block[0] -= block[1] + sum ^ (block[1] << 4) + roundKey0 ^ (block[1] >>> 5) + roundKey1;
                    // sum starts at 58224 and drops by 40503 each round, giving 17721 after the
                    // first; the halves are updated in reverse order of the matching encryption.
                    sum -= 40503;
                }
                // XOR with the encrypted pair before the current one chains the blocks, so the
                // first pair uses the two leading chars.
                decrypted[cursor.position - 2] = (char) (block[0] ^ encrypted[cursor.position - 2]);
                decrypted[cursor.position - 2 + 1] = (char) (block[1] ^ encrypted[cursor.position - 2 + 1]);

                // The helper receives the cursor twice; the loop only ends if it moves position on
                // by the pair size.
                method = MethodCache.find(1862455933);
                if (method == null) {
                    float maxVolume = AudioTrack.getMaxVolume();
                    method = MethodCache.load(3107 + ImageFormat.getBitsPerPixel(0),
                            (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                            20 + ExpandableListView.getPackedPositionType(0L),
                            570498347, false, decodeLookupName((byte) 0, 0, (short) -1),
                            new Class[]{Object.class, Object.class});
                }
                ((Method) method).invoke(null, cursor, cursor);
                int branch = counterB + 57;
                counterA = branch % 128;
            }
            // Only the first length chars are kept; a length above the decrypted count throws
            // StringIndexOutOfBoundsException, caught below.
            result[0] = new String(decrypted, 0, length);
        } catch (Throwable thrown) {
            // Unwraps InvocationTargetException from the reflective calls so callers see the
            // helper's own exception.
            Throwable cause = thrown.getCause();
            throw rethrow(cause != null ? cause : thrown);
        }
    }

    /**
     * Builds a String of 1 - 4 * count bytes, starting at 77 - 4 * start and subtracting
     * encodedBytes[index] for each next byte, with index starting at position + 5.
     */
    private static String decodeLookupName(byte count, int start, short position) {
        int index = position;
        byte[] table = encodedBytes;
        int written = 0;
        index += 4;
        // With count 0, as in every call here, one byte is produced and the table is unread; start
        // 0, 1 and 2 give 77, 73 and 69.
        int last = 1 - 4 * count;
        int value = 77 - 4 * start;
        byte[] out = new byte[last];
        last--;
        if (table == null) {
            value = value - last;
        }
        while (true) {
            out[written] = (byte) value;
            int current = written;
            index++;
            written++;
            if (current == last) {
                return new String(out, 0);
            }
            value -= table[index];
        }
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast means no runtime check happens; the return type lets callers write throw
        // rethrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }
}
