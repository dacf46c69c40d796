/*
 * Wraps another connection so that, once a service binds, the rest of the work runs on an executor
 * instead of in the binder callback. The binder becomes a RemoteService. A queued task builds an
 * object from the stored context and TargetService.class, then passes it, the wrapped connection
 * and the flag 1 to a method of the context found at runtime. If that returns true, the listener
 * is registered with the remote. If it returns false, a result from the cached getDeviceData
 * member becomes a code, which is sent with a new payload object to the listener. Class and method
 * names are decoded at runtime from two byte tables.
 */
package atd.connection;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.KeyEvent;

import atd.reflection.ReflectionCache;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;

/**
 * Final subclass whose only work happens in onServiceConnected. Every class, method and parameter
 * type it touches, except RemoteService, ResultListener, TargetService and the cached members, is
 * looked up by a decoded name, so a wrong table entry shows up only at runtime.
 */
public final class AsyncServiceConnection extends BaseServiceConnection {
    /**
     * Receives the task through the single-argument method invoked in the dispatch block, so it
     * must accept a Runnable-typed argument.
     */
    private final ExecutorService executorService;

    /**
     * Used in two exclusive ways: it is registered on the remote when the runtime call returns
     * true, or it is called back with a code and payload when that call returns false.
     */
    private final ResultListener listener;

    /**
     * Passed as the second argument of the runtime call. This wrapper never forwards its own
     * callbacks to it, including the disconnect callback.
     */
    private final BaseServiceConnection original;

    /**
     * Used both as the receiver of the runtime calls and as the first constructor argument of the
     * objects built from TargetService.class.
     */
    private final Context context;

    /**
     * Stores all four references as given. Nothing here checks for null, so a null executor or
     * context only fails later, inside the guarded blocks.
     */
    public AsyncServiceConnection(ExecutorService executorService, Context obfuscatedContext, ResultListener listener, BaseServiceConnection original) {
        this.executorService = executorService;
        this.context = obfuscatedContext;
        this.listener = listener;
        this.original = original;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // The base call and asInterface sit outside the inner try, so their exceptions reach
            // the outer catch and are rethrown unchecked instead of being swallowed.
            super.onServiceConnected(name, service);
            // Captured by the task and used only on the path where the runtime call returns true.
            RemoteService remote = RemoteService.Stub.asInterface(service);
            try {
                // Local copy that serves as the receiver of the dispatch call once the task is
                // built.
                ExecutorService executor = executorService;
                // Runs on an executor thread. Every reflective step wraps its failure the same
                // way, so any Exception ends the task silently and no listener method is called.
                Runnable task = new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            try {
                                Context context = AsyncServiceConnection.this.context;
                                // Same instance as the line above. One copy becomes a constructor
                                // argument and the other becomes the receiver of the runtime call.
                                Context targetContext = AsyncServiceConnection.this.context;
                                Class serviceClass = TargetService.class;
                                Object serviceTarget;
                                try {
                                    // Arguments are filled from the highest index down, but index
                                    // 0 is still the context and index 1 the class, matching the
                                    // two-element parameter array built below.
                                    Object[] targetArgs = new Object[2];
                                    targetArgs[1] = serviceClass;
                                    targetArgs[0] = targetContext;
                                    byte key = (byte) -encodedChars[51];
                                    Object[] targetClassName;
                                    // Writes the decoded class name into the single slot of the
                                    // new array. The same key is passed as both length and seed.
                                    decodeFragment((short) 261, key, (byte) key, targetClassName = new Object[1]);
                                    Class targetType = Class.forName((String) targetClassName[0]);
                                    Class[] targetParams = new Class[2];
                                    Object[] contextClassName;
                                    decodeFragment((short) 240, (byte) -encodedChars[45], (byte) -encodedChars[51],
                                            contextClassName = new Object[1]);
                                    targetParams[0] = Class.forName((String) contextClassName[0]);
                                    targetParams[1] = Class.class;
                                    // Uses a declared two-argument constructor taking the decoded
                                    // context type and Class, so it works even when that
                                    // constructor is not public.
                                    serviceTarget = targetType.getDeclaredConstructor(targetParams).newInstance(targetArgs);
                                } catch (Throwable e) {
                                    // Reflective calls wrap the real failure in a target
                                    // exception, so its cause is rethrown to surface the
                                    // underlying error. When there is no cause, the exception is
                                    // rethrown as is. Exceptions then end the task at the outer
                                    // catch, and Errors leave run unchecked.
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                BaseServiceConnection connection = AsyncServiceConnection.this.original;
                                boolean bound;
                                try {
                                    Object[] bindArgs = new Object[3];
                                    // The int 1 is autoboxed into the argument array. At invoke
                                    // time it is unboxed to match the int.class parameter declared
                                    // below.
                                    bindArgs[2] = 1;
                                    bindArgs[1] = connection;
                                    bindArgs[0] = serviceTarget;
                                    Object[] contextTypeName;
                                    decodeFragment((short) 240, (byte) -encodedChars[45], (byte) -encodedChars[51],
                                            contextTypeName = new Object[1]);
                                    Class contextType = Class.forName((String) contextTypeName[0]);
                                    Object[] bindMethodName;
                                    decodeFragment((short) 218, (byte) encodedChars[105], (byte) encodedChars[50],
                                            bindMethodName = new Object[1]);
                                    String bindMethod = (String) bindMethodName[0];
                                    Class[] bindParams = new Class[3];
                                    byte key = (byte) -encodedChars[51];
                                    Object[] targetTypeName;
                                    decodeFragment((short) 261, key, (byte) key, targetTypeName = new Object[1]);
                                    bindParams[0] = Class.forName((String) targetTypeName[0]);
                                    Object[] connectionTypeName;
                                    decodeFragment((short) 208, (byte) -encodedChars[230],
                                            (byte) -encodedChars[51], connectionTypeName = new Object[1]);
                                    bindParams[1] = Class.forName((String) connectionTypeName[0]);
                                    bindParams[2] = int.class;
                                    // The cast unboxes the Boolean result, so a null return would
                                    // raise a NullPointerException. The guard below rethrows it as
                                    // is, because it has no cause, and the task ends without a
                                    // callback.
                                    bound = (Boolean) contextType.getMethod(bindMethod, bindParams).invoke(context, bindArgs);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                // On success the remote only learns of the listener, and no code
                                // or payload is produced.
                                if (bound) {
                                    remote.registerListener(AsyncServiceConnection.this.listener);
                                    return;
                                }
                                // The cached member is fetched by a fixed id and resolved only on
                                // a miss. It is then cast to Field, so the cache entry for this id
                                // must be a Field.
                                Object cachedField = ReflectionCache.lookup(519422249);
                                if (cachedField == null) {
                                    int lookupId = 2676 - KeyEvent.getDeadChar(0, 0);
                                    // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216, so the
                                    // key is -16761006 + 16777216 = 16210.
                                    char lookupKey = (char) (-16761006 - Color.rgb(0, 0, 0));
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    // The third argument is 24 minus the sign of the CPU time,
                                    // which gives 23 once the process has used any CPU time.
                                    cachedField = ReflectionCache.resolve(lookupId, lookupKey,
                                            24 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), 1408634495,
                                            false, "getSDKTransactionID", null);
                                }
                                // Static field read with a null receiver. The value becomes the
                                // first argument of the later call, whose first declared parameter
                                // is String.
                                Object fieldValue = ((Field) cachedField).get(null);
                                Object[] decodedName;
                                decodeFragment((short) 176, (byte) (encodedChars[116] + 1),
                                        (byte) -encodedChars[12], decodedName = new Object[1]);
                                String memberName = (String) decodedName[0];
                                Object[] elementTypeName;
                                decodeFragment((short) 151, (byte) -encodedChars[12], (byte) encodedChars[83],
                                        elementTypeName = new Object[1]);
                                // One-element array of the decoded type, created with its runtime
                                // type so it can be cast to Object[]. A primitive element type
                                // would make this cast fail.
                                Object[] elements = (Object[]) Array.newInstance(Class.forName((String) elementTypeName[0]), 1);
                                Context elementContext = AsyncServiceConnection.this.context;
                                Class elementServiceClass = TargetService.class;
                                Object element;
                                try {
                                    Object[] elementArgs = new Object[2];
                                    elementArgs[1] = elementServiceClass;
                                    elementArgs[0] = elementContext;
                                    Object[] elementClassName;
                                    // Different offset from the first construction, so a different
                                    // class is built, but with the same (context, Class)
                                    // constructor shape and the same TargetService.class argument.
                                    decodeFragment((short) 136, (byte) (encodedChars[166] + 1),
                                            (byte) -encodedChars[51], elementClassName = new Object[1]);
                                    Class elementClass = Class.forName((String) elementClassName[0]);
                                    Class[] elementParams = new Class[2];
                                    Object[] elementParamName;
                                    decodeFragment((short) 240, (byte) -encodedChars[45], (byte) -encodedChars[51],
                                            elementParamName = new Object[1]);
                                    elementParams[0] = Class.forName((String) elementParamName[0]);
                                    elementParams[1] = Class.class;
                                    element = elementClass.getDeclaredConstructor(elementParams).newInstance(elementArgs);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                // Fills the only slot of the array created earlier. This array is
                                // the third argument of the device-data call.
                                elements[0] = element;
                                Context sourceContext = AsyncServiceConnection.this.context;
                                Object contextValue;
                                try {
                                    Object[] sourceTypeName;
                                    decodeFragment((short) 240, (byte) -encodedChars[45], (byte) -encodedChars[51],
                                            sourceTypeName = new Object[1]);
                                    Class sourceType = Class.forName((String) sourceTypeName[0]);
                                    Object[] sourceMethodName;
                                    decodeFragment((short) 108, (byte) encodedChars[54], (byte) -encodedChars[12],
                                            sourceMethodName = new Object[1]);
                                    // A no-argument method of the context type called on the
                                    // stored context. Its return value is passed on unchanged as
                                    // the fourth, Object-typed, argument.
                                    contextValue = sourceType.getMethod((String) sourceMethodName[0], null).invoke(sourceContext, null);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                Object[] emptyTypeName;
                                decodeFragment((short) 151, (byte) -encodedChars[12], (byte) encodedChars[83],
                                        emptyTypeName = new Object[1]);
                                // Same decoded element type as the one-element array, but
                                // zero-length, so the fifth argument carries no elements.
                                Object[] emptyElements = (Object[]) Array.newInstance(Class.forName((String) emptyTypeName[0]), 0);
                                Object result;
                                try {
                                    // The order of the five arguments must match the declared
                                    // types String, String, Object[], Object, Object[] in the
                                    // resolve call below, or invoke throws.
                                    Object[] invokeArgs = new Object[5];
                                    invokeArgs[4] = emptyElements;
                                    invokeArgs[3] = contextValue;
                                    invokeArgs[2] = elements;
                                    invokeArgs[1] = memberName;
                                    invokeArgs[0] = fieldValue;
                                    Object cachedMethod = ReflectionCache.lookup(-1889766129);
                                    if (cachedMethod == null) {
                                        // Drawable.resolveOpacity returns its first argument when
                                        // both are equal, so the third argument is 44. The char
                                        // argument becomes 0 whenever uptime is positive.
                                        int lookupId = 2575 + KeyEvent.normalizeMetaState(0);
                                        long uptimeMillis = SystemClock.uptimeMillis();
                                        cachedMethod = ReflectionCache.resolve(lookupId,
                                                (char) (-1 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                                44 - Drawable.resolveOpacity(0, 0), -1033913767, false, "getDeviceData",
                                                new Class[]{String.class, String.class, Object[].class, Object.class,
                                                Object[].class});
                                    }
                                    // Null receiver, so the resolved Method must be static. Its
                                    // result is the object queried for the int below.
                                    result = ((Method) cachedMethod).invoke(null, invokeArgs);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                int code;
                                try {
                                    Object[] resultTypeName;
                                    decodeFragment((short) 92, (byte) encodedChars[54], (byte) encodedChars[83],
                                            resultTypeName = new Object[1]);
                                    Class resultType = Class.forName((String) resultTypeName[0]);
                                    Object[] codeMethodName;
                                    decodeFragment((short) 76, (byte) encodedChars[46], (byte) encodedChars[3],
                                            codeMethodName = new Object[1]);
                                    // Trace: a returned 2 gives value 0, mask 0 and code 0x194,
                                    // which is 404. A returned 5 gives value 7, (7 | -7) >> 31 =
                                    // -1 and code 0. Only 404 or 0 can result.
                                    int value = ((Integer) resultType.getMethod((String) codeMethodName[0], null).invoke(result, null))
                                            .intValue() ^ 2;
                                    int valueCopy = value;
                                    // All ones when value is non-zero, else zero
                                    int nonZeroMask = (value | -value) >> 31;
                                    // 0x194 when the returned int was 2, otherwise 0
                                    code = 0x194 & ~nonZeroMask | 0 & nonZeroMask;
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                Object payload;
                                try {
                                    Object[] payloadTypeName;
                                    decodeFragment((short) encodedChars[205], (byte) encodedChars[54],
                                            (byte) -encodedChars[51], payloadTypeName = new Object[1]);
                                    // Built with a declared no-argument constructor. The same
                                    // decoded class name, from identical decode arguments, later
                                    // serves as the setter's owner and the callback's second
                                    // parameter type.
                                    payload = Class.forName((String) payloadTypeName[0]).getDeclaredConstructor(null).newInstance(null);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                Object payloadRef = payload;
                                Object[] keyName;
                                decodeFragment((short) -encodedChars[11], (byte) encodedChars[82],
                                        (byte) encodedChars[3], keyName = new Object[1]);
                                // Decoded key string, used as the first setter argument.
                                String entryKey = (String) keyName[0];
                                Object entryValue;
                                try {
                                    Object[] entryTypeName;
                                    // keyBase is 122 (0x7A), so keyBase & 0xb7 is 0x32, which is
                                    // 50. The identical call further down yields the setter's
                                    // second parameter type, which therefore matches this value's
                                    // class.
                                    decodeFragment((short) (keyBase & 0xb7), (byte) encodedChars[15],
                                            (byte) encodedChars[83], entryTypeName = new Object[1]);
                                    entryValue = Class.forName((String) entryTypeName[0]).getDeclaredConstructor(null).newInstance(null);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                try {
                                    Object[] setterArgs = new Object[2];
                                    setterArgs[1] = entryValue;
                                    setterArgs[0] = entryKey;
                                    Object[] payloadClassName;
                                    decodeFragment((short) encodedChars[205], (byte) encodedChars[54],
                                            (byte) -encodedChars[51], payloadClassName = new Object[1]);
                                    Class payloadClass = Class.forName((String) payloadClassName[0]);
                                    Object[] setterName;
                                    // keyBase & 0xa0 is 0x20, which is 32, the offset used to
                                    // decode the setter name.
                                    decodeFragment((short) (keyBase & 0xa0), (byte) encodedChars[265],
                                            (byte) encodedChars[7], setterName = new Object[1]);
                                    String setterMethod = (String) setterName[0];
                                    Class[] setterParams = new Class[2];
                                    Object[] keyTypeName;
                                    decodeFragment((short) encodedChars[15], (byte) -encodedChars[12],
                                            (byte) encodedChars[83], keyTypeName = new Object[1]);
                                    setterParams[0] = Class.forName((String) keyTypeName[0]);
                                    Object[] valueTypeName;
                                    decodeFragment((short) (keyBase & 0xb7), (byte) encodedChars[15],
                                            (byte) encodedChars[83], valueTypeName = new Object[1]);
                                    setterParams[1] = Class.forName((String) valueTypeName[0]);
                                    // Stores the key and new value into the payload in place.
                                    // payloadRef points to the same object, so the callback sees
                                    // this entry.
                                    payloadClass.getMethod(setterMethod, setterParams).invoke(payload, setterArgs);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                ResultListener listener = AsyncServiceConnection.this.listener;
                                try {
                                    Object[] callbackArgs = new Object[2];
                                    callbackArgs[1] = payloadRef;
                                    // Boxed code, either 404 or 0, paired with the populated
                                    // payload. Index order matches the (int, payload type)
                                    // parameter array.
                                    callbackArgs[0] = code;
                                    Class listenerClass = ResultListener.class;
                                    short nameSeed = (short) encodedChars[82];
                                    byte key = (byte) nameSeed;
                                    Object[] callbackName;
                                    // The same table entry serves as offset, length and seed here.
                                    decodeFragment(nameSeed, key, (byte) key, callbackName = new Object[1]);
                                    String callbackMethod = (String) callbackName[0];
                                    Class[] callbackParams = new Class[2];
                                    callbackParams[0] = int.class;
                                    Object[] payloadParamName;
                                    decodeFragment((short) encodedChars[205], (byte) encodedChars[54],
                                            (byte) -encodedChars[51], payloadParamName = new Object[1]);
                                    callbackParams[1] = Class.forName((String) payloadParamName[0]);
                                    // Public method looked up on the ResultListener type and
                                    // invoked on the stored listener. The task returns right
                                    // after, and nothing happens on the remote on this path.
                                    listenerClass.getMethod(callbackMethod, callbackParams).invoke(listener, callbackArgs);
                                    return;
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                            } catch (Exception ignored) {
                                // Any Exception from the steps above, including decode index
                                // errors, cast failures and missing classes, ends the task with no
                                // callback.
                                return;
                            }
                        } catch (Throwable undeclared) {
                            // Only non-Exception throwables reach here. They are rethrown
                            // unchanged out of run, so the executor sees the original Error.
                            throw sneakyThrow(undeclared);
                        }
                    }

                    // Decodes an obfuscated string from encodedChars into out[0]
                    private static void decodeFragment(short offset, int length, int seed, Object[] out) {
                        // Starts at table index 265 - offset and emits length + 4 bytes. The first
                        // byte is 115 - seed, and each later byte is the previous one minus the
                        // next table entry. The read range must stay inside the table, or an index
                        // exception is thrown.
                        Object[] result = out;
                        int position = 265 - offset;
                        int index = 0;
                        // The buffer size is length + 4. After the decrement, length is the last
                        // index, so for a length argument of 2 the loop writes indices 0 to 5 and
                        // reads 5 deltas.
                        length += 4;
                        byte[] data = encodedChars;
                        int current = 115 - seed;
                        byte[] chars = new byte[length];
                        length--;
                        int previous = 0;
                        int delta = 0;
                        int emit;
                        // The table is a static final array initialized at its declaration, so the
                        // normal path starts in the emitting state with the seed-derived byte.
                        if (data == null) {
                            previous = position;
                            delta = length;
                            emit = 0;
                        } else {
                            emit = 1;
                        }
                        while (true) {
                            if (emit != 0) {
                                chars[index] = (byte) current;
                                // The index is compared before it is incremented. The string is
                                // built right after writing the byte at the last index, so no
                                // delta past the end is read.
                                if (index++ == length) {
                                    // The String(byte[], int) constructor with high byte 0 maps
                                    // each byte to the char 0 to 255 of the same value. intern
                                    // makes repeated decodes of a name share one instance.
                                    result[0] = new String(chars, 0).intern();
                                    return;
                                }
                                previous = current;
                                // The delta is read at the current position, and the position
                                // advances only in the next pass, so the first delta comes from
                                // index 265 - offset.
                                delta = data[position];
                                emit = 0;
                                continue;
                            }
                            position++;
                            current = previous - delta;
                            emit = 1;
                        }
                    }

                    private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                        // T is erased to Throwable, so this cast does no runtime check. The
                        // checked or unchecked throwable escapes run without being declared, and
                        // the RuntimeException return type only lets callers write throw.
                        throw (T) thrown;
                    }

                    // Each entry is a signed step between consecutive decoded bytes. Some entries
                    // are also read directly as offsets, lengths and seeds, so editing any entry
                    // can change several names at once.
                    private static final byte[] encodedChars = {67, -64, -41, 10, -13, 10, -14, 3, 6, 5, 54,
                            -53, -12, 1, -6, 15, -9, -6, 70, -27, -37, -6, 15, -9, -6, -13, 10, -14, 3, 6, 5, 54, -53,
                            -12, 1, -6, 15, -9, -6, 70, -21, -44, 1, -6, 15, -19, 4, -7, -5, 10, 17, -18, -13, -4, 13,
                            6, -2, -13, 10, -14, 3, 6, 5, 54, -53, -12, 1, -6, 15, -9, -6, 70, -37, -18, -13, -4, 13, 6,
                            -2, 34, -44, 1, 0, 9, 2, -17, 11, -6, 1, 2, -15, 49, -44, 2, -3, 1, 1, 9, -9, -6, 47, -41,
                            13, -1, -10, 7, 1, 17, -18, -15, 0, 11, -5, 7, 9, -21, 21, 51, -62, 11, -13, 7, 57, -33,
                            -19, -8, 5, 2, -17, -13, 10, -14, 3, 6, 5, 54, -53, -12, 1, -6, 15, -9, -6, 70, -21, -44, 2,
                            -3, 1, 1, 9, -9, -6, 38, -19, -12, 8, 2, -15, 36, -17, -2, -8, 10, -6, 2, 24, -20, -13, 13,
                            -6, 2, -13, 9, -21, 21, 51, -62, 11, -13, 7, 57, -27, -37, -6, 15, -2, 2, -13, -5, -6, 30,
                            -11, -11, -9, 16, -13, 10, -14, 3, 6, 5, 54, -65, -4, 69, -20, -51, 7, 10, -8, 7, -5, 8, -9,
                            9, -21, 21, 51, -71, 1, 11, -3, 62, -19, -49, 0, 17, -24, 45, -29, -10, -1, -5, 1, 33, -33,
                            2, 9, -5, 7, 38, -49, 0, 17, -24, 45, -29, -10, -1, 9, -21, 21, 51, -62, 11, -13, 7, 57,
                            -37, -33, 2, 9, -5, 7, 14, -9, 10};
                    // Only used masked: & 0xb7 gives 50 and & 0xa0 gives 32 for the value set
                    // below.
                    private static final int keyBase;

                    static {
                        keyBase = 122;
                    }
                };
                try {
                    // The task is the only argument, matching the one-element parameter array
                    // built from a decoded type name.
                    Object[] dispatchArgs = {task};
                    byte key = (byte) encodedBytes[19];
                    Object[] executorTypeName;
                    // The second argument ORs 0x1d into the key, so the length differs from the
                    // seed taken from the same entry.
                    decodeString(key, (byte) (key | 0x1d), (byte) encodedBytes[19], executorTypeName = new Object[1]);
                    Class executorType = Class.forName(((String) executorTypeName[0]).intern());
                    Object[] dispatchMethodName;
                    decodeString((byte) -encodedBytes[55], (byte) encodedBytes[19],
                            (byte) encodedBytes[9], dispatchMethodName = new Object[1]);
                    String dispatchMethod = ((String) dispatchMethodName[0]).intern();
                    Class[] dispatchParams = new Class[1];
                    Object[] taskTypeName;
                    decodeString(41, (byte) encodedBytes[10], (byte) encodedBytes[19],
                            taskTypeName = new Object[1]);
                    dispatchParams[0] = Class.forName(((String) taskTypeName[0]).intern());
                    // Invokes a single-argument method of the decoded executor type on the stored
                    // executor. The callback returns as soon as this call does, without waiting
                    // for the task.
                    executorType.getMethod(dispatchMethod, dispatchParams).invoke(executor, dispatchArgs);
                    return;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (Exception ignored) {
                // Failures to build or dispatch the task are swallowed, so the connection callback
                // returns normally and the listener is never told.
                return;
            }
        } catch (Throwable undeclared) {
            // Failures from the base call, asInterface, or non-Exception throwables from dispatch
            // are rethrown unchecked to the binder callback's caller.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the base handler runs. The wrapped connection and the listener get no disconnect
        // notice from this class.
        super.onServiceDisconnected(name);
    }

    // Decodes an obfuscated string from encodedBytes into out[0]
    private static void decodeString(int offset, short length, int seed, Object[] out) {
        // Emits length + 7 bytes, starting at 106 - 5 * seed and reading deltas from index offset
        // + 4. Each byte is the previous one minus the next delta.
        int size = length;
        Object[] result = out;
        int current = 106 - 5 * seed;
        size += 7;
        offset += 4;
        byte[] data = AsyncServiceConnection.encodedBytes;
        int index = 0;
        byte[] chars = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (data == null) {
            previous = current;
            delta = size;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                chars[index] = (byte) current;
                // The index is compared before it is incremented, so the string is built right
                // after the last slot is written. No intern happens here; the callers intern the
                // result.
                if (index == size) {
                    result[0] = new String(chars, 0);
                    return;
                }
                previous = current;
                // The delta is taken before the position advances, so the first delta comes from
                // index offset + 4. For offset 41 that is index 45.
                delta = data[offset];
                index++;
                emit = 0;
                continue;
            }
            offset++;
            current = previous - delta;
            emit = 1;
        }
    }

    /**
     * Same erased-cast rethrow as in the task, used so onServiceConnected can throw any throwable
     * despite its signature.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Delta table read only by decodeString. Its entries at indices 9, 10, 19 and 55 also supply
     * that decoder's arguments.
     */
    private static final byte[] encodedBytes = {19, -69, -92, -72, 9, -21, 21, 51, -71, 1, 11, -3, 62,
            -53, -12, 1, 11, -18, 3, 0, 13, -9, -6, 70, -23, -51, 19, 2, -18, 1, 5, -3, 31, -18, -13, -4, 13, 6, -2,
            -19, 19, 2, -18, 1, 15, 9, -21, 21, 51, -62, 11, -13, 7, 57, -36, -35, 7, 0, 13, -1, -10, 7};
    private static final int stringSeed;

    static {
        stringSeed = 18;
    }
}
