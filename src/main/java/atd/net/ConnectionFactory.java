/*
 * Opens URL connections and gives each HTTPS connection one shared SSL socket factory, while any
 * other connection goes through the subclass's configure method. The static initializer sets the
 * key arrays and counters first and then builds the factory. If that fails, it builds a message
 * with decodeString and rethrows, so the class cannot load. decodeString gets three helper methods
 * by reflection from MethodRegistry, named through decryptString, and chains their results into a
 * mask. The seed and state counters are rewritten modulo 128 at many steps.
 */
package atd.net;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * openConnection is final, so subclasses can shape plain connections through configure but cannot
 * change how HTTPS connections are set up.
 */
abstract class ConnectionFactory {
    /**
     * Assigned once in the static initializer and shared by every HTTPS connection that any
     * subclass opens; because it is final, the initializer must either assign it or throw.
     */
    private static final SSLSocketFactory sslSocketFactory;

    /**
     * Decodes {@code encoded} with a key derived from {@link #keyBytes} and stores the text in {@code result[0]}.
     */
    private static void decodeString(int rotation, boolean reverse, int length, String encoded, int base, Object[] result) {
        // Every Throwable, including checked ones from reflection, ends in sneakyThrow, so the
        // method declares no exceptions.
        try {
            char[] chars = null;
            if (encoded != null) {
                // Counters stay in 0..127 through the modulo; with seedA 0, seedB becomes 55.
                int counter = seedA + 55;
                seedB = counter % 128;
                chars = encoded.toCharArray();
            }
            atd.codec.ChallengeResultCompleted state = new atd.codec.ChallengeResultCompleted();

            byte first = keyBytes[0];
            int step1;
            try {
                Object[] args = {(int) first};
                // When the registry has no cached Method for the id, resolve builds one. It is
                // invoked as static with a null receiver. Each step feeds the next: step1 comes
                // from key byte 0, step2 from step1 and key byte 1, step3 from step2 and key byte
                // 2.
                Object method = atd.reflect.MethodRegistry.lookup(-1406475046);
                if (method == null) {
                    byte tag = (byte) (xorMask & 3);
                    byte offset = (byte) -tag;
                    method = atd.reflect.MethodRegistry.resolve(673 + MotionEvent.axisFromString(""),
                            (char) TextUtils.getOffsetAfter("", 0), 34 + (ViewConfiguration.getTouchSlop() >> 8),
                            -517395572, false, decryptString(tag, offset, (byte) (offset + 1)),
                            new Class[]{int.class});
                }
                step1 = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable t) {
                // Method.invoke wraps the callee's exceptions in InvocationTargetException, so
                // unwrapping the cause lets callers see the original exception.
                Throwable cause = t.getCause();
                throw cause != null ? cause : t;
            }

            byte second = keyBytes[1];
            int step2;
            try {
                Object[] args = {step1, (int) second};
                Object method = atd.reflect.MethodRegistry.lookup(-535034446);
                if (method == null) {
                    byte tag = (byte) xorKey.length;
                    byte offset = (byte) (tag - 5);
                    method = atd.reflect.MethodRegistry.resolve(1172 + (android.os.Process.myPid() >> 22),
                            (char) (-1 - TextUtils.indexOf("", '0', 0, 0)), 37 - Color.alpha(0),
                            -1390425372, false, decryptString(tag, offset, (byte) (offset + 1)),
                            new Class[]{int.class, int.class});
                }
                step2 = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw cause != null ? cause : t;
            }

            byte third = keyBytes[2];
            int step3;
            try {
                Object[] args = {step2, (int) third};
                Object method = atd.reflect.MethodRegistry.lookup(539340879);
                if (method == null) {
                    byte tag = (byte) 2;
                    byte offset = (byte) (tag - 3);
                    method = atd.reflect.MethodRegistry.resolve(1012 + TextUtils.indexOf("", ""),
                            (char) (21742 - TextUtils.indexOf("", "")),
                            37 + (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                            1831239449, false, decryptString(tag, offset, (byte) (offset + 1)),
                            new Class[]{int.class, int.class});
                }
                step3 = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw cause != null ? cause : t;
            }

            // The XOR is done in long arithmetic, but the byte cast keeps only its lowest 8 bits.
            // The 0xff mask then drops sign extension before the value is shifted into bits 24 to
            // 31 and OR'd with step3.
            int mask = step3 | (((byte) (keyBytes[3] ^ 0x3686c8da0a5dce7bL)) & 0xff) << 24;
            char[] out = new char[length];
            state.index = 0;
            int counter = seedA + 47;
            seedB = counter % 128;

            while (state.index < length) {
                counter = seedB + 49;
                seedA = counter % 128;
                state.current = chars[state.index];
                // The char cast and the compound subtraction both wrap modulo 65536. With base 251
                // and an input char of 65, the value is 316 before the mask is taken away.
                out[state.index] = (char) (base + state.current);
                out[state.index] -= mask;
                try {
                    // The loop body never increments state.index, so the loop ends only if this
                    // invoked method advances it.
                    Object[] args = {state, state};
                    Object method = atd.reflect.MethodRegistry.lookup(344357050);
                    if (method == null) {
                        byte tag = (byte) 0;
                        byte offset = (byte) (tag - 1);
                        method = atd.reflect.MethodRegistry.resolve(
                                3251 + (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                (char) View.resolveSize(0, 0),
                                19 + Long.signum(ExpandableListView.getPackedPositionForGroup(0)),
                                1501935596, false, decryptString(tag, offset, (byte) (offset + 1)),
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    throw cause != null ? cause : t;
                }
            }

            // Rotate the decoded characters left by "rotation" places
            if (rotation > 0) {
                counter = seedB + 95;
                seedA = counter % 128;
                state.shift = rotation;
                // The rotation reads from a snapshot because writing both ranges straight into out
                // would overwrite characters not yet moved. With length 5 and shift 2, "abcde"
                // becomes "cdeab". The shift must be no more than length, or arraycopy throws.
                char[] copy = new char[length];
                System.arraycopy(out, 0, copy, 0, length);
                System.arraycopy(copy, 0, out, length - state.shift, state.shift);
                System.arraycopy(copy, state.shift, out, 0, length - state.shift);
            }

            // Reversal runs after the rotation, so swapping these two blocks gives a different
            // result.
            if (reverse) {
                char[] reversed = new char[length];
                state.index = 0;
                while (state.index < length) {
                    counter = seedA + 15;
                    seedB = counter % 128;
                    reversed[state.index] = out[length - state.index - 1];
                    state.index++;
                }
                out = reversed;
            }

            // The one-element array serves as an out parameter for the decoded text.
            result[0] = new String(out);
            counter = seedA + 63;
            seedB = counter % 128;
        } catch (Throwable t) {
            // sneakyThrow always throws; the throw keyword only satisfies the compiler's flow
            // analysis.
            throw sneakyThrow(t);
        }
    }

    private static byte[] keyBytes;
    private static int seedA;
    private static int seedB;
    private static byte[] xorKey;
    private static int xorMask;
    private static int stateA;
    private static int stateB;
    private static int stateC;
    private static int stateD;

    static void initXorKey() {
        byte[] empty = new byte[0];
        xorKey = empty;
        xorMask = 189;
    }

    static void initKeys() {
        byte[] empty = new byte[0];
        keyBytes = empty;
    }

    static {
        // Keys and counters are set before the factory is built, because the failure path calls
        // decodeString, which reads them.
        initXorKey();
        seedA = 0;
        seedB = 1;
        stateC = 0;
        stateD = 1;
        stateA = 0;
        stateB = 1;
        initKeys();

        try {
            // The constructor declares the two checked exceptions caught below.
            sslSocketFactory = new ChallengeResultTimeout();
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            float maxVolume = AudioTrack.getMaxVolume();
            float zero = 0.0f;
            // The rotation is 3 minus the sign of the maximum volume, so a positive maximum gives
            // 2. The length is 38 less the measure spec, which is 38 when the spec is 0. The base
            // is 251 less the sign of the minimum volume, so 251 when the minimum is 0.
            int rotation = 3 - ((maxVolume > zero ? 1 : (maxVolume == zero ? 0 : -1)));
            int length = 38 - View.MeasureSpec.makeMeasureSpec(0, 0);
            float minVolume = AudioTrack.getMinVolume();
            Object[] message = new Object[1];
            decodeString(rotation, false, length, "", 251 - ((minVolume > zero ? 1 : (minVolume == zero ? 0 : -1))), message);
            // The exception escapes the static initializer, so the first use of the class fails
            // with ExceptionInInitializerError, and later uses get NoClassDefFoundError.
            throw new RuntimeException(((String) message[0]).intern(), e);
        }
        // With stateD at 1, stateC becomes 82.
        int counter = stateD + 81;
        stateC = counter % 128;
    }

    /**
     * Builds a string of {@code length * 4 + 1} bytes, each the previous one minus the next entry of {@link #xorKey}.
     */
    private static String decryptString(byte seedByte, short offsetShort, int length) {
        // position is incremented before each key read, so the first key byte read is
        // key[offsetShort + 5].
        int position = offsetShort + 4;
        // The callers pass offset + 1 as length. When offset is -1, as in the third and fourth
        // lookups, size is 1: only the seed-derived byte is written and no key byte is read.
        int size = length * 4 + 1;
        int value = seedByte + 107;
        int index = 0;
        byte[] key = xorKey;
        byte[] out = new byte[size];
        int last = size - 1;
        int previous = 0;
        int delta = 0;
        boolean emit;

        // With a null key, the first byte is position minus last instead of seedByte + 107.
        if (key == null) {
            previous = position;
            delta = last;
            emit = false;
        } else {
            emit = true;
        }

        while (true) {
            if (emit) {
                out[index] = (byte) value;
                if (index++ == last) {
                    // This deprecated constructor builds each char as (0 << 8) | (b & 0xff), so
                    // every byte maps to a char in 0..255.
                    return new String(out, 0);
                }
                position++;
                previous = value;
                delta = key[position];
                emit = false;
                continue;
            }
            value = previous - delta;
            emit = true;
        }
    }

    /**
     * Receives only the connections that are not HTTPS; whatever it returns is what openConnection
     * returns.
     */
    abstract HttpURLConnection configure(HttpURLConnection httpURLConnection);

    final HttpURLConnection openConnection(String url) throws IOException {
        int seed = 2;
        int rem = seed % 2;

        byte branch = 36;

        // new URL may throw MalformedURLException, an IOException. The cast requires a URL whose
        // connection is an HttpURLConnection, such as http or https; other schemes fail here with
        // ClassCastException. Opening the connection does not connect yet.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        boolean isHttps = connection instanceof HttpsURLConnection;

        // HTTPS connections take branch 51 and skip configure entirely.
        if (isHttps) {
            branch = 51;
        }

        switch (branch) {
            case 51: {
                // stateA becomes (stateB + 21) mod 128; with stateB at 1 that is 22.
                int counter = stateB + 21;
                stateA = counter % 128;
                HttpsURLConnection secure = (HttpsURLConnection) connection;
                secure.setSSLSocketFactory(sslSocketFactory);
                // The counters keep their parity, so this never runs
                if (counter % 2 != 0) {
                    Object[] none = null;
                    int len = none.length;
                }
                return secure;
            }
            default: {
                HttpURLConnection configured = configure(connection);
                // stateB becomes (stateA + 73) mod 128; with stateA at 0 that is 73.
                int counter = stateA + 73;
                stateB = counter % 128;
                // The counters keep their parity, so this never runs
                if (counter % 2 == 0) {
                    Object[] none = null;
                    int len = none.length;
                }
                return configured;
            }
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables pass javac
        // unchecked. Because of erasure, the cast does nothing at runtime.
        throw (T) thrown;
    }

}
