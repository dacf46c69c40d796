/*
 * Supplies one device-data value: a string read from a settings reader under a key name that is
 * decoded at run time. getDeviceData picks the decode length from the global action key timeout,
 * calls decodeString, and wraps the result as a success or a NULL_OR_BLANK failure. decodeString
 * derives cipher key chars from encodedData through methods fetched from MethodCache, then undoes
 * a 16-round cipher over two-char blocks, chaining each block with the two chars before it.
 * decodeBytesFromTable builds the method names passed to those lookups, and all counters and
 * tables live in the companion, shared by every instance.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState
import atd.reflect.MethodCache
import atd.q.GlobalSettingsProvider as ApplicationParameters
import atd.q.SettingsReader as AuthenticationRequestParameters
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method

/**
 * The primary constructor is private, so callers go through the secondary one, which builds the
 * reader from their Application.
 */
class ChallengeResultTimeout private constructor(
    application: Application,
    authenticationRequestParameters: AuthenticationRequestParameters
) : getSDKTransactionID() {
    /**
     * getDeviceData queries this reader with the decoded key name on every call; nothing is
     * cached.
     */
    private val parameters: AuthenticationRequestParameters = authenticationRequestParameters

    constructor(application: Application) : this(application, ApplicationParameters(application))

    /**
     * Returns Success.StringValue when the reader has a value for the key, otherwise a
     * NULL_OR_BLANK failure.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val decoded = arrayOfNulls<Any>(1)
        // The length is 17 plus the sign of the timeout, so a timeout of 500 gives 18, 0 gives 17
        // and a negative one 16; the decoded string lands in decoded[0].
        decodeString("", 17 + (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1), decoded)
        // Interning makes equal key names share one String instance; a null result returns before
        // the counters below change.
        val d = parameters.getString((decoded[0] as String).intern())
            ?: return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        // Both counters stay in 0..127; from stateA 1 this sets stateB to 122, then stateA to 219
        // % 128 = 91.
        stateB = (stateA + 121) % 128
        val value: DeviceParameterResult = DeviceParameterResult.Success.StringValue(d)
        stateA = (stateB + 97) % 128
        return value
    }

    companion object {
        private val xorKeyTable: ByteArray = byteArrayOf()
        private val tableMask: Int = 126
        /**
         * Rolling counters updated along decodeString's path, kept below 128 by every update.
         */
        private var counterA: Int = 1
        private var counterB: Int = 0
        private var stateC: Int = 0
        private var stateD: Int = 1
        private var stateA: Int = 1
        private var stateB: Int = 0
        private var encodedData: ByteArray = byteArrayOf()

        /**
         * Runs initEncodedData first so encodedData is set before any decodeString call reads it.
         */
        init {
            initEncodedData()
            ExpandableListView.getPackedPositionChild(0L)
            // With stateD at its starting value 1 the counter is 100, so stateC starts at 100.
            val counter = stateD + 99
            stateC = counter % 128
            if (counter % 2 != 0) {
                (null as Array<Any?>?)!!.size
            }
        }

        private fun initEncodedData() {
            encodedData = byteArrayOf()
        }

        /**
         * Decrypts [s] in blocks of two chars with a 16-round cipher keyed from [encodedData]
         * and stores the first [up] chars in dataHolder[0].
         */
        private fun decodeString(s: String, up: Int, dataHolder: Array<Any?>) {
            val branch = counterA + 19
            counterB = branch % 128
            if (branch % 2 != 0) {
                (null as Any?)!!.hashCode()
            }
            val s_ = s.toCharArray()
            val pos = up
            val state = CipherState()
            // The first two chars of s serve only as chaining input for the first block, so the
            // output is two chars shorter than s.
            val result = CharArray(s_.size - 2)

            val key0 = encodedData[0]
            // firstKey comes from a reflected static method taking one int, applied to
            // encodedData[0]; the Method is fetched from MethodCache by id and resolved only when
            // the cache returns null.
            val firstKey = try {
                var method = MethodCache.getSDKTransactionID(-1208719892)
                if (method == null) {
                    val nameValue = (xorKeyTable[2] + 1).toByte()
                    val nameBase = xorKeyTable[2]
                    method = MethodCache.getDeviceData(
                        3106 - Color.alpha(0),
                        (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                        20 + ((Process.getThreadPriority(0) + 20) shr 6),
                        -84432198,
                        false,
                        decodeBytesFromTable(nameValue.toInt(), nameBase.toShort(), nameBase.toShort()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, key0.toInt()) as Int
            } catch (e: Throwable) {
                // Reflective calls wrap the target's exception in InvocationTargetException, so
                // rethrowing the cause passes the original error to the caller.
                throw e.cause ?: e
            }

            val key1 = encodedData[1]
            // c is produced from firstKey and encodedData[1] by a second reflected method taking
            // two ints.
            val c = try {
                var method = MethodCache.getSDKTransactionID(1176550706)
                if (method == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val nameBase = xorKeyTable[2]
                    method = MethodCache.getDeviceData(
                        1876 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                        (61413 + View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                        25 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        186872420,
                        false,
                        decodeBytesFromTable(nameBase.toInt(), nameBase.toShort(), nameBase.toShort()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, firstKey, key1.toInt()) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val key2 = encodedData[2]
            val secondKey = try {
                // Shares the cache id of the firstKey lookup, so both keys come from the same
                // cached method, here applied to encodedData[2].
                var method = MethodCache.getSDKTransactionID(-1208719892)
                if (method == null) {
                    val complexValue = TypedValue.complexToFloat(0)
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val nameValue = (xorKeyTable[2] + 1).toByte()
                    val nameBase = xorKeyTable[2]
                    method = MethodCache.getDeviceData(
                        3106 + (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1),
                        (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                        19 - ImageFormat.getBitsPerPixel(0),
                        -84432198,
                        false,
                        decodeBytesFromTable(nameValue.toInt(), nameBase.toShort(), nameBase.toShort()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, key2.toInt()) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Only the lowest byte of this mask survives the toByte() calls, so each encodedData
            // byte from index 3 to 7 is xored with that byte and masked to 0..255.
            val mask = 0xf7624a6c5b2b670aUL.toLong()
            // Each of c1, c2 and c3 packs a low and a high byte into one char; c1 takes its low
            // bits from secondKey and its high byte from encodedData[3].
            val c1 = (secondKey or
                (((encodedData[3].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 8)).toChar()
            val c2 = (((encodedData[4].toLong() xor mask).toInt().toByte().toInt() and 0xff) or
                (((encodedData[5].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 8)).toChar()
            val c3 = (((encodedData[6].toLong() xor mask).toInt().toByte().toInt() and 0xff) or
                (((encodedData[7].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 8)).toChar()

            // Decryption starts at the second pair; chars 0 and 1 are never decrypted themselves.
            state.index = 2
            val xored = CharArray(2)
            counterA = (counterB + 115) % 128
            // Only the reflected call at the end of the body can advance state.index, so the loop
            // ends only if that call moves it forward; s_[state.index + 1] also requires a char
            // after every visited index.
            while (state.index < s_.size) {
                xored[0] = s_[state.index]
                xored[1] = s_[state.index + 1]
                var sum = 58224
                var round = 0
                counterB = (counterA + 29) % 128
                // Each round updates xored[1] from xored[0] with c2 and c3, then xored[0] from the
                // new xored[1] with c and c1, all truncated to 16-bit chars.
                while (round < 16) {
                    counterA = (counterB + 9) % 128
                    xored[1] = (xored[1].code - ((xored[0].code + sum) xor ((xored[0].code shl 4) + c2.code)
                        xor ((xored[0].code ushr 5) + c3.code))).toChar()
                    xored[0] = (xored[0].code - ((xored[1].code + sum) xor ((xored[1].code shl 4) + c.code)
                        xor ((xored[1].code ushr 5) + c1.code))).toChar()
                    // sum starts at 58224 and falls by 40503 per round, reaching 58224 - 648048 =
                    // -589824 after 16 rounds.
                    sum -= 40503
                    round++
                }

                // Each decrypted pair is xored with the two input chars just before it, so the
                // first block depends on s[0] and s[1] and every later block on the one before.
                result[state.index - 2] = (xored[0].code xor s_[state.index - 2].code).toChar()
                result[state.index - 2 + 1] = (xored[1].code xor s_[state.index - 2 + 1].code).toChar()
                // Looked up with two Object parameters and passed the same CipherState twice; its
                // cache id differs from those of the key lookups.
                try {
                    var method = MethodCache.getSDKTransactionID(1862455933)
                    if (method == null) {
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val nameValue = (tableMask and 3).toByte()
                        val nameBase = xorKeyTable[2]
                        method = MethodCache.getDeviceData(
                            3106 - (Process.myPid() shr 22),
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                            19 + (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                            570498347,
                            false,
                            decodeBytesFromTable(nameValue.toInt(), nameBase.toShort(), nameBase.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first up chars are kept; String throws if up exceeds the length of result.
            dataHolder[0] = String(result, 0, pos)
        }

        /** Builds a Latin-1 string from running differences over [xorKeyTable]. */
        private fun decodeBytesFromTable(valueKey: Int, lengthKey: Short, offsetKey: Short): String {
            // offsetKey sets where in xorKeyTable the differences start: 0 gives index 4, 1 gives
            // index 1.
            var index = 4 - 3 * offsetKey
            // The count is always odd; lengthKey -2 gives 5, 0 gives 1, and any positive lengthKey
            // makes it negative so ByteArray throws.
            val size = 1 - 2 * lengthKey
            val table = xorKeyTable
            var count = 0
            // The first byte is 4 * valueKey + 69, e.g. 73 for valueKey 1; each later byte
            // subtracts the next table entry from the previous value, and toByte keeps the low 8
            // bits.
            var value = 4 * valueKey + 69
            val bytes = ByteArray(size)
            while (true) {
                bytes[count++] = value.toByte()
                if (count == size) {
                    // ISO_8859_1 maps each byte to the char with the same code in 0..255.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value -= table[index]
                index++
            }
        }
    }
}
