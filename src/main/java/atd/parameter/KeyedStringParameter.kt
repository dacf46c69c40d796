/*
 * Produces one device-data value: getDeviceData has decodeString build a lookup key, asks the
 * SettingsReader for the string stored under that key, and returns it as a StringValue or as a
 * NULL_OR_BLANK failure. decodeString reads the companion tables, which the companion init fills
 * through initTables before any member runs, and it reaches helper methods through MethodCache,
 * naming one of them with buildLookupName. The companion counters are shared by every instance and
 * rewritten modulo 128 on each pass.
 */
package atd.parameter

import android.app.Application
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method
import java.util.Random

/**
 * The private constructor takes the SettingsReader directly, and only its getString lookup is used
 * here.
 */
class KeyedStringParameter private constructor(application: Application, private val valueSource: atd.q.SettingsReader) : com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter() {

    /**
     * The public constructor pairs the application with a GlobalSettingsProvider as the value
     * source.
     */
    constructor(application: Application) : this(application, atd.q.GlobalSettingsProvider(application))

    override fun getDeviceData(): DeviceParameterResult {
        val step = callSeed + 25
        callToggle = step % 128
        val source = valueSource
        val out = arrayOfNulls<Any>(1)
        val threadTime = SystemClock.currentThreadTimeMillis()
        // The arguments come from platform calls with fixed inputs, so Color.alpha(0) gives a mask
        // of 0 and Color.red(0) leaves indexBase at -1538154632. The short is 0 for any thread
        // time of 0 or more, -1 only for exactly -1, and -2 below that.
        decodeString(
            Color.alpha(0).toByte(),
            -606208335 - (ViewConfiguration.getLongPressTimeout() shr 16),
            (-1 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toShort(),
            -1538154632 - Color.red(0),
            -52 + TextUtils.indexOf("", "", 0),
            out
        )
        // decodeString stores its result in out[0], so the cast relies on that call having run
        // first. The interned key is what getString receives.
        val value = source.getString((out[0] as String).intern())

        // Only a null answer from getString leads to the failure path, so an empty string still
        // counts as a success here.
        if (value != null) {
            val resultStep = callSeed + 95
            callToggle = resultStep % 128
            val result: DeviceParameterResult = DeviceParameterResult.Success.StringValue(value)
            if (resultStep % 2 != 0) {
                throw NullPointerException()
            }
            return result
        }
        // NULL_OR_BLANK is reported for a null value, with no separate test for blank text.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    // Random value that is refreshed once every 9785646 calls.
    class CachedRandom private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            @JvmField
            var counter = 0
            @JvmField
            var value = 0

            @JvmStatic
            fun next(): Int {
                val c = counter
                counter = c + 1
                // The pre-increment count decides when a new value is drawn. Calls seeing counts 0
                // and 9785646 draw, and the 9785645 calls between them return the cached value.
                if (c % 9785646 != 0) {
                    return value
                }
                // The drawn value lies in 0 until 1576193763 and is stored before it is returned.
                return Random().nextInt(1576193764).also { value = it }
            }
        }
    }

    companion object {
        /**
         * Every XOR with this key is narrowed afterwards, so only its low 8 bits matter for byte
         * reads and its low 16 bits for short reads.
         */
        private const val XOR_KEY = 0x66a1e8092bacca36L
        private val cipherBytes = byteArrayOf()
        private val cipherKey = 207
        private var decodeToggle = 0
        private var decodeSeed = 1
        private var initSeed = 0
        private var initToggle = 1
        private var callToggle = 0
        private var callSeed = 1
        private var appIdBytes: ByteArray? = null
        private var shortData: ShortArray? = null
        /**
         * This field must be assigned by initTables before decodeString indexes it, or access
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var dataBytes: ByteArray

        init {
            // This call comes first in the init block, so the tables are set by the time any
            // getDeviceData call can reach decodeString.
            initTables()
            android.os.Process.getThreadPriority(0)
            View.MeasureSpec.getMode(0)
            android.os.Process.myTid()
            SystemClock.elapsedRealtime()
            ViewConfiguration.getFadingEdgeLength()
            CachedRandom(0.toByte())
            val step = initSeed + 81
            initToggle = step % 128
        }

        @JvmStatic
        internal fun initTables() {
            dataBytes = byteArrayOf()
            appIdBytes = byteArrayOf()
        }

        /**
         * The XOR is taken on the sign-extended long, and only the low byte is kept, masked to
         * 0..255. An input of 0 gives the key's low byte, 0x36 or 54.
         */
        private fun unmask(value: Byte): Int = (value.toLong() xor XOR_KEY).toInt().toByte().toInt() and 0xff

        // Decodes an obfuscated string from the tables and stores it in out[0].
        private fun decodeString(mask: Byte, charBase: Int, shortOffset: Short, indexBase: Int, lengthBase: Int, out: Array<Any?>) {
            val details = atd.bc.AdditionalDetails()
            val builder = StringBuilder()
            val first = dataBytes[0]
            // dataBytes[0] goes through a static method found by reflection. The result is cached
            // in MethodCache, and on a miss it is built from the name that buildLookupName
            // returns.
            val step1 = try {
                val args = arrayOf<Any?>(first.toInt())
                var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(-789222422)
                if (method == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val offset = 3003 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                    val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val key = (1 + (if (packedChild < 0L) -1 else if (packedChild == 0L) 0 else 1)).toChar()
                    val length = 29 - TextUtils.lastIndexOf("", '0', 0, 0)
                    val zero = 0.toByte()
                    method = atd.reflect.MethodCache.getDeviceData(
                        offset, key, length, -1644780356, false,
                        buildLookupName(zero.toShort(), zero, zero.toShort()),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Reflection wraps a failure from the invoked method, so its cause is rethrown to
                // surface the real exception. The Throwable itself is rethrown when it has no
                // cause.
                throw e.cause ?: e
            }
            val second = dataBytes[1]
            // This is the second link in a chain: the previous step's Int and dataBytes[1] go into
            // a two-argument method, and the third step repeats this with dataBytes[2].
            val step2 = try {
                val args = arrayOf<Any?>(step1, second.toInt())
                var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(1721471413)
                if (method == null) {
                    val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val maxVolume = AudioTrack.getMaxVolume()
                    method = atd.reflect.MethodCache.getDeviceData(
                        248 + (if (packedGroup < 0L) -1 else if (packedGroup == 0L) 0 else 1),
                        (37379 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                        30 - MotionEvent.axisFromString(""), 731406051, false, "",
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val third = dataBytes[2]
            val step3 = try {
                val args = arrayOf<Any?>(step2, third.toInt())
                var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(-2077284351)
                if (method == null) {
                    method = atd.reflect.MethodCache.getDeviceData(
                        5095 - TextUtils.indexOf("", '0'),
                        Color.blue(0).toChar(),
                        27 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        -919804073, false, "",
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The chained result supplies the low bits, and the unmasked dataBytes[3] is ORed into
            // bits 24 to 31.
            val indexOffset = step3 or (unmask(dataBytes[3]) shl 24)
            // The four bytes are read as little-endian. For example, unmasked values 1, 0, 0, 0
            // give 1, and 0, 1, 0, 0 give 256.
            val lengthOffset = unmask(dataBytes[4]) or (unmask(dataBytes[5]) shl 8) or
                (unmask(dataBytes[6]) shl 16) or (unmask(dataBytes[7]) shl 24)
            val charOffset = unmask(dataBytes[8]) or (unmask(dataBytes[9]) shl 8) or
                (unmask(dataBytes[10]) shl 16) or (unmask(dataBytes[11]) shl 24)
            // A sum of exactly -1 means the real length is read from a table instead of being
            // taken from the sum.
            var length = lengthBase + lengthOffset
            val fromTable: Boolean
            if (length == -1) {
                val step = decodeSeed + 41
                decodeToggle = step % 128
                fromTable = true
            } else {
                fromTable = false
            }
            if (fromTable) {
                val step = decodeSeed + 101
                decodeToggle = step % 128
                var table: ByteArray? = appIdBytes
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                val source = table
                if (source != null) {
                    val decoded = ByteArray(source.size)
                    var i = 0
                    while (i < source.size) {
                        val inner = decodeToggle + 37
                        decodeSeed = inner % 128
                        if (inner % 2 == 0) {
                            decoded[i] = (source[i] + 7395447189204159030L).toInt().toByte()
                            i = i shl 1
                        } else {
                            decoded[i] = (source[i].toLong() xor XOR_KEY).toInt().toByte()
                            i++
                        }
                    }
                    table = decoded
                }
                // A non-null appIdBytes is read as a byte entry, and otherwise shortData is read
                // as a short entry. The entry at indexBase + indexOffset is unmasked, lengthOffset
                // is added, and the sum is narrowed again, so the length stays in the byte or
                // short range.
                length = if (table != null) {
                    ((appIdBytes!![indexBase + indexOffset].toLong() xor XOR_KEY).toInt().toByte() + lengthOffset).toByte().toInt()
                } else {
                    ((shortData!![indexBase + indexOffset].toLong() xor XOR_KEY).toInt().toShort() + lengthOffset).toShort().toInt()
                }
            }
            // A length of zero or less appends nothing, and out[0] receives the builder as it
            // stands.
            if (length > 0) {
                // Characters are read backwards from this index, one step lower per character. The
                // table path starts one entry higher because of the extra value.
                val start = indexBase + length - 2 + indexOffset
                val extra: Int
                if (fromTable) {
                    val step = decodeToggle + 97
                    decodeSeed = step % 128
                    extra = 1
                } else {
                    extra = 0
                }
                details.sdkReferenceNumber = start + extra
                // The first character comes only from charBase + charOffset, with no table read.
                // Each later character is derived from the one before it through deviceDataChar.
                details.authenticationRequestParameters = (charBase + charOffset).toChar()
                builder.append(details.authenticationRequestParameters)
                details.deviceDataChar = details.authenticationRequestParameters
                var table: ByteArray? = appIdBytes
                val source = table
                if (source != null) {
                    val decoded = ByteArray(source.size)
                    var i = 0
                    while (i < source.size) {
                        decoded[i] = (source[i].toLong() xor XOR_KEY).toInt().toByte()
                        i++
                    }
                    table = decoded
                }
                val useBytes: Boolean
                if (table != null) {
                    val step = decodeSeed + 35
                    decodeToggle = step % 128
                    useBytes = true
                } else {
                    useBytes = false
                }
                details.sdkTransactionId = 1
                // The counter starts at 1 because the first character is already in the builder,
                // so the loop adds length - 1 more characters.
                while (details.sdkTransactionId < length) {
                    val step = decodeToggle + 1
                    decodeSeed = step % 128
                    if (step % 2 == 0) {
                        throw NullPointerException()
                    }
                    if (useBytes) {
                        // On the byte path the unmasked byte, shortOffset and mask go to a
                        // reflected five-argument method together with details. The character
                        // appended next is whatever that call leaves in
                        // authenticationRequestParameters.
                        val value = (appIdBytes!![details.sdkReferenceNumber--].toLong() xor XOR_KEY).toInt().toByte()
                        try {
                            val args = arrayOf<Any?>(details, details, value.toInt(), shortOffset.toInt(), mask.toInt())
                            var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(-785044240)
                            if (method == null) {
                                method = atd.reflect.MethodCache.getDeviceData(
                                    204 + (ViewConfiguration.getTouchSlop() shr 8),
                                    (1 + TextUtils.indexOf("", '0', 0)).toChar(),
                                    44 - TextUtils.getTrimmedLength(""), -1674124378, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java, Int::class.java, Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // On the short path the next character is prev + (short(value +
                        // shortOffset) xor mask). For example, prev 'A' (65) with value 3,
                        // shortOffset 2 and mask 1 gives 5 xor 1 = 4, so the result is 'E' (69).
                        val value = (shortData!![details.sdkReferenceNumber--].toLong() xor XOR_KEY).toInt().toShort()
                        details.authenticationRequestParameters =
                            (details.deviceDataChar.code + ((value + shortOffset).toShort().toInt() xor mask.toInt())).toChar()
                        val inner = decodeSeed + 71
                        decodeToggle = inner % 128
                    }
                    builder.append(details.authenticationRequestParameters)
                    details.deviceDataChar = details.authenticationRequestParameters
                    details.sdkTransactionId++
                }
                // The finished string is handed back through out rather than returned, which is
                // why getDeviceData passes in a one-element array.
                out[0] = builder.toString()
                return
            }
            out[0] = builder.toString()
        }

        /**
         * The name is built as ISO-8859-1 bytes. The first byte is 4 * value1 + 121, and each
         * later byte is the previous byte minus the next entry of cipherBytes.
         */
        private fun buildLookupName(value1: Short, start: Byte, value2: Short): String {
            var index = 3 - 3 * start
            var current = 4 * value1
            current += 121
            val source = cipherBytes
            var last = 1 - 3 * value2
            var position = 0
            // The output holds 1 - 3 * value2 bytes. With value2 = 0 it is a single byte, so the
            // method returns before cipherBytes is ever read.
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit = true
            while (true) {
                if (emit) {
                    result[position] = current.toByte()
                    index++
                    if (position == last) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = current
                    position++
                    delta = source[index].toInt()
                    emit = false
                    continue
                }
                // The subtraction happens in Int and is narrowed only when the byte is stored, so
                // intermediate values may leave the byte range.
                current = previous + -delta
                emit = true
            }
        }
    }
}
