/*
 * Turns a string into one text value that holds a random XOR key block and the XORed bytes, joined
 * by a one-character separator, and turns such text back into the original string. The separator
 * is produced at runtime by reflectDecode. reflectDecode reads literalChars and helperLong and
 * calls methods found through atd.b.getSDKEphemeralPublicKey, whose names decryptLiteral builds
 * from encodedData. The static block fills these arrays, so both public methods rely on it having
 * run. Both directions take their charset and text conversions from
 * getDeviceData.getSDKTransactionID(), so encoding and decoding must use the same helper.
 */
package atd.ba;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.SecureRandom;

public final class ChallengeResult {

	/**
	 * Each input byte is XORed with a fresh random key byte at the same position, so two calls on
	 * the same text give different output. The key block and the encrypted block are each
	 * converted to text, joined around the separator, and the whole is passed through
	 * helper.getSDKAppID. getSDKTransactionID undoes these steps in reverse order, so the
	 * separator must not occur inside either converted block.
	 */
	public static String getSDKReferenceNumber(String data) {
		getDeviceData helper = getDeviceData.getSDKTransactionID();
		byte[] input = data.getBytes(helper.getDeviceData());
		byte[] keyBlock = randomBytes(input.length);
		byte[] enc = xorBytes(input, keyBlock);
		String keyText = helper.AuthenticationRequestParameters(keyBlock);
		String encText = helper.AuthenticationRequestParameters(enc);

		// separator between key block and encrypted block
		Object[] separator = new Object[1];
		// Decodes one character into separator[0]. getSDKTransactionID has to decode the same
		// character, or its split will not find the boundary.
		reflectDecode(TextUtils.getOffsetBefore("", 0), 1 + Drawable.resolveOpacity(0, 0),
				(char) (25540 - KeyEvent.normalizeMetaState(0)), separator);

		return helper.getSDKAppID(keyText + ((String) separator[0]).intern() + encText);
	}

	/**
	 * Undoes getSDKReferenceNumber: it converts the whole text back, splits it on the separator,
	 * converts each half back, and XORs the encrypted half with the key half. split treats the
	 * separator as a regular expression, and a text that yields fewer than two parts throws
	 * ArrayIndexOutOfBoundsException at plainText[1].
	 */
	public static String getSDKTransactionID(String data) {
		getDeviceData helper = getDeviceData.getSDKTransactionID();
		Charset cs = helper.getDeviceData();
		String decoded = helper.AuthenticationRequestParameters(data);
		Object[] separator = new Object[1];
		reflectDecode(Color.blue(0), 1 - KeyEvent.normalizeMetaState(0),
				(char) (25540 + View.combineMeasuredStates(0, 0)), separator);
		String[] plainText = decoded.split(((String) separator[0]).intern());
		String part1 = helper.AuthenticationRequestParameters(plainText[0]);
		String part2 = helper.AuthenticationRequestParameters(plainText[1]);
		// part1 is the key block and part2 the encrypted block, both the same length. XOR undoes
		// itself, since (p ^ k) ^ k is p.
		byte[] dec = xorBytes(part1.getBytes(cs), part2.getBytes(cs));

		return new String(dec, cs);
	}

	/**
	 * The result has the length of a, and b repeats when it is shorter. For example, a={5,6,7} and
	 * b={1,2} give {4,4,6}. An empty b with a non-empty a throws ArithmeticException from the
	 * modulo.
	 */
	private static byte[] xorBytes(byte[] a, byte[] b) {
		byte[] newBlock = new byte[a.length];
		for(int i=0;i<a.length;i++) {
			newBlock[i] = (byte)(a[i] ^ b[i % b.length]);
		}

		return newBlock;
	}

	private static byte[] randomBytes(int len) {
		byte[] arr = new byte[len];
		new SecureRandom().nextBytes(arr);
		for(int i=0;i<arr.length;i++) {
			// Math.abs works on the byte after it is widened to int, so -128 becomes 128 and then
			// 1, and every key byte lands in 0..126. XOR with such a key keeps an input byte in
			// 0..127 inside 0..127.
			arr[i] = (byte)(Math.abs(arr[i])%127);
		}

		return arr;
	}

    // Static initializer
    private static int decodeCounter;
    private static int decodeStep;
    private static int cipherCounter;
    private static int cipherStep;
    private static int initCounter;
    private static int initStep;
    static {
        // initEncoded must run before anything calls decryptLiteral, and initLiterals before
        // reflectDecode, because both methods read the arrays these set.
        initEncoded();
        decodeCounter = 0; decodeStep = 1; initCounter = 0; initStep = 1; cipherCounter = 0; cipherStep = 1;
        initLiterals();
        View.MeasureSpec.getSize(0); TextUtils.indexOf("",'0',0); ViewConfiguration.getScrollFriction();
        // next is 1+105=106, so initCounter becomes 106. Because 106 is even, the switch selector
        // is 1 and the default branch runs.
        int next = initStep + 105; initCounter = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {case 0: ((Object) null).hashCode(); break; default: break; }
    }

    /**
     * These fields are declared after the static block but have no initializers, so the values the
     * block assigns stay in place. Adding initializers here would overwrite those values once the
     * block has run.
     */
    private static int encodedLength;

    private static byte[] encodedData;

    private static char[] literalChars;

    /**
     * Passed as the third argument to every valueMixer call in reflectDecode.
     */
    private static long helperLong;

    // Decodes literalLength chars of literalChars, starting at literalStart, into literalsOutput[0]
    @SuppressWarnings("all")
    private static void reflectDecode(int literalStart, int literalLength, char charValue, Object[] literalsOutput) {
        // Every character goes through two reflected methods: charMapper on the raw char, then
        // valueMixer. Each method is first looked up by an integer id. If that returns null, it is
        // resolved from a name built by decryptLiteral together with the listed parameter types.
        // position holds the loop index, and only the reflected advancer call changes it, so each
        // loop ends only if that call moves the index up to literalLength.
        try {
            atd.bc.getMessageVersion position = new atd.bc.getMessageVersion();
            long[] values = new long[literalLength];
            position.AuthenticationRequestParameters = 0;
            while (position.AuthenticationRequestParameters < literalLength) {
                int index = position.AuthenticationRequestParameters;
                char literal = literalChars[literalStart + index];

                Object charMapper = atd.b.getSDKEphemeralPublicKey.getSDKTransactionID(453679039);
                if (charMapper == null) {
                    int mapperArg = 37 + TextUtils.getOffsetBefore("", 0);
                    long threadTime = SystemClock.currentThreadTimeMillis();
                    char mapperChar = (char) (-1 + (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
                    int mapperOffset = 2563 + (ViewConfiguration.getFadingEdgeLength() >> 16);
                    byte nameBase = (byte) (encodedLength & 1);
                    byte nameOffset = (byte) (nameBase - 1);
                    charMapper = atd.b.getSDKEphemeralPublicKey.getSDKTransactionID(mapperArg, mapperChar, mapperOffset,
                            336445336, false, decryptLiteral(nameBase, nameOffset, (byte) nameOffset),
                            new Class[]{int.class});
                }
                // The result is unboxed straight from Long, so the resolved method has to return a
                // long value.
                long mapped = (Long) ((Method) charMapper).invoke(null, (int) literal);

                Object valueMixer = atd.b.getSDKEphemeralPublicKey.getSDKTransactionID(-1137748113);
                if (valueMixer == null) {
                    int mixerArg = 16 - KeyEvent.normalizeMetaState(0);
                    char mixerChar = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                    int mixerOffset = 2029 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                    byte nameBase = (byte) 0;
                    byte nameOffset = (byte) nameBase;
                    valueMixer = atd.b.getSDKEphemeralPublicKey.getSDKTransactionID(mixerArg, mixerChar, mixerOffset,
                            -1289191608, false, decryptLiteral(nameBase, nameOffset, (byte) nameOffset),
                            new Class[]{long.class, long.class, long.class, int.class});
                }
                // valueMixer receives the mapped char, its index within the literal, helperLong
                // and charValue, and its long result is stored under that index.
                values[index] = (Long) ((Method) valueMixer).invoke(null, mapped, (long) index, helperLong, (int) charValue);

                Object advancer = atd.b.getSDKEphemeralPublicKey.getSDKTransactionID(-1493382743);
                if (advancer == null) {
                    int advanceArg = 26 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                    char advanceChar = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                    int advanceOffset = 2133 - TextUtils.lastIndexOf("", '0', 0, 0);
                    byte nameBase = (byte) (encodedLength & 0x17);
                    byte nameOffset = (byte) 0;
                    advancer = atd.b.getSDKEphemeralPublicKey.getSDKTransactionID(advanceArg, advanceChar, advanceOffset,
                            -1443110514, false, decryptLiteral(nameBase, nameOffset, (byte) nameOffset),
                            new Class[]{Object.class, Object.class});
                }
                ((Method) advancer).invoke(null, position, position);
            }

            char[] chars = new char[values.length];
            position.AuthenticationRequestParameters = 0;
            while (position.AuthenticationRequestParameters < literalLength) {
                // Each long is narrowed to a char, which keeps only its low 16 bits.
                chars[position.AuthenticationRequestParameters] = (char) (int) values[position.AuthenticationRequestParameters];

                Object advancer = atd.b.getSDKEphemeralPublicKey.getSDKTransactionID(-1493382743);
                if (advancer == null) {
                    int advanceArg = 26 + Drawable.resolveOpacity(0, 0);
                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    char advanceChar = (char) (-1 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
                    int advanceOffset = 2134 - View.MeasureSpec.getSize(0);
                    byte nameBase = (byte) (encodedLength & 0x17);
                    byte nameOffset = (byte) 0;
                    advancer = atd.b.getSDKEphemeralPublicKey.getSDKTransactionID(advanceArg, advanceChar, advanceOffset,
                            -1443110514, false, decryptLiteral(nameBase, nameOffset, (byte) nameOffset),
                            new Class[]{Object.class, Object.class});
                }
                ((Method) advancer).invoke(null, position, position);
            }

            // Callers read slot 0 and cast it to String, so the output array needs at least one
            // element.
            literalsOutput[0] = new String(chars);
        } catch (Throwable eventHandlerThrowable) {
            // Method.invoke wraps an exception thrown inside the invoked method in
            // InvocationTargetException, so the cause is rethrown to bring out the underlying
            // error. A throwable with no cause is rethrown as it is.
            Throwable eventHandlerCause = eventHandlerThrowable.getCause();
            if (eventHandlerCause != null) { throw sneakyThrow(eventHandlerCause); }
            else { throw sneakyThrow(eventHandlerThrowable); }
        }
    }

    // Literal table and its key
    static void initLiterals() {
        literalChars = new char[]{'\ua5dc'};

        helperLong = -3754980657931211909L;

    }

    // Data for decryptLiteral
    static void initEncoded() {
        encodedData = new byte[]{};

        encodedLength = 175;
    }

    // Builds a name of (4 * length + 1) chars from base and the deltas in encodedData
    private static String decryptLiteral(byte base, int indexOffset, short length) {
        // The first byte is base+66. Each later byte is the previous byte minus
        // encodedData[index], where index starts at 4-2*indexOffset and rises by one per byte. For
        // example, base 1, indexOffset 0 and deltas 3 then -2 at positions 4 and 5 give 67, 64,
        // 66. The output has 4*length+1 bytes, so length 1 gives five.
        int value = base;
        int last = 4 * length;
        int pos = -1;
        value += 66;
        int index = 4 - 2 * indexOffset;
        byte[] deltas = encodedData;
        byte[] byteArray = new byte[last + 1];
        int current = 0;
        int delta = 0;
        boolean emit;
        // With no delta array, the first byte emitted is base+66 minus 4*length instead of
        // base+66.
        if (deltas == null) {
            current = value;
            delta = last;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                pos++;
                byteArray[pos] = (byte) value;
                if (pos == last) {
                    // String(byte[], int hibyte) with hibyte 0 makes each char equal to the
                    // unsigned value of its byte, in 0..255.
                    return new String(byteArray, 0);
                }
                current = value;
                delta = deltas[index];
                emit = false;
                continue;
            }
            index++;
            value = current - delta;
            emit = true;
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable propagates unwrapped
     * whether it is checked or not. The RuntimeException return type lets callers write throw
     * sneakyThrow(...) as a statement that ends the branch.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
