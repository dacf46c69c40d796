/*
 * Reports which package installed the host application as a device parameter, and holds the
 * helpers that build the class and method names used to reach some platform and SDK methods by
 * reflection. getDeviceData picks a lookup by platform level. From R onward it calls
 * getInstallSourceInfo directly; below that it calls a method whose class and name come from
 * decodeString. decodeString and decodeText turn a character table into a string through a chain
 * of rotation, reversal and shift steps, calling reflected methods that MethodLoader supplies.
 * Both companion objects must fill their tables in their init blocks before any decode or register
 * call reads them.
 */
package atd.deviceinfo

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.reflect.MethodLoader
import atd.registry.RegistrationEntry
import atd.state.IndexHolder
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
import java.lang.reflect.Method

/**
 * Supplies the installer-name parameter to the base parameter class it extends; the Application is
 * used only for its package manager and package name.
 */
class DeviceInfoProvider(
    private val application: Application
) : getSDKTransactionID() {

    /**
     * Any exception thrown inside runCatching is rethrown by getOrThrow, so a failed lookup
     * reaches the caller as an exception and not as a Failure result.
     */
    override fun getDeviceData(): DeviceParameterResult = runCatching {
        var i = 2 % 2
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The counters are kept in the range 0..127 by the modulo, and the empty parity branch
            // leaves the returned value unaffected.
            val counter = resultCounterA + 57
            resultCounterB = counter % 128
            if (counter % 2 != 0) {
            }
            // From R on, the installer comes from InstallSourceInfo; installingPackageName may be
            // null, for example for a sideloaded package, and that null becomes the NULL_OR_BLANK
            // failure below.
            val installer = application.packageManager.run {
                getInstallSourceInfo(application.packageName).installingPackageName
            }
            i = 2 % 2
            installer
        } else {
            val packageManager = application.packageManager
            val packageName = application.packageName
            // Older releases resolve the installer through a reflectively looked-up method
            try {
                // The package name is the single argument handed to the reflected method, so that
                // method must take exactly one String.
                val args = arrayOf<Any?>(packageName)
                val className = arrayOfNulls<Any>(1)
                // decodeString writes its result into slot 0 of the array it is given; here that
                // slot receives the fully qualified class name that Class.forName loads next.
                decodeString("", true, intArrayOf(), className)
                val type = Class.forName(className[0] as String)
                val methodName = arrayOfNulls<Any>(1)
                // The second decode gives the method name, which is looked up with a single String
                // parameter.
                decodeString("", false, intArrayOf(), methodName)
                // The result is cast to a nullable String so that a null installer travels on to
                // the failure branch and does not throw here.
                type.getMethod(methodName[0] as String, String::class.java).invoke(packageManager, *args) as String?
            } catch (e: Throwable) {
                // Reflection wraps errors thrown by the called method in
                // InvocationTargetException, so the cause is rethrown when there is one and the
                // caller sees the real exception.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
        })?.let {
            // Only a null installer becomes the NULL_OR_BLANK failure; any non-null string, blank
            // or not, is wrapped as a StringValue success.
            val value = DeviceParameterResult.Success.StringValue(it)
            val counter = resultCounterB + 59
            resultCounterA = counter % 128
            if (counter % 2 == 0) {
            }
            value
        }
            ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }.getOrThrow()

    /**
     * Holds the registration step and its own decoding helpers; instances carry no state, and
     * every field lives in the companion.
     */
    class IntegrityCheck private constructor() {

        // The marker byte is ignored; this constructor exists so other code can create an
        // instance, and creating one initializes the class and runs the companion init below.
        constructor(marker: Byte) : this()

        companion object {
            private lateinit var cipherTable: CharArray
            private var counterA = 0
            private var counterB = 0
            private lateinit var checkBytes: ByteArray
            private var checkKey = 0
            private var decodeCounterA = 0
            private var decodeCounterB = 0
            private lateinit var methodBytes: ByteArray
            private var methodKey = 0

            // The method table must be filled before anything calls decodeMethodLabel, and the
            // check table before register or decodeClassName read checkBytes, so these init calls
            // come first.
            init {
                initMethodTable()
                decodeCounterA = 0
                decodeCounterB = 1
                initCheckTable()
                counterA = 0
                counterB = 1
                cipherTable = charArrayOf()
            }

            // Adds a value to a set obtained reflectively from a decoded class
            @JvmStatic
            fun register(first: Long, second: Long) {
                // The two bytes at indexes 28 and 20 of checkBytes select where decoding starts
                // and what the first value is, and the second byte is passed twice so it also sets
                // the name length.
                val b = checkBytes[28]
                val b1 = checkBytes[20]
                val className = arrayOfNulls<Any>(1)
                decodeClassName(b, b1, b1, className)
                // Reading the static field forces the decoded class to load and initialize before
                // the registry is fetched.
                Class.forName(className[0] as String).getField("").get(null)
                val counter = counterA + 101
                counterB = counter % 128
                if (counter % 2 == 0) {
                }
                // The run block returns a Throwable only through return@failure; the success path
                // leaves register entirely through the plain return, so the code after the block
                // runs only on error.
                val error: Throwable = run failure@{
                    // The registry is the value returned by a static, parameterless method on the
                    // decoded owner class; the method is made accessible before it is invoked with
                    // a null receiver.
                    val registry: Any? = try {
                        val b2 = checkBytes[28]
                        val b3 = checkBytes[20]
                        val ownerName = arrayOfNulls<Any>(1)
                        decodeClassName(b2, b3, b3, ownerName)
                        val owner = Class.forName(ownerName[0] as String)
                        // Different byte pairs, one taken from index 36 minus 1 and one negated,
                        // make decodeClassName produce the getter name instead of the class name.
                        val b4 = (checkBytes[36] - 1).toByte()
                        val b5 = (-checkBytes[28]).toByte()
                        val getterName = arrayOfNulls<Any>(1)
                        decodeClassName(b4, b5, b5, getterName)
                        val method = owner.getMethod(getterName[0] as String)
                        method.isAccessible = true
                        method.invoke(null)
                    } catch (e: Throwable) {
                        return@failure e
                    }
                    // The entry added to the registry is the static
                    // AuthenticationRequestParameters field of RegistrationEntry.
                    val entry = RegistrationEntry::class.java.getField("AuthenticationRequestParameters").get(null)
                    try {
                        val args = arrayOf<Any?>(entry)
                        val type = Set::class.java
                        val methodName = arrayOfNulls<Any>(1)
                        decodeText(true, "", intArrayOf(), methodName)
                        // The decoded name is interned, then looked up on Set with one Object
                        // parameter, so it must name a Set method that takes a single element.
                        val method = type.getMethod((methodName[0] as String).intern(), Any::class.java)
                        method.isAccessible = true
                        // The Boolean returned by the reflected call is discarded; register
                        // neither reports nor checks whether the entry was new.
                        method.invoke(registry, *args) as Boolean?
                    } catch (e: Throwable) {
                        return@failure e
                    }
                    val counter2 = counterA + 117
                    counterB = counter2 % 128
                    if (counter2 % 2 == 0) {
                    }
                    return
                }
                // As in getDeviceData, the cause of a reflective wrapper is thrown in place of the
                // wrapper itself.
                val cause = error.cause
                if (cause != null) {
                    throw cause
                }
                throw error
            }

            // Fills checkBytes and checkKey; the companion init calls this before anything reads
            // the table.
            @JvmStatic
            internal fun initCheckTable() {
                checkBytes = byteArrayOf()
                checkKey = 79
            }

            // Builds a class or member name from [checkBytes] into out[0]
            @JvmStatic
            private fun decodeClassName(b: Byte, b1: Byte, b2: Byte, out: Array<Any?>) {
                // Alternates between two states: state 1 writes the current value and reads the
                // next step byte, and state 0 computes the next value as previous value plus step
                // minus 5.
                var index = b.toInt()
                // The first output byte is 97 minus 32 times b1, so b1 equal to 0 gives 97 and b1
                // equal to 1 gives 65.
                var value = 97 - 32 * b1
                var position = -1
                val source = checkBytes
                // Reading starts at b plus 4, but index is advanced before each read, so the first
                // byte read from source is at b plus 5.
                index += 4
                // The output length is 13 times b2 plus 18; for example, b2 equal to 0 gives an
                // 18-byte name and b2 equal to 1 gives 31.
                var last = 13 * b2
                last += 18
                val result = ByteArray(last)
                last--
                var base = 0
                var step = 0
                var state: Int
                if (source == null) {
                    base = index
                    step = value
                    state = 0
                } else {
                    state = 1
                }
                while (true) {
                    if (state != 0) {
                        position++
                        result[position] = value.toByte()
                        // The loop ends right after the byte at index last is written, so exactly
                        // last plus 1 bytes are produced, and they are read as ISO-8859-1 so each
                        // byte maps to one char.
                        if (position == last) {
                            out[0] = String(result, Charsets.ISO_8859_1)
                            return
                        }
                        base = value
                        index++
                        step = source[index].toInt()
                        state = 0
                        continue
                    }
                    // Worked step: a previous value of 100 and a step byte of 7 give 100 plus 7
                    // minus 5, which is 102, as the next output byte.
                    value = base + step - 5
                    state = 1
                }
            }

            // Decodes an obfuscated string from [cipherTable] into out[0]
            @JvmStatic
            private fun decodeText(reverse: Boolean, encoded: String?, layout: IntArray, out: Array<Any?>) {
                // A non-null encoded string is turned into ISO-8859-1 bytes, one per char; each
                // byte then selects, position by position, which of two reflected mapping methods
                // is applied.
                var data: Any? = encoded
                if (data != null) {
                    val counter = decodeCounterA + 25
                    decodeCounterB = counter % 128
                    if (counter % 2 == 0) {
                        data = (data as String).toByteArray(charset("ISO-8859-1"))
                        val i2 = 1 / 0
                    } else {
                        data = (data as String).toByteArray(charset("ISO-8859-1"))
                    }
                }
                val bytes = data as ByteArray?
                val holder = IndexHolder()
                // The layout array supplies, in order, the offset into the table, the output
                // length, the shift and the rotation, so it needs at least four entries.
                val offset = layout[0]
                val length = layout[1]
                val shift = layout[2]
                val rotation = layout[3]
                val error: Throwable = run failure@{
                    // Each table char is first passed through a reflected one-int method, and the
                    // mapped copy replaces the table for this call only; cipherTable itself is not
                    // changed.
                    var table: CharArray? = cipherTable
                    if (table != null) {
                        val source = table
                        val size = source.size
                        val decoded = CharArray(size)
                        for (index in 0 until size) {
                            val c = source[index]
                            val charValue: Char = try {
                                val args = arrayOf<Any?>(c.code)
                                // The method is taken from MethodLoader's cache by a fixed key,
                                // and MethodLoader.load is called only on a miss, so the argument
                                // arithmetic below runs only then.
                                var method: Any? = MethodLoader.findCached(-1121329178)
                                if (method == null) {
                                    // Thread priorities lie between -20 and 19, so priority plus
                                    // 20 stays below 64, shifting it right by 6 gives 0, and first
                                    // is 2544.
                                    val first = 2544 - ((Process.getThreadPriority(0) + 20) shr 6)
                                    val second = (13252 - (Process.myTid() shr 22)).toChar()
                                    val third = 30 - TextUtils.lastIndexOf("", '0', 0, 0)
                                    val b = 0.toByte()
                                    val b1 = (b + 2).toByte()
                                    method = MethodLoader.load(first, second, third, -265678672, false,
                                        decodeMethodLabel(b, b1.toInt(), (b1 - 2).toByte().toInt()),
                                        arrayOf(Int::class.javaPrimitiveType))
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                return@failure e
                            }
                            decoded[index] = charValue
                        }
                        table = decoded
                    }
                    val current = table
                    var chars = CharArray(length)
                    // length chars are copied from offset onward, so offset plus length must not
                    // exceed the table size or arraycopy throws.
                    System.arraycopy(current, offset, chars, 0, length)
                    // Without an encoded string the per-char mapping is skipped and only the
                    // rotation, reversal and shift steps below apply.
                    if (null != bytes) {
                        val decoded = CharArray(length)
                        var previous = '\u0000'
                        holder.index = 0
                        while (holder.index < length) {
                            // A byte equal to 1 selects one mapping method, and any other value
                            // selects the second; both take the current char and the previously
                            // decoded char, so each output char depends on the one before it.
                            if (bytes[holder.index].toInt() == 1) {
                                val position = holder.index
                                val currentChar = chars[holder.index]
                                val last = previous
                                val charValue: Char = try {
                                    val args = arrayOfNulls<Any>(2)
                                    args[1] = last.code
                                    args[0] = currentChar.code
                                    var method: Any? = MethodLoader.findCached(193834281)
                                    if (method == null) {
                                        // Thread CPU time is never negative, so the sign term adds
                                        // 0 or 1 and first is 2769 or 2770.
                                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                        val first = 2769 + (if (currentThreadTimeMillis < -1L) -1
                                        else if (currentThreadTimeMillis == -1L) 0 else 1)
                                        val second = (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                                        val uptimeMillis = SystemClock.uptimeMillis()
                                        // Uptime is positive on a running device, so third works
                                        // out to 24.
                                        val third = 25 - (if (uptimeMillis < 0L) -1
                                        else if (uptimeMillis == 0L) 0 else 1)
                                        val b = 0.toByte()
                                        val b1 = (b + 3).toByte()
                                        method = MethodLoader.load(first, second, third, 1183736447, false,
                                            decodeMethodLabel(b, b1.toInt(), (b1 - 3).toByte().toInt()),
                                            arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType))
                                    }
                                    (method as Method).invoke(null, *args) as Char
                                } catch (e: Throwable) {
                                    return@failure e
                                }
                                decoded[position] = charValue
                            } else {
                                val position = holder.index
                                val currentChar = chars[holder.index]
                                val last = previous
                                val charValue: Char = try {
                                    val args = arrayOfNulls<Any>(2)
                                    args[1] = last.code
                                    args[0] = currentChar.code
                                    var method: Any? = MethodLoader.findCached(157573365)
                                    if (method == null) {
                                        method = MethodLoader.load(5095 - ImageFormat.getBitsPerPixel(0),
                                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                            27 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                            1147645859, false, "",
                                            arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType))
                                    }
                                    (method as Method).invoke(null, *args) as Char
                                } catch (e: Throwable) {
                                    return@failure e
                                }
                                decoded[position] = charValue
                            }
                            // previous is set from the decoded output, not from the input, which
                            // chains the mapping through the results.
                            previous = decoded[holder.index]
                            // Nothing else in the loop increments holder.index, so the loop
                            // depends on this reflected call, which receives the holder in both
                            // argument slots, to move the index forward.
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = holder
                                args[0] = holder
                                var method: Any? = MethodLoader.findCached(1217531346)
                                if (method == null) {
                                    val pointLength = PointF.length(0.0f, 0.0f)
                                    // PointF.length of a zero vector is 0, so first is 2953.
                                    val first = 2953 + (if (pointLength > 0.0f) 1
                                    else if (pointLength == 0.0f) 0 else -1)
                                    val second = (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                                    val third = 27 + (ViewConfiguration.getLongPressTimeout() shr 16)
                                    val b = 0.toByte()
                                    val b1 = b
                                    method = MethodLoader.load(first, second, third, 93438596, false,
                                        decodeMethodLabel(b, b1.toInt(), b1.toInt()),
                                        arrayOf<Class<*>>(Any::class.java, Any::class.java))
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                return@failure e
                            }
                        }
                        chars = decoded
                    }
                    // Left rotation by rotation places: with length 5 and rotation 2, chars ABCDE
                    // become CDEAB, and rotation must not exceed length.
                    if (rotation > 0) {
                        val counter = decodeCounterA + 95
                        decodeCounterB = counter % 128
                        if (counter % 2 == 0) {
                        }
                        val copy = CharArray(length)
                        System.arraycopy(chars, 0, copy, 0, length)
                        System.arraycopy(copy, 0, chars, length - rotation, rotation)
                        System.arraycopy(copy, rotation, chars, 0, length - rotation)
                    }
                    // Reversal runs after the rotation, so the two steps do not commute; swapping
                    // their order changes the result for any rotation between 1 and length minus
                    // 1.
                    if (reverse) {
                        val counter = decodeCounterB + 43
                        decodeCounterA = counter % 128
                        if (counter % 2 != 0) {
                        }
                        val reversed = CharArray(length)
                        holder.index = 0
                        while (holder.index < length) {
                            reversed[holder.index] = chars[length - holder.index - 1]
                            holder.index++
                        }
                        chars = reversed
                    }
                    // When counter is even the loop begins at index 1, so the first char is left
                    // unshifted.
                    if (shift > 0) {
                        val counter = decodeCounterA + 67
                        decodeCounterB = counter % 128
                        if (counter % 2 == 0) {
                            holder.index = 1
                        } else {
                            holder.index = 0
                        }
                        while (holder.index < length) {
                            // Each char code is lowered by layout[2]; with a shift of 3, a char
                            // with code 70 becomes 67.
                            chars[holder.index] = chars[holder.index] - layout[2]
                            holder.index++
                        }
                    }
                    // The result is written to slot 0 of out, which callers read after the call
                    // returns.
                    out[0] = String(chars)
                    return
                }
                val cause = error.cause
                if (cause != null) {
                    throw cause
                }
                throw error
            }

            // Fills methodBytes and methodKey; IntegrityCheck's companion init calls this first,
            // before any decode runs.
            @JvmStatic
            internal fun initMethodTable() {
                methodBytes = byteArrayOf()
                methodKey = 72
            }

            // Builds a method name from [methodBytes]
            @JvmStatic
            private fun decodeMethodLabel(b: Byte, i: Int, i1: Int): String {
                // Builds a name byte by byte: the first byte is 103 minus i, and each next byte
                // adds the methodBytes entry at the current index to the previous value.
                val source = methodBytes
                var value = 103 - i
                // The output length is 3 times b plus 1, so b equal to 0 gives a one-byte name and
                // the loop returns after one write without reading methodBytes.
                var length = 3 * b
                length++
                var position = 0
                // The read index starts at 4 minus 4 times i1, so i1 equal to 0 starts at 4 and i1
                // equal to 1 starts at 0.
                var index = 4 - 4 * i1
                val result = ByteArray(length)
                var base = 0
                var step = 0
                var state: Int
                if (source == null) {
                    base = index
                    step = length
                    state = 0
                } else {
                    state = 1
                }
                while (true) {
                    if (state != 0) {
                        // The length check follows the write, so a one-byte result returns before
                        // any source read; for the call with b 0 and i 2, that byte is 101.
                        result[position] = value.toByte()
                        if (++position == length) {
                            return String(result, Charsets.ISO_8859_1)
                        }
                        base = value
                        step = source[index].toInt()
                        state = 0
                        continue
                    }
                    value = base + step
                    index++
                    state = 1
                }
            }
        }
    }

    /**
     * Holds the tables, keys and counters used by getDeviceData and decodeString, all shared
     * across every instance of the provider.
     */
    companion object {
        private lateinit var keyTable: CharArray
        private var keySeed: Long = 0L
        private lateinit var stringTable: CharArray
        /**
         * These counters are only rewritten modulo 128 around a few steps and do not change any
         * returned value.
         */
        private var resultCounterB = 0
        private var resultCounterA = 0
        private var buildCounterA = 0
        private var buildCounterB = 0
        private lateinit var nameBytes: ByteArray
        private var nameKey = 0

        /**
         * The name table is filled first because decodeString uses decodeMethodName on a cache
         * miss, and the string table comes before any decodeString call from getDeviceData.
         */
        init {
            initNameTable()
            buildCounterA = 0
            buildCounterB = 1
            resultCounterB = 0
            resultCounterA = 1
            initStringTable()
            initKeyTable()
            // The ViewConfiguration and MeasureSpec results are discarded, so these calls have no
            // effect on the fields.
            ViewConfiguration.getDoubleTapTimeout()
            ViewConfiguration.getKeyRepeatTimeout()
            View.MeasureSpec.getMode(0)
            // Constructing an IntegrityCheck initializes that class, which runs its companion init
            // and fills its tables when this companion is set up.
            IntegrityCheck(0.toByte())
            val counter = buildCounterB + 13
            buildCounterA = counter % 128
            if (counter % 2 != 0) {
            }
        }

        /**
         * Sets keyTable and keySeed during companion initialization.
         */
        @JvmStatic
        internal fun initKeyTable() {
            keyTable = charArrayOf()
            keySeed = 2501493903236965793L
        }

        /**
         * Fills stringTable, the source that decodeString maps and then slices by the layout
         * offset and length.
         */
        @JvmStatic
        internal fun initStringTable() {
            stringTable = charArrayOf()
        }

        // Decodes an obfuscated string from [stringTable] into out[0]
        @JvmStatic
        private fun decodeString(encoded: String?, reverse: Boolean, layout: IntArray, out: Array<Any?>) {
            // Mirrors decodeText, but reads stringTable and resolves helper names through
            // decodeMethodName; a null encoded string skips the per-char mapping step.
            val bytes = encoded?.toByteArray(charset("ISO-8859-1"))
            val holder = IndexHolder()
            val offset = layout[0]
            val length = layout[1]
            val shift = layout[2]
            val rotation = layout[3]
            val error: Throwable = run failure@{
                // Each table char is mapped through the reflected one-int method into a new array;
                // stringTable itself stays unchanged between calls.
                var table: CharArray? = stringTable
                if (table != null) {
                    val source = table
                    val size = source.size
                    val decoded = CharArray(size)
                    for (index in 0 until size) {
                        val c = source[index]
                        val charValue: Char = try {
                            val args = arrayOf<Any?>(c.code)
                            var method: Any? = MethodLoader.findCached(-1121329178)
                            if (method == null) {
                                // MeasureSpec.getSize of 0 is 0 and complexToFloat of 0 is 0.0, so
                                // first is 2544 and second is 13252.
                                val first = 2544 - View.MeasureSpec.getSize(0)
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val second = (13252 + (if (complexToFloat > 0.0f) 1
                                else if (complexToFloat == 0.0f) 0 else -1)).toChar()
                                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                val third = 31 - (if (packedPositionForGroup < 0L) -1
                                else if (packedPositionForGroup == 0L) 0 else 1)
                                // With nameKey at 158, nameKey and 3 is 2, so b is 2 and b1 is 0;
                                // decodeMethodName then returns a one-byte name of value 101.
                                val b = (nameKey and 3).toByte()
                                val b1 = (b - 2).toByte()
                                method = MethodLoader.load(first, second, third, -265678672, false,
                                    decodeMethodName(b, b1.toShort(), b1), arrayOf(Int::class.javaPrimitiveType))
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            return@failure e
                        }
                        decoded[index] = charValue
                    }
                    table = decoded
                }
                val current = table
                var chars = CharArray(length)
                System.arraycopy(current, offset, chars, 0, length)
                // Positions whose byte is 1 use the first two-int method, and all others use the
                // second; both receive the current char first and the previous decoded char
                // second.
                if (null != bytes) {
                    val decoded = CharArray(length)
                    var previous = '\u0000'
                    holder.index = 0
                    while (holder.index < length) {
                        if (bytes[holder.index].toInt() == 1) {
                            val position = holder.index
                            val currentChar = chars[holder.index]
                            val last = previous
                            val charValue: Char = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = last.code
                                args[0] = currentChar.code
                                var method: Any? = MethodLoader.findCached(193834281)
                                if (method == null) {
                                    // resolveSizeAndState with an unspecified spec of 0 returns 0,
                                    // so first is 2770.
                                    val first = 2770 - View.resolveSizeAndState(0, 0, 0)
                                    val second = (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                                    val third = 24 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                                    val b = 3.toByte()
                                    val b1 = (b - 3).toByte()
                                    method = MethodLoader.load(first, second, third, 1183736447, false,
                                        decodeMethodName(b, b1.toShort(), b1),
                                        arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType))
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                return@failure e
                            }
                            decoded[position] = charValue
                        } else {
                            val position = holder.index
                            val currentChar = chars[holder.index]
                            val last = previous
                            val charValue: Char = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = last.code
                                args[0] = currentChar.code
                                var method: Any? = MethodLoader.findCached(157573365)
                                if (method == null) {
                                    // getMirror returns '0' unchanged, so second evaluates to char
                                    // 0.
                                    method = MethodLoader.load(5095 - TextUtils.indexOf("", '0', 0),
                                        (48 - AndroidCharacter.getMirror('0').code).toChar(),
                                        28 + TextUtils.lastIndexOf("", '0', 0, 0), 1147645859, false, "",
                                        arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType))
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                return@failure e
                            }
                            decoded[position] = charValue
                        }
                        previous = decoded[holder.index]
                        // As in decodeText, the loop index is advanced only by this reflected call
                        // that receives the holder in both slots.
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = holder
                            args[0] = holder
                            var method: Any? = MethodLoader.findCached(1217531346)
                            if (method == null) {
                                // Process CPU time is positive once the process has run, so first
                                // evaluates to 2953, and Color.red of 0 is 0.
                                val elapsedCpuTime = Process.getElapsedCpuTime()
                                val first = 2952 + (if (elapsedCpuTime < 0L) -1
                                else if (elapsedCpuTime == 0L) 0 else 1)
                                val second = Color.red(0).toChar()
                                val third = 27 - View.MeasureSpec.getMode(0)
                                val b = 0.toByte()
                                val b1 = b
                                method = MethodLoader.load(first, second, third, 93438596, false,
                                    decodeMethodName(b, b1.toShort(), b1),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            return@failure e
                        }
                    }
                    chars = decoded
                }
                // The rotation is the same left rotation as in decodeText, with no counter update;
                // with length 4 and rotation 1, ABCD becomes BCDA.
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    System.arraycopy(copy, 0, chars, length - rotation, rotation)
                    System.arraycopy(copy, rotation, chars, 0, length - rotation)
                }
                if (reverse) {
                    val reversed = CharArray(length)
                    holder.index = 0
                    while (holder.index < length) {
                        reversed[holder.index] = chars[length - holder.index - 1]
                        holder.index++
                    }
                    chars = reversed
                }
                // Unlike decodeText, the shift here always starts at index 0, so every char is
                // lowered by layout[2].
                if (shift > 0) {
                    holder.index = 0
                    while (holder.index < length) {
                        chars[holder.index] = chars[holder.index] - layout[2]
                        holder.index++
                    }
                }
                out[0] = String(chars)
                return
            }
            // Failures from any reflected step are unwrapped to their cause before being rethrown,
            // matching the rest of this class.
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }

        /**
         * Fills nameBytes and nameKey; nameKey is also read by decodeString to derive an argument
         * for decodeMethodName.
         */
        @JvmStatic
        internal fun initNameTable() {
            nameBytes = byteArrayOf()
            nameKey = 158
        }

        // Builds a method name from [nameBytes]
        @JvmStatic
        private fun decodeMethodName(b: Byte, s: Short, b1: Byte): String {
            // The read index starts at 4 minus 4 times s, and the first byte is 103 minus b; each
            // next byte adds the nameBytes entry at the index to the previous value.
            var index = 4 - 4 * s
            var value = 103 - b
            val source = nameBytes
            var position = 0
            // The output length is 2 times b1 plus 1, so every call shown here, which passes b1
            // equal to 0, produces one byte and never reads nameBytes.
            var length = 2 * b1
            length++
            val result = ByteArray(length)
            var base = 0
            var step = 0
            var state: Int
            if (source == null) {
                base = length
                step = index
                state = 0
            } else {
                state = 1
            }
            while (true) {
                if (state != 0) {
                    // The position is checked after the write, so for length 1 the method returns
                    // a one-char ISO-8859-1 string right away.
                    result[position] = value.toByte()
                    if (++position == length) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    base = value
                    step = source[index].toInt()
                    state = 0
                    continue
                }
                // Worked step: a previous byte of 100 and a nameBytes entry of 5 give 105 as the
                // next byte, and the index then moves one entry forward.
                value = base + step
                index++
                state = 1
            }
        }
    }
}
