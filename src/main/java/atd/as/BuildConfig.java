package atd.as;

import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.strings.StringDecryptor;
import atd.reflect.MethodCache;
import atd.cipher.CipherState;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public final class BuildConfig {
    private static char[] keyChars;
    private static int keyValue;
    private static boolean useCharKey;
    private static boolean useIntKey;
    private static int counterA;
    private static int sequenceC;
    private static int initCounter;
    private static int stateB;
    private static int sequenceA;
    private static int sequenceB;
    private static byte[] encodedBytes;
    private static int encodedLength;

    static {
        initEncodedData();
        sequenceA = 0;
        sequenceB = 1;
        initCounter = 0;
        stateB = 1;
        counterA = 0;
        sequenceC = 1;
        initKey();
        ViewConfiguration.getScrollBarFadeDuration();
        int next = initCounter + 69;
        stateB = next % 128;
        if (next % 2 == 0) {
        }
    }

    public static List<String> getNames() {
        int nextCounter = counterA + 1;
        sequenceC = nextCounter % 128;
        if (nextCounter % 2 == 0) {
        }

        String[] names = new String[1];
        Object[] output;
        decrypt(127 + View.getDefaultSize(0, 0), null, null,
                "",
                output = new Object[1]);
        names[0] = resolveName(((String) output[0]).intern());
        List list = Arrays.asList(names);
        int nextSequence = sequenceC + 21;
        counterA = nextSequence % 128;
        if (nextSequence % 2 != 0) {
        }

        return list;
    }

    private static String resolveName(String s) {
        int nextCounter = counterA + 81;
        sequenceC = nextCounter % 128;
        if (nextCounter % 2 == 0) {
        }

        String resolved = StringDecryptor.resolve(s);
        int nextSequence = sequenceC + 65;
        counterA = nextSequence % 128;
        if (nextSequence % 2 != 0) {
        }

        return resolved;
    }

    static void initKey() {
        keyChars = new char[]{};
        keyValue = 21383406;
        useCharKey = true;
        useIntKey = true;
    }

    // Rebuilds a string from the key table; the helper methods are looked up by id and loaded reflectively on first use.
    private static void decrypt(int shift, int[] intKey, String charKeyString, String byteKeyString, Object[] output) {
        try {
            Object byteKeyObj = byteKeyString;
            Object charKeyObj = charKeyString;
            Object[] outputArr = output;
            if (byteKeyObj != null) {
                byteKeyObj = ((String) byteKeyObj).getBytes("ISO-8859-1");
            }

            byte[] byteKey = (byte[]) byteKeyObj;
            if (charKeyObj != null) {
                int nextSeq = sequenceB + 101;
                sequenceA = nextSeq % 128;
                if (nextSeq % 2 != 0) {
                }

                charKeyObj = ((String) charKeyObj).toCharArray();
            }

            char[] charKey = (char[]) charKeyObj;
            int shiftValue = shift;
            int[] intKeyCopy = intKey;
            char[] charKeyCopy = charKey;
            byte[] byteKeyCopy = byteKey;
            CipherState holder = new CipherState();
            char[] localKeyChars = keyChars;
            Throwable failure;
            l1:
            switch (localKeyChars != null ? 60 : 98) {
                case 60: {
                    int nextSeq = sequenceA + 99;
                    sequenceB = nextSeq % 128;
                    if (nextSeq % 2 == 0) {
                    }

                    char[] sourceChars = localKeyChars;
                    int len = sourceChars.length;
                    char[] outChars = new char[len];
                    int index = 0;

                    while (index < len) {
                        int nextSeq2 = sequenceA + 103;
                        sequenceB = nextSeq2 % 128;
                        if (nextSeq2 % 2 == 0) {
                            int position = index;
                            char ch = sourceChars[index];

                            char decodedChar;
                            try {
                                Object[] args = new Object[]{(int) ch};
                                Object method = MethodCache.find(998033387);
                                if (method == null) {
                                    float floatLen = PointF.length(0.0F, 0.0F);
                                    int t1 = 32 - (floatLen > 0.0F ? 1 : (floatLen == 0.0F ? 0 : -1));
                                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                    char c1 = (char) ((int) (39616L - (packedPosition < 0L ? -1 : (packedPosition == 0L ? 0 : 1))));
                                    int t2 = 1720 + View.combineMeasuredStates(0, 0);
                                    byte b = (byte) 0;
                                    byte b1 = (byte) b;
                                    method = MethodCache.load(t1, c1, t2, 880537548, false,
                                            decodeBytes((short) b, b1, (byte) b1),
                                            new Class[]{Integer.TYPE});
                                }

                                decodedChar = ((Character) ((Method) method).invoke(null, args)).charValue();
                            } catch (Throwable ex) {
                                failure = ex;
                                break l1;
                            }

                            outChars[position] = decodedChar;
                            index %= 1;
                        } else {
                            int position = index;
                            char ch = sourceChars[index];

                            char decodedChar;
                            try {
                                Object[] args = new Object[]{(int) ch};
                                Object method = MethodCache.find(998033387);
                                if (method == null) {
                                    int t1 = 32 + (ViewConfiguration.getLongPressTimeout() >> 16);
                                    char c1 = (char) ((39617 + (android.os.Process.getThreadPriority(0) + 20 >> 6)));
                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                    int t2 = 1721 - (elapsedRealtimeNanos < 0L ? -1 : (elapsedRealtimeNanos == 0L ? 0 : 1));
                                    byte b = (byte) 0;
                                    byte b1 = (byte) b;
                                    method = MethodCache.load(t1, c1, t2, 880537548, false,
                                            decodeBytes((short) b, b1, (byte) b1),
                                            new Class[]{Integer.TYPE});
                                }

                                decodedChar = ((Character) ((Method) method).invoke(null, args)).charValue();
                            } catch (Throwable ex) {
                                failure = ex;
                                break l1;
                            }

                            outChars[position] = decodedChar;
                            ++index;
                        }

                    }

                    localKeyChars = outChars;
                }
                default: {
                    char[] sourceChars = localKeyChars;
                    int keyValueLocal = keyValue;

                    int intValue;
                    try {
                        Object[] args = new Object[]{keyValueLocal};
                        Object method = MethodCache.find(33944208);
                        if (method == null) {
                            int t1 = 23 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                            char c = (char) ((25857 + View.resolveSizeAndState(0, 0, 0)));
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            method = MethodCache.load(t1, c, 217 + (zoomControlsTimeout < 0L ? -1 : (zoomControlsTimeout == 0L ? 0 : 1)), 218290871, false, "", new Class[]{Integer.TYPE});
                        }

                        intValue = ((Integer) ((Method) method).invoke(null, args)).intValue();
                    } catch (Throwable ex) {
                        failure = ex;
                        break;
                    }

                    int key = intValue;
                    if (useIntKey) {
                        byte[] byteKeyLocal = byteKeyCopy;
                        holder.length = byteKeyLocal.length;
                        char[] outChars = new char[holder.length];
                        holder.index = 0;

                        while (holder.index < holder.length) {
                            outChars[holder.index] = (char) (sourceChars[byteKeyLocal[holder.length - 1 - holder.index] + shiftValue] - key);

                            try {
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                Object method = MethodCache.find(2042883922);
                                if (method == null) {
                                    method = MethodCache.load(23
                                            - (android.os.Process.myPid() >> 22), (char) (25857
                                            - TextUtils.getOffsetAfter("", 0)), 218
                                            - (ViewConfiguration.getMaximumFlingVelocity() >> 16), 1992607605, false, "", new Class[]{Object.class, Object.class});
                                }

                                ((Method) method).invoke(null, args);
                            } catch (Throwable ex) {
                                failure = ex;
                                break l1;
                            }

                        }

                        outputArr[0] = new String(outChars);
                        return;
                    }

                    if (useCharKey) {
                        char[] charKeyLocal = charKeyCopy;
                        holder.length = charKeyLocal.length;
                        char[] outChars = new char[holder.length];
                        holder.index = 0;
                        int nextSeq = sequenceB + 103;
                        sequenceA = nextSeq % 128;
                        switch (nextSeq % 2 != 0 ? 1 : 0) {
                            case 1: {
                                int t = 4 >>> 2;
                                break;
                            }
                            default: {
                                break;
                            }
                        }

                        while (holder.index < holder.length) {
                            outChars[holder.index] = (char) (sourceChars[charKeyLocal[holder.length - 1 - holder.index] - shiftValue] - key);

                            try {
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                Object method = MethodCache.find(2042883922);
                                if (method == null) {
                                    int t1 = 23 + View.MeasureSpec.makeMeasureSpec(0, 0);
                                    char c = (char) (25857 + (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    method = MethodCache.load(t1, c, 219 - (zoomControlsTimeout < 0L ? -1 : (zoomControlsTimeout == 0L ? 0 : 1)), 1992607605, false, "", new Class[]{Object.class, Object.class});
                                }

                                ((Method) method).invoke(null, args);
                            } catch (Throwable ex) {
                                failure = ex;
                                break l1;
                            }
                        }

                        outputArr[0] = new String(outChars);
                        return;
                    } else {
                        int[] intKeyLocal = intKeyCopy;
                        holder.length = intKeyLocal.length;
                        char[] outChars = new char[holder.length];
                        holder.index = 0;

                        while (holder.index < holder.length) {
                            outChars[holder.index] = (char) (sourceChars[intKeyLocal[holder.length - 1 - holder.index] - shiftValue] - key);
                            ++holder.index;
                        }

                        outputArr[0] = new String(outChars);
                        return;
                    }
                }
            }

            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            } else {
                throw failure;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    static void initEncodedData() {
        encodedBytes = new byte[]{};
        encodedLength = 13;
    }

    // Builds a name from the encoded byte table by running sums of its entries.
    private static String decodeBytes(short length, int indexSeed, int valueSeed) {
        byte[] bytes = encodedBytes;
        int idx = 3 - 3 * indexSeed;
        int val = 104 - 4 * valueSeed;
        int pos = 0;
        int outLen = 2 * length;
        ++outLen;
        byte[] result = new byte[outLen];
        int state1 = 0;
        int state2 = 0;
        int state3;
        if (bytes == null) {
            state1 = outLen;
            state2 = val;
            state3 = 0;
        } else {
            state3 = 1;
        }

        while (true) {
            if (state3 != 0) {
                result[pos++] = (byte) val;
                idx++;
                if (pos == outLen) {
                    return new String(result, 0);
                }

                state1 = val;
                state2 = bytes[idx];
                state3 = 0;
            } else {
                val = state1 + state2;
                state3 = 1;
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
