/*
 * Splits a token string into header, payload and signature parts and checks the signature against
 * X.509 certificates. create splits the input on a separator that decryptString rebuilds at
 * runtime, and rejects any split that does not give exactly three parts. checkCertificates chooses
 * which certificates to try: the last certificate of the header's chain comes first when that
 * chain shares a certificate with the given list, then each given certificate in order.
 * verifyWithCertificate validates the header's chain, signs over the encoded header and payload
 * joined by a second runtime-built separator, and verifies the signature with the public key of
 * the chain's first certificate. Static counter fields are updated in pairs modulo 128, and their
 * parity picks between branches; clear drops all three parts.
 */
package atd.token;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.algorithm.SignatureAlgorithm;
import atd.certificate.CertificateChainValidator;
import atd.decoder.DecoderState;
import atd.error.ErrorCode;
import atd.exception.InvalidFormatException;
import atd.util.Encodings;
import atd.reflect.MethodCache;

import com.adyen.threeds2.exception.SDKRuntimeException;

import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds a token split into header, payload and signature parts and verifies its signature
 * against a certificate.
 */
public final class TransactionId{

    /**
     * Header part; it supplies the certificate chain, the signature algorithm and the encoded text
     * that opens the signing input. It is null after clear.
     */
    private  TokenHeader     number;
    /**
     * Payload part; its encoded text follows the separator in the signing input, and getData
     * returns it.
     */
    private  TokenPayload    data;
    /**
     * Signature part; its value is the byte sequence checked by the header's algorithm.
     */
    private  TokenSignature  id;


    /**
     * Character grid for decryptString, assigned by initDecoder; each entry is mapped through a
     * reflectively loaded method before it is indexed.
     */
    private static char buff0[];
    /**
     * Byte table read by decodeName as a run of deltas added to a running value.
     */
    private static byte buff1[];

    /**
     * Character that decryptString maps through the same reflective method to get the grid width
     * used in row and column arithmetic.
     */
    private static char cs0;
    private static int  cs1;
    /**
     * cs2 and ci0 form a pair updated inside decryptString: each step adds a constant to one of
     * them and stores the sum modulo 128 in the other, so both stay within 0..127.
     */
    private static int  cs2 = 0;

    private static int  ci0 = 1;

    /**
     * ci1 and ci2 are updated only by the static initializer.
     */
    private static int  ci1 = 0;
    private static int  ci2 = 1;

    /**
     * ci3 and ci4 are the pair updated by create and the instance methods, using the same
     * add-then-modulo-128 pattern.
     */
    private static int  ci3 = 0;
    private static int  ci4 = 1;

    static {
        // Both tables are filled here, before any static method can run, so decodeName and
        // decryptString find buff1, buff0 and cs0 already set when create is first called.
        initNameTable();
        initDecoder();
        ViewConfiguration.getScrollBarSize();
        ViewConfiguration.getZoomControlsTimeout();
        // ci2 starts at 1, so i is 8 and ci1 becomes 8; 8 is even, so the switch takes the default
        // branch.
        int i = ci2 + 7;
        ci1 = i % 128;
        switch (i % 2 != 0 ? 85 : 63) {
            case 85:
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
    }

    /**
     * Private, so create is the only way to build an instance, and every new instance holds all
     * three parts.
     */
    private TransactionId(TokenHeader number, TokenPayload data, TokenSignature id){
        this.number = number;
        this.data   = data;
        this.id = id;
    }

    public static TransactionId create(String payload, List<SignatureAlgorithm> owner) throws InvalidFormatException{
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] result;
        // The separator is written into result[0]; the key byte and the character count passed in
        // come from framework calls on zero or empty inputs.
        decryptString((byte) (60 + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)),
                2 + TextUtils.indexOf("", "", 0), "", result = new Object[1]);
        String[] parts;
        // String.split treats the separator as a regular expression and drops trailing empty
        // strings, so a token that ends with the separator gives fewer than three parts and is
        // rejected.
        switch ((parts = payload.split(((String) result[0]).intern())).length != 3 ? 31 : 20) {
            case 20:
                {
                    String headerPart = parts[0];
                    // The header is built first and is the only part that receives the algorithm
                    // list; if its constructor throws, the payload and signature are never built.
                    TokenHeader header = new TokenHeader(headerPart, owner);
                    String payloadPart = parts[1];
                    String signaturePart = parts[2];
                    TokenPayload tokenPayload = new TokenPayload(payloadPart);
                    TokenSignature signature = new TokenSignature(signaturePart);
                    TransactionId transactionId = new TransactionId(header, tokenPayload, signature);
                    int i1 = ci4 + 47;
                    ci3 = i1 % 128;
                    return transactionId;
                }
            default:
                {
                    int i1 = ci3 + 35;
                    ci4 = i1 % 128;
                    // Reached for any part count other than three, for example two or four parts.
                    throw ErrorCode.CRYPTO_FAILURE.exception();
                }
        }
    }

    /**
     * Collections.disjoint compares elements with equals. An empty s with no shared certificate
     * goes straight to the CRYPTO_FAILURE throw. Only SDKRuntimeException is caught, so any other
     * exception from a check ends the search and propagates. With ci4 at 1, i1 is 36, which is
     * even, so the else branch runs.
     */
    public final void checkCertificates(List<X509Certificate> s){
        int i1 = ci4 + 35;
        ci3 = i1 % 128;
        List chain;
        int useChainEnd;
        if (i1 % 2 != 0) {
            chain = number.getCertificateChain();
            boolean disjoint = Collections.disjoint(s, chain);
            int selector;
            try {
                int trap = 8 / 0;
                selector = !disjoint ? 6 : 53;
            } catch (Throwable e) {
                throw e;
            }
            switch (selector) {
                case 6:
                    {
                        useChainEnd = 1;
                        break;
                    }
                default:
                    useChainEnd = 0;
                    break;
            }
        } else {
            chain = number.getCertificateChain();
            // A shared element maps to selector 0, which sets useChainEnd to 1; disjoint lists set
            // it to 0.
            switch (!Collections.disjoint(s, chain) ? 0 : 1) {
                case 1:
                    useChainEnd = 0;
                    break;
                default:
                    {
                        useChainEnd = 1;
                        break;
                    }
            }
        }
        // When the token's chain shares a certificate with the given ones, its last certificate is tried first
        if (useChainEnd != 0) {
            int i3 = ci4 + 11;
            ci3 = i3 % 128;
            // Reached only when the lists share an element, so the chain is non-empty and size
            // minus one is a valid index. The cast is needed because chain is a raw List.
            X509Certificate certificate = (X509Certificate) chain.get(chain.size() - 1);
            try {
                verifyWithCertificate(certificate);
                return;
            } catch (SDKRuntimeException e) {
                // fall back to the given certificates
            }
        }
        // Each given certificate is tried in list order, and the first one that verifies ends the
        // method.
        Iterator iterator = s.iterator();
        while (true) {
            switch (iterator.hasNext() ? 0 : 1) {
                case 0:
                    {
                        X509Certificate certificate = (X509Certificate) iterator.next();
                        try {
                            verifyWithCertificate(certificate);
                            return;
                        } catch (SDKRuntimeException e) {
                            continue;
                        }
                    }
                default:
                    // Reached when every candidate failed with SDKRuntimeException, or when s was
                    // empty.
                    throw ErrorCode.CRYPTO_FAILURE.exception();
            }
        }
    }

    /**
     * toBeChecked is used only to validate the header's chain. The signature itself is verified
     * with the public key of the chain's first certificate, over the bytes from joinToBytes, using
     * the header's algorithm.
     */
    public final void verifyWithCertificate(X509Certificate toBeChecked) {
        int i1 = ci4 + 15;
        ci3 = i1 % 128;
        CertificateChainValidator.validate(toBeChecked, number.getCertificateChain());
        byte[] signingInput = joinToBytes(number.getEncoded(), data.getEncoded());
        SignatureAlgorithm algorithm = number.getAlgorithm();
        try {
            // A false result from verify becomes a CRYPTO_FAILURE exception, and a
            // GeneralSecurityException from verify becomes a CRYPTO_FAILURE runtime exception.
            switch (!algorithm.verify(id.getValue(), signingInput,
                    ((X509Certificate) number.getCertificateChain().get(0)).getPublicKey()) ? 73 : 68) {
                case 73:
                    throw ErrorCode.CRYPTO_FAILURE.exception();
                default:
                    break;
            }
        } catch (GeneralSecurityException e) {
            throw ErrorCode.CRYPTO_FAILURE.runtimeException();
        }
        int i2 = ci3 + 35;
        ci4 = i2 % 128;
    }

    /**
     * Each part has its own clear called and is then set to null. The null checks make a second
     * call do nothing, and verifyWithCertificate and checkCertificates need the header, so they
     * must not run after clear.
     */
    public final void clear() {
        int i1 = ci3 + 85;
        ci4 = i1 % 128;
        if (i1 % 2 == 0) {
            TokenHeader header = number;
            int selector;
            try {
                ((Object) null).hashCode();
                selector = header != null ? 0 : 1;
            } catch (Throwable e) {
                throw e;
            }
            switch (selector) {
                case 1:
                    break;
                default:
                    number.clear();
                    number = null;
                    break;
            }
        } else if (number != null) {
            number.clear();
            number = null;
        }
        // The payload is released in both parity branches, just as the header is.
        switch (data != null ? 0 : 1) {
            case 0:
                {
                    int i2 = ci3 + 51;
                    ci4 = i2 % 128;
                    if (i2 % 2 == 0) {
                        data.clear();
                        data = null;
                        try {
                            ((Object) null).hashCode();
                            break;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    data.clear();
                    data = null;
                    break;
                }
            default:
                break;
        }
        // The signature is released last, in both branches of the counter's parity.
        if (id != null) {
            int i2 = ci3 + 39;
            ci4 = i2 % 128;
            switch (i2 % 2 == 0 ? 12 : 97) {
                case 97:
                    id.clear();
                    id = null;
                    break;
                default:
                    id.clear();
                    id = null;
                    try {
                        int trap = 17 / 0;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        }
    }

    /**
     * Returns the payload part unchanged, or null once clear has run.
     */
    public final TokenPayload getData() {
        int i1 = ci4 + 113;
        ci3 = i1 % 128;
        TokenPayload payload;
        switch (i1 % 2 != 0 ? 1 : 0) {
            case 0:
                payload = data;
                break;
            default:
                payload = data;
                try {
                    int trap = 35 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return payload;
    }

    /**
     * The parameter names do not match what the method receives: its only caller passes the
     * encoded header and the encoded payload. The result is the first string, the decoded
     * separator, then the second string, encoded with Encodings.CHARSET; for example "H" and "P"
     * become the bytes of "H", then the separator, then "P".
     */
    private static byte[] joinToBytes(String acsTransactionId, String sdkTransactionId) {
        StringBuilder builder = new StringBuilder().append(acsTransactionId);
        float length = PointF.length(0.0F, 0.0F);
        Object[] result;
        decryptString((byte) (124 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)),
                1 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), "", result = new Object[1]);
        byte[] getBytes = builder.append(((String) result[0]).intern()).append(sdkTransactionId).toString()
                .getBytes(Encodings.CHARSET);
        int i1 = ci3 + 55;
        ci4 = i1 % 128;
        return getBytes;
    }

    /**
     * Sets the grid and the width character that decryptString reads; it runs once, from the
     * static initializer.
     */
    static void initDecoder() {
        buff0 = new char[]{};
        cs0 = '\u7930';
    }

    /**
     * Decodes an obfuscated string and stores it in {@code objects[0]}.
     */
    private static void decryptString(byte b0, int i, String s, Object[] objects) {
        // Every Throwable, checked ones included, is passed to rethrow, so the method declares no
        // checked exceptions. The decoded string is written to objects[0], and its length equals
        // i.
        try {
            Object chars = s;
            Object[] out = objects;
            if (chars != null) {
                int step = cs2 + 85;
                ci0 = step % 128;
                // Only the input text is turned into a char array; the key b0 and the length i are
                // used as given.
                chars = ((String) chars).toCharArray();
            }
            char[] encoded = (char[]) chars;
            byte key = b0;
            int count = i;
            char[] input = encoded;
            DecoderState state = new DecoderState();
            char[] table = buff0;
            Throwable error;
            decode: {
                // Each grid character is passed through a static method fetched by reflection, and
                // the mapped grid replaces the local table; buff0 itself is not modified.
                if (table != null) {
                    char[] source = table;
                    int tableLength = source.length;
                    char[] converted = new char[tableLength];
                    int position = 0;
                    while (position < tableLength) {
                        int step = cs2 + 3;
                        ci0 = step % 128;
                        if (step % 2 == 0) {
                            int target = position;
                            char c = source[position];
                            char charValue;
                            try {
                                Object[] args = {(int) c};
                                // MethodCache is checked by key first; on a miss the method is
                                // loaded with numeric arguments built from framework calls on zero
                                // inputs and a name from decodeName, taking one int parameter.
                                Object method = MethodCache.get(153642760);
                                if (method == null) {
                                    int start = 2953 - (ViewConfiguration.getTapTimeout() >> 16);
                                    char seed = (char) (16777216 + Color.rgb(0, 0, 0));
                                    int span = 27 + View.resolveSizeAndState(0, 0, 0);
                                    byte low = (byte) 0;
                                    byte high = (byte) (low + 1);
                                    method = MethodCache.load(start, seed, span, 1143711838, false,
                                            decodeName(low, high, (byte) (high - 1)), new Class[]{int.class});
                                }
                                // invoke is called with a null receiver, so the target is a static
                                // method; its Character result is unboxed. A failure is stored in
                                // error and leaves the decode block.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                error = e1;
                                break decode;
                            }
                            converted[target] = charValue;
                            position--;
                            continue;
                        }
                        int target = position;
                        char c = source[position];
                        char charValue;
                        try {
                            Object[] args = {(int) c};
                            Object method = MethodCache.get(153642760);
                            if (method == null) {
                                int start = 2953 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                char seed = (char) KeyEvent.normalizeMetaState(0);
                                int span = 28 + TextUtils.lastIndexOf("", '0', 0, 0);
                                byte low = (byte) 0;
                                byte high = (byte) (low + 1);
                                method = MethodCache.load(start, seed, span, 1143711838, false,
                                        decodeName(low, high, (byte) (high - 1)), new Class[]{int.class});
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            error = e1;
                            break decode;
                        }
                        converted[target] = charValue;
                        position++;
                    }
                    // From this point the grid lookups read the mapped characters.
                    table = converted;
                }
                char[] grid = table;
                int size = count;
                char rawWidth = cs0;
                char charValue;
                try {
                    Object[] args = {(int) rawWidth};
                    Object method = MethodCache.get(153642760);
                    if (method == null) {
                        int start = 2953 + TextUtils.getCapsMode("", 0, 0);
                        char seed = (char) Color.green(0);
                        float minVolume = AudioTrack.getMinVolume();
                        int span = 27 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                        byte low = (byte) 0;
                        byte high = (byte) (low + 1);
                        method = MethodCache.load(start, seed, span, 1143711838, false,
                                decodeName(low, high, (byte) (high - 1)), new Class[]{int.class});
                    }
                    // The same reflective mapping turns cs0 into the grid width, which is the row
                    // length in every index computed below.
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e1) {
                    error = e1;
                    break decode;
                }
                char width = charValue;
                byte delta = key;
                char[] pairs = input;
                char[] decoded = new char[size];
                // An odd trailing character is only shifted
                if (size % 2 != 0) {
                    // size is reduced first so that the pair loop covers only full pairs; with a
                    // count of 5, position 4 is shifted alone, and positions 0–1 and 2–3 are
                    // decoded as pairs.
                    size--;
                    decoded[size] = (char) (pairs[size] - delta);
                }
                // A size of 0 or 1 skips the pair loop, leaving only the shift and the final XOR
                // pass.
                switch (size > 1 ? 57 : 13) {
                    case 13:
                        break;
                    default:
                        state.index = 0;
                        // Characters are decoded in pairs through the grid
                        while (state.index < size) {
                            int step = ci0 + 121;
                            cs2 = step % 128;
                            state.first = pairs[state.index];
                            state.second = pairs[state.index + 1];
                            // Two equal characters are not looked up in the grid; both are just
                            // shifted down by the key.
                            switch (state.first == state.second ? 54 : 58) {
                                case 54:
                                    decoded[state.index] = (char) (state.first - delta);
                                    decoded[state.index + 1] = (char) (state.second - delta);
                                    break;
                                default:
                                    {
                                        int column;
                                        try {
                                            // state appears in many argument slots. The row and
                                            // column fields read after this call are not assigned
                                            // anywhere in this method, so their values come from
                                            // state as the reflective calls leave it.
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
                                            Object method = MethodCache.get(313714765);
                                            if (method == null) {
                                                int start = 2770 + KeyEvent.getDeadChar(0, 0);
                                                char seed = (char) ExpandableListView.getPackedPositionGroup(0L);
                                                int span = 24 - Color.red(0);
                                                byte low = (byte) 0;
                                                byte high = (byte) low;
                                                method = MethodCache.load(start, seed, span,
                                                        1605445403, false, decodeName(low, high, (byte) high),
                                                        new Class[]{Object.class, Object.class, int.class, Object.class,
                                                        Object.class, int.class, Object.class, Object.class, int.class,
                                                        Object.class, Object.class, int.class, Object.class});
                                            }
                                            column = (Integer) ((Method) method).invoke(null, args);
                                        } catch (Throwable e1) {
                                            error = e1;
                                            break decode;
                                        }
                                        // When the returned column matches secondColumn, the first
                                        // character's grid index comes from a second reflective
                                        // call, and the second uses row times width plus column;
                                        // with width 5, row 2 and column 3 give index 13.
                                        if (column == state.secondColumn) {
                                            int firstIndex;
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
                                                Object method = MethodCache.get(-1111212541);
                                                if (method == null) {
                                                    int start = 5096 + (ViewConfiguration.getJumpTapTimeout() >> 16);
                                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F,
                                                            0.0F);
                                                    method = MethodCache.load(start,
                                                            (char) (complexToFraction > 0.0F ? 1
                                                            : complexToFraction == 0.0F ? 0 : -1),
                                                            27 - TextUtils.getTrimmedLength(""), -255332011, false, "",
                                                            new Class[]{Object.class, Object.class, int.class,
                                                            int.class, Object.class, Object.class, int.class, int.class,
                                                            Object.class, int.class, Object.class});
                                                }
                                                firstIndex = (Integer) ((Method) method).invoke(null, args);
                                            } catch (Throwable e1) {
                                                error = e1;
                                                break decode;
                                            }
                                            int firstPosition = firstIndex;
                                            // This is the usual row-major index into the grid as a
                                            // flat array.
                                            int secondPosition = state.secondRow * width + state.secondColumn;
                                            decoded[state.index] = grid[firstPosition];
                                            decoded[state.index + 1] = grid[secondPosition];
                                            break;
                                        }
                                        // Characters in different rows swap columns. With width 5,
                                        // positions (1,0) and (3,2) read grid indices 1*5+2=7 and
                                        // 3*5+0=15.
                                        switch (state.firstRow == state.secondRow ? 27 : 77) {
                                            case 77:
                                                {
                                                    int firstPosition = state.firstRow * width + state.secondColumn;
                                                    int secondPosition = state.secondRow * width + state.firstColumn;
                                                    decoded[state.index] = grid[firstPosition];
                                                    decoded[state.index + 1] = grid[secondPosition];
                                                    break;
                                                }
                                            default:
                                                {
                                                    int rowStep = cs2 + 69;
                                                    ci0 = rowStep % 128;
                                                    // In the same row, each column moves one step left
                                                    // and wraps around. Adding width before subtracting
                                                    // keeps the operand non-negative, so with width 5,
                                                    // column 0 becomes 4 and column 3 becomes 2.
                                                    state.firstColumn = (state.firstColumn + width - 1) % width;
                                                    state.secondColumn = (state.secondColumn + width - 1) % width;
                                                    int firstPosition = state.firstRow * width + state.firstColumn;
                                                    int secondPosition = state.secondRow * width + state.secondColumn;
                                                    decoded[state.index] = grid[firstPosition];
                                                    decoded[state.index + 1] = grid[secondPosition];
                                                    int nextStep = cs2 + 51;
                                                    ci0 = nextStep % 128;
                                                    break;
                                                }
                                        }
                                        break;
                                    }
                            }
                            // The index moves by two because each pass of the loop handles one
                            // pair.
                            state.index += 2;
                        }
                        break;
                }
                // Every decoded character is XORed in place. The parity of the counter step
                // selects one of two constants; an odd step also moves 20 positions ahead instead
                // of one.
                int position = 0;
                while (true) {
                    switch (position < decoded.length ? 1 : 0) {
                        case 0:
                            // The loop exits only here, once position reaches or passes the array
                            // length, and the String is built from the XORed characters.
                            out[0] = new String(decoded);
                            return;
                        default:
                            {
                                int step = ci0 + 81;
                                cs2 = step % 128;
                                switch (step % 2 != 0 ? 21 : 74) {
                                    case 21:
                                        decoded[position] ^= 0x4c4;
                                        position += 20;
                                        break;
                                    default:
                                        decoded[position] ^= 0x359a;
                                        position++;
                                        break;
                                }
                                continue;
                            }
                    }
                }
            }
            // When a reflective call fails, the cause it wraps is rethrown if there is one, which
            // exposes the target method's own exception rather than the wrapper.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets the byte table that decodeName reads; it runs once, from the static initializer, before
     * initDecoder.
     */
    static void initNameTable() {
        buff1 = new byte[]{};
        cs1 = 190;
    }

    /**
     * Builds a name for a reflective lookup from the byte table.
     */
    private static String decodeName(short offset, short start, int length) {
        // The output holds 4*length+1 bytes. After the decrement, size is the last index and stops
        // the loop; with length 0 only the starting value is written, so the name is one character
        // long.
        int size = 4 * length;
        size++;
        int value = 120 - 6 * start;
        int position = 0;
        byte[] table = buff1;
        // The table is read from index 4-2*offset onward, because index is incremented before each
        // read.
        int index = 3 - 2 * offset;
        byte[] out = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        int ready;
        if (table == null) {
            previous = value;
            delta = index;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            // Writes and additions alternate: a byte is written, then the next table byte is added
            // to the running value before the following write.
            if (ready != 0) {
                index++;
                out[position] = (byte) value;
                if (position++ == size) {
                    // The String(byte[], int) constructor turns each byte into a char with a zero
                    // high byte, so a negative byte such as -1 becomes character 0x00FF.
                    return new String(out, 0);
                }
                previous = value;
                delta = table[index];
                ready = 0;
                continue;
            }
            value = previous + delta;
            ready = 1;
        }
    }


    /**
     * The unchecked cast to T lets a checked Throwable leave the method without a throws clause.
     * The RuntimeException return type lets callers write throw rethrow(t), so the compiler treats
     * that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

}
