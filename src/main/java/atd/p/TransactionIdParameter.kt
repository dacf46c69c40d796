/*
 * Supplies a device-data value by looking up a key in a settings reader and returning the stored
 * string as a success, or a failure when nothing is stored. The key is produced at call time by
 * decodeString. It reads each input code in reverse order, maps it through a character table and
 * subtracts a key from a reflectively found method, then writes the result into a one-slot array.
 * Methods are looked up in MethodRegistry by numeric id and resolved only on a miss. The
 * companion's static initializer sets the table, seed, flags and counters that decodeString reads,
 * so it runs before any decode.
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
import android.widget.ExpandableListView
import atd.cipher.CipherState as ChallengeResultError
import atd.reflect.MethodCache as MethodRegistry
import atd.q.GlobalSettingsProvider as ApplicationAuthenticationRequestParameters
import atd.q.SettingsReader as AuthenticationRequestParameters
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Device parameter that reads the SDK transaction ID from the authentication request parameters.
 */
class TransactionIdParameter private constructor(
    application: Application,
    private val parameters: AuthenticationRequestParameters
) : com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter() {

    /**
     * Public entry point that builds the settings reader from the application; the private
     * constructor lets any reader be passed in.
     */
    @Suppress("unused")
    constructor(application: Application) : this(
        application,
        ApplicationAuthenticationRequestParameters(application) as AuthenticationRequestParameters
    )

    override fun getDeviceData(): DeviceParameterResult {
        // Adding 7 and taking the remainder keeps counterCopy in 0..127, and the parity of the sum
        // picks the branch; counterState stays 0 after initialization, so first is 7, which is
        // odd, and the else branch runs.
        val first = counterState + 7
        counterCopy = first % 128
        val sdkTransactionID: String?
        if (first % 2 == 0) {
            val decoded = arrayOfNulls<Any>(1)
            // decodeString returns its result through the one-element array rather than a return
            // value, so the slot is cast to String afterwards; intern gives the canonical String
            // instance.
            decodeString(16777343 ushr Color.rgb(1, 0, 0), null, null, "", decoded)
            sdkTransactionID = parameters.getString((decoded[0] as String).intern())
        } else {
            val decoded = arrayOfNulls<Any>(1)
            decodeString(16777343 + Color.rgb(0, 0, 0), null, null, "", decoded)
            sdkTransactionID = parameters.getString((decoded[0] as String).intern())
        }
        // Only null is turned into NULL_OR_BLANK here; a non-null blank string still becomes a
        // success.
        if (sdkTransactionID == null) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
        val value: DeviceParameterResult = DeviceParameterResult.Success.StringValue(sdkTransactionID)
        // Same parity trick as above: with counterState at 0, second is 109, which is odd, so the
        // block below is skipped.
        val second = counterState + 109
        counterCopy = second % 128
        if (second % 2 == 0) {
            val missing: Array<Any>? = null
            missing!!.size
        }
        return value
    }

    /**
     * Caches the process id, refreshing it once every 8385510 calls.
     */
    class PidCounter private constructor() {

        /**
         * Delegates to the private constructor; the byte argument is never read.
         */
        constructor(@Suppress("UNUSED_PARAMETER") marker: Byte) : this()

        companion object {
            @JvmField
            var counter = 0

            @JvmField
            var pid = 0

            @JvmStatic
            fun getNextPid(): Int {
                // The remainder is taken before incrementing, so the first call (counter 0)
                // fetches the pid, and calls 2 through 8385510 return the cached value until
                // counter reaches 8385510 again; after Int overflow the remainder is still zero
                // only at multiples.
                val next = counter % 8385510
                counter++
                if (next != 0) {
                    return pid
                }
                pid = Process.myPid()
                return pid
            }
        }
    }

    companion object {
        private var tempCounter = 0
        private var nextCounter = 0
        private var counterX = 0
        private var counterY = 0
        /**
         * Read by getDeviceData to choose branches; nothing in the shown code changes it after
         * initialization.
         */
        private var counterState = 0
        private var counterCopy = 0
        /**
         * When non-null, decodeString passes every entry through a reflective method on each call
         * and uses the translated copy as its lookup source.
         */
        private var charTable: CharArray? = null
        private var seedA = 0
        /**
         * decodeString tests useByteInput first, so while both flags are true the char path is
         * never reached.
         */
        private var useCharInput = false
        private var useByteInput = false
        private var lookupBytes: ByteArray? = null
        private var lookupKey = 0

        /**
         * Both table setups run before anything else because decodeString and decodeName read
         * their fields; counterY ends as 0 + 13 = 13.
         */
        init {
            initLookupTable()
            tempCounter = 0
            nextCounter = 1
            counterX = 0
            counterY = 1
            counterState = 0
            counterCopy = 1
            initCharTable()
            KeyEvent.keyCodeFromString("")
            PidCounter(0.toByte())
            val next = counterX + 13
            counterY = next % 128
        }

        private fun initCharTable() {
            // An empty table means the per-character translation loop below runs zero times.
            charTable = charArrayOf()
            seedA = 1247576868
            useCharInput = true
            useByteInput = true
        }

        private fun initLookupTable() {
            lookupBytes = byteArrayOf()
            lookupKey = 247
        }

        /**
         * Decodes an obfuscated string from bytes, chars or ints into result[0].
         */
        private fun decodeString(
            offset: Int,
            codes: IntArray?,
            text: String?,
            encoded: String?,
            result: Array<Any?>
        ) {
            var bytes: ByteArray? = null
            if (encoded != null) {
                bytes = encoded.toByteArray(charset(""))
                tempCounter = (nextCounter + 93) % 128
            }
            val chars = text?.toCharArray()
            // Carries the loop index and length; the byte and char loops never increment
            // holder.index themselves, so they end only if the reflective method invoked with
            // holder changes it.
            val holder = ChallengeResultError()
            var table = charTable
            if (table != null) {
                tempCounter = (nextCounter + 105) % 128
                val original = table
                val decoded = CharArray(original.size)
                var i = 0
                while (i < original.size) {
                    tempCounter = (nextCounter + 1) % 128
                    val position = i
                    val c = original[i]
                    val charValue = try {
                        // A cached lookup by id; resolve is called only when find returns null,
                        // and its arguments are computed from runtime values.
                        var method: Any? = MethodRegistry.find(-1849174631)
                        if (method == null) {
                            val base = 918 - TextUtils.lastIndexOf("", '0')
                            val nanos = SystemClock.elapsedRealtimeNanos()
                            val marker = (-1 + nanos.sign).toChar()
                            val uptime = SystemClock.uptimeMillis()
                            val span = 31 - uptime.sign
                            method = MethodRegistry.resolve(
                                base, marker, span, -591127857, false,
                                decodeName(0, 0, 0), arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps failures from the invoked method, so rethrowing the
                        // cause surfaces the original exception instead of the wrapper.
                        throw e.cause ?: e
                    }
                    decoded[position] = charValue
                    i++
                }
                table = decoded
            }
            val source = table
            val seed = seedA
            // The key is computed once per call from seedA and then subtracted from every decoded
            // character.
            val key = try {
                var method: Any? = MethodRegistry.find(-1387124839)
                if (method == null) {
                    val nanos = SystemClock.elapsedRealtimeNanos()
                    val maxVolume = AudioTrack.getMaxVolume()
                    method = MethodRegistry.resolve(
                        2576 - nanos.sign,
                        (-1 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                        16777260 + Color.rgb(0, 0, 0), -531502897, false, "",
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (useByteInput) {
                // Input is read from the end, so output is reversed: for three bytes, holder.index
                // 0, 1, 2 reads bytes 2, 1, 0; each byte plus offset indexes the source table.
                val input = bytes!!
                holder.length = input.size
                val decoded = CharArray(holder.length)
                holder.index = 0
                while (holder.index < holder.length) {
                    nextCounter = (tempCounter + 93) % 128
                    decoded[holder.index] =
                        (source!![input[holder.length - 1 - holder.index] + offset].code - key).toChar()
                    try {
                        var method: Any? = MethodRegistry.find(1820772290)
                        if (method == null) {
                            val uptime = SystemClock.uptimeMillis()
                            method = MethodRegistry.resolve(
                                2620 - uptime.sign,
                                (42278 - Process.getGidForName("")).toChar(),
                                25 - View.combineMeasuredStates(0, 0), 562366612, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(decoded)
                return
            }
            if (useCharInput) {
                // Same reversed walk as the byte path, except offset is subtracted from each char
                // code before the table lookup.
                tempCounter = (nextCounter + 69) % 128
                val input = chars!!
                holder.length = input.size
                val decoded = CharArray(holder.length)
                holder.index = 0
                while (holder.index < holder.length) {
                    decoded[holder.index] =
                        (source!![input[holder.length - 1 - holder.index].code - offset].code - key).toChar()
                    try {
                        var method: Any? = MethodRegistry.find(1820772290)
                        if (method == null) {
                            method = MethodRegistry.resolve(
                                2619 + Color.green(0),
                                (42279 + Color.argb(0, 0, 0, 0)).toChar(),
                                26 + ExpandableListView.getPackedPositionChild(0L), 562366612, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(decoded)
                return
            }
            // Fallback path for int codes, taken only when both flags are false; unlike the other
            // paths it advances holder.index itself.
            val input = codes!!
            holder.length = input.size
            val decoded = CharArray(holder.length)
            holder.index = 0
            while (holder.index < holder.length) {
                decoded[holder.index] =
                    (source!![input[holder.length - 1 - holder.index] - offset].code - key).toChar()
                holder.index++
            }
            result[0] = String(decoded)
        }

        /**
         * Fills 3*first+1 bytes, starting from 70 - 2*third at position 2*second+4; with first 0
         * the buffer is one byte, so the loop returns on the first emit without reading source.
         */
        private fun decodeName(first: Byte, second: Int, third: Int): String {
            var position = 2 * second + 4
            var last = 3 * first + 1
            var value = 70 - 2 * third
            val source = lookupBytes
            var index = 0
            val out = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // A null source starts on the subtract step, with previous and delta taken from the
            // start values; otherwise the first byte is emitted immediately.
            if (source == null) {
                previous = position
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    out[index] = value.toByte()
                    if (index == last) {
                        // Each byte becomes the low half of a char with a zero high byte
                        return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                    }
                    previous = value
                    index++
                    delta = source!![position].toInt()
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
