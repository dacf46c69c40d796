/*
 * Reports whether the ringer ramps up its volume as a boolean device parameter, choosing the
 * source by API level. Levels below 29 fail at once, levels above 32 ask the AudioManager system
 * service, and levels 29 through 32 read a string from a ValueSource and parse it as a flag. The
 * service name and the setting key are built at runtime by transformChars, which writes into a
 * one-element array. transformChars maps charTable through methods looked up reflectively via
 * MethodCache, then applies rotation, reversal and shift; decodeName builds the method names for
 * those lookups. The companion counters are static state that getDeviceData, transformChars and
 * the companion init all update.
 */
package threeds.parameter

import android.app.Application
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioManager
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method
import atd.cipher.CipherState as DecodeCursor
import atd.reflect.MethodCache
import atd.q.GlobalSettingsProvider as ApplicationValueSource
import atd.q.SettingsReader as ValueSource

/**
 * Reports whether the ringer ramps up its volume, read from [AudioManager] on newer
 * platform versions and from [ValueSource] before that.
 */
class RampingRingerParameter private constructor(
    private val application: Application,
    private val requestParameters: ValueSource
) : com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter() {

    /**
     * The primary constructor is private, so this is the only way in from outside, and it always
     * wraps the same application in an ApplicationValueSource.
     */
    constructor(application: Application) : this(application, ApplicationValueSource(application))

    override fun getDeviceData(): DeviceParameterResult {
        if (Build.VERSION.SDK_INT < 29) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }
        // Only API 33 and up take this branch; 29 through 32 fall through to the settings read
        // below.
        if (Build.VERSION.SDK_INT > 32) {
            // transformChars returns nothing and puts its String into slot 0; the cast assumes it
            // did so, and intern yields the canonical instance of that name.
            val serviceName = arrayOfNulls<Any>(1)
            transformChars(true, "", intArrayOf(), serviceName)
            val systemService = application.getSystemService((serviceName[0] as String).intern())
            val audioManager: AudioManager?
            if (systemService is AudioManager) {
                val next = flagD + 115
                flagC = next % 128
                audioManager = systemService
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
            } else {
                audioManager = null
            }
            // A service that is not an AudioManager leaves audioManager null, which ends in a
            // NULL_OR_BLANK failure rather than an exception.
            if (audioManager != null) {
                flagD = (flagC + 55) % 128
                return DeviceParameterResult.Success.BooleanValue(audioManager.isRampingRingerEnabled)
            }
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
        // Same out-array pattern with reverseArray false; the resulting string is the key read
        // from requestParameters.
        val valueKey = arrayOfNulls<Any>(1)
        transformChars(false, "", intArrayOf(), valueKey)
        val value = requestParameters.getString((valueKey[0] as String).intern())
        // A missing value and a value that parseBooleanFlag maps to null both end in the
        // NULL_OR_BLANK failure at the bottom.
        if (value != null) {
            val enabled = com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag(value)
            if (enabled != null) {
                return DeviceParameterResult.Success.BooleanValue(enabled)
            }
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        private val nameBytes: ByteArray? = byteArrayOf()
        private const val NAME_KEY = 166

        // Counters that steer the opaque branches below
        private var counterA: Int = 0
        /**
         * Every update of these counters takes the result modulo 128, so they stay in 0..127; they
         * are shared by all instances and calls.
         */
        private var counterB: Int = 1
        private var flagA: Int = 0
        private var flagB: Int = 1
        private var flagC: Int = 0
        private var flagD: Int = 1

        /**
         * Set by initCharTable and read by transformChars as the source characters that offset and
         * length index into.
         */
        private var charTable: CharArray? = null

        /**
         * initCharTable runs first, so charTable is set before any transformChars call can read
         * it.
         */
        init {
            initCharTable()
            val next = flagB + 23
            flagA = next % 128
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }

        @JvmStatic
        internal fun initCharTable() {
            charTable = charArrayOf()
        }

        /**
         * Method.invoke wraps a thrown exception in an InvocationTargetException; rethrowing the
         * cause makes the caller see the invoked method's own exception, and any other Throwable
         * with no cause is rethrown as is.
         */
        private inline fun <T> unwrapped(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        /**
         * Decodes a string from [charTable] into `out[0]`. [textParamsCopy] holds offset,
         * length, shift and rotation; [key] marks which chars take which transform.
         */
        private fun transformChars(reverseArray: Boolean, key: String?, textParamsCopy: IntArray, out: Array<Any?>) {
            // A null key gives null keyBytes, which skips the chained per-position step further
            // down.
            val keyBytes: ByteArray? = if (key != null) (key as java.lang.String).getBytes("") else null
            val cursor = DecodeCursor()
            // textParamsCopy must hold at least four ints, in the order offset, length, shift,
            // rotation; a shorter array throws ArrayIndexOutOfBoundsException here.
            val offset = textParamsCopy[0]
            val length = textParamsCopy[1]
            val shift = textParamsCopy[2]
            val rotation = textParamsCopy[3]

            // Each table char is passed through a reflective one-int method that MethodCache
            // returns by id, loading it on a miss with arguments computed from platform calls.
            var chars = charTable
            if (chars != null) {
                val mapped = CharArray(chars.size)
                var i = 0
                while (i < chars.size) {
                    val c = chars[i]
                    mapped[i] = unwrapped {
                        val method = MethodCache.find(-1121329178) ?: run {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            // A thread time above zero gives 2544, exactly zero gives 2543; a
                            // long-press timeout below 65536 ms shifts to 0, so the second value
                            // is char 13252; complexToFloat(0) is 0.0, so the third is 31.
                            val first = 2543 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                            val second = (13252 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                            val scale = TypedValue.complexToFloat(0)
                            val third = 31 + (if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1)
                            MethodCache.load(
                                first, second, third, -265678672,
                                false, decodeName(0, 0, 2), arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, c.code) as Char
                    }
                    i++
                    counterB = (counterA + 49) % 128
                }
                chars = mapped
            }

            // The window offset until offset plus length must lie inside the mapped table, or
            // arraycopy throws.
            var result = CharArray(length)
            System.arraycopy(chars, offset, result, 0, length)

            if (keyBytes != null) {
                val temp = CharArray(length)
                var previous = '\u0000'
                cursor.index = 0
                while (cursor.index < length) {
                    counterA = (counterB + 55) % 128
                    if (keyBytes[cursor.index] == 1.toByte()) {
                        val next = counterB + 3
                        counterA = next % 128
                        val position = cursor.index
                        val current = result[cursor.index]
                        val prior = previous
                        if (next % 2 != 0) {
                            temp[position] = unwrapped {
                                val method = MethodCache.find(193834281) ?: MethodCache.load(
                                    2770 + Gravity.getAbsoluteGravity(0, 0),
                                    (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                    24 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                    1183736447, false, decodeName(0, 0, 3),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                                (method as Method).invoke(null, current.code, prior.code) as Char
                            }
                            throw NullPointerException()
                        } else {
                            temp[position] = unwrapped {
                                val method = MethodCache.find(193834281) ?: run {
                                    val first = 2770 + TextUtils.indexOf("", "")
                                    val uptime = SystemClock.uptimeMillis()
                                    val second = (1 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar()
                                    val third = 25 + TextUtils.indexOf("", '0', 0, 0)
                                    MethodCache.load(
                                        first, second, third, 1183736447,
                                        false, decodeName(0, 0, 3),
                                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                    )
                                }
                                (method as Method).invoke(null, current.code, prior.code) as Char
                            }
                        }
                    } else {
                        val position = cursor.index
                        val current = result[cursor.index]
                        val prior = previous
                        temp[position] = unwrapped {
                            val method = MethodCache.find(157573365) ?: run {
                                // PointF.length(0, 0) is 0.0, so the first load argument is 5096.
                                val pointLength = PointF.length(0.0f, 0.0f)
                                MethodCache.load(
                                    5096 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                    27 + (ViewConfiguration.getDoubleTapTimeout() shr 16), 1147645859,
                                    false, "", arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code, prior.code) as Char
                        }
                    }
                    // Feeding each output back as the next prior char chains the positions, so
                    // changing one position changes how every later one is computed.
                    previous = temp[cursor.index]
                    // Advances the cursor
                    unwrapped {
                        // The loop condition depends only on cursor.index, so the loop ends only
                        // when this call, given the cursor twice, advances it.
                        val method = MethodCache.find(1217531346) ?: MethodCache.load(
                            2953 + Gravity.getAbsoluteGravity(0, 0),
                            (16777216 + Color.rgb(0, 0, 0)).toChar(),
                            27 + Gravity.getAbsoluteGravity(0, 0), 93438596,
                            false, decodeName(0, 0, 0), arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                        (method as Method).invoke(null, cursor, cursor)
                    }
                }
                result = temp
            }

            // This moves the first rotation chars to the end: for "abcde" with rotation 2, "ab"
            // goes to slots 3 and 4 and "cde" to slots 0 to 2, giving "cdeab". rotation must not
            // exceed length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - rotation, rotation)
                System.arraycopy(copy, rotation, result, 0, length - rotation)
            }

            // Reading from the end builds a reversed copy, so "cdeab" becomes "baedc".
            if (reverseArray) {
                counterB = (counterA + 5) % 128
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = result[length - cursor.index - 1]
                    cursor.index++
                }
                result = reversed
            }

            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < length) {
                    val next = counterB + 47
                    counterA = next % 128
                    // The branch depends on counterB, which nothing in this loop changes, so every
                    // char takes the same branch; on the even branch each code drops by shift, for
                    // example 'd' with shift 3 becomes 'a'.
                    if (next % 2 != 0) {
                        result[cursor.index] = (result[cursor.index].code shr textParamsCopy[3]).toChar()
                        cursor.index = cursor.index ushr 0
                    } else {
                        result[cursor.index] = result[cursor.index] - textParamsCopy[2]
                        cursor.index++
                    }
                }
            }

            // The result leaves only through out[0], which callers read and cast to String.
            out[0] = String(result)
        }

        /** Builds a method name from [nameBytes] for the reflective lookups above. */
        private fun decodeName(tableStart: Int, halfLength: Byte, valueOffset: Byte): String {
            // Output length is 2 * halfLength + 1 bytes. The first byte is 103 minus valueOffset,
            // and each later byte is the previous one minus the next nameBytes entry, starting at
            // index 2 * tableStart + 4. Every call here passes halfLength 0, so the loop returns
            // after one byte and never reads the table.
            var index = 0
            var value = 103 - valueOffset
            val table = nameBytes
            var last = 2 * halfLength + 1
            var position = 2 * tableStart + 4
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With a null table the first byte is last minus the starting position instead; this
            // only works for a one-byte result, since a longer one reaches the table dereference.
            if (table == null) {
                previous = last
                delta = position
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[index] = value.toByte()
                    if (index == last) {
                        // Each byte becomes a char with a zero high byte
                        return java.lang.String(bytes, 0).toString()
                    }
                    previous = value
                    index++
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                position++
                value = previous - delta
                emit = true
            }
        }
    }
}
