/*
 * Checks that a locale string can be turned into a complete Locale, and decodes the separator text
 * that the parsing needs. checkLocale accepts null at once; otherwise parseLocale splits the
 * string on a separator returned by decrypt, and isCompleteLocale checks the result, with failure
 * throwing the LOCALE input error. decrypt builds a 64-bit key from keyBytes through three chained
 * reflective calls, then rewrites characters one at a time with a CipherState. The static
 * initializer must run initData and initAppKey first, because decrypt and decodeText read keyBytes
 * and stringTable.
 */
package atd.ba;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;
import atd.error.InputErrorType;
import atd.reflect.MethodCache;

import com.adyen.threeds2.exception.InvalidInputException;

import java.lang.reflect.Method;
import java.util.Locale;

public final class ChallengeResultCancelled {
	/**
	 * Source bytes for key derivation in decrypt: indexes 0 to 2 feed the reflective chain, and 3
	 * to 7 become the high key bytes; initAppKey sets it.
	 */
	private static byte[] keyBytes;
	// Counters used by the branch-selection arithmetic.
	private static int checkCounter;
	private static int checkParity;
	private static int initParity;
	private static int initCounter;
	private static int decryptParity;
	private static int decryptCounter;
	/**
	 * Table read by decodeText, where each entry is subtracted from the running value; initData
	 * sets it.
	 */
	private static byte[] stringTable;
	private static int stringSeed;

	static {
		// Tables are filled first, then the branch counters are reset to their start values.
		initData();
		decryptParity = 0;
		decryptCounter = 1;
		initParity = 0;
		initCounter = 1;
		checkCounter = 0;
		checkParity = 1;
		initAppKey();
		ViewConfiguration.getGlobalActionKeyTimeout();
		// Example: initCounter 1 plus 29 gives 30, so initParity becomes 30; 30 is even, so case 1
		// just breaks.
		int i = initCounter + 29;
		initParity = i % 128;
		switch (i % 2 != 0 ? 0 : 1) {
			case 1:
				break;
			default:
				try {
					((Object) null).hashCode();
					break;
				} catch (Throwable e) {
					throw e;
				}
		}
	}

	// Throws an invalid-input error when a non-null locale string cannot be parsed into a complete locale.
	public static void checkLocale(String localeString) throws InvalidInputException {
		// Example with checkCounter 0: 0 plus 95 gives 95, which is odd, so the default branch
		// runs.
		int i1 = checkCounter + 95;
		checkParity = i1 % 128;
		switch (i1 % 2 == 0 ? 46 : 33) {
			case 46:
				try {
					((Object) null).hashCode();
					if (localeString == null) {
						return;
					}
					break;
				} catch (Throwable e) {
					throw e;
				}
			default:
				// A null string means no locale was given, and it is accepted without further
				// checks.
				if (localeString == null) {
					return;
				}
				break;
		}
		// A null from parseLocale, such as for four or more parts, fails isCompleteLocale and so
		// throws.
		if (!isCompleteLocale(parseLocale(localeString))) {
			int i2 = checkParity + 83;
			checkCounter = i2 % 128;
			switch (i2 % 2 != 0 ? 1 : 0) {
				case 0:
					throw InputErrorType.LOCALE.toException();
				default:
					{
						InvalidInputException exception = InputErrorType.LOCALE.toException();
						try {
							int length = ((Object[]) null).length;
							throw exception;
						} catch (Throwable e) {
							throw e;
						}
					}
			}
		}
	}

	/**
	 * True only when the locale is non-null and both getLanguage and getCountry return non-null
	 * values; every other path falls through to false.
	 */
	private static boolean isCompleteLocale(Locale locale) {
		int i1 = checkCounter + 67;
		checkParity = i1 % 128;
		switch (locale != null ? 46 : 59) {
			case 46:
				if (locale.getLanguage() != null) {
					switch (locale.getCountry() != null ? 1 : 0) {
						case 0:
							break;
						default:
							{
								int i2 = checkCounter + 103;
								checkParity = i2 % 128;
								return true;
							}
					}
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * The part count picks the constructor: 1 part gives a language, 2 add a country and 3 add a
	 * variant. Zero parts, or more than three, return null.
	 */
	private static Locale parseLocale(String str) {
		switch (str == null ? 91 : 14) {
			case 91:
				{
					int i1 = checkParity + 45;
					checkCounter = i1 % 128;
					return null;
				}
			default:
				{
					Object[] separator;
					// The separator is decrypted from an empty input with a seed of
					// getTapTimeout() shifted right by 16, then interned; String.split reads it as
					// a regular expression.
					decrypt("", ViewConfiguration.getTapTimeout() >> 16, separator = new Object[1]);
					String[] split;
					switch ((split = str.split(((String) separator[0]).intern())).length) {
						case 1:
							{
								Locale locale = new Locale(split[0]);
								int i1 = checkCounter + 53;
								checkParity = i1 % 128;
								return locale;
							}
						case 2:
							return new Locale(split[0], split[1]);
						case 3:
							return new Locale(split[0], split[1], split[2]);
						default:
							return null;
					}
				}
		}
	}

	static void initAppKey() {
		keyBytes = new byte[]{};
	}

	// Decrypts the given string with the key bytes and reflectively loaded helpers; the result is stored in result[0].
	private static void decrypt(String encrypted, int seed, Object[] result) {
		try {
			Object source = encrypted;
			int i2 = decryptCounter + 97;
			decryptParity = i2 % 128;
			Object[] output;
			toCharArray: {
				switch (i2 % 2 != 0 ? 0 : 1) {
					case 1:
						output = result;
						switch (source != null ? 47 : 9) {
							case 9:
								break toCharArray;
							default:
								break;
						}
						break;
					default:
						{
							output = result;
							Object current = source;
							int i3;
							try {
								int i4 = 26 / 0;
								i3 = current != null ? 64 : 50;
							} catch (Throwable e) {
								throw e;
							}
							switch (i3) {
								case 64:
									break;
								default:
									break toCharArray;
							}
							break;
						}
				}
				// The string is turned into a char array only when it is non-null; otherwise
				// source keeps its original value.
				source = ((String) source).toCharArray();
				int i3 = decryptCounter + 69;
				decryptParity = i3 % 128;
			}
			char[] chars = (char[]) source;
			int i3 = seed;
			CipherState handler = new CipherState();
			// The low key bits come from a chain: a call on keyBytes[0] gives a long, which goes
			// with keyBytes[1] into a second call, and that result goes with keyBytes[2] into a
			// third. Any failure jumps to the decode exit.
			byte b = keyBytes[0];
			Throwable failure;
			decode: {
				long longValue;
				try {
					Object[] args = {(int) b};
					// The method is taken from MethodCache by its id and loaded only on a cache
					// miss, with a name from decodeText and the listed parameter types.
					Object method = MethodCache.get(-863455255);
					if (method == null) {
						int i4 = 3202 + Color.alpha(0);
						char c = (char) (15027 + (ViewConfiguration.getTouchSlop() >> 8));
						long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
						int i5 = 23 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
						byte b1 = (byte) 1;
						byte b2 = (byte) (b1 - 1);
						method = MethodCache.load(i4, c, i5, -2121566017, false,
								decodeText(b1, b2, (byte) b2), new Class[]{int.class});
					}
					longValue = (Long) ((Method) method).invoke(null, args);
				} catch (Throwable e1) {
					failure = e1;
					break decode;
				}
				byte b1 = keyBytes[1];
				long longValue1;
				try {
					Object[] args = new Object[2];
					args[1] = (int) b1;
					args[0] = longValue;
					Object method = MethodCache.get(-132235052);
					if (method == null) {
						int i4 = 3252 + TextUtils.indexOf("", '0', 0, 0);
						long elapsedRealtime = SystemClock.elapsedRealtime();
						char c = (char) (-1 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
						int i5 = 19 + KeyEvent.normalizeMetaState(0);
						byte b2 = (byte) 3;
						byte b3 = (byte) (b2 - 3);
						method = MethodCache.load(i4, c, i5, -1256353918, false,
								decodeText(b2, b3, (byte) b3), new Class[]{long.class, int.class});
					}
					longValue1 = (Long) ((Method) method).invoke(null, args);
				} catch (Throwable e1) {
					failure = e1;
					break decode;
				}
				byte b2 = keyBytes[2];
				long longValue2;
				try {
					Object[] args = new Object[2];
					args[1] = (int) b2;
					args[0] = longValue1;
					Object method = MethodCache.get(1894388641);
					if (method == null) {
						int i4 = 673 + MotionEvent.axisFromString("");
						char c = (char) Color.green(0);
						int i5 = 34 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
						byte b3 = (byte) 0;
						byte b4 = (byte) b3;
						method = MethodCache.load(i4, c, i5, 1038736631, false,
								decodeText(b3, b4, (byte) b4), new Class[]{long.class, int.class});
					}
					longValue2 = (Long) ((Method) method).invoke(null, args);
				} catch (Throwable e1) {
					failure = e1;
					break decode;
				}
				// keyBytes[3] to [7] are each XORed with the constant, masked to one byte, and
				// shifted into bits 24 to 63 of the key. For example, keyBytes[3] fills bits 24 to
				// 31, above the value from the chain.
				long key = longValue2 | ((byte) (int) (keyBytes[3] ^ 0xa320231a8bcf495cL) & 0xffL) << 24
						| ((byte) (int) (keyBytes[4] ^ 0xa320231a8bcf495cL) & 0xffL) << 32
						| ((byte) (int) (keyBytes[5] ^ 0xa320231a8bcf495cL) & 0xffL) << 40
						| ((byte) (int) (keyBytes[6] ^ 0xa320231a8bcf495cL) & 0xffL) << 48
						| ((byte) (int) (keyBytes[7] ^ 0xa320231a8bcf495cL) & 0xffL) << 56;
				// prepare returns an array whose first four chars act as a header: the loop starts
				// at 4 and pairs each char with header char position % 4. For example, position 6
				// uses decoded[2], with handler.offset set to 2.
				char[] decoded = CipherState.prepare(key, chars, i3);
				handler.position = 4;
				while (true) {
					if (handler.position >= decoded.length) {
						// The result leaves out the four header chars, so it has decoded.length
						// minus 4 characters.
						output[0] = new String(decoded, 4, decoded.length - 4);
						return;
					}
					handler.offset = handler.position - 4;
					int index = handler.position;
					char c = decoded[handler.position];
					char c1 = decoded[handler.position % 4];
					char charValue;
					try {
						Object[] args = new Object[4];
						args[3] = key;
						args[2] = handler;
						args[1] = (int) c1;
						args[0] = (int) c;
						Object method = MethodCache.get(-387411503);
						if (method == null) {
							int i4 = 3185 + (byte) KeyEvent.getModifierMetaStateMask();
							char c2 = (char) (61915 - (ViewConfiguration.getTouchSlop() >> 8));
							int i5 = 18 - (ViewConfiguration.getFadingEdgeLength() >> 16);
							byte b3 = (byte) 0;
							method = MethodCache.load(i4, c2, i5, -1511301497, false,
									decodeText((byte) 57, b3, (byte) b3),
									new Class[]{int.class, int.class, Object.class, long.class});
						}
						charValue = (Character) ((Method) method).invoke(null, args);
					} catch (Throwable e1) {
						failure = e1;
						break;
					}
					// Each transformed char replaces the original in place before the position
					// moves on.
					decoded[index] = charValue;
					handler.position++;
				}
			}
			// Reflective invoke wraps exceptions thrown by the target in
			// InvocationTargetException, so the cause is rethrown when one exists.
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable thrown) {
			// Any throwable, checked or not, reaches the caller as it is without being declared.
			throw sneakyThrow(thrown);
		}
	}

	static void initData() {
		stringTable = new byte[]{};
		stringSeed = 100;
	}

	// Builds a string from the string table, starting at the given offset.
	private static String decodeText(int offset, int offsetIncrement, short length) {
		byte[] currentData = stringTable;
		offset += 65;
		int start = 0;
		int idx = 3 * length;
		idx++;
		int idx2 = 3 - 2 * offsetIncrement;
		byte[] dst = new byte[idx];
		idx--;
		int previous = 0;
		int key = 0;
		int i;
		// With no table, the loop starts on the subtract step, seeded with previous = idx and key
		// = idx2, instead of writing first.
		if (currentData == null) {
			previous = idx;
			key = idx2;
			i = 0;
		} else {
			i = 1;
		}
		while (true) {
			if (i != 0) {
				dst[start] = (byte) offset;
				if (start++ == idx) {
					// The String(byte[], int) constructor with high byte 0 maps each byte to the
					// char with that byte's unsigned value.
					return new String(dst, 0);
				}
				idx2++;
				previous = offset;
				key = currentData[idx2];
				i = 0;
				continue;
			}
			offset = previous + -key;
			i = 1;
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
