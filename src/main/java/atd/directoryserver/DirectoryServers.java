/*
 * Resolves directory server ids against one built-in server and otherwise fails with an
 * IllegalArgumentException whose message comes from decodeString. The static initializer sets the
 * payload and cipher fields before creating DEFAULT_SERVER, so later calls find those fields
 * filled. decodeString rebuilds text from code arrays read back to front, looking each code up in
 * a character table mapped through methods fetched from MethodCache and subtracting a shift from
 * another cached method. Counter pairs are stepped modulo 128 and the parity of each sum picks a
 * branch; no decoded value is computed from them.
 */
package atd.directoryserver;

import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.cipher.CipherState;
import atd.reflect.MethodCache;

import java.lang.reflect.Method;

public final class DirectoryServers {
   /**
    * Created once in the static initializer; getDirectoryServer returns only this instance.
    */
   public static final DirectoryServer DEFAULT_SERVER;
   /**
    * Indexed by each code plus or minus the offset; decodeString maps a copy per call and never
    * writes the copy back here.
    */
   private static char[] cipherTable;
   /**
    * Passed to a cached static method whose Integer result becomes the shift subtracted from every
    * decoded character.
    */
   private static int cipherKey;
   /**
    * Chooses the char-code path over the int-code path when decodeBytes is false.
    */
   private static boolean decodeChars;
   private static boolean decodeBytes;
   /**
    * Every update takes a non-negative sum % 128, so these stay in 0..127; branches test the
    * parity of the sum before reduction.
    */
   private static int lookupCounter;
   private static int lookupCounterNext;
   private static int initCounter;
   private static int initCounterNext;
   private static int decodeCounter;
   private static int decodeCounterNext;
   /**
    * Read by buildString starting at index num + 5, one byte per output byte after the first.
    */
   private static byte[] payload;
   private static int payloadLength;

   static {
      // Runs first so payload is set before anything could reach buildString.
      initPayload();
      decodeCounter = 0;
      decodeCounterNext = 1;
      initCounter = 0;
      initCounterNext = 1;
      lookupCounter = 0;
      lookupCounterNext = 1;
      // Fills the table, key and flags before DEFAULT_SERVER exists, so any later decodeString
      // call sees them set.
      initCipher();
      DEFAULT_SERVER = new DefaultDirectoryServer();
      int step = initCounterNext + 47;
      initCounter = step % 128;
      switch (step % 2 != 0 ? 83 : 47) {
      case 83:
         int zero = 12 / 0;
         break;
      default:
         break;
      }
   }

   // The counters only steer opaque branches; the result is always the default server or an exception.
   public static DirectoryServer getDirectoryServer(String directoryServerId) {
      int step = lookupCounterNext + 99;
      lookupCounter = step % 128;
      checked: {
         if (step % 2 != 0) {
            boolean matches = DEFAULT_SERVER.getId().equals(directoryServerId);
            int zero = 13 / 0;
            if (matches) {
               break checked;
            }
         } else {
            // A matching id maps to 46, falls to default and leaves the labeled block; a mismatch
            // maps to 73 and goes on to the throw.
            switch (DEFAULT_SERVER.getId().equals(directoryServerId) ? 46 : 73) {
            case 73:
               break;
            default:
               break checked;
            }
         }
         Object[] message;
         // For any double-tap timeout under 65536 ms the shift by 16 gives 0, so the offset is
         // 127; the decoded text arrives in message[0].
         decodeString(127 - (ViewConfiguration.getDoubleTapTimeout() >> 16), null, null,
               "",
               message = new Object[1]);
         throw new IllegalArgumentException(((String) message[0]).intern());
      }
      DirectoryServer server = DEFAULT_SERVER;
      // Steps the other half of the lookup pair, so consecutive calls alternate which counter is
      // read.
      int next = lookupCounter + 93;
      lookupCounterNext = next % 128;
      switch (next % 2 == 0 ? 1 : 0) {
      case 0:
         return server;
      default:
         int zero = 1 / 0;
         return server;
      }
   }

   /**
    * With decodeBytes true, decodeString takes the byte-code branch before checking decodeChars.
    */
   static void initCipher() {
      cipherTable = new char[]{};
      cipherKey = 21383365;
      decodeChars = true;
      decodeBytes = true;
   }

   // Decodes an obfuscated string from one of the three code sources into out[0].
   private static void decodeString(int offset, int[] codes, String chars, String bytes, Object[] out) {
      // Every failure, checked reflection exceptions included, leaves through rethrow unwrapped.
      try {
         Object byteInput = bytes;
         Object charInput = chars;
         Object[] result = out;
         if (byteInput != null) {
            // ISO-8859-1 maps each char below 256 to one byte; chars 128..255 become negative Java
            // bytes, for example 200 becomes -56.
            byteInput = ((String) byteInput).getBytes("ISO-8859-1");
         }
         byte[] byteCodes = (byte[]) byteInput;
         if (charInput != null) {
            int step = decodeCounter + 57;
            decodeCounterNext = step % 128;
            charInput = ((String) charInput).toCharArray();
         }
         char[] charCodes = (char[]) charInput;
         // Holds index and length; the cached step method receives it as both arguments and moves
         // index forward between characters.
         CipherState state = new CipherState();
         char[] table = cipherTable;
         Throwable error;
         // A non-null table is mapped in case 40 and then falls through into the default case with
         // the mapped copy; errors jump past both.
         decoding: switch (table != null ? 40 : 42) {
         case 40: {
            int step = decodeCounter + 3;
            decodeCounterNext = step % 128;
            char[] source = table;
            int length = source.length;
            char[] mapped = new char[length];
            int position = 0;
            int mode = decodeCounterNext + 69;
            decodeCounter = mode % 128;
            switch (mode % 2 != 0 ? 1 : 0) {
            case 0: {
               break;
            }
            default: {
               int unusedMode = 2 >>> 2;
               break;
            }
            }
            // Each table entry is mapped through a reflectively resolved method.
            while (position < length) {
               int loopStep = decodeCounterNext + 61;
               decodeCounter = loopStep % 128;
               int target = position;
               char c = source[position];
               char mappedChar;
               try {
                  Object[] args = {(int) c};
                  Object method = MethodCache.get(998033387);
                  // When the cache has no entry under this key, load resolves the method from the
                  // computed arguments and later iterations reuse it.
                  if (method == null) {
                     long packed = ExpandableListView.getPackedPositionForChild(0, 0);
                     // The packed position is folded to its sign, -1, 0 or 1, before being added
                     // to 33.
                     int first = 33 + (packed < 0L ? -1 : packed == 0L ? 0 : 1);
                     char second = (char) (39618 + android.os.Process.getGidForName(""));
                     int third = 1720 + View.combineMeasuredStates(0, 0);
                     byte zero = (byte) 0;
                     byte minusOne = (byte) (zero - 1);
                     // buildString receives quantity 0, num -1 and start 0, so its size is 1 and
                     // it returns after its first byte without reading payload.
                     method = MethodCache.load(first, second, third,
                           880537548, false, buildString(zero, minusOne, (byte) (minusOne + 1)), new Class[]{int.class});
                  }
                  // A null target means the cached method is static; its Character result fills
                  // the mapped copy at the same position.
                  mappedChar = (Character) ((Method) method).invoke(null, args);
               } catch (Throwable thrown) {
                  error = thrown;
                  // The labeled break leaves the whole decoding switch, skipping the shift and
                  // decoding steps and reaching the cause unwrapping.
                  break decoding;
               }
               mapped[target] = mappedChar;
               position++;
            }
            table = mapped;
         }
         default: {
            char[] source = table;
            int key = cipherKey;
            int shift;
            try {
               Object[] args = {key};
               Object method = MethodCache.get(33944208);
               if (method == null) {
                  long threadTime = SystemClock.currentThreadTimeMillis();
                  // The first argument is 24 minus the sign of the thread CPU time compared
                  // against -1.
                  method = MethodCache.load(24
                        - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
                        (char) (25857 + View.MeasureSpec.getSize(0)),
                        218 - (ViewConfiguration.getKeyRepeatDelay() >> 16), 218290871, false, "",
                        new Class[]{int.class});
               }
               shift = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable thrown) {
               error = thrown;
               break;
            }
            mapping: switch (decodeBytes ? 30 : 74) {
            case 30: {
               int step = decodeCounter + 101;
               decodeCounterNext = step % 128;
               state.length = byteCodes.length;
               char[] decoded = new char[state.length];
               state.index = 0;
               while (state.index < state.length) {
                  // Codes are read back to front: with length 3, decoded[0] uses byteCodes[2].
                  // Bytes are sign-extended, so byte -100 with offset 127 indexes table entry 27.
                  decoded[state.index] = (char) (source[byteCodes[state.length - 1 - state.index]
                        + offset] - shift);
                  // The resolved method advances state.index.
                  try {
                     Object[] args = new Object[2];
                     args[1] = state;
                     args[0] = state;
                     Object method = MethodCache.get(2042883922);
                     if (method == null) {
                        method = MethodCache.load(71
                              - AndroidCharacter.getMirror('0'),
                              (char) (25857 + (ViewConfiguration.getWindowTouchSlop() >> 8)),
                              219 + MotionEvent.axisFromString(""), 1992607605, false, "",
                              new Class[]{Object.class, Object.class});
                     }
                     ((Method) method).invoke(null, args);
                  } catch (Throwable thrown) {
                     error = thrown;
                     break mapping;
                  }
               }
               // Reached only once the step method has moved index up to length.
               result[0] = new String(decoded);
               return;
            }
            default: {
               // With decodeChars also false, the int codes array is used below.
               if (decodeChars) {
                  int step = decodeCounterNext + 89;
                  decodeCounter = step % 128;
                  state.length = charCodes.length;
                  char[] decoded = new char[state.length];
                  state.index = 0;
                  while (true) {
                     switch (state.index < state.length ? 10 : 91) {
                     case 91:
                        result[0] = new String(decoded);
                        return;
                     default:
                        // Char codes subtract the offset instead of adding it; code 130 with
                        // offset 127 indexes entry 3.
                        decoded[state.index] = (char) (source[charCodes[state.length - 1
                              - state.index] - offset] - shift);
                        try {
                           Object[] args = new Object[2];
                           args[1] = state;
                           args[0] = state;
                           Object method = MethodCache.get(2042883922);
                           if (method == null) {
                              method = MethodCache.load(23
                                    - View.MeasureSpec.getSize(0),
                                    (char) (25858
                                    + ExpandableListView.getPackedPositionChild(0L)),
                                    218 - View.combineMeasuredStates(0, 0), 1992607605,
                                    false, "", new Class[]{Object.class, Object.class});
                           }
                           ((Method) method).invoke(null, args);
                           continue;
                        } catch (Throwable thrown) {
                           error = thrown;
                           break mapping;
                        }
                     }
                  }
               }
               // The int-code path advances index itself instead of through the reflective step
               // method.
               state.length = codes.length;
               char[] decoded = new char[state.length];
               state.index = 0;
               while (true) {
                  switch (state.index < state.length ? 88 : 79) {
                  case 79:
                     result[0] = new String(decoded);
                     return;
                  default:
                     decoded[state.index] = (char) (source[codes[state.length - 1
                           - state.index] - offset] - shift);
                     state.index++;
                     continue;
                  }
               }
            }
            }
            // Reached after a step-method failure broke out of mapping; a shift failure exits the
            // outer switch directly.
            break;
         }
         }
         // Method.invoke wraps a thrown exception in InvocationTargetException, so the cause is
         // thrown when present and the error itself otherwise.
         Throwable cause = error.getCause();
         if (cause != null) {
            throw cause;
         }
         throw error;
      } catch (Throwable thrown) {
         // rethrow throws the throwable unchanged; the throw keyword only lets the catch end
         // without a value.
         throw rethrow(thrown);
      }
   }

   static void initPayload() {
      payload = new byte[]{};
      payloadLength = 155;
   }

   /**
    * Produces 3 * quantity + 1 bytes: the first is 2 * start + 104 and each later one is the
    * previous value plus the next payload byte, so size 4 reads payload[num+5] through
    * payload[num+7].
    */
   private static String buildString(short quantity, byte num, short start) {
      int index = num;
      int value = 2 * start;
      value += 104;
      byte[] origin = payload;
      index += 4;
      int written = 0;
      int size = 3 * quantity;
      size++;
      byte[] target = new byte[size];
      int base = 0;
      int delta = 0;
      int emit;
      // A null payload starts by adding, so the first byte is size + value; quantity 1 and start 2
      // give 4 + 108 = 112.
      if (origin == null) {
         base = size;
         delta = value;
         emit = 0;
      } else {
         emit = 1;
      }
      // Alternates between emitting the current value and adding the next payload byte to it.
      while (true) {
         // value stays an int across steps and is truncated only when stored, so sums past 127
         // wrap in the output byte.
         if (emit != 0) {
            index++;
            target[written++] = (byte) value;
            if (written == size) {
               // The hibyte constructor with 0 turns each byte b into char b & 0xFF, with no
               // charset involved.
               return new String(target, 0);
            }
            base = value;
            delta = origin[index];
            emit = 0;
            continue;
         }
         value = base + delta;
         emit = 1;
      }
   }

   /**
    * The unchecked cast lets a checked Throwable escape without being declared or wrapped; callers
    * infer T as an unchecked type.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
