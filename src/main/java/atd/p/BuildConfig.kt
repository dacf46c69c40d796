/*
 * Reads one boolean device setting and reports it as a device parameter. getDeviceData builds a
 * key name with decodeBlocks, reads that key from a ValueSource, and returns either a Success
 * carrying the parsed flag or a NULL_OR_BLANK Failure. Key names and helper-method names are
 * rebuilt at runtime from int and byte tables in companion fields. Helper methods are fetched from
 * MethodCache by numeric id and loaded on a miss. The outer companion init must fill keyNameBytes
 * and roundKeys before any decode runs. It also constructs an EntryRegistrar, which runs that
 * nested class's own companion init at the same time.
 */
package atd.p

import android.app.Application
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState as BlockCipherState
import atd.cipher.CipherState as StringCipherState
import atd.reflect.MethodCache
import atd.cipher.CipherState as EntryHolder
import atd.q.GlobalSettingsProvider as ApplicationValueSource
import atd.q.SettingsReader as ValueSource
import com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method

/**
 * Device parameter whose value is read from a [ValueSource] under a key decoded at runtime
 * and reported as a boolean.
 */
class BuildConfig private constructor(
    application: Application,
    private val valueSource: ValueSource
) : getSDKTransactionID() {

    /**
     * Public entry point that reads values through an ApplicationValueSource built from the
     * application; the private constructor accepts any ValueSource instead.
     */
    constructor(application: Application) : this(application, ApplicationValueSource(application))

    /**
     * Counters in the companion are static, so every instance shares and advances them on each
     * successful call.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val source = valueSource
        // A one-element array acts as an out parameter, because decodeBlocks stores its string in
        // slot 0 instead of returning it.
        val keyName = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 9 + TextUtils.getOffsetBefore("", 0), keyName)
        // The key is interned before the lookup; a null return means no value, and control falls
        // through to the Failure at the end.
        val value = source.getString((keyName[0] as String).intern())
        if (value != null) {
            // parseBooleanFlag returns null for text it cannot read as a flag, and that case
            // reaches the same Failure as a missing value.
            val flag = parseBooleanFlag(value)
            if (flag != null) {
                // The counters step modulo 128 and do not affect the returned result. For example,
                // valueCounter 0 gives valueRemainder 125, and then 125 + 71 = 196 gives
                // valueCounter 68.
                val first = valueCounter + 125
                valueRemainder = first % 128
                if (first % 2 == 0) { }
                val result = DeviceParameterResult.Success.BooleanValue(flag)
                val second = valueRemainder + 71
                valueCounter = second % 128
                if (second % 2 != 0) { }
                return result
            }
        }
        // A missing value and an unparseable value both give NULL_OR_BLANK, so callers cannot tell
        // the two apart.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Looks up a set reflectively and passes the entry held by [EntryHolder] to one of its methods.
     */
    class EntryRegistrar private constructor() {

        /**
         * The byte is not stored. The outer companion calls this with 0 only to make sure this
         * class's companion init has run.
         */
        constructor(marker: Byte) : this()

        companion object {
            // Before each use, decodeChars passes every char in this table through a cached
            // converter; the field itself keeps the raw table.
            private var alphabet: CharArray? = null
            // Passed through a cached int-to-int method to get the amount subtracted from each
            // looked-up char.
            private var shiftSeed = 0
            // decodeChars checks useBytes first and useChars second, so with both set true in init
            // the byte path is the one taken.
            private var useChars = false
            private var useBytes = false
            // Wrap-around counter pair for register, kept in the range 0 to 127.
            private var registerCounter = 0
            private var registerRemainder = 0
            // Delta table for decodeName. Because it is lateinit, initClassNameBytes must run
            // before register reads it.
            private lateinit var classNameBytes: ByteArray
            private var classNameSeed = 0
            // Wrap-around counter pair for decodeChars, kept in the range 0 to 127.
            private var charCounter = 0
            private var charRemainder = 0
            // Delta table for decodeCharMethodName, assigned by initCharNameBytes.
            private lateinit var charNameBytes: ByteArray
            private var charNameSeed = 0

            // Every table and flag is set here before register or decodeChars can run; both read
            // these fields without checks.
            init {
                initCharNameBytes()
                charCounter = 0
                charRemainder = 1
                initClassNameBytes()
                registerCounter = 0
                registerRemainder = 1
                alphabet = charArrayOf('\u8239', '\u8204')
                shiftSeed = 1247576984
                useChars = true
                useBytes = true
            }

            // Flow: decode a class name, read a static field of that class, call a no-argument
            // static method on the same class to get a set, then pass the static
            // getSDKReferenceNumber entry of EntryHolder to a Set method found by a decoded name.
            @JvmStatic
            fun register(first: Long, second: Long) {
                // The byte at index 20 serves as both the size seed and the value seed, and index
                // 28 gives the starting offset.
                val b = classNameBytes[20]
                val className = arrayOfNulls<Any>(1)
                decodeName(b, b.toInt(), classNameBytes[28].toShort(), className)
                // No try surrounds this reflective read, so any failure here propagates as thrown
                // and the counters are not advanced.
                Class.forName(className[0] as String).getField("").get(null)
                val step = registerCounter + 81
                registerRemainder = step % 128
                if (step % 2 == 0) { }
                // Reflection wraps exceptions thrown by the target in a wrapper exception;
                // rethrowing its cause lets callers see the original exception.
                val set = try {
                    val b1 = classNameBytes[20]
                    val ownerName = arrayOfNulls<Any>(1)
                    decodeName(b1, b1.toInt(), classNameBytes[28].toShort(), ownerName)
                    val owner = Class.forName(ownerName[0] as String)
                    // The getter name uses the negated byte 28 as its seeds. The offset is
                    // classNameSeed masked with 0x38, so 212 and 0x38 gives 16.
                    val b2 = (-classNameBytes[28]).toByte()
                    val getterName = arrayOfNulls<Any>(1)
                    decodeName(b2, b2.toInt(), (classNameSeed and 0x38).toByte().toShort(), getterName)
                    val method = owner.getMethod(getterName[0] as String)
                    method.isAccessible = true
                    // The returned object is what the Set method below is invoked on.
                    method.invoke(null)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The static field is read with a null receiver, so it must be static on
                // EntryHolder.
                val entry = EntryHolder::class.java.getField("getSDKReferenceNumber").get(null)
                try {
                    val args = arrayOf<Any?>(entry)
                    val setClass = Set::class.java
                    val methodName = arrayOfNulls<Any>(1)
                    decodeChars(127 - TextUtils.getTrimmedLength(""), null, null, "", methodName)
                    // The method is looked up on the Set interface with one Any parameter, so it
                    // works for any Set implementation the getter returns.
                    val method = setClass.getMethod((methodName[0] as String).intern(), Any::class.java)
                    method.isAccessible = true
                    val result = method.invoke(set, *args) as Boolean?
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The counter update runs only when both reflective calls succeed; an exception
                // above leaves registerCounter unchanged.
                val end = registerRemainder + 1
                registerCounter = end % 128
                if (end % 2 != 0) { }
            }

            private fun initClassNameBytes() {
                classNameBytes = byteArrayOf()
                classNameSeed = 212
            }

            /** Builds a name from running sums over [classNameBytes] and stores it in [out]`[0]`. */
            private fun decodeName(sizeSeed: Byte, valueSeed: Int, offset: Short, out: Array<Any?>) {
                // The cursor starts four past the offset and moves up one before each write, so
                // the k-th delta comes from bytes[offset + 4 + k].
                var cursor = offset.toInt()
                // The output length is 13 * sizeSeed + 18. For example, a seed of 2 gives 44
                // bytes.
                var size = 13 * sizeSeed
                size += 18
                // The first byte is 97 - 32 * valueSeed, truncated to 8 bits. For example, a seed
                // of 1 gives 65.
                var value = 97 - 32 * valueSeed
                cursor += 4
                val bytes = classNameBytes
                var index = 0
                val result = ByteArray(size)
                var previous = 0
                var delta = 0
                var emit: Boolean
                if (bytes == null) {
                    previous = size
                    delta = cursor
                    emit = false
                } else {
                    emit = true
                }
                // The loop alternates two states: emit writes the current value and fetches the
                // next delta, and the other state forms the next value.
                while (true) {
                    if (emit) {
                        cursor++
                        result[index++] = value.toByte()
                        if (index == size) {
                            // ISO_8859_1 maps each byte to the char with the same unsigned code,
                            // so negative bytes become chars 128 to 255.
                            out[0] = String(result, Charsets.ISO_8859_1)
                            return
                        }
                        previous = value
                        // If size needs more deltas than the table holds past the cursor, this
                        // read throws ArrayIndexOutOfBoundsException.
                        delta = bytes[cursor].toInt()
                        emit = false
                        continue
                    }
                    // Each byte after the first is the previous byte plus the delta, minus 5.
                    value = previous + delta - 5
                    emit = true
                }
            }

            /**
             * Maps [bytes], [chars] or [codes] (checked in that order of flags) through [alphabet]
             * in reverse order and stores the result in [out]`[0]`.
             */
            private fun decodeChars(offset: Int, codes: IntArray?, chars: String?, bytes: String?, out: Array<Any?>) {
                var byteSource: Any? = bytes
                var charSource: Any? = chars
                // Each char of the string becomes one ISO-8859-1 byte, and those bytes then serve
                // as indexes into the alphabet.
                if (byteSource != null) {
                    val step = charCounter + 75
                    charRemainder = step % 128
                    if (step % 2 == 0) { }
                    byteSource = (byteSource as String).toByteArray(Charsets.ISO_8859_1)
                }
                val byteCodes = byteSource as ByteArray?
                if (charSource != null) {
                    val step = charRemainder + 103
                    charCounter = step % 128
                    // When the step is odd, a NullPointerException is raised and rethrown, so the
                    // char source converts without throwing only when charRemainder + 103 is even.
                    if (step % 2 != 0) {
                        charSource = (charSource as String).toCharArray()
                        try {
                            (null as Any?)!!.hashCode()
                        } catch (e: Throwable) {
                            throw e
                        }
                    } else {
                        charSource = (charSource as String).toCharArray()
                    }
                }
                val charCodes = charSource as CharArray?
                val state = StringCipherState()
                // A converted copy is used for this call only, so the static alphabet is never
                // overwritten.
                var table = alphabet
                if (table != null) {
                    val step = charRemainder + 83
                    charCounter = step % 128
                    if (step % 2 != 0) { }
                    val source: CharArray = table
                    val size = source.size
                    val converted = CharArray(size)
                    var index = 0
                    while (index < size) {
                        val position = index
                        val code = source[index]
                        val value = try {
                            val args = arrayOf<Any?>(code.code)
                            // The cache is checked by id first; load runs only on a miss, and its
                            // arguments come from platform calls with fixed inputs.
                            var method = MethodCache.find(-1849174631)
                            if (method == null) {
                                val first = 919 - KeyEvent.normalizeMetaState(0)
                                // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, so adding
                                // 16777216 overflows to 0.
                                val second = (16777216 + Color.rgb(0, 0, 0)).toChar()
                                val minVolume = AudioTrack.getMinVolume()
                                val third = 30 - (if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1)
                                val b = (-charNameBytes[0]).toByte()
                                val b1 = (b + 1).toByte()
                                method = MethodCache.load(first, second, third, -591127857, false,
                                    decodeCharMethodName(b.toShort(), b1.toShort(), b1.toShort()),
                                    arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // The target's own exception is rethrown in place of the reflection
                            // wrapper, as in every cached call here.
                            throw e.cause ?: e
                        }
                        converted[position] = value
                        index++
                    }
                    table = converted
                }
                val alphabetTable = table
                val seed = shiftSeed
                val shift = try {
                    val args = arrayOf<Any?>(seed)
                    var method = MethodCache.find(-1387124839)
                    if (method == null) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        method = MethodCache.load(2576
                                - (if (currentThreadTimeMillis < -1L) -1
                                else if (currentThreadTimeMillis == -1L) 0 else 1),
                            KeyEvent.normalizeMetaState(0).toChar(), 43 - TextUtils.indexOf("", '0'), -531502897,
                            false, "", arrayOf<Class<*>>(Int::class.java))
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Output is filled front to back while the source is read back to front, so the
                // result is reversed. For example, with 3 bytes, slot 0 reads source[2]. Each byte
                // plus offset must land inside alphabetTable, or indexing throws.
                if (useBytes) {
                    val step = charRemainder + 75
                    charCounter = step % 128
                    val source: ByteArray
                    val result: CharArray
                    if (step % 2 != 0) {
                        source = byteCodes!!
                        state.length = source.size
                        result = CharArray(state.length)
                        state.index = 0
                    } else {
                        source = byteCodes!!
                        state.length = source.size
                        result = CharArray(state.length)
                        state.index = 0
                    }
                    // This loop has no increment of its own. It ends only if the method invoked
                    // below advances state.index.
                    while (state.index < state.length) {
                        result[state.index] =
                            (alphabetTable!![source[state.length - 1 - state.index] + offset].code - shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method = MethodCache.find(1820772290)
                            if (method == null) {
                                val first = 2619 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                val second = (42279 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                method = MethodCache.load(first, second,
                                    24 + (if (currentThreadTimeMillis < -1L) -1
                                    else if (currentThreadTimeMillis == -1L) 0 else 1), 562366612, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(result)
                    return
                }
                // The char path subtracts offset from each char code, where the byte path adds it.
                if (useChars) {
                    val source = charCodes!!
                    state.length = source.size
                    val result = CharArray(state.length)
                    state.index = 0
                    while (state.index < state.length) {
                        result[state.index] =
                            (alphabetTable!![source[state.length - 1 - state.index].code - offset].code - shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method = MethodCache.find(1820772290)
                            if (method == null) {
                                method = MethodCache.load(2620 + Process.getGidForName(""),
                                    (42279 + TextUtils.getOffsetAfter("", 0)).toChar(),
                                    25 + (ViewConfiguration.getWindowTouchSlop() shr 8), 562366612, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(result)
                    return
                }
                // Reached only if both flags are false; codes must then be non-null, or the !!
                // throws.
                val source = codes!!
                state.length = source.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    result[state.index] =
                        (alphabetTable!![source[state.length - 1 - state.index] - offset].code - shift).toChar()
                    state.index++
                }
                out[0] = String(result)
            }

            private fun initCharNameBytes() {
                charNameBytes = byteArrayOf()
                charNameSeed = 200
            }

            /** Builds a method name from running sums over [charNameBytes]. */
            private fun decodeCharMethodName(offset: Short, valueSeed: Short, sizeSeed: Short): String {
                // The cursor starts at offset + 4 and moves up one after each write, so the first
                // delta comes from bytes[offset + 5].
                var cursor = offset.toInt()
                var index = 0
                // The length is 2 * sizeSeed + 1. For example, 3 gives 7.
                var size = 2 * sizeSeed
                size++
                val bytes = charNameBytes
                // The first byte is 70 - 3 * valueSeed. For example, 3 gives 61.
                var value = 70 - 3 * valueSeed
                cursor += 4
                val result = ByteArray(size)
                var previous = 0
                var delta = 0
                var emit: Boolean
                if (bytes == null) {
                    previous = cursor
                    delta = size
                    emit = false
                } else {
                    emit = true
                }
                while (true) {
                    if (emit) {
                        result[index++] = value.toByte()
                        cursor++
                        if (index == size) {
                            return String(result, Charsets.ISO_8859_1)
                        }
                        previous = value
                        delta = bytes[cursor].toInt()
                        emit = false
                        continue
                    }
                    // Unlike decodeName, no constant is subtracted here; each byte is the previous
                    // byte plus the delta.
                    value = previous + delta
                    emit = true
                }
            }
        }
    }

    companion object {
        /**
         * Raw round keys for decodeBlocks. Each decode passes them through a cached converter, and
         * the field itself is never replaced.
         */
        private var roundKeys: IntArray? = null
        private var valueCounter = 0
        private var valueRemainder = 0
        private var loadCounter = 0
        private var loadRemainder = 0
        private var blockCounter = 0
        private var blockRemainder = 0
        /**
         * Delta table for decodeKeyMethodName, assigned by initKeyNameBytes before any decode.
         */
        private lateinit var keyNameBytes: ByteArray
        private var keyNameSeed = 0

        /**
         * initKeyNameBytes and initRoundKeys run before EntryRegistrar(0), so both outer tables
         * are ready before the nested class's init runs.
         */
        init {
            initKeyNameBytes()
            blockCounter = 0
            blockRemainder = 1
            loadCounter = 0
            loadRemainder = 1
            valueCounter = 0
            valueRemainder = 1
            initRoundKeys()
            ViewConfiguration.getScrollDefaultDelay()
            EntryRegistrar(0)
            val step = loadCounter + 83
            loadRemainder = step % 128
            if (step % 2 == 0) { }
        }

        private fun initRoundKeys() {
            roundKeys = intArrayOf()
        }

        /**
         * Decodes [encoded] block by block with a 16-round Feistel network over [roundKeys] and stores
         * the first [length] chars in [out]`[0]`.
         */
        private fun decodeBlocks(encoded: IntArray, length: Int, out: Array<Any?>) {
            // Holds left, right and position for the block loop, and is also passed to the cached
            // round and index methods.
            val state = BlockCipherState()
            val block = CharArray(4)
            // Each int holds two 16-bit chars, so the output can take twice as many chars as there
            // are input ints.
            val decoded = CharArray(encoded.size * 2)
            // This first conversion is used only to size the schedule; the second pass below
            // converts roundKeys again and fills the schedule.
            var keys = roundKeys
            if (keys != null) {
                val source: IntArray = keys
                val size = source.size
                val converted = IntArray(size)
                var index = 0
                val start = blockCounter + 81
                blockRemainder = start % 128
                if (start % 2 == 0) { }
                while (index < size) {
                    val step = blockCounter + 75
                    blockRemainder = step % 128
                    if (step % 2 == 0) { }
                    val position = index
                    val raw = source[index]
                    val value = try {
                        val args = arrayOf<Any?>(raw)
                        var method = MethodCache.find(1905055711)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val first = 3487 - (if (maxVolume > 0.0F) 1 else if (maxVolume == 0.0F) 0 else -1)
                            val second = TextUtils.indexOf("", "", 0).toChar()
                            val third = 25 - ExpandableListView.getPackedPositionType(0L)
                            val b: Byte = 1
                            val b1 = (b - 1).toByte()
                            method = MethodCache.load(first, second, third, 1016010889, false,
                                decodeKeyMethodName(b.toInt(), b1, b1.toShort()), arrayOf<Class<*>>(Int::class.java))
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    converted[position] = value
                    index++
                }
                keys = converted
            }
            // The !! throws if roundKeys is null. The rounds below read schedule indexes 0 to 17,
            // so at least 18 keys are needed.
            val schedule = IntArray(keys!!.size)
            var current = roundKeys
            if (current != null) {
                val source: IntArray = current
                val size = source.size
                val converted = IntArray(size)
                var index = 0
                while (index < size) {
                    val position = index
                    val raw = source[index]
                    val value = try {
                        val args = arrayOf<Any?>(raw)
                        var method = MethodCache.find(1905055711)
                        if (method == null) {
                            val first = 3486 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            val minVolume = AudioTrack.getMinVolume()
                            val second = (if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1).toChar()
                            val third = 25 + View.resolveSize(0, 0)
                            val b: Byte = 1
                            val b1 = (b - 1).toByte()
                            method = MethodCache.load(first, second, third, 1016010889, false,
                                decodeKeyMethodName(b.toInt(), b1, b1.toShort()), arrayOf<Class<*>>(Int::class.java))
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    converted[position] = value
                    index++
                }
                current = converted
                val end = blockCounter + 25
                blockRemainder = end % 128
                if (end % 2 == 0) { }
            }
            // The schedule is copied from the converted keys, so later steps never change
            // roundKeys.
            System.arraycopy(current, 0, schedule, 0, schedule.size)
            // Ints 0 and 1 are not decrypted as a block. They are XORed into the first output
            // block, and each later block is XORed with the pair before it, in chaining fashion.
            state.position = 2
            while (state.position < encoded.size) {
                // The high half of each int becomes one char and the low half the next; the chars
                // are then rejoined into the 32-bit left and right halves.
                block[0] = (encoded[state.position] shr 16).toChar()
                block[1] = encoded[state.position].toChar()
                block[2] = (encoded[state.position + 1] shr 16).toChar()
                block[3] = encoded[state.position + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Rounds 17 down to 2 make 16 Feistel rounds, with schedule[17] used first. Keys 1
                // and 0 are applied once after the loop.
                for (round in 17 downTo 2) {
                    state.left = state.left xor schedule[round]
                    val mixed = BlockCipherState.mix(state.left)
                    // The next right half comes from the cached round method, given the state and
                    // the mixed left half.
                    val next = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = state
                        args[2] = state
                        args[1] = mixed
                        args[0] = state
                        var method = MethodCache.find(973372631)
                        if (method == null) {
                            val first = 2393 - TextUtils.lastIndexOf("", '0', 0)
                            val second = (10432 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                            val third = 17 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            val b: Byte = 2
                            val b1 = (b - 2).toByte()
                            method = MethodCache.load(first, second, third, 1996993409, false,
                                decodeKeyMethodName(b.toInt(), b1, b1.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // This is the Feistel swap: the old right half becomes the new left half.
                    state.left = state.right
                    state.right = next
                }
                // This undoes the swap from the last round before the final key whitening.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor schedule[1]
                state.left = state.left xor schedule[0]
                state.left = state.left xor encoded[state.position - 2]
                // right is kept in a local before the call, so the value XORed below is the one
                // computed here, whatever the call does to state.
                val right = state.right
                // The cached method returns the index of the encoded int that is XORed into the
                // right half.
                val index = try {
                    val args = arrayOf<Any?>(state)
                    var method = MethodCache.find(700011036)
                    if (method == null) {
                        val first = 2980 - Color.green(0)
                        val second = (53934 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()
                        val third = 23 - Color.green(0)
                        val b: Byte = 0
                        val b1: Byte = b
                        method = MethodCache.load(first, second, third, 1689951562, false,
                            decodeKeyMethodName(b.toInt(), b1, b1.toShort()), arrayOf<Class<*>>(Any::class.java))
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                state.right = right xor encoded[index]
                // ushr takes the high 16 bits without sign extension, and toChar keeps only the
                // low 16 bits.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                // Block output is placed at twice its distance from position 2. For example,
                // position 4 writes decoded[4] to decoded[7].
                decoded[(state.position - 2) * 2] = block[0]
                decoded[(state.position - 2) * 2 + 1] = block[1]
                decoded[(state.position - 2) * 2 + 2] = block[2]
                decoded[(state.position - 2) * 2 + 3] = block[3]
                state.position += 2
            }
            // length must not exceed 2 * encoded.size, or String throws; chars past length are
            // dropped.
            out[0] = String(decoded, 0, length)
        }

        private fun initKeyNameBytes() {
            keyNameBytes = byteArrayOf()
            keyNameSeed = 124
        }

        /** Builds a method name from running sums over [keyNameBytes]. */
        private fun decodeKeyMethodName(start: Int, base: Byte, count: Short): String {
            // The first byte is start + 97. Unlike the other name builders, the cursor moves up
            // one before each sum, not after each write.
            var value = start
            val bytes = keyNameBytes
            var index = -1
            // count sets the length to 1 - 2 * count. Every call in decodeBlocks passes 0, so each
            // name is one byte long and the table is never read.
            var last = 1 - 2 * count
            value += 97
            // The first delta read comes from index 4 - 2 * base, and later reads move up one
            // index each.
            var cursor = 4 - 2 * base
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (bytes == null) {
                previous = value
                delta = cursor
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    index++
                    result[index] = value.toByte()
                    // last was lowered by one after the array was sized, so it is the final valid
                    // index and the loop returns right after filling it.
                    if (index == last) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = value
                    delta = bytes[cursor].toInt()
                    emit = false
                    continue
                }
                cursor++
                value = previous + delta
                emit = true
            }
        }
    }
}
