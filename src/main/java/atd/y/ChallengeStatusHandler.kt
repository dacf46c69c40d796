/*
 * Reads a stored setting, parses it as an integer and reports it as a device parameter result.
 * getDeviceData first obtains its lookup key from the private decrypt routine through a one-slot
 * output array, then queries the settings reader and converts the returned string to an Int. A
 * null setting or a null parse result both end in a NULL_OR_BLANK failure. decrypt folds the
 * results of three chained, reflectively resolved calls together with bytes from cipherKey and
 * then runs a keyed four-slot mixing loop, while decodeName builds the names those reflective
 * lookups use.
 */
package atd.y

import android.app.Application
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState as ChallengeStatusReceiver
import atd.q.SettingsReader as AuthenticationRequestParameters
import atd.q.GlobalSettingsProvider as SDKAppID
import atd.reflect.MethodCache
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method
import kotlin.math.sign

class ChallengeStatusHandler private constructor(
    application: Application,
    private val authParams: AuthenticationRequestParameters
) :
    getSDKTransactionID() {
    /**
     * Public entry point: builds the settings reader from the Application, so callers never supply
     * one.
     */
    constructor(application: Application) : this(
        application = application,
        authParams = SDKAppID(application)
    )

    override fun getDeviceData(): DeviceParameterResult {
        // One-slot output array; decrypt writes its decoded string into key[0].
        val key = arrayOfNulls<Any>(1)
        decrypt(
            167578637 - (ViewConfiguration.getTouchSlop() shr 8),
            "\u0000\u0000\u0000\u0000",
            (62704 + (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
            "",
            "",
            key
        )

        // The decoded key is interned before the lookup, and a null setting returns the failure
        // early.
        val sdkTransactionID =
            authParams.getString((key[0] as String).intern())
                ?: return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)

        // A null from parseIntOrNull maps to the same NULL_OR_BLANK reason as a missing setting,
        // so callers cannot tell the two cases apart.
        val sdkAppId = com.adyen.threeds2.internal.deviceinfo.parameter.parseIntOrNull(sdkTransactionID)
            ?: return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)

        return DeviceParameterResult.Success.IntValue(sdkAppId)
    }

    companion object {
        /**
         * decrypt reads cipherKey at indices 0 through 13, and decodeName reads nameTable from
         * index 4 onward.
         */
        private val cipherKey = byteArrayOf()
        private val nameTable = byteArrayOf()

        // 0x8424389f89153f6e as a signed long
        private const val KEY_MASK = -0x7bdbc76076eac092L

        // Decodes an obfuscated string and stores the result in out[0].
        private fun decrypt(
            offset: Int,
            seedText: String,
            mask: Char,
            dataText: String,
            stateText: String,
            out: Array<Any?>
        ) {
            val stateSource = stateText.toCharArray()
            val data = dataText.toCharArray()
            val seedSource = seedText.toCharArray()
            // The receiver carries the loop index and the current mixed char, and it is also
            // passed to the reflective step call.
            val receiver = ChallengeStatusReceiver()

            // The three reflective calls form a chain: the first takes cipherKey[0], and each
            // later call takes the previous Long plus the next key byte. A cached Method is used
            // when its id is present; otherwise it is resolved.
            val firstKey = cipherKey[0]
            val firstValue: Long = try {
                val method = MethodCache.cached(-1738494112) ?: MethodCache.resolve(
                    3224 + SystemClock.uptimeMillis().sign,
                    (24973 - Color.red(0)).toChar(),
                    27 - ViewConfiguration.getZoomControlsTimeout().sign,
                    -714907594,
                    false,
                    decodeName(0, 8, 0),
                    arrayOf<Class<*>>(Int::class.java)
                )
                (method as Method).invoke(null, firstKey.toInt()) as Long
            } catch (e: Throwable) {
                // reflective failures surface their underlying cause
                throw e.cause ?: e
            }

            val secondKey = cipherKey[1]
            val secondValue: Long = try {
                val method = MethodCache.cached(-1020899132) ?: MethodCache.resolve(
                    1825 + ExpandableListView.getPackedPositionType(0L),
                    Color.alpha(0).toChar(),
                    26 - MotionEvent.axisFromString(""),
                    -1910136942,
                    false,
                    decodeName(0, 5, 0),
                    arrayOf<Class<*>>(Long::class.java, Int::class.java)
                )
                (method as Method).invoke(null, firstValue, secondKey.toInt()) as Long
            } catch (e: Throwable) {
                // Unwrapping the cause makes an exception thrown inside the invoked method
                // propagate as itself rather than wrapped.
                throw e.cause ?: e
            }

            val thirdKey = cipherKey[2]
            val thirdValue: Long = try {
                val method = MethodCache.cached(-1963792699) ?: MethodCache.resolve(
                    2514 - TextUtils.indexOf("", '0'),
                    (29873 - Color.blue(0)).toChar(),
                    29 - ExpandableListView.getPackedPositionGroup(0L),
                    -940496493,
                    false,
                    decodeName(0, 6, 0),
                    arrayOf<Class<*>>(Long::class.java, Int::class.java)
                )
                (method as Method).invoke(null, secondValue, thirdKey.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // cipherKey[3..7] are each XORed with KEY_MASK, truncated to their low byte and placed
            // at bit offsets 24, 32, 40, 48 and 56, then ORed onto thirdValue.
            val mixedLong = thirdValue or
                (((cipherKey[3].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 24) or
                (((cipherKey[4].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 32) or
                (((cipherKey[5].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 40) or
                (((cipherKey[6].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 48) or
                (((cipherKey[7].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 56)
            // cipherKey[8..11] form a little-endian Int from four masked low bytes.
            val mixedInt = ((cipherKey[8].toLong() xor KEY_MASK).toInt().toByte().toInt() and 0xff) or
                (((cipherKey[9].toLong() xor KEY_MASK).toInt().toByte().toInt() and 0xff) shl 8) or
                (((cipherKey[10].toLong() xor KEY_MASK).toInt().toByte().toInt() and 0xff) shl 16) or
                (((cipherKey[11].toLong() xor KEY_MASK).toInt().toByte().toInt() and 0xff) shl 24)
            // cipherKey[12..13] form a 16-bit char, low byte first.
            val mixedChar = (((cipherKey[12].toLong() xor KEY_MASK).toInt().toByte().toInt() and 0xff) or
                (((cipherKey[13].toLong() xor KEY_MASK).toInt().toByte().toInt() and 0xff) shl 8)).toChar()

            // Working copies keep the source arrays unchanged. The tweaks below assume stateText
            // has at least 1 char and seedText at least 3.
            val state = CharArray(stateSource.size)
            val mix = CharArray(seedSource.size)
            System.arraycopy(stateSource, 0, state, 0, state.size)
            System.arraycopy(seedSource, 0, mix, 0, mix.size)
            state[0] = (state[0].code xor mask.code).toChar()
            mix[2] = mix[2] + offset.toChar().code

            // The output length equals the data length, so empty dataText yields an empty string.
            val length = data.size
            val output = CharArray(length)
            receiver.index = 0
            while (receiver.index < length) {
                val step: Int = try {
                    // The reflective call returns the index into mix that is used for this step.
                    val method = MethodCache.cached(-1457980234) ?: MethodCache.resolve(
                        2699 + TextUtils.getOffsetAfter("", 0),
                        (16948 + SystemClock.elapsedRealtimeNanos().sign).toChar(),
                        21 - TextUtils.lastIndexOf("", '0', 0),
                        -467979296,
                        false,
                        decodeName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                    (method as Method).invoke(null, receiver) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // slot is the previous position mod 4: index 0 gives slot 3, and index 1 gives
                // slot 0.
                val slot = (receiver.index + 3) % 4
                // The new state char is (state*32718 + mix[step]) mod 65535, and the quotient of
                // the same product is carried into mix[slot].
                receiver.current = ((state[receiver.index % 4].code * 32718 + mix[step].code) % 65535).toChar()
                mix[slot] = ((state[slot].code * 32718 + mix[step].code) / 65535).toChar()
                state[slot] = receiver.current
                // Each output char is the data char XORed with the fresh state char and all three
                // mixed values, then truncated to 16 bits.
                output[receiver.index] = (data[receiver.index].code.toLong() xor state[slot].code.toLong() xor mixedLong
                    xor mixedInt.toLong() xor mixedChar.code.toLong()).toInt().toChar()
                receiver.index++
            }
            out[0] = String(output)
        }

        // Builds the name of a reflectively resolved method from the name table.
        private fun decodeName(offset: Int, shift: Int, half: Int): String {
            // The byte count is 1 - 2*half. With half 0 that is one byte, so the loop writes 110 -
            // shift and returns on its first pass without reading the table.
            var index = 3 - 4 * offset
            val table = nameTable
            var last = 1 - 2 * half
            var current = 110 - shift
            var position = 0
            val bytes = ByteArray(last)
            last--
            while (true) {
                index++
                bytes[position] = current.toByte()
                if (position == last) {
                    // The hibyte is 0, so each byte becomes a char from 0 to 255.
                    return java.lang.String(bytes, 0).toString()
                }
                position++
                current += table[index]
            }
        }
    }
}
