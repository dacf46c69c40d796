/*
 * Supplies a Parameter whose value is a String and counts as valid only when it is non-empty, with
 * its name produced by block decryption each time an instance is built. The constructor calls
 * decryptName, which runs decrypt over a packed int array and interns the string left in the
 * single out slot. decrypt first passes every key-table entry through a reflectively loaded
 * int-to-int method. It then takes the input two ints at a time through sixteen xor rounds, each
 * calling a reflected round method, and writes four chars per block. Reflected methods come from
 * MethodCache, and a miss loads one under a name rebuilt by decodeName, while the static counter
 * fields change on every call.
 */
package atd.parameters;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public abstract class StringParameter extends Parameter {
  /**
   * Key table read by decrypt; the rounds index its transformed copy from 0 up to 17, so it needs
   * at least eighteen entries.
   */
  private static int[] keys;
  /**
   * Updated modulo 128 by isNonEmpty and isValid; the counter values only decide which switch
   * branch runs.
   */
  private static int counterA;
  private static int counterB;
  /**
   * Counterparts of counterA and counterB that decrypt updates modulo 128 to pick branches.
   */
  private static int decodeCounterA;
  private static int decodeCounterB;
  /**
   * Running-difference bytes that decodeName reads when MethodCache has to load a method.
   */
  private static byte[] nameBytes;
  private static int nameSeed;

  static {
    // Runs before the counters and keys are assigned, so nameBytes is set up first.
    initStatics();
    decodeCounterA = 0;
    decodeCounterB = 1;
    counterA = 0;
    counterB = 1;
    keys = new int[]{};
  }

  static void initStatics(){
    nameBytes = new byte[]{};
      nameSeed = 118;
  }

  /**
   * Decryption runs on every construction, and its result is passed to Parameter along with the
   * given string.
   */
  public StringParameter(String s) {
    super(decryptName(), s);
  }

  // Decrypts the parameter name handed to the superclass.
  private static String decryptName() {
    int[] data = {};
    long threadTime = SystemClock.currentThreadTimeMillis();
    Object[] out = new Object[1];
    // The length argument is 17 plus the sign of the thread CPU time: 18 for any positive reading
    // and 17 for zero. decrypt cuts its output to that many chars.
    decrypt(data, 17 + (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), out);
    // Interning returns the pooled instance, so equal names share one String object.
    return ((String) out[0]).intern();
  }
  
  /**
   * Gives true exactly when TextUtils.isEmpty is false, so null and zero-length strings both give
   * false; the counter updates only feed branch choice.
   */
  private static boolean isNonEmpty(String paramString) {
    int step = counterB + 43;
    counterA = step % 128;
    switch (!TextUtils.isEmpty(paramString) ? 0 : 1) {
      case 0: {
        int next = counterA + 13;
        counterB = next % 128;
        return true;
      }
      default:
        return false;
    }
  }
  
  @Override
  final boolean isValid(Object paramObject) {
    int step = counterA + 113;
    counterB = step % 128;
    boolean valid;
    switch (step % 2 == 0 ? 1 : 0) {
      case 1:
        valid = isNonEmpty((String) paramObject);
        try {
          int trap = 41 / 0;
          break;
        } catch (Throwable e) {
          throw e;
        }
      default:
        valid = isNonEmpty((String) paramObject);
        break;
    }
    int next = counterA + 51;
    counterB = next % 128;
    switch (next % 2 == 0 ? 57 : 22) {
      case 22:
        return valid;
      default:
        try {
          ((Object) null).hashCode();
          return valid;
        } catch (Throwable e) {
          throw e;
        }
    }
  }
  
  // Decrypts the packed characters in two-int blocks with the key table; the helper methods are resolved reflectively.
  private static void decrypt(int[] paramArrayOfint, int paramInt, Object[] out) {
    try {
      Object[] result = out;
      int[] input = paramArrayOfint;
      int outLength = paramInt;
      // Holds the block position (index) and the two 32-bit halves (left, right) that are shared
      // with the reflected round and index methods.
      atd.cipher.CipherState state = new atd.cipher.CipherState();
      char[] block = new char[4];
      // Sized at two chars per input int; blocks start at input[2], so output fills from position
      // 0 and the last four slots stay zero.
      char[] chars = new char[input.length * 2];
      int[] table = StringParameter.keys;
      Throwable error;
      // When the table is non-null, this branch transforms it and then falls into case 67, which
      // transforms StringParameter.keys again. keyCopy is filled from that second pass, and the
      // first pass only sets its length.
      decode: switch (table != null ? 79 : 67) {
        default: {
          int[] source = table;
          int count = source.length;
          int[] decoded = new int[count];
          int index = 0;
          while (index < count) {
            int step = decodeCounterB + 43;
            decodeCounterA = step % 128;
            switch (step % 2 != 0 ? 93 : 13) {
              case 13: {
                int position = index;
                int value = source[index];
                int intValue;
                try {
                  Object[] args = {value};
                  // MethodCache.get is tried first, so the reflective load runs only on a miss;
                  // all three transform loops use the same cache key.
                  Object method = atd.reflection.MethodCache.get(1905055711);
                  if (method == null) {
                    int offset = 3486 + Color.argb(0, 0, 0, 0);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    char mask = (char) (-1
                        + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                    int size = 24 - ImageFormat.getBitsPerPixel(0);
                    byte b = (byte) 0;
                    byte b1 = (byte) b;
                    method = atd.reflection.MethodCache.load(offset, mask, size,
                        1016010889, false, decodeName(b, b1, (byte) (b1 + 1)),
                        new Class[]{int.class});
                  }
                  // The static method is invoked with a null receiver; any failure is stored in
                  // error and leaves the switch, and the code after it rethrows that failure.
                  intValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable caught) {
                  error = caught;
                  break;
                }
                decoded[position] = intValue;
                index++;
                continue;
              }
              default: {
                int position = index;
                int value = source[index];
                int intValue;
                try {
                  Object[] args = {value};
                  Object method = atd.reflection.MethodCache.get(1905055711);
                  if (method == null) {
                    int offset = 3486 + TextUtils.getTrimmedLength("");
                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    char mask = (char) (-1 - (packedPosition < 0L ? -1
                        : packedPosition == 0L ? 0 : 1));
                    long uptimeMillis = SystemClock.uptimeMillis();
                    int size = 26 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                    byte b = (byte) 0;
                    byte b1 = (byte) b;
                    method = atd.reflection.MethodCache.load(offset, mask, size,
                        1016010889, false, decodeName(b, b1, (byte) (b1 + 1)),
                        new Class[]{int.class});
                  }
                  intValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable caught) {
                  error = caught;
                  break;
                }
                decoded[position] = intValue;
                index *= 1;
                continue;
              }
            }
            break decode;
          }
          table = decoded;
        }
        case 67: {
          int[] keyCopy = new int[table.length];
          int[] current = StringParameter.keys;
          switch (current != null ? 0 : 1) {
            case 0: {
              int step = decodeCounterB + 17;
              decodeCounterA = step % 128;
              int[] source;
              int count;
              int[] decoded;
              int index;
              switch (step % 2 != 0 ? 1 : 0) {
                case 1:
                  source = current;
                  count = source.length;
                  decoded = new int[count];
                  index = 1;
                  break;
                default:
                  source = current;
                  count = source.length;
                  decoded = new int[count];
                  index = 0;
                  break;
              }
              for (; index < count; index++) {
                int[] target = decoded;
                int position = index;
                int value = source[index];
                int intValue;
                try {
                  Object[] args = {value};
                  Object method = atd.reflection.MethodCache.get(1905055711);
                  if (method == null) {
                    int offset = 3485 - ImageFormat.getBitsPerPixel(0);
                    char mask = (char) (ViewConfiguration.getTapTimeout() >> 16);
                    int size = 25 - Gravity.getAbsoluteGravity(0, 0);
                    byte b = (byte) 0;
                    byte b1 = (byte) b;
                    method = atd.reflection.MethodCache.load(offset, mask, size,
                        1016010889, false, decodeName(b, b1, (byte) (b1 + 1)),
                        new Class[]{int.class});
                  }
                  intValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable caught) {
                  error = caught;
                  break decode;
                }
                target[position] = intValue;
              }
              current = decoded;
              break;
            }
            default:
              break;
          }
          // Copies table.length entries, the same count as keys, so the rounds read from their own
          // array.
          System.arraycopy(current, 0, keyCopy, 0, keyCopy.length);
          // Blocks start at input[2] because each block is later xored with the pair before it,
          // and the first block uses input[0].
          state.index = 2;
          rounds: while (true) {
            switch (state.index < input.length ? 59 : 18) {
              case 59: {
                int step = decodeCounterB + 117;
                decodeCounterA = step % 128;
                // Splitting each int into high and low chars and then rejoining them makes left
                // equal input[index] and right equal input[index+1].
                block[0] = (char) (input[state.index] >> 16);
                block[1] = (char) input[state.index];
                block[2] = (char) (input[state.index + 1] >> 16);
                block[3] = (char) input[state.index + 1];
                state.left = (block[0] << 16) + block[1];
                state.right = (block[2] << 16) + block[3];
                // Sixteen rounds use keyCopy[17] down to keyCopy[2]. Each round xors left with the
                // round key, mixes it, and passes it with the state to the reflected method. The
                // returned int becomes the new right and the old right becomes the new left.
                int round = 17;
                while (round > 1) {
                  state.left ^= keyCopy[round];
                  int mixed = atd.cipher.CipherState.mix(state.left);
                  int intValue;
                  try {
                    Object[] args = new Object[4];
                    args[3] = state;
                    args[2] = state;
                    args[1] = mixed;
                    args[0] = state;
                    Object method = atd.reflection.MethodCache.get(973372631);
                    if (method == null) {
                      float complexToFloat = TypedValue.complexToFloat(0);
                      int offset = 2394 - (complexToFloat > 0.0F ? 1
                          : complexToFloat == 0.0F ? 0 : -1);
                      char mask = (char) (10432 - ImageFormat.getBitsPerPixel(0));
                      float complexToFraction = TypedValue.complexToFraction(0, 0.0F,
                          0.0F);
                      int size = 17 + (complexToFraction > 0.0F ? 1
                          : complexToFraction == 0.0F ? 0 : -1);
                      byte b = (byte) 0;
                      byte b1 = (byte) b;
                      method = atd.reflection.MethodCache.load(offset, mask, size,
                          1996993409, false, decodeName(b, b1, (byte) b1),
                          new Class[]{Object.class, int.class, Object.class,
                          Object.class});
                    }
                    intValue = (Integer) ((Method) method).invoke(null, args);
                  } catch (Throwable caught) {
                    error = caught;
                    break rounds;
                  }
                  int swapped = intValue;
                  state.left = state.right;
                  state.right = swapped;
                  round--;
                }
                // Swaps the halves back after the last round, then xors right with keyCopy[1] and
                // left with keyCopy[0].
                int left = state.left;
                state.left = state.right;
                state.right = left;
                state.right ^= keyCopy[1];
                state.left ^= keyCopy[0];
                // Xors left with the int two positions back, which chains each block to the
                // ciphertext pair before it.
                state.left ^= input[state.index - 2];
                int right = state.right;
                int intValue;
                try {
                  Object[] args = {state};
                  // The reflected method derives an index into input from the state, and input at
                  // that index is xored into right.
                  Object method = atd.reflection.MethodCache.get(700011036);
                  if (method == null) {
                    int offset = 2932 + AndroidCharacter.getMirror('0');
                    long uptimeMillis = SystemClock.uptimeMillis();
                    char mask = (char) (53933
                        + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    int size = 24 + (packedPosition < 0L ? -1
                        : packedPosition == 0L ? 0 : 1);
                    byte b = (byte) 0;
                    byte b1 = (byte) b;
                    method = atd.reflection.MethodCache.load(offset, mask, size,
                        1689951562, false, decodeName(b, b1, (byte) (b1 + 2)),
                        new Class[]{Object.class});
                  }
                  intValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable caught) {
                  error = caught;
                  break;
                }
                state.right = right ^ input[intValue];
                block[0] = (char) (state.left >>> 16);
                block[1] = (char) state.left;
                block[2] = (char) (state.right >>> 16);
                block[3] = (char) state.right;
                // Block k, which starts at input index 2k+2, fills chars 4k through 4k+3.
                chars[(state.index - 2) * 2] = block[0];
                chars[(state.index - 2) * 2 + 1] = block[1];
                chars[(state.index - 2) * 2 + 2] = block[2];
                chars[(state.index - 2) * 2 + 3] = block[3];
                state.index += 2;
                continue;
              }
              default: {
                // Only outLength chars become the result, so the input must decode at least that
                // many, or the String constructor throws.
                result[0] = new String(chars, 0, outLength);
                int step = decodeCounterB + 5;
                decodeCounterA = step % 128;
                return;
              }
            }
            break;
          }
          break;
        }
      }
      // Reached only after a reflective call fails. The wrapped cause, such as the target
      // exception of an invoke, is thrown in place of the wrapper when it is present.
      Throwable cause = error.getCause();
      if (cause != null) {
        throw cause;
      }
      throw error;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * The cast to the type parameter T lets a checked Throwable escape without a throws clause. The
   * RuntimeException return type lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T {
    throw (T)paramThrowable;
  }

  // Rebuilds a method name from the running differences stored in nameBytes.
  private static String decodeName(int paramInt1, byte paramByte, int paramInt2) {
    byte[] source = nameBytes;
    // Reading starts at index 4*paramByte+4 in nameBytes, and the first output byte is 99 minus
    // paramInt2.
    int sourceIndex = 4 * paramByte;
    sourceIndex += 4;
    int value = 99 - paramInt2;
    // Produces 4*paramInt1+1 bytes; for example, paramInt1 = 1 gives five bytes and consumes four
    // source bytes.
    int lastIndex = 4 * paramInt1;
    lastIndex++;
    int outIndex = 0;
    byte[] decoded = new byte[lastIndex];
    lastIndex--;
    int previous = 0;
    int delta = 0;
    int emit;
    if (source == null) {
      previous = sourceIndex;
      delta = value;
      emit = 0;
    } else {
      emit = 1;
    }
    while (true) {
      // Each byte after the first equals the previous byte minus the next source byte, so k output
      // bytes consume k-1 source bytes.
      if (emit != 0) {
        decoded[outIndex] = (byte) value;
        if (outIndex == lastIndex) {
          // The hibyte constructor with 0 turns each byte into a char in the range 0 to 255.
          return new String(decoded, 0);
        }
        outIndex++;
        previous = value;
        delta = source[sourceIndex];
        emit = 0;
        continue;
      }
      sourceIndex++;
      value = previous + -delta;
      emit = 1;
    }
  }
}
