/*
 * Reads one integer device setting: getDeviceData has the companion's decrypt routine rebuild a
 * key string, looks that key up in the injected value source and parses the text as an int. The
 * companion holds shared static state: masked key and data tables, name bytes and several counter
 * pairs. Its init block fills them, so initNameBytes and initKeyBytes have run before decrypt or
 * buildName can. decrypt rebuilds characters one at a time from the masked tables and hands part
 * of the arithmetic to methods that MethodCache finds, or loads by numeric id. buildName supplies
 * the name string for one of those loads, and CpuTimeCounter separately caches process CPU time.
 */
package atd.parameter

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState
import atd.reflect.MethodCache
import atd.q.GlobalSettingsProvider as ApplicationValueSource
import atd.q.SettingsReader as ValueSource
import com.adyen.threeds2.internal.deviceinfo.parameter.parseIntOrNull
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method

class DeviceDetailsProviderImpl private constructor(
    @Suppress("UNUSED_PARAMETER") application: Application,
    private val valueSource: ValueSource
) : getSDKTransactionID() {

    /**
     * The public constructor builds the value source from the application, while the private one
     * accepts any ValueSource; the application itself is not kept.
     */
    constructor(application: Application) : this(application, ApplicationValueSource(application))

    override fun getDeviceData(): DeviceParameterResult {
        // One-slot array used as an out-parameter, because decrypt returns nothing and writes its
        // string into decoded[0].
        val decoded = arrayOfNulls<Any>(1)
        decrypt(
            View.MeasureSpec.makeMeasureSpec(0, 0).toByte(),
            -2058240249 - TextUtils.lastIndexOf("", '0'),
            ExpandableListView.getPackedPositionType(0L).toShort(),
            725056127 - TextUtils.indexOf("", '0'),
            -47 + ImageFormat.getBitsPerPixel(0),
            decoded
        )
        // The decoded text is interned and used as the lookup key; a null value skips straight to
        // the failure result below.
        val value = valueSource.getString((decoded[0] as String).intern())
        if (value != null) {
            // parseIntOrNull yields null for text that is not an int, and that case also ends in
            // the NULL_OR_BLANK failure, not a separate reason.
            val parsed = parseIntOrNull(value)
            if (parsed != null) {
                // resultCounter is only ever assigned 0 in the init block, so counter is 115,
                // resultToggle becomes 115 and 115 % 2 is 1, which leaves the branch below
                // untaken.
                val counter = resultCounter + 115
                resultToggle = counter % 128
                val result: DeviceParameterResult = DeviceParameterResult.Success.IntValue(parsed)
                if (counter % 2 == 0) {
                    (null as Any?)!!.hashCode()
                }
                return result
            }
        }
        // Reached both when the setting is absent and when it does not parse; here counter is 0 +
        // 37, so resultToggle becomes 37.
        val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val counter = resultCounter + 37
        resultToggle = counter % 128
        return result
    }

    /** Caches the process CPU time and refreshes it only every 7084196 calls. */
    class CpuTimeCounter private constructor() {

        /**
         * The byte parameter is ignored; it only gives the init block a public way to construct an
         * instance.
         */
        constructor(@Suppress("UNUSED_PARAMETER") marker: Byte) : this()

        companion object {
            @JvmField
            var calls: Int = 0

            @JvmField
            var cachedCpuTime: Int = 0

            @JvmStatic
            fun cpuTime(): Int {
                // The position is 0 on call 0 and on every 7084196th call after it, so call 0
                // reads the clock, calls 1 to 7084195 return the cached value, and call 7084196
                // reads it again.
                val position = calls % 7084196
                calls++
                if (position != 0) {
                    return cachedCpuTime
                }
                // Process.getElapsedCpuTime returns milliseconds as a Long, and toInt keeps only
                // its low 32 bits.
                cachedCpuTime = Process.getElapsedCpuTime().toInt()
                return cachedCpuTime
            }
        }
    }

    companion object {
        /**
         * Every stored table entry is XORed with this constant before use; where the result is cut
         * to a byte, only the mask's lowest byte matters.
         */
        private const val MASK = 0x66a1e8092bacca36L

        /**
         * decrypt reads indexes 0 to 11, so this array needs at least twelve entries before any
         * decoding.
         */
        private lateinit var keyBytes: ByteArray
        /**
         * Byte table of masked characters; whether it is null selects the byte or short decoding
         * path.
         */
        private var dataBytes: ByteArray? = null
        /**
         * Short table used only when dataBytes is null.
         */
        private var dataShorts: ShortArray? = null
        private var resultCounter: Int = 0
        private var resultToggle: Int = 0
        private var initCounter: Int = 0
        private var initToggle: Int = 0
        private var decryptCounter: Int = 0
        private var decryptToggle: Int = 0
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0

        /**
         * Order matters here: name bytes and counters are set first and key tables after; the
         * platform calls that follow discard their results.
         */
        init {
            initNameBytes()
            decryptCounter = 0
            decryptToggle = 1
            initCounter = 0
            initToggle = 1
            resultCounter = 0
            resultToggle = 1
            initKeyBytes()
            Color.green(0)
            TextUtils.getTrimmedLength("")
            KeyEvent.getDeadChar(0, 0)
            View.resolveSize(0, 0)
            View.MeasureSpec.getSize(0)
            CpuTimeCounter(0.toByte())
            // initCounter is still 0 at this point, so initToggle ends as 121.
            val counter = initCounter + 121
            initToggle = counter % 128
        }

        @JvmStatic
        internal fun initKeyBytes() {
            keyBytes = byteArrayOf()
            dataBytes = byteArrayOf()
        }

        @JvmStatic
        internal fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 102
        }

        /**
         * XORs with MASK and keeps the low 32 bits; callers usually narrow the result further to a
         * byte or short.
         */
        private fun unmask(value: Long): Int = (value xor MASK).toInt()

        /** Decodes an obfuscated string and stores it in out[0]. */
        private fun decrypt(shift: Byte, charBase: Int, offset: Short, start: Int, lengthBase: Int, out: Array<Any?>) {
            val state = CipherState()
            val builder = StringBuilder()
            val firstKey = keyBytes[0]
            val firstValue: Int = try {
                // When the cache yields null, the method is loaded under the fixed id, with the
                // name that buildName returns, and takes one int.
                var method = MethodCache.find(-789222422)
                if (method == null) {
                    val id = 3003 + TextUtils.getOffsetBefore("", 0)
                    val marker = (1 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                    val nameLength = 30 + View.getDefaultSize(0, 0)
                    val zero: Byte = 0
                    val zeroCopy = zero
                    method = MethodCache.load(
                        id, marker, nameLength, -1644780356, false,
                        buildName(zero.toInt(), zeroCopy.toInt(), zeroCopy.toShort()),
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, firstKey.toInt()) as Int
            } catch (e: Throwable) {
                // Reflection wraps failures, so the cause is rethrown in its place when there is
                // one, and the caller sees the underlying exception.
                throw e.cause ?: e
            }
            val secondKey = keyBytes[1]
            // Chains from firstValue: the second loaded method combines it with keyBytes[1].
            val secondValue: Int = try {
                var method = MethodCache.find(1721471413)
                if (method == null) {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    method = MethodCache.load(
                        248 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                        (37380 + Drawable.resolveOpacity(0, 0)).toChar(),
                        31 - View.MeasureSpec.getSize(0),
                        731406051, false, "",
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, firstValue, secondKey.toInt()) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val thirdKey = keyBytes[2]
            // Chains again, combining secondValue with keyBytes[2], and its result supplies the
            // low bits of tableStart.
            val thirdValue: Int = try {
                var method = MethodCache.find(-2077284351)
                if (method == null) {
                    method = MethodCache.load(
                        5097 + TextUtils.lastIndexOf("", '0'),
                        (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                        27 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        -919804073, false, "",
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, secondValue, thirdKey.toInt()) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Each unmasked key byte is masked with 0xff before shifting, so sign extension cannot
            // spill into higher bits; byte 3 is ORed into bits 24 to 31.
            val tableStart = thirdValue or ((unmask(keyBytes[3].toLong()).toByte().toInt() and 0xff) shl 24)
            // Little-endian assembly: keyBytes[4] forms the lowest byte, so unmasked bytes 0x10,
            // 0, 0, 0 give a lengthKey of 16.
            val lengthKey = (unmask(keyBytes[4].toLong()).toByte().toInt() and 0xff) or
                ((unmask(keyBytes[5].toLong()).toByte().toInt() and 0xff) shl 8) or
                ((unmask(keyBytes[6].toLong()).toByte().toInt() and 0xff) shl 16) or
                ((unmask(keyBytes[7].toLong()).toByte().toInt() and 0xff) shl 24)
            val charKey = (unmask(keyBytes[8].toLong()).toByte().toInt() and 0xff) or
                ((unmask(keyBytes[9].toLong()).toByte().toInt() and 0xff) shl 8) or
                ((unmask(keyBytes[10].toLong()).toByte().toInt() and 0xff) shl 16) or
                ((unmask(keyBytes[11].toLong()).toByte().toInt() and 0xff) shl 24)
            // A sum of -1 means the real length is stored in the table at start + tableStart.
            var length = lengthBase + lengthKey
            val fromTable = length == -1
            if (fromTable) {
                val counter = decryptToggle + 73
                decryptCounter = counter % 128
                // The unmasked copy only decides which branch runs; the read below unmasks
                // dataBytes directly again.
                var table = dataBytes
                if (table != null) {
                    val source = table
                    val size = source.size
                    val copy = ByteArray(size)
                    var i = 0
                    while (i < size) {
                        copy[i] = unmask(source[i].toLong()).toByte()
                        i++
                    }
                    table = copy
                }
                if (table != null) {
                    val counter2 = decryptCounter + 87
                    decryptToggle = counter2 % 128
                    // The table byte plus lengthKey is cut back to a signed byte, so the length
                    // falls in -128 to 127; for example 5 + 3 gives 8.
                    length = (unmask(dataBytes!![start + tableStart].toLong()).toByte() + lengthKey).toByte().toInt()
                    val counter3 = decryptToggle + 105
                    decryptCounter = counter3 % 128
                } else {
                    length = (unmask(dataShorts!![start + tableStart].toLong()).toShort() + lengthKey).toShort().toInt()
                }
            }
            // A zero or negative length skips decoding, and out[0] then receives an empty string.
            if (length > 0) {
                val counter = decryptCounter + 25
                decryptToggle = counter % 128
                // Decoding walks the table backwards from this index; with start 10, length 4 and
                // tableStart 0 it reads indexes 12, 11 and 10.
                val index = start + length - 2 + tableStart
                val adjust: Int
                if (fromTable) {
                    val counter2 = decryptToggle + 3
                    decryptCounter = counter2 % 128
                    // In the table-length case the start index moves up by one when counter2 is
                    // even.
                    adjust = if (counter2 % 2 != 0) 0 else 1
                } else {
                    adjust = 0
                }
                state.index = index + adjust
                val key = shift
                // The first character is not read from any table; it is charBase + charKey taken
                // as a char.
                state.current = (charBase + charKey).toChar()
                builder.append(state.current)
                state.previous = state.current
                var table = dataBytes
                if (table != null) {
                    val counter3 = decryptCounter + 51
                    decryptToggle = counter3 % 128
                    val source = table
                    val size = source.size
                    val copy = ByteArray(size)
                    for (i in 0 until size) {
                        copy[i] = unmask(source[i].toLong()).toByte()
                    }
                    table = copy
                }
                val useBytes = table != null
                // count starts at 1 because one character is already appended, so the loop adds
                // length - 1 more.
                state.count = 1
                while (state.count < length) {
                    if (useBytes) {
                        // Each step reads one entry and then decrements state.index, which keeps
                        // the walk moving backward.
                        val masked = unmask(dataBytes!![state.index--].toLong()).toByte()
                        try {
                            var method = MethodCache.find(-785044240)
                            if (method == null) {
                                val id = 203 - TextUtils.lastIndexOf("", '0')
                                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                method = MethodCache.load(
                                    id,
                                    (-1 + (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toChar(),
                                    44 + (ViewConfiguration.getTouchSlop() shr 8),
                                    -1674124378, false, "",
                                    arrayOf<Class<*>?>(
                                        Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                )
                            }
                            (method as Method).invoke(null, state, state, masked.toInt(), offset.toInt(), key.toInt())
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val masked = unmask(dataShorts!![state.index--].toLong()).toShort()
                        // Each character is the previous one plus ((entry + offset), as a short,
                        // XOR key); with previous 'A' (65), entry 3, offset 2 and key 1, that is
                        // 65 + (5 xor 1) = 69, 'E'.
                        state.current = (state.previous.code + ((masked + offset).toShort().toInt() xor key.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            out[0] = builder.toString()
        }

        /** Builds a short name from the name bytes; each character is the running sum of the bytes read. */
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "DEPRECATION")
        private fun buildName(start: Int, position: Int, length: Short): String {
            var written = 0
            val source = nameBytes
            // The output holds 4 * length + 1 bytes, so the zero length passed by decrypt yields
            // exactly one byte.
            var size = 4 * length
            size++
            var index = 4 - 4 * position
            // The first emitted byte is 4 * start + 121, and each later byte adds the next name
            // byte to the byte before it.
            var current = 4 * start
            current += 121
            val out = ByteArray(size)
            var base = 0
            var step = 0
            var emit: Boolean
            // With no name bytes the first byte is not emitted directly; the loop first adds index
            // to current.
            if (source == null) {
                base = current
                step = index
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    out[written++] = current.toByte()
                    if (written == size) {
                        // This deprecated java.lang.String constructor puts the given high byte,
                        // here 0, above each byte to form one char.
                        return java.lang.String(out, 0).toString()
                    }
                    base = current
                    // The next step comes from nameBytes at index, which starts at 4 - 4 *
                    // position; a one-byte output returns before this read.
                    step = source!![index].toInt()
                    emit = false
                    continue
                }
                current = base + step
                index++
                emit = true
            }
        }
    }
}
