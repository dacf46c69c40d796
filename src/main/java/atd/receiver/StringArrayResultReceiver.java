/*
 * Receives a result, reads an array value out of the delivered bundle by reflection and keeps it
 * only while no result code has yet been stored. Class, method and key names are rebuilt at run
 * time by decodeString from the shared encodedData table, then resolved with Class.forName and
 * getMethod. The value returned from the bundle is then turned into the stored array by a second
 * reflective call that takes a zero-length typed array. Each reflective failure is unwrapped to
 * its cause and rethrown unchecked through rethrow.
 */
package atd.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.reflect.Array;

public class StringArrayResultReceiver extends ResultReceiver {
    /**
     * Latest accepted array; null until a result with a nonzero code has been taken over.
     */
    String[] results;
    /**
     * Zero means no result stored yet; the first nonzero code received freezes both fields.
     */
    int resultCode;
    /**
     * Delta table read by decodeString; the indexes used below select sizes, offsets and bases
     * inside it.
     */
    private static final byte[] encodedData = {121, -120, -116, 69, 4, -9, 8, 12, -11, 13, -4, -7, -6, -55, 64, 3, -70, 19, 50, -8, -11, 7, -8, -3, 14, -34, 32, -3, -10, 4, -8, -39, 48, -1, -18, 23, -46, 28, 9, 0, -10, 20, -22, -52, 61, -12, 12, -8, -58, 36, 32, -3, -10, 4, -8, -10, 20, -22, -52, 70, -2, -12, 2, -63, 18, 48, -1, -18, 23, -46, 28, 9, 0, -6, -47, 48, -1, -18, 23, -16, 29, -10, 20, -22, -52, 61, -12, 12, -8, -58, 32, 18, 7, -6, -3, 16, -58, -10, 20, -22, -52, 61, -12, 12, -8, -58, 32, 18, 7, -6, -3, 16};
    private static final int decodeKey = 105;

    /**
     * Starts with resultCode 0 so the first delivered result is accepted.
     */
    public StringArrayResultReceiver(Handler handler) {
        super(handler);
        this.resultCode = 0;
    }

    @Override // android.os.ResultReceiver
    protected void onReceiveResult(int code, Bundle bundle) {
        try {
            int previousCode = this.resultCode;
            byte b = (byte) encodedData[39];
            Object[] decoded = new Object[1];
            decodeString(b, (byte) b, (byte) -encodedData[8], decoded);
            String key = (String) decoded[0];
            Object value;
            try {
                Object[] args = {key};
                Object[] decodedClass = new Object[1];
                decodeString((byte) encodedData[9], (byte) encodedData[15], (byte) encodedData[17], decodedClass);
                Class<?> bundleClass = Class.forName((String) decodedClass[0]);
                Object[] decodedMethod = new Object[1];
                decodeString((byte) encodedData[24], (byte) encodedData[17], (byte) encodedData[9], decodedMethod);
                String methodName = (String) decodedMethod[0];
                Class<?>[] paramTypes = new Class<?>[1];
                Object[] decodedParam = new Object[1];
                decodeString((byte) encodedData[7], (byte) encodedData[49], (byte) -encodedData[28], decodedParam);
                paramTypes[0] = Class.forName((String) decodedParam[0]);
                value = bundleClass.getMethod(methodName, paramTypes).invoke(bundle, args);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            Object[] decodedElement = new Object[1];
            decodeString((byte) encodedData[7], (byte) encodedData[49], (byte) -encodedData[28], decodedElement);
            // Zero-length array whose runtime type tells the conversion call below which element
            // type to produce.
            Object emptyArray = Array.newInstance(Class.forName((String) decodedElement[0]), 0);
            Object converted;
            try {
                Object[] args = {emptyArray};
                Object[] decodedClass = new Object[1];
                decodeString((byte) (encodedData[95] - 1), (byte) (encodedData[18] + 1), (byte) -encodedData[28], decodedClass);
                Class<?> valueClass = Class.forName((String) decodedClass[0]);
                Object[] decodedMethod = new Object[1];
                decodeString((byte) encodedData[15], (byte) encodedData[3], (byte) encodedData[39], decodedMethod);
                String methodName = (String) decodedMethod[0];
                Class<?>[] paramTypes = new Class<?>[1];
                Object[] decodedParam = new Object[1];
                decodeString((byte) (encodedData[95] - 1), 75, 25, decodedParam);
                paramTypes[0] = Class.forName((String) decodedParam[0]);
                converted = valueClass.getMethod(methodName, paramTypes).invoke(value, args);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            String[] previous = this.results;
            byte b1 = (byte) encodedData[7];
            Object[] decodedHolder = new Object[1];
            decodeString(b1, (byte) (b1 | 0x51), (byte) -encodedData[28], decodedHolder);
            Object[] candidates = (Object[]) Array.newInstance(Class.forName((String) decodedHolder[0]), 2);
            // Slot 0 receives the new array only while no result code has been stored yet; otherwise the old array stays.
            int hasPrevious = (previousCode | -previousCode) >> 31;
            // Example: previousCode 0 gives hasPrevious 0, newSlot 0 and oldSlot 1, so slot 0
            // holds the new array; previousCode 5 gives (5 | -5) >> 31 = -1, newSlot 1 and oldSlot
            // 0, so slot 0 keeps the old one.
            int newSlot = 0 & ~hasPrevious | 1 & hasPrevious;
            int slotMask = (newSlot | -newSlot) >> 31;
            int oldSlot = 1 & ~slotMask | 0 & slotMask;
            candidates[newSlot] = converted;
            candidates[oldSlot] = previous;
            this.results = (String[]) candidates[0];
            // The result code is only taken over while none has been stored yet.
            int currentCode = this.resultCode;
            // A received code of 0 leaves resultCode at 0, so the next result is still accepted.
            int codeMask = (currentCode | -currentCode) >> 31;
            this.resultCode = code & ~codeMask | currentCode & codeMask;
        } catch (Throwable th3) {
            // Passes checked throwables out of a method that declares none.
            throw rethrow(th3);
        }
    }

    // Rebuilds a string from encodedData by accumulating successive deltas starting at the given offset.
    private static void decodeString(byte size, int start, int base, Object[] out) {
        // Output length is size + 4 characters.
        int last = size + 4;
        // First character is 116 - base, so base 3 yields 113.
        int value = 116 - base;
        byte[] data = encodedData;
        // Deltas are read from start + 4 onward, one per following character.
        int position = start + 4;
        int index = 0;
        byte[] bytes = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        boolean store;
        if (data == null) {
            previous = position;
            delta = last;
            store = false;
        } else {
            store = true;
        }
        while (true) {
            if (store) {
                bytes[index] = (byte) value;
                if (index == last) {
                    // This constructor sets each char's high byte to 0 and its low byte to the
                    // stored byte, and intern makes repeated decodes share one instance.
                    out[0] = new String(bytes, 0).intern();
                    return;
                }
                previous = value;
                delta = data[position];
                index++;
                store = false;
                continue;
            }
            position++;
            // Each later character is the previous one plus the next delta plus one: after 113, a
            // delta of 2 gives 116.
            value = previous + delta + 1;
            store = true;
        }
    }

    /**
     * Erasure turns the cast to T into a no-op, so any Throwable leaves unchecked; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
