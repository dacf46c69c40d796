/*
 * Reads one integer device setting: `getDeviceData` decodes a setting name with `decodeString`,
 * looks it up through the `SettingsReader` and returns it as an `IntValue`, or a `NULL_OR_BLANK`
 * failure when the setting is absent or does not parse. `decodeString` runs a 16-round block
 * decryption over pairs of chars, with a key built from `keyBytes`, partly through methods taken
 * from a reflective method cache. `buildName` builds the names handed to that cache. The companion
 * `init` fills `keyBytes` before any decode, and each call updates the paired counter fields
 * modulo 128, which pick branches.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

class ChallengeResultError private constructor(
    application: Application,
    private val parameters: atd.q.SettingsReader
) : com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter() {

    /**
     * The public constructor reads settings through a `SecureSettingsProvider` created on the same
     * application; the private one takes any reader.
     */
    constructor(application: Application) : this(application, atd.q.SecureSettingsProvider(application))

    override fun getDeviceData(): DeviceParameterResult {
        // The sign of the packed position moves the decoded length 22 by -1, 0 or +1; a child
        // position sets the type bit 63, so the long is negative and the length becomes 21.
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val decoded = arrayOfNulls<Any>(1)
        decodeString("", 22 + (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1), decoded)
        // The decoded name is interned and used as the setting key; a null value skips straight to
        // the failure result.
        val transactionValue = parameters.getString((decoded[0] as java.lang.String).intern())
        if (transactionValue != null) {
            // The counter pair is stepped on each successful lookup and chooses between the two
            // parse branches.
            val next = branchState + 1
            branchCounter = next % 128
            val appId: Int?
            if (next % 2 != 0) {
                appId = com.adyen.threeds2.internal.deviceinfo.parameter.parseIntOrNull(transactionValue)
            } else {
                appId = com.adyen.threeds2.internal.deviceinfo.parameter.parseIntOrNull(transactionValue)
                44 / 0
            }
            // A value that `parseIntOrNull` rejects gives null here and also ends in the failure
            // below.
            if (appId != null) {
                return DeviceParameterResult.Success.IntValue(appId)
            }
        }
        // One failure reason covers both a missing setting and a non-integer value.
        val result: DeviceParameterResult = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        // This counter step runs only on the failure path.
        val next = branchCounter + 47
        branchState = next % 128
        return result
    }

    companion object {
        // Same bits as 0xf7624a6c5b2b670a.
        private const val KEY_MASK: Long = -0x089db593a4d498f6L

        private val nameBytes: ByteArray = byteArrayOf()
        private val nameSeed: Int = 83
        private var decodeState = 0
        private var decodeCounter = 1
        private var initState = 0
        private var initCounter = 1
        private var branchState = 0
        private var branchCounter = 1
        /**
         * This is assigned in the companion `init`, so `decodeString` always sees it set; reading
         * it earlier would throw `UninitializedPropertyAccessException`.
         */
        private lateinit var keyBytes: ByteArray

        /**
         * This runs once, on first use of the companion, before `getDeviceData` can reach
         * `decodeString`.
         */
        init {
            initKeyBytes()
            View.combineMeasuredStates(0, 0)
            val next = initState + 121
            initCounter = next % 128
            if (next % 2 == 0) {
                9 / 0
            }
        }

        /**
         * This replaces the key table used by every later `decodeString` call.
         */
        internal fun initKeyBytes() {
            keyBytes = byteArrayOf()
        }

        /**
         * Decrypts [encoded] block by block with a key built from [keyBytes] and stores the first
         * [length] chars of the result in `out[0]`.
         */
        private fun decodeString(encoded: String?, length: Int, out: Array<Any?>) {
            val start = decodeState + 53
            decodeCounter = start % 128
            var chars: CharArray? = null
            if (encoded != null) {
                val branch = decodeState + 97
                decodeCounter = branch % 128
                chars = encoded.toCharArray()
                if (branch % 2 == 0) {
                    34 / 0
                }
            }
            // A null `encoded` leaves `chars` null, and this throws `NullPointerException`.
            val source = chars!!
            val outLength = length
            val status = atd.cipher.CipherState()
            // The first two source chars head the input and produce no output. For a six-char
            // source, blocks start at 2 and 4 and fill `result[0..3]`.
            val result = CharArray(source.size - 2)

            // Each key word comes from a method fetched by cache id; on a miss it is looked up by
            // id, tag, size and a built name.
            val firstKey = keyBytes[0]
            val firstValue = try {
                var method = atd.reflect.MethodCache.getSDKTransactionID(-1208719892)
                if (method == null) {
                    // `getScrollDefaultDelay()` is far below 65536, so the shift gives 0 and the
                    // id is 3106.
                    val id = 3106 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                    val tag = View.getDefaultSize(0, 0).toChar()
                    // `Color.rgb(0, 0, 0)` is opaque black, 0xFF000000, so size is 20.
                    val size = 16777236 + Color.rgb(0, 0, 0)
                    val nameStart: Byte = -1
                    val nameIndex = (nameStart + 1).toByte()
                    method = atd.reflect.MethodCache.getDeviceData(id, tag, size, -84432198, false,
                        buildName(nameStart, nameIndex.toShort(), (nameIndex + 1).toByte().toShort()),
                        arrayOf(Int::class.javaPrimitiveType))
                }
                (method as Method).invoke(null, firstKey.toInt()) as Int
            } catch (e: Throwable) {
                // Reflective calls wrap failures, so the underlying cause is rethrown when there
                // is one.
                throw e.cause ?: e
            }

            val secondKey = keyBytes[1]
            val keyPart0 = try {
                var method = atd.reflect.MethodCache.getSDKTransactionID(1176550706)
                if (method == null) {
                    // `getAbsoluteGravity(0, 0)` is 0, giving id 1877 and tag 61413.
                    val id = 1877 + Gravity.getAbsoluteGravity(0, 0)
                    val tag = (61413 + Gravity.getAbsoluteGravity(0, 0)).toChar()
                    val size = 25 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    val nameStart: Byte = -1
                    val nameIndex = (nameStart + 1).toByte()
                    method = atd.reflect.MethodCache.getDeviceData(id, tag, size, 186872420, false,
                        buildName(nameStart, nameIndex.toShort(), (nameIndex + 2).toByte().toShort()),
                        arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType))
                }
                (method as Method).invoke(null, firstValue, secondKey.toInt()) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val thirdKey = keyBytes[2]
            val thirdValue = try {
                var method = atd.reflect.MethodCache.getSDKTransactionID(-1208719892)
                if (method == null) {
                    val id = 3106 - KeyEvent.keyCodeFromString("")
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val tag = (-1 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                    val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                    // Group 0 packs to 0L, so size is 20.
                    val size = 20 + (if (packedGroup < 0L) -1 else if (packedGroup == 0L) 0 else 1)
                    val nameStart: Byte = -1
                    val nameIndex = (nameStart + 1).toByte()
                    method = atd.reflect.MethodCache.getDeviceData(id, tag, size, -84432198, false,
                        buildName(nameStart, nameIndex.toShort(), (nameIndex + 1).toByte().toShort()),
                        arrayOf(Int::class.javaPrimitiveType))
                }
                (method as Method).invoke(null, thirdKey.toInt()) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Each remaining key word is a low byte OR'd with a high byte shifted left 8.
            // Truncating to a byte after the XOR means only the mask's lowest byte affects each
            // key byte.
            val keyPart1 = (thirdValue or
                (((keyBytes[3].toLong() xor KEY_MASK).toInt().toByte().toInt() and 0xff) shl 8)).toChar()
            val keyPart2 = (((keyBytes[4].toLong() xor KEY_MASK).toInt().toByte().toInt() and 0xff) or
                (((keyBytes[5].toLong() xor KEY_MASK).toInt().toByte().toInt() and 0xff) shl 8)).toChar()
            val keyPart3 = (((keyBytes[6].toLong() xor KEY_MASK).toInt().toByte().toInt() and 0xff) or
                (((keyBytes[7].toLong() xor KEY_MASK).toInt().toByte().toInt() and 0xff) shl 8)).toChar()

            // `status.getSDKAppID` holds the offset of the block being decrypted, starting past
            // the two-char head.
            status.getSDKAppID = 2
            val block = CharArray(2)
            while (status.getSDKAppID < source.size) {
                block[0] = source[status.getSDKAppID]
                block[1] = source[status.getSDKAppID + 1]
                // Each round undoes `block[1]` and then `block[0]` with shift-4 and shift-5 mixing
                // over the four key words. `sum` falls by 40503 per round, from 58224 to 58224 -
                // 16 × 40503 = -589824 after 16 rounds.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val next = decodeCounter + 105
                    decodeState = next % 128
                    block[1] = (block[1].code - ((block[0].code + sum) xor ((block[0].code shl 4) + keyPart2.code) xor
                        ((block[0].code ushr 5) + keyPart3.code))).toChar()
                    block[0] = (block[0].code - ((block[1].code + sum) xor ((block[1].code shl 4) + keyPart0.code) xor
                        ((block[1].code ushr 5) + keyPart1.code))).toChar()
                    sum -= 40503
                    round++
                }
                // Each decrypted pair is XOR'd with the two source chars just before it, so every
                // block depends on the preceding input pair.
                result[status.getSDKAppID - 2] = (block[0].code xor source[status.getSDKAppID - 2].code).toChar()
                result[status.getSDKAppID - 2 + 1] = (block[1].code xor source[status.getSDKAppID - 2 + 1].code).toChar()
                // Advances the block position held by status.
                try {
                    // The loop ends only because this call moves `getSDKAppID` forward.
                    var method = atd.reflect.MethodCache.getSDKTransactionID(1862455933)
                    if (method == null) {
                        val id = 3106 + KeyEvent.getDeadChar(0, 0)
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        // `complexToFraction` of 0 gives 0.0, so tag is char 0.
                        val tag = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                        val size = 20 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                        val nameStart: Byte = -1
                        val nameIndex = (nameStart + 1).toByte()
                        method = atd.reflect.MethodCache.getDeviceData(id, tag, size, 570498347, false,
                            buildName(nameStart, nameIndex.toShort(), nameIndex.toShort()),
                            arrayOf(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, status, status)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // `length` must not exceed `result.size`, or building the string throws an index
            // exception.
            out[0] = String(result, 0, outLength)
            val done = decodeState + 31
            decodeCounter = done % 128
        }

        /** Builds a name from [nameBytes], starting at the given offset. */
        private fun buildName(start: Byte, lengthSeed: Short, valueSeed: Short): String {
            var index = start.toInt()
            // A `lengthSeed` of 0 gives an output of one byte; every call here passes 0.
            var last = 1 - 2 * lengthSeed
            index += 4
            var position = -1
            val source: ByteArray? = nameBytes
            // The first output byte is 77 - 4 × `valueSeed`, so seeds 0, 1 and 2 give 77, 73 and
            // 69.
            var value = 77 - 4 * valueSeed
            val bytes = ByteArray(last)
            last--
            var base = 0
            var step = 0
            var emit: Boolean
            if (source == null) {
                base = last
                step = index
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    position++
                    index++
                    bytes[position] = value.toByte()
                    // With one byte, this returns before `source` is read; longer outputs add
                    // `source[index]` to the previous byte for each next one.
                    if (position == last) {
                        // Each byte becomes a char with a zero high byte.
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    base = value
                    // `index` started at `start` + 4, and it steps once per emitted byte before
                    // this read.
                    step = source!![index].toInt()
                    emit = false
                    continue
                }
                value = base + step
                emit = true
            }
        }
    }
}
