/*
 * Parses a JWS header and keeps two results from it: one option and a certificate chain. The
 * JosePart constructor decodes the base64url text, and json() then gives the header object.
 * unscramble builds two key names at run time, one to pick the option and one to find the chain.
 * The option's string value is matched against the caller's list through HeaderOptions.find. Each
 * array entry is turned into an X509Certificate through CertificateDecoder. clear wipes the
 * certificates and drops both results. All instances share the static counters, tables and method
 * cache, and every call updates the counters.
 */
package atd.jws;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.counter.Counter;
import atd.error.ErrorCode;
import atd.exception.SdkException;
import atd.failure.Failure;
import atd.jose.CertificateDecoder;
import atd.jose.JosePart;
import atd.option.HeaderOption;
import atd.option.HeaderOptions;
import atd.reflect.MethodCache;
import atd.wipe.Wiper;

import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header part of a JWS, holding the resolved header option and the certificate chain.
 */
public final class JwsHeader extends JosePart {

    /**
     * The option matched from authRequestParams by the header's value; set to null by clear.
     */
    private HeaderOption authParams;

    /**
     * Certificates in the same order as the header array, so index 0 is the first array entry;
     * null after clear.
     */
    private List<X509Certificate> certificates;

    /** Character table read by {@link #unscramble}. */
    private static char[] charTable;

    // Counters that drive the control-flow predicates.
    private static int stateA;
    private static int stateB;
    private static int cursorA;
    private static int cursorB;

    /** Bytes read by {@link #decodeConstant}. */
    private static byte[] constantBytes;
    private static int constantSeed;

    static {
        // Runs before the other assignments so constantBytes is set before decodeConstant can read
        // it.
        initKeys();
        cursorA = 0;
        cursorB = 1;
        stateA = 0;
        stateB = 1;
        charTable = new char[]{};
    }

    /**
     * The superclass decodes jweString and reports JWS_HEADER_NOT_BASE64URL_ENCODED when the text
     * is not base64url.
     */
    JwsHeader(final String jweString, final List<HeaderOption> authRequestParams)
            throws SdkException {
        super(jweString, ErrorCode.JWS_HEADER_NOT_BASE64URL_ENCODED);
        try {
            final JSONObject headerParams = json();

            final Object[] optionKey = new Object[1];
            // Fills optionKey[0] with the header key whose string value names the option.
            unscramble(false, "", new int[]{}, optionKey);
            // getString throws JSONException when the key is absent, which the catch below turns
            // into a crypto failure.
            final String optionValue = headerParams.getString(((String) optionKey[0]).intern());
            authParams = HeaderOptions.find(optionValue, authRequestParams);

            certificates = new ArrayList<>();

            final Object[] chainKey = new Object[1];
            unscramble(false, "", new int[]{}, chainKey);
            // A missing key or a non-array value throws JSONException; an empty array leaves
            // certificates empty.
            final JSONArray chain = headerParams.getJSONArray(((String) chainKey[0]).intern());
            for (int i = 0; i < chain.length(); i++) {
                // A malformed entry throws CertificateException and stops the loop, so no partial
                // chain is kept.
                final X509Certificate cert = CertificateDecoder.decode(chain.getString(i));
                certificates.add(cert);
            }
        } catch (final JSONException | CertificateException e) {
            // Both failure kinds become the same Failure.CRYPTO_FAILURE exception, and the
            // original exception is not passed to it.
            throw Failure.CRYPTO_FAILURE.toException();
        }
    }

    /**
     * Clear sensitive fields from memory.
     */
    @Override
    public final void clear() {
        // Worked number: with the initial stateB of 1, step is 86 and stateA becomes 86.
        int step = stateB + 85;
        stateA = step % 128;
        // The superclass clears its own state first, then this class drops the option and the
        // certificates.
        super.clear();
        authParams = null;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
        }
        // The null check makes a second call to clear skip the certificate loop.
        if (certificates != null) {
            for (final X509Certificate cert : certificates) {
                int next = stateA + 85;
                stateB = next % 128;
                // Each certificate is wiped before the list is emptied, so no list entry is left
                // holding a certificate that was not wiped.
                Wiper.wipe(cert);
                if (next % 2 == 0) {
                    int fault = 1 / 0;
                }
            }
            // The list is emptied and then the reference dropped, so a caller still holding this
            // list object sees it empty.
            certificates.clear();
            certificates = null;
        }
    }

    public final HeaderOption getAuthParams() {
        int step = stateB + 105;
        stateA = step % 128;
        HeaderOption params = this.authParams;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
        }
        return params;
    }

    /**
     * Get the list of certificates in the certificate chain for validating this message.
     *
     * @return The list of certificates in the certificate chain for validating this message.
     */
    public final List<X509Certificate> getCertificates() {
        List<X509Certificate> certificateList;
        // Returns a copy so callers cannot change the stored chain; after clear the field is null
        // and the ArrayList constructor throws NullPointerException.
        certificateList = new ArrayList<>(this.certificates);
        int x = stateA + 67;
        stateB = x % 128;
        if (x % 2 == 0) {
            ((Object) null).hashCode();
        }
        return certificateList;
    }

    /**
     * Decodes a scrambled string into {@code result[0]}, using {@link #charTable},
     * reflectively resolved helpers and the offsets given in {@code layout}.
     */
    private static void unscramble(boolean reverse, String input, int[] layout, Object[] result) {
        // Builds a string from charTable in steps. Each table char is first mapped through a
        // reflected method. A window is then cut out, and each char in it can be mixed with the
        // char before it, following a flag byte from input. The window is then rotated, can be
        // reversed, and can be shifted down by an offset. The layout array holds the start,
        // length, offset and rotation, in that order.
        try {
            Object PayloadBase64 = input;
            if (PayloadBase64 != null) {
                int step = cursorB + 75;
                cursorA = step % 128;
                // ISO-8859-1 maps each char to one byte, so $signature has one flag byte per input
                // character.
                PayloadBase64 = ((String) PayloadBase64).getBytes("ISO-8859-1");
                if (step % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
            }
            byte[] $payload = (byte[]) PayloadBase64;
            boolean $iterator = reverse;
            byte[] $signature = $payload;
            int[] $chunk = layout;
            Counter counter = new Counter();
            int $start = $chunk[0];
            int $end = $chunk[1];
            int $offset = $chunk[2];
            int $base64 = $chunk[3];
            // A null table skips the mapping, and the raw table chars are copied as they are.
            char[] table = charTable;
            try {
                if (table != null) {
                    char[] decodedTable = new char[table.length];
                    for (int index = 0; index < table.length; index++) {
                        // The reflected method is looked up in the cache by its id, and loaded
                        // only on a miss.
                        Object method = MethodCache.get(-1121329178);
                        if (method == null) {
                            int i8 = 2544 - View.MeasureSpec.getSize(0);
                            char c1 = (char) (13252 + View.MeasureSpec.makeMeasureSpec(0, 0));
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            int i9 = 30 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                            byte b = (byte) 0;
                            byte b1 = (byte) (b + 1);
                            method = MethodCache.load(i8, c1, i9, -265678672, false,
                                    decodeConstant(b, b1, (byte) (b1 - 1)), new Class[]{int.class});
                        }
                        decodedTable[index] = (Character) ((Method) method).invoke(null, (int) table[index]);
                    }
                    table = decodedTable;
                }
                char[] $header = new char[$end];
                // Copies $end chars starting at $start; the table must hold at least $start + $end
                // chars.
                System.arraycopy(table, $start, $header, 0, $end);
                if ($signature != null) {
                    int step = cursorA + 67;
                    cursorB = step % 128;
                    char[] mixed = new char[$end];
                    char previous = '\0';
                    // The mixing starts at index 1 or 0, depending on the parity of step.
                    counter.value = step % 2 == 0 ? 1 : 0;
                    while (counter.value < $end) {
                        // A flag of 1 picks the first reflected method and any other flag picks
                        // the second; both get the current char and the previous mixed char.
                        if ($signature[counter.value] == 1) {
                            Object method = MethodCache.get(193834281);
                            if (method == null) {
                                int i6 = 2770 - View.resolveSize(0, 0);
                                char c3 = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                int i7 = 23 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                                byte b = (byte) 0;
                                byte b1 = (byte) b;
                                method = MethodCache.load(i6, c3, i7, 1183736447, false,
                                        decodeConstant(b, b1, (byte) b1), new Class[]{int.class, int.class});
                            }
                            mixed[counter.value] = (Character) ((Method) method)
                                    .invoke(null, (int) $header[counter.value], (int) previous);
                            int inner = cursorB + 17;
                            cursorA = inner % 128;
                        } else {
                            Object method = MethodCache.get(157573365);
                            if (method == null) {
                                int i6 = 5096 + View.MeasureSpec.getMode(0);
                                char c3 = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                method = MethodCache.load(i6, c3,
                                        26 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                        1147645859, false, "", new Class[]{int.class, int.class});
                            }
                            mixed[counter.value] = (Character) ((Method) method)
                                    .invoke(null, (int) $header[counter.value], (int) previous);
                        }
                        // The mixed char, not the original, feeds the next position, so each
                        // output char depends on all the chars before it.
                        previous = mixed[counter.value];
                        Object method = MethodCache.get(1217531346);
                        if (method == null) {
                            int i6 = 2953 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                            float complexToFloat = TypedValue.complexToFloat(0);
                            char c1 = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                            int i7 = 27 + TextUtils.indexOf("", "", 0, 0);
                            byte b = (byte) 0;
                            byte b1 = (byte) (b + 3);
                            method = MethodCache.load(i6, c1, i7, 93438596, false,
                                    decodeConstant(b, b1, (byte) (b1 - 3)), new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, counter, counter);
                    }
                    $header = mixed;
                }
                if ($base64 > 0) {
                    int step = cursorA + 95;
                    cursorB = step % 128;
                    char[] rotated = new char[$end];
                    System.arraycopy($header, 0, rotated, 0, $end);
                    // This is a left rotation by $base64; for example "abcde" with $base64 = 2
                    // becomes "cdeab".
                    System.arraycopy(rotated, 0, $header, $end - $base64, $base64);
                    System.arraycopy(rotated, $base64, $header, 0, $end - $base64);
                }
                if ($iterator) {
                    char[] reversed = new char[$end];
                    counter.value = 0;
                    while (counter.value < $end) {
                        // Reverses in place order; for example "abc" becomes "cba".
                        reversed[counter.value] = $header[$end - counter.value - 1];
                        counter.value++;
                        int step = cursorB + 103;
                        cursorA = step % 128;
                    }
                    $header = reversed;
                }
                if ($offset > 0) {
                    counter.value = 0;
                    while (counter.value < $end) {
                        // Subtracts layout[2], the same value as $offset, from every char.
                        $header[counter.value] = (char) ($header[counter.value] - layout[2]);
                        counter.value++;
                    }
                }
                result[0] = new String($header);
            } catch (Throwable e) {
                // Reflective calls wrap failures in InvocationTargetException, so the cause is
                // thrown when there is one.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave this method without being declared.
            throw rethrow(undeclared);
        }
    }

    /**
     * Package-private; called by the static initializer before any use of constantBytes.
     */
    static void initKeys() {
        constantBytes = new byte[]{};
        constantSeed = 139;
    }

    /**
     * Rebuilds a string constant from {@link #constantBytes}.
     */
    private static String decodeConstant(byte $type, byte $length, byte $entryCount) {
        int k = $length;
        int cachedIndex = 3 * $type;
        cachedIndex += 4;
        int j = 2 * $entryCount;
        j++;
        int position = 0;
        k += 100;
        byte[] source = constantBytes;
        byte[] output = new byte[j];
        j--;
        int bitOffset = 0;
        int m = 0;
        boolean emit;
        if (source == null) {
            bitOffset = j;
            m = k;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                output[position] = (byte) k;
                if (position == j) {
                    // The deprecated String(byte[], int) constructor with high byte 0 makes each
                    // char from one byte's low eight bits.
                    return new String(output, 0);
                }
                bitOffset = k;
                position++;
                m = source[cachedIndex];
                emit = false;
                continue;
            }
            cachedIndex++;
            k = bitOffset + -m;
            emit = true;
        }
    }

    /**
     * The unchecked cast to T lets any Throwable escape as if unchecked. The method never returns;
     * its return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
