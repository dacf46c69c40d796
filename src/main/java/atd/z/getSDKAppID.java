package atd.z;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.bc.getAdditionalDetails;
import atd.e.getMessageVersion;

import com.adyen.threeds2.RuntimeErrorEvent;

import java.lang.reflect.Method;
import java.util.Set;

public final class getSDKAppID implements RuntimeErrorEvent {

   private final String errorCode;
   private final String errorMessage;
   private final String additionalDetails;
   // Rolling counters updated as the methods run.
   private static int stateC;
   private static int stateD;
   private static int lastSwitch;
   private static int nextSwitch;
   private static byte[] encodedTextA;
   private static int encodedTextALength;
   private static byte[] encodedTextC;
   private static int encodedTextCLength;
   private static byte[] encodedSlots = new byte[]{};
   private static short[] encodedShorts;
   private static byte[] encodedChars = new byte[]{};


   static {
      initLiteralC();
      stateC = 0;
      stateD = 1;
      initLiteralA();
      lastSwitch = 0;
      nextSwitch = 1;
   }

   public getSDKAppID(String errorCode, String errorMessage, String additionalDetails) {
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
      this.additionalDetails = additionalDetails;
   }

   @Override
   public final String getErrorCode() {
      int counter = nextSwitch + 5;
      lastSwitch = counter % 128;
      String result;
      switch(counter % 2 != 0?'7':'%') {
      case 55:
         result = this.errorCode;
         int trap = 78 / 0;
         break;
      default:
         result = this.errorCode;
         break;
      }
      return result;
   }

   @Override
   public final String getErrorMessage() {
      int counter = nextSwitch + 37;
      lastSwitch = counter % 128;
      if(counter % 2 != 0) {
         ;
      }

      String result = this.errorMessage;
      int nextCounter = lastSwitch + 119;
      nextSwitch = nextCounter % 128;
      if(nextCounter % 2 == 0) {
         ;
      }

      return result;
   }

   @Override
   public final String getAdditionalDetails() {
      int counter = nextSwitch + 59;
      lastSwitch = counter % 128;
      if(counter % 2 != 0) {
         ;
      }

      String result = this.additionalDetails;
      int nextCounter = nextSwitch + 121;
      lastSwitch = nextCounter % 128;
      switch(nextCounter % 2 != 0?'\u0000':1) {
      case 0:
         int trap = 34 / 0;
         return result;
      default:
         return result;
      }
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      byte firstKey = (byte)(85 - TextUtils.indexOf("", '0', 0));
      long firstUptime = SystemClock.elapsedRealtime();
      int firstCharBase = 440325579 - (firstUptime < 0L?-1:(firstUptime == 0L?0:1));
      short firstShortOffset = (short)(-56 + (ViewConfiguration.getScrollBarSize() >> 8));
      float zeroLength = PointF.length(0.0F, 0.0F);
      int firstIndexOffset = 96157656 - (zeroLength > 0.0F?1:(zeroLength == 0.0F?0:-1));
      int firstLengthOffset = -50 + (android.os.Process.myTid() >> 22);
      Object[] codeLabel = new Object[1];
      decodeChars(firstKey, firstCharBase, firstShortOffset, firstIndexOffset, firstLengthOffset, codeLabel);
      builder.append(((String)codeLabel[0]).intern()).append(this.getErrorCode());
      byte secondKey = (byte)(46 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
      long secondUptime = SystemClock.elapsedRealtime();
      int secondCharBase = (int)(440325577 + (secondUptime < 0L?-1:(secondUptime == 0L?0:1)));
      short secondShortOffset = (short)(97 - TextUtils.indexOf("", '0', 0, 0));
      int secondIndexOffset = 96157668 + TextUtils.indexOf("", '0', 0);
      int secondLengthOffset = -46 + TextUtils.lastIndexOf("", '0', 0, 0);
      Object[] messageLabel = new Object[1];
      decodeChars(secondKey, secondCharBase, secondShortOffset, secondIndexOffset, secondLengthOffset, messageLabel);
      String result = builder.append(((String)messageLabel[0]).intern()).append(this.getErrorMessage()).toString();
      int counter = nextSwitch + 109;
      lastSwitch = counter % 128;
      if(counter % 2 != 0) {
         ;
      }

      return result;
   }

   public static void updateSharedSet(long unusedFirst, long unusedSecond) {
      try {
         byte seed = encodedTextA[28];
         byte negatedSeed = (byte)(-seed);
         Object[] className = new Object[1];
         decodeLiteralA(seed, negatedSeed, (byte)negatedSeed, className);
         Class.forName((String)className[0]).getField("").get((Object)null);
         int counter = lastSwitch + 91;
         nextSwitch = counter % 128;
         if(counter % 2 == 0) {
            ;
         }

         Throwable failure;
         invocation: {
            Object target;
            try {
               byte holderSeed = encodedTextA[28];
               byte negatedHolderSeed = (byte)(-holderSeed);
               Object[] holderName = new Object[1];
               decodeLiteralA(holderSeed, negatedHolderSeed, (byte)negatedHolderSeed, holderName);
               Class holderClass = Class.forName((String)holderName[0]);
               byte getterSeed = (byte)(encodedTextA[36] - 1);
               byte getterBase = encodedTextA[20];
               Object[] getterName = new Object[1];
               decodeLiteralA(getterSeed, getterBase, (byte)getterBase, getterName);
               Method getter = holderClass.getMethod((String)getterName[0], new Class[0]);
               getter.setAccessible(true);
               Object[] noArgs = (Object[])null;
               target = getter.invoke((Object)null, noArgs);
            } catch (Throwable e) {
               failure = e;
               break invocation;
            }

            Object element = atd.ao.getSDKReferenceNumber.class.getField("getDeviceData").get((Object)null);
            try {
               Object[] args = new Object[]{element};
               Class setClass = Set.class;
               byte textKey = (byte)(99 + (ViewConfiguration.getTapTimeout() >> 16));
               int charBase = 440325666 + android.os.Process.getGidForName("");
               short shortOffset = (short)(-43 - TextUtils.lastIndexOf("", '0'));
               float flingVelocity = ViewConfiguration.getMinimumFlingVelocity();
               int indexOffset = 96157681 + ((int)flingVelocity >> 16 | 0);
               int lengthOffset = -59 - KeyEvent.keyCodeFromString("");
               Object[] methodName = new Object[1];
               decodeChars(textKey, charBase, shortOffset, indexOffset, lengthOffset, methodName);
               Method setMethod = setClass.getMethod(((String)methodName[0]).intern(), new Class[]{Object.class});
               setMethod.setAccessible(true);
               Boolean result = (Boolean)setMethod.invoke(target, args);
            } catch (Throwable e) {
               failure = e;
               break invocation;
            }

            int nextCounter = lastSwitch + 111;
            nextSwitch = nextCounter % 128;
            if(nextCounter % 2 == 0) {
               int trap = ((Object[])null).length;
            }
            return;
         }

         // Reflection wraps the real failure; rethrow its cause when there is one.
         Throwable cause = failure.getCause();
         if(cause != null) {
            throw cause;
         }
         throw failure;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   static void initLiteralA() {
      encodedTextA = new byte[]{};
      encodedTextALength = 104;
   }

   // Decodes an obfuscated string from the encoded tables into out[0].
   private static void decodeChars(byte xorKey, int charBase, short shortOffset, int indexOffset, int lengthOffset, Object[] out) {
      try {
         getAdditionalDetails state = new getAdditionalDetails();
         StringBuilder builder = new StringBuilder();
         byte firstSlot = encodedSlots[0];
         Throwable failure;
         decode: {
            int firstValue;
            try {
               Object[] firstArgs = new Object[]{(int)firstSlot};
               Object method = getMessageVersion.getSDKTransactionID(-789222422);
               if(method == null) {
                  long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                  int first = 3004 + (packedPosition < 0L?-1:(packedPosition == 0L?0:1));
                  float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                  char second = (char)(fraction > 0.0F?1:(fraction == 0.0F?0:-1));
                  int third = 30 + KeyEvent.getDeadChar(0, 0);
                  byte literalSeed = (byte)-1;
                  byte literalLength = (byte)(literalSeed + 1);
                  method = getMessageVersion.getDeviceData(first, second, third, -1644780356, false, decodeLiteralC(literalSeed, literalLength, (byte)literalLength), new Class[]{int.class});
               }

               firstValue = (Integer)((Method)method).invoke((Object)null, firstArgs);
            } catch (Throwable e) {
               failure = e;
               break decode;
            }

            byte secondSlot = encodedSlots[1];
            int secondValue;
            try {
               Object[] secondArgs = new Object[2];
               secondArgs[1] = (int)secondSlot;
               secondArgs[0] = firstValue;
               Object method = getMessageVersion.getSDKTransactionID(1721471413);
               if(method == null) {
                  method = getMessageVersion.getDeviceData(248 + (ViewConfiguration.getScrollBarSize() >> 8), (char)(37381 + MotionEvent.axisFromString("")), 31 - Gravity.getAbsoluteGravity(0, 0), 731406051, false, "", new Class[]{int.class, int.class});
               }

               secondValue = (Integer)((Method)method).invoke((Object)null, secondArgs);
            } catch (Throwable e) {
               failure = e;
               break decode;
            }

            byte thirdSlot = encodedSlots[2];
            int thirdValue;
            try {
               Object[] thirdArgs = new Object[2];
               thirdArgs[1] = (int)thirdSlot;
               thirdArgs[0] = secondValue;
               Object method = getMessageVersion.getSDKTransactionID(-2077284351);
               if(method == null) {
                  method = getMessageVersion.getDeviceData(5096 + (ViewConfiguration.getEdgeSlop() >> 16), (char)(-1 - ImageFormat.getBitsPerPixel(0)), 27 + (ViewConfiguration.getLongPressTimeout() >> 16), -919804073, false, "", new Class[]{int.class, int.class});
               }

               thirdValue = (Integer)((Method)method).invoke((Object)null, thirdArgs);
            } catch (Throwable e) {
               failure = e;
               break decode;
            }

            int indexShift = thirdValue | ((byte)(int)(encodedSlots[3] ^ 0x66a1e8092bacca36L) & 0xff) << 24;
            int lengthShift = (byte)(int)(encodedSlots[4] ^ 0x66a1e8092bacca36L) & 0xff
                  | ((byte)(int)(encodedSlots[5] ^ 0x66a1e8092bacca36L) & 0xff) << 8
                  | ((byte)(int)(encodedSlots[6] ^ 0x66a1e8092bacca36L) & 0xff) << 16
                  | ((byte)(int)(encodedSlots[7] ^ 0x66a1e8092bacca36L) & 0xff) << 24;
            int charShift = (byte)(int)(encodedSlots[8] ^ 0x66a1e8092bacca36L) & 0xff
                  | ((byte)(int)(encodedSlots[9] ^ 0x66a1e8092bacca36L) & 0xff) << 8
                  | ((byte)(int)(encodedSlots[10] ^ 0x66a1e8092bacca36L) & 0xff) << 16
                  | ((byte)(int)(encodedSlots[11] ^ 0x66a1e8092bacca36L) & 0xff) << 24;
            int length = lengthOffset + lengthShift;
            boolean lengthEncoded;
            if(length == -1) {
               int counter = stateC + 111;
               stateD = counter % 128;
               if(counter % 2 == 0) {
                  ;
               }

               lengthEncoded = true;
               int nextCounter = stateD + 29;
               stateC = nextCounter % 128;
               if(nextCounter % 2 != 0) {
                  ;
               }
            } else {
               lengthEncoded = false;
            }

            // A length of -1 means the real length is stored in the tables.
            if(lengthEncoded) {
               byte[] chars = encodedChars;
               if(chars != null) {
                  int size = chars.length;
                  byte[] copy = new byte[size];
                  for(int index = 0; index < size; ++index) {
                     int counter = stateC + 47;
                     stateD = counter % 128;
                     if(counter % 2 == 0) {
                        ;
                     }

                     copy[index] = (byte)(int)(chars[index] ^ 0x66a1e8092bacca36L);
                  }

                  chars = copy;
               }

               if(chars != null) {
                  int counter = stateC + 3;
                  stateD = counter % 128;
                  if(counter % 2 == 0) {
                     length = (byte)((byte)(int)(encodedChars[indexOffset - indexShift] % 7395447189204159030L) - lengthShift);
                  } else {
                     length = (byte)((byte)(int)(encodedChars[indexOffset + indexShift] ^ 0x66a1e8092bacca36L) + lengthShift);
                  }
               } else {
                  length = (short)((short)(int)(encodedShorts[indexOffset + indexShift] ^ 0x66a1e8092bacca36L) + lengthShift);
               }
            }

            if(length > 0) {
               int start = indexOffset + length - 2 + indexShift;
               int extra;
               if(lengthEncoded) {
                  int counter = stateC + 109;
                  stateD = counter % 128;
                  extra = 1;
               } else {
                  extra = 0;
               }

               state.getSDKReferenceNumber = start + extra;
               state.AuthenticationRequestParameters = (char)(charBase + charShift);
               builder.append(state.AuthenticationRequestParameters);
               state.getDeviceData = state.AuthenticationRequestParameters;
               byte[] chars = encodedChars;
               if(chars != null) {
                  int size = chars.length;
                  byte[] copy = new byte[size];
                  for(int index = 0; index < size; ++index) {
                     int counter = stateC + 31;
                     stateD = counter % 128;
                     if(counter % 2 == 0) {
                        ;
                     }

                     copy[index] = (byte)(int)(chars[index] ^ 0x66a1e8092bacca36L);
                  }

                  chars = copy;
               }

               boolean useBytes = chars != null;
               state.getSDKTransactionID = 1;

               while(state.getSDKTransactionID < length) {
                  if(useBytes) {
                     byte encoded = (byte)(int)(encodedChars[state.getSDKReferenceNumber--] ^ 0x66a1e8092bacca36L);

                     try {
                        Object[] stepArgs = new Object[5];
                        stepArgs[4] = (int)xorKey;
                        stepArgs[3] = (int)shortOffset;
                        stepArgs[2] = (int)encoded;
                        stepArgs[1] = state;
                        stepArgs[0] = state;
                        Object method = getMessageVersion.getSDKTransactionID(-785044240);
                        if(method == null) {
                           int first = 205 + android.os.Process.getGidForName("");
                           long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                           method = getMessageVersion.getDeviceData(first, (char)(1 + (packedPosition < 0L?-1:(packedPosition == 0L?0:1))), 44 + (ViewConfiguration.getMinimumFlingVelocity() >> 16), -1674124378, false, "", new Class[]{Object.class, Object.class, int.class, int.class, int.class});
                        }

                        ((Method)method).invoke((Object)null, stepArgs);
                     } catch (Throwable e) {
                        failure = e;
                        break decode;
                     }
                  } else {
                     short encoded = (short)(int)(encodedShorts[state.getSDKReferenceNumber--] ^ 0x66a1e8092bacca36L);
                     state.AuthenticationRequestParameters = (char)(state.getDeviceData + ((short)(encoded + shortOffset) ^ xorKey));
                  }

                  builder.append(state.AuthenticationRequestParameters);
                  state.getDeviceData = state.AuthenticationRequestParameters;
                  state.getSDKTransactionID++;
               }
            }

            out[0] = builder.toString();
            return;
         }

         // Reflection wraps the real failure; rethrow its cause when there is one.
         Throwable cause = failure.getCause();
         if(cause != null) {
            throw cause;
         }
         throw failure;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static void decodeLiteralA(int offset, short base, int lengthSeed, Object[] out) {
      int lastIndex = 31 - 13 * lengthSeed;
      int value = 32 * base;
      value += 65;
      byte[] source = encodedTextA;
      int position = 0;
      offset += 4;
      byte[] decoded = new byte[lastIndex];
      --lastIndex;
      int previous = 0;
      int delta = 0;
      boolean emit;
      if(source == null) {
         previous = value;
         delta = offset;
         emit = false;
      } else {
         emit = true;
      }

      while(true) {
         if(emit) {
            decoded[position] = (byte)value;
            int written = position;
            ++offset;
            ++position;
            if(written == lastIndex) {
               out[0] = new String(decoded, 0);
               return;
            }

            previous = value;
            delta = source[offset];
            emit = false;
            continue;
         }

         value = previous + delta - 5;
         emit = true;
      }
   }

   static void initLiteralC() {
      encodedTextC = new byte[]{};
      encodedTextCLength = 64;
   }

   private static String decodeLiteralC(int offset, byte lengthSeed, int base) {
      int lastIndex = 1 - 4 * lengthSeed;
      byte[] source = encodedTextC;
      int value = 3 * base;
      value += 121;
      offset += 4;
      int position = 0;
      byte[] decoded = new byte[lastIndex];
      --lastIndex;
      int previous = 0;
      int delta = 0;
      boolean emit;
      if(source == null) {
         previous = lastIndex;
         delta = offset;
         emit = false;
      } else {
         emit = true;
      }

      while(true) {
         if(emit) {
            decoded[position] = (byte)value;
            if(position == lastIndex) {
               return new String(decoded, 0);
            }

            previous = value;
            ++offset;
            ++position;
            delta = source[offset];
            emit = false;
            continue;
         }

         value = previous + delta;
         emit = true;
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

}
