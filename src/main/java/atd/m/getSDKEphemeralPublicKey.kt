/*
 * Builds a device name string (manufacturer, a decoded separator, then the model) and returns it
 * as a device parameter result. getDeviceData delegates to deviceName, which calls decodeString.
 * decodeString maps each encoded element through the deviceChars table, subtracts an offset and
 * writes the results in reverse order. It fetches helper methods reflectively: it asks
 * getMessageVersion.getSDKTransactionID for a handle by numeric key and, if that returns null,
 * calls getMessageVersion.getDeviceData. The companion's init must set keyBytes, the counters and
 * the flags before any decode runs, because decodeString and decryptString read them.
 */
package atd.m

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import atd.bc.ChallengeResultError
import atd.e.getMessageVersion
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
import java.lang.reflect.Method

class getSDKEphemeralPublicKey : getSDKTransactionID() {

    /**
     * It has a private no-argument constructor and a public one whose byte argument is ignored;
     * the companion init creates one instance through the byte constructor.
     */
    class AuthenticationRequestParameters private constructor() {
        constructor(ignored: Byte) : this()
    }

    override fun getDeviceData(): DeviceParameterResult {
        val first = buildCounter + 43
        stateCounter = first % 128
        val value: DeviceParameterResult
        // The parity of the sum picks a branch, and both branches take their value from
        // deviceName.
        if (first % 2 == 0) {
            value = deviceName()
            (null as Any?)!!.hashCode()
        } else {
            value = deviceName()
        }
        // The counters are kept in 0..127 by the modulo and never affect the returned value.
        val second = buildCounter + 87
        stateCounter = second % 128
        if (second % 2 == 0) {
            44 / 0
            return value
        }
        return value
    }

    companion object {
        /**
         * Serves as the lookup table in decodeString: each encoded element becomes an index into
         * it. initState sets it to an empty array.
         */
        private var deviceChars: CharArray? = null
        private var referenceNumber = 0
        /**
         * Together with ephemeralFlag, selects which of decodeString's three input forms is read.
         * ephemeralFlag is checked first.
         */
        private var appIdFlag = false
        private var ephemeralFlag = false
        private var buildCounter = 0
        private var stateCounter = 0
        private var cancelledIndex = 0
        private var resultIndex = 0
        private var stateA = 0
        private var stateB = 0
        /**
         * Holds the key that decryptString reads when building its running sums. initKeyBytes sets
         * it to an empty array.
         */
        private var keyBytes: ByteArray? = null
        private var keyLength = 0

        /**
         * initKeyBytes and initState run here, before deviceName can be reached, so decodeString
         * never sees its fields unset.
         */
        init {
            initKeyBytes()
            stateA = 0
            stateB = 1
            cancelledIndex = 0
            resultIndex = 1
            buildCounter = 0
            stateCounter = 1
            initState()
            KeyEvent.getModifierMetaStateMask()
            AuthenticationRequestParameters(0.toByte())
            // resultIndex was just set to 1, so check is 10 and cancelledIndex becomes 10; because
            // 10 is even, the block below is skipped.
            val check = resultIndex + 9
            cancelledIndex = check % 128
            if (check % 2 != 0) {
                (null as Any?)!!.hashCode()
            }
        }

        // Device name: manufacturer, a decoded separator, then the model
        private fun deviceName(): DeviceParameterResult.Success.StringValue {
            val builder = StringBuilder().append(Build.MANUFACTURER)
            val decoded = arrayOfNulls<Any>(1)
            // Color.argb(0, 0, 0, 0) is 0, so shift is 127. Only byteText is passed, which matches
            // the byte branch chosen when ephemeralFlag is true.
            decodeString(127 + Color.argb(0, 0, 0, 0), null, null, "\u0081\u0081", decoded)
            val value = DeviceParameterResult.Success.StringValue(
                builder.append((decoded[0] as String).intern()).append(Build.MODEL).toString()
            )
            // Only the shared counter changes here; the result is already built.
            val next = buildCounter + 41
            stateCounter = next % 128
            return value
        }

        private fun initState() {
            deviceChars = CharArray(0)
            referenceNumber = 1247576960
            appIdFlag = true
            ephemeralFlag = true
        }

        // Decodes an encoded string into result[0] using the character table and reflective helpers
        private fun decodeString(shift: Int, codes: IntArray?, charText: String?, byteText: String?, result: Array<Any?>) {
            // ISO-8859-1 encodes each char in the range 0..255 as exactly one byte, so the byte
            // array has the same length as the string.
            val encodedBytes = byteText?.toByteArray(charset("ISO-8859-1"))
            val encodedChars = charText?.toCharArray()
            val state = ChallengeResultError()
            var chars = deviceChars
            // When a table is present, each of its chars is first replaced by the value the
            // reflective method returns for its code. With the empty table set by initState, this
            // loop runs zero times.
            if (chars != null) {
                val start = stateA + 3
                stateB = start % 128
                val source = chars
                val length = source.size
                val transformed = CharArray(length)
                for (index in 0 until length) {
                    val step = stateB + 23
                    stateA = step % 128
                    val original = source[index]
                    val charValue: Char
                    try {
                        val args = arrayOf<Any?>(original.code)
                        var method: Any? = getMessageVersion.getSDKTransactionID(-1849174631)
                        if (method == null) {
                            val first = 919 - KeyEvent.keyCodeFromString("")
                            // PointF.length(0, 0) is 0, so second is the char with code 0, and
                            // Color.blue(0) makes third 30.
                            val length1 = PointF.length(0.0f, 0.0f)
                            val second = (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1).toChar()
                            val third = 30 + Color.blue(0)
                            val base: Byte = -1
                            // base is -1 and next is 0, so decryptString receives (-1, 0, 0).
                            val next = (base + 1).toByte()
                            method = getMessageVersion.getDeviceData(
                                first, second, third, -591127857,
                                false, decryptString(base.toShort(), next.toShort(), next.toShort()),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        charValue = (method as Method).invoke(null, *args) as Char
                    } catch (failure: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target, so rethrowing the
                        // cause passes the underlying exception on to the caller.
                        throw failure.cause ?: failure
                    }
                    transformed[index] = charValue
                }
                chars = transformed
            }

            val table = chars
            val seed = referenceNumber
            val offsetValue: Int
            try {
                val args = arrayOf<Any?>(seed)
                var method: Any? = getMessageVersion.getSDKTransactionID(-1387124839)
                if (method == null) {
                    val first = 2575 + (android.os.Process.myPid() shr 22)
                    val second = KeyEvent.keyCodeFromString("").toChar()
                    // AudioTrack.getMinVolume() is 0.0, which makes the third argument 44.
                    val minVolume = AudioTrack.getMinVolume()
                    method = getMessageVersion.getDeviceData(
                        first, second,
                        44 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1), -531502897, false,
                        "", arrayOf<Class<*>>(Int::class.java)
                    )
                }
                // The offset is subtracted from every table char below. For example, a table char
                // with code 100 and an offset of 3 yields code 97.
                offsetValue = (method as Method).invoke(null, *args) as Int
            } catch (failure: Throwable) {
                throw failure.cause ?: failure
            }

            // The flags are checked in order: bytes when ephemeralFlag is set, then chars when
            // appIdFlag is set, and codes only when both are false. initState sets both flags
            // true.
            if (ephemeralFlag) {
                val bytes = encodedBytes!!
                state.getSDKTransactionID = bytes.size
                val output = CharArray(state.getSDKTransactionID)
                state.getSDKReferenceNumber = 0
                while (state.getSDKReferenceNumber < state.getSDKTransactionID) {
                    // The output is reversed: output[0] comes from the last byte. A byte is signed
                    // (-128..127), so a byte of -127 with shift 127 reads table[0]. toChar keeps
                    // the low 16 bits of the difference.
                    output[state.getSDKReferenceNumber] = (table!![bytes[state.getSDKTransactionID - 1
                            - state.getSDKReferenceNumber] + shift].code - offsetValue).toChar()
                    // Nothing in this loop advances getSDKReferenceNumber itself. The loop moves
                    // forward only through the invoked method, which receives state as both
                    // arguments.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = getMessageVersion.getSDKTransactionID(1820772290)
                        if (method == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            method = getMessageVersion.getDeviceData(
                                2618 + (if (elapsedRealtimeNanos < 0L) -1
                                else if (elapsedRealtimeNanos == 0L) 0 else 1),
                                (42279 + TextUtils.getCapsMode("", 0, 0)).toChar(),
                                24 - android.os.Process.getGidForName(""), 562366612, false,
                                "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                }
                result[0] = String(output)
                return
            }

            if (appIdFlag) {
                val step = stateB + 51
                stateA = step % 128
                val source = encodedChars!!
                state.getSDKTransactionID = source.size
                val output = CharArray(state.getSDKTransactionID)
                state.getSDKReferenceNumber = 0
                while (state.getSDKReferenceNumber < state.getSDKTransactionID) {
                    // Here shift is subtracted from the char code instead of added. A char with
                    // code 200 and shift 127 reads table[73].
                    output[state.getSDKReferenceNumber] = (table!![source[state.getSDKTransactionID - 1
                            - state.getSDKReferenceNumber].code - shift].code - offsetValue).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        // Uses the same lookup key as the byte branch, and only the fallback
                        // arguments are computed differently.
                        var method: Any? = getMessageVersion.getSDKTransactionID(1820772290)
                        if (method == null) {
                            method = getMessageVersion.getDeviceData(
                                2619 - TextUtils.indexOf("", "", 0, 0),
                                (42279 + TextUtils.getCapsMode("", 0, 0)).toChar(),
                                25 + (ViewConfiguration.getTapTimeout() shr 16), 562366612,
                                false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                    val next = stateB + 47
                    stateA = next % 128
                }
                result[0] = String(output)
                return
            }

            // codes must be non-null when both flags are false; each int minus shift is the table
            // index.
            val source = codes!!
            state.getSDKTransactionID = source.size
            val output = CharArray(state.getSDKTransactionID)
            state.getSDKReferenceNumber = 0
            while (state.getSDKReferenceNumber < state.getSDKTransactionID) {
                val step = stateB + 105
                stateA = step % 128
                output[state.getSDKReferenceNumber] = (table!![source[state.getSDKTransactionID - 1
                        - state.getSDKReferenceNumber] - shift].code - offsetValue).toChar()
                // Unlike the other two branches, this loop advances its own index and makes no
                // reflective call.
                state.getSDKReferenceNumber++
            }
            result[0] = String(output)
        }

        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            // keyLength is only assigned in the code here.
            keyLength = 28
        }

        // Builds a string from running sums over the key bytes
        private fun decryptString(start: Short, scale: Short, count: Short): String {
            // With the arguments (-1, 0, 0) used by decodeString, position becomes 3, size is 1
            // and current is 70, so the first write fills the array and the method returns before
            // reading key.
            var position = start.toInt()
            var written = 0
            var current = 70 - 3 * scale
            val key = keyBytes
            position += 4
            // count sets the length: 4 * count + 1 bytes, so a count of 0 still produces one byte.
            var size = 4 * count
            size++
            val output = ByteArray(size)
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With a key, current is written as it is. Without one, position is first added to
            // current, and that sum is the first value written.
            if (key == null) {
                previous = current
                delta = position
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    output[written] = current.toByte()
                    written++
                    position++
                    if (written == size) {
                        // Each byte becomes the char with the same low byte and a zero high byte
                        return String(output, Charsets.ISO_8859_1)
                    }
                    previous = current
                    // The read happens after position is incremented, so for a start s the first
                    // key index read is s + 5.
                    delta = key!![position].toInt()
                    emit = false
                    continue
                }
                // Each written byte after the first equals the byte before it plus one key byte.
                // toByte keeps only the low 8 bits, so the sums wrap.
                current = previous + delta
                emit = true
            }
        }
    }
}
