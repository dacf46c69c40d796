/*
 * Reads one setting through a settings reader and reports it as a boolean device parameter, or as
 * a NULL_OR_BLANK failure when the setting is missing or does not parse. getDeviceData gets the
 * setting key from decodeString, looks it up in the reader and passes the text to
 * parseBooleanFlag. The companion object holds the decoder's character table, seed, mode flags and
 * byte table, all set once by its init block, plus small counters that the methods rewrite as they
 * run. decodeString gets its helper methods from a reflective method cache keyed by integer ids,
 * and decodeKey builds the name argument for one of those lookups.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState as ChallengeResultError
import atd.reflect.MethodCache as getMessageVersion
import atd.q.SettingsReader as AuthenticationRequestParameters
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method

/**
 * The reader is passed in through the private constructor, so every lookup in getDeviceData goes
 * through that one object.
 */
class BooleanSettingParameter private constructor(
    application: Application,
    private val requestParameters: AuthenticationRequestParameters
) : getSDKTransactionID() {

    /**
     * Public entry point that builds the default SecureSettingsProvider from the same application.
     */
    constructor(application: Application) : this(
        application, atd.q.SecureSettingsProvider(application)
    )

    /**
     * Result path: decode the key, read the setting, parse it, and wrap a parsed value in
     * BooleanValue; every other outcome falls through to the single failure return.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val provider = requestParameters
        val result = arrayOfNulls<Any>(1)
        // View.combineMeasuredStates(0, 0) is 0, so shift is 127. keySource is null and dataSource
        // is non-null, which fits the byte branch that decodeString takes while cancelledFlag is
        // true.
        decodeString(127 - View.combineMeasuredStates(0, 0), null, null, "", result)
        // intern() returns the canonical instance of the decoded key. A null from getString means
        // the setting is absent and goes straight to the failure.
        val settingValue = provider.getString((result[0] as String).intern())
        if (settingValue != null) {
            // stateC and stateD are rewritten on each call; both start at zero or above, so % 128
            // keeps them in 0..127.
            val parity = stateC + 97
            stateD = parity % 128
            val parsed =
                com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag(settingValue)
            if (parity % 2 == 0) {
                // always throws NullPointerException
                val nothing: Any? = null
                nothing!!.hashCode()
            }
            // parseBooleanFlag gives null for text it does not accept; that case ends at the same
            // failure as a missing setting.
            if (parsed != null) {
                val value = DeviceParameterResult.Success.BooleanValue(parsed)
                val nextParity = stateD + 83
                stateC = nextParity % 128
                if (nextParity % 2 != 0) {
                    // always throws NullPointerException
                    val nothing: Any? = null
                    nothing!!.hashCode()
                }
                return value
            }
        }
        // Both a missing setting and an unparseable one are reported with the reason
        // NULL_OR_BLANK.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /** Caches the uptime in milliseconds, refreshed once every 7415885 calls. */
    class TimestampCache private constructor() {

        /**
         * The primary constructor is private, so this overload is the way to create an instance;
         * its Byte argument is discarded.
         */
        constructor(ignored: Byte) : this()

        companion object {
            @JvmField
            var counter: Int = 0

            @JvmField
            var lastTimestamp: Int = 0

            @JvmStatic
            fun nextTimestamp(): Int {
                // The remainder is taken before the increment, so the very first call (counter 0)
                // reads the clock. Calls 1 to 7415884 return the cached value, and call 7415885
                // reads it again. After counter overflows it turns negative, and Kotlin's % keeps
                // that sign, so the clock is still read only when counter is an exact multiple.
                val remainder = counter % 7415885
                counter++
                if (remainder != 0) {
                    return lastTimestamp
                }
                // uptimeMillis is cut to Int, so the cached value wraps to negative once uptime
                // passes 2^31 ms, about 24.8 days.
                lastTimestamp = SystemClock.uptimeMillis().toInt()
                return lastTimestamp
            }
        }
    }

    companion object {
        private var table: CharArray? = null
        private var seed: Int = 0
        private var plainFlag: Boolean = false
        private var cancelledFlag: Boolean = false
        private var stateC = 0
        private var stateD = 0
        private var stateA = 0
        private var stateB = 0
        private var callCounterA = 0
        private var callCounterB = 0
        private var encodedBytes: ByteArray? = null
        private var byteSeed = 0

        /**
         * initEncodedBytes runs first so decodeKey finds its byte table, and initTable runs before
         * any use of decodeString, which reads table, seed and both flags.
         */
        init {
            initEncodedBytes()
            callCounterA = 0
            callCounterB = 1
            stateA = 0
            stateB = 1
            stateC = 0
            stateD = 1
            initTable()
            Color.alpha(0)
            TimestampCache(0)
            // With stateA at 0, this sets stateB to 121.
            val parity = stateA + 121
            stateB = parity % 128
        }

        /**
         * The table is non-null, so decodeString always runs its table remapping loop.
         * cancelledFlag is true, which keeps decodeString on its byte branch, so plainFlag only
         * comes into play if cancelledFlag is cleared.
         */
        private fun initTable() {
            table = charArrayOf()
            seed = 1247576690
            plainFlag = true
            cancelledFlag = true
        }

        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            byteSeed = 158
        }

        /** Decodes an obfuscated string and stores it in result[0]. */
        private fun decodeString(
            shift: Int,
            indices: IntArray?,
            keySource: String?,
            dataSource: String?,
            result: Array<Any?>
        ) {
            var bytes: ByteArray? = null
            if (dataSource != null) {
                val parity = callCounterB + 53
                callCounterA = parity % 128
                if (parity % 2 != 0) {
                    bytes = dataSource.toByteArray(Charsets.ISO_8859_1)
                    // always throws NullPointerException
                    val nothing: Array<Any>? = null
                    nothing!!.size
                } else {
                    bytes = dataSource.toByteArray(Charsets.ISO_8859_1)
                }
            }
            val chars = keySource?.toCharArray()
            // The state object holds the input length and the current position. In the byte and
            // char branches the loop does not advance state.index itself: the reflective helper,
            // given state twice, has to do it, or those loops never end.
            val state = ChallengeResultError()
            var charTable = table
            // Each table character is passed through a helper found by id -1849174631. When the
            // cache returns null, getDeviceData builds the method, with decodeKey supplying its
            // name argument.
            if (charTable != null) {
                val parity = callCounterA + 95
                callCounterB = parity % 128
                val source: CharArray = charTable
                val length = source.size
                val decoded = CharArray(length)
                // When parity is even the loop starts at 1, so decoded[0] keeps the char value 0.
                var index = if (parity % 2 == 0) 1 else 0
                while (index < length) {
                    val loopParity = callCounterA + 75
                    callCounterB = loopParity % 128
                    val c = source[index]
                    val charValue: Char = try {
                        val args = arrayOf<Any?>(c.code)
                        var method: Any? = getMessageVersion.getSDKTransactionID(-1849174631)
                        if (method == null) {
                            val b: Byte = 0
                            method = getMessageVersion.getDeviceData(
                                919 - (Process.myTid() shr 22),
                                (Process.myTid() shr 22).toChar(),
                                30 - Color.red(0),
                                -591127857, false, decodeKey(b.toShort(), b, b),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Invoke wraps the helper's own exception, so its cause is rethrown. A
                        // Throwable with no cause is rethrown as it is.
                        throw e.cause ?: e
                    }
                    decoded[index] = charValue
                    index++
                }
                charTable = decoded
            }
            val tableChars = charTable
            val seedValue = seed
            // offset is computed once from seed by a second cached helper, then subtracted from
            // every output character in all three branches.
            val offset: Int = try {
                val args = arrayOf<Any?>(seedValue)
                var method: Any? = getMessageVersion.getSDKTransactionID(-1387124839)
                if (method == null) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val first = 2576 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                    val c = ExpandableListView.getPackedPositionType(0L).toChar()
                    val maxVolume = AudioTrack.getMaxVolume()
                    method = getMessageVersion.getDeviceData(
                        first, c,
                        43 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                        -531502897, false, "",
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Byte branch: each input byte plus shift gives a table index. Kotlin's Byte + Int
            // yields Int, and ISO-8859-1 characters above 127 become negative bytes, so the shift
            // is added before indexing. For example, byte 65 with shift 127 reads table[192].
            if (cancelledFlag) {
                val source = bytes!!
                state.getSDKTransactionID = source.size
                val decoded = CharArray(state.getSDKTransactionID)
                state.index = 0
                val parity = callCounterA + 61
                callCounterB = parity % 128
                while (state.index < state.getSDKTransactionID) {
                    // The output position takes the input position length-1-index, which reverses
                    // the order: with length 3, output 0 reads source[2].
                    decoded[state.index] = (tableChars!![source[state.getSDKTransactionID - 1
                            - state.index] + shift].code - offset).toChar()
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method: Any? = getMessageVersion.getSDKTransactionID(1820772290)
                        if (method == null) {
                            method = getMessageVersion.getDeviceData(
                                2618 - MotionEvent.axisFromString(""),
                                (42278 - TextUtils.indexOf("", '0')).toChar(),
                                25 - Color.blue(0), 562366612, false, "",
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(decoded)
                return
            }
            // Char branch: the key character's code minus shift gives the table index, then offset
            // is subtracted as in the byte branch.
            if (plainFlag) {
                val source = chars!!
                state.getSDKTransactionID = source.size
                val decoded = CharArray(state.getSDKTransactionID)
                state.index = 0
                while (state.index < state.getSDKTransactionID) {
                    decoded[state.index] = (tableChars!![source[state.getSDKTransactionID - 1
                            - state.index].code - shift].code - offset).toChar()
                    try {
                        val args = arrayOf<Any?>(state, state)
                        // This lookup uses the same id and parameter types as the byte branch, so
                        // whichever branch runs first fills the cache entry for the other.
                        var method: Any? = getMessageVersion.getSDKTransactionID(1820772290)
                        if (method == null) {
                            val first = 2619 - ExpandableListView.getPackedPositionGroup(0L)
                            val c = (42279 + TextUtils.getOffsetAfter("", 0)).toChar()
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            method = getMessageVersion.getDeviceData(
                                first, c,
                                24 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                                562366612, false, "",
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(decoded)
                return
            }
            // Index branch: it uses the int array directly, subtracts shift, and advances
            // state.index itself.
            val source = indices!!
            state.getSDKTransactionID = source.size
            val decoded = CharArray(state.getSDKTransactionID)
            state.index = 0
            while (state.index < state.getSDKTransactionID) {
                val parity = callCounterB + 105
                callCounterA = parity % 128
                decoded[state.index] = (tableChars!![source[state.getSDKTransactionID - 1
                        - state.index] - shift].code - offset).toChar()
                state.index++
            }
            result[0] = String(decoded)
        }

        /** Builds a short key string from the encoded byte table. */
        private fun decodeKey(
            s: Short,
            b: Byte,
            b1: Byte
        ): String {
            // The output is 1 - 3*b bytes long, and the first byte written is 4*b1 + 70. With b =
            // 0, as at its only call, the output is one byte, and the method returns right after
            // writing it, before reading encodedBytes.
            var value = 4 * b1
            value += 70
            var lastIndex = 1 - 3 * b
            var index = 0
            val source = encodedBytes
            var position = 3 - 2 * s
            val out = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Int
            // With no byte table, the loop starts by computing value = value - position; otherwise
            // it writes value first.
            if (source == null) {
                previous = value
                delta = position
                emit = 0
            } else {
                emit = 1
            }
            while (true) {
                if (emit != 0) {
                    position++
                    out[index] = value.toByte()
                    if (index++ == lastIndex) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    previous = value
                    // Each later byte is the previous byte minus source[position]. position starts
                    // at 3 - 2*s and is incremented before each write, so the first read is at
                    // index 4 - 2*s.
                    delta = source!![position].toInt()
                    emit = 0
                    continue
                }
                value = previous + -delta
                emit = 1
            }
        }
    }
}
