/*
 * Reads one setting through a value provider and reports it as an integer device parameter.
 * getDeviceData builds the setting's key at run time with decodeWithReflection, then parses the
 * stored text and keeps it only when it is at most 15. decodeWithReflection assembles a 64-bit key
 * from keyBytes through three reflected steps, maps each input character through a fourth
 * reflected method, and returns the text through a one-slot array. decryptKey supplies the name
 * argument for the first three method loads, and keyBytes must be set by the companion init before
 * any decode runs.
 */
package atd.parameter

import android.app.Application
import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState
import atd.q.GlobalSettingsProvider as ApplicationValueProvider
import atd.q.SettingsReader as ValueProvider
import atd.reflect.MethodCache
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.parseIntOrNull
import java.lang.reflect.Method

class IntDeviceParameter private constructor(
    application: Application,
    private val deviceDetails: ValueProvider
) : DeviceParameter() {

    /**
     * Public entry point: it wraps the application in an ApplicationValueProvider, so the value is
     * read from that provider's store.
     */
    constructor(
        application: Application
    ) : this(
        application,
        ApplicationValueProvider(
            application
        )
    )

    /**
     * For example, a stored "7" gives IntValue(7), while "20", text that parseIntOrNull rejects,
     * or a missing value all give Failure with NULL_OR_BLANK. Out-of-range values share that
     * reason.
     */
    override fun getDeviceData(): DeviceParameterResult {
        // The one-element array is the out-parameter through which decodeWithReflection returns
        // the key text.
        val key = arrayOfNulls<Any>(1)
        decodeWithReflection("", 6029 - (ViewConfiguration.getEdgeSlop() shr 16), key)
        return deviceDetails
            .getString((key[0] as String).intern())
            ?.let { value ->
                parseIntOrNull(
                    value
                )?.takeIf { intValue ->
                    intValue <= 15
                }
            }?.let { intValue ->
                DeviceParameterResult.Success.IntValue(
                    intValue
                )
            } ?: DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
            )
    }

    companion object {
        private val keyData: ByteArray = byteArrayOf()
        private val keyLength: Int = 6
        private lateinit var keyBytes: ByteArray

        /**
         * Runs when the companion is first used, so the lateinit keyBytes is assigned before
         * decodeWithReflection reads it.
         */
        init {
            initKeyBytes()
            KeyEvent.getModifierMetaStateMask()
        }

        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
        }

        /**
         * Decodes [encoded] with [seed] through reflectively loaded steps and stores the text in `result[0]`.
         */
        private fun decodeWithReflection(encoded: String, seed: Int, result: Array<Any?>) {
            val chars = encoded.toCharArray()
            val state = CipherState()

            try {
                val firstByte = keyBytes[0]
                // Each step looks the method up by id in MethodCache. Only when find returns null
                // does it load the method with the given arguments. The result of each step is
                // passed into the next.
                val first = ((MethodCache.find(-1801770363)
                    ?: MethodCache.load(
                        1242 + Process.getGidForName(""),
                        (6993 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                        30 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        -644291117, false,
                        decryptKey(0, 0, 0),
                        arrayOf<Class<*>>(Int::class.java)
                    )) as Method).invoke(null, firstByte.toInt()) as Long

                val secondByte = keyBytes[1]
                val second = ((MethodCache.find(657388688)
                    ?: run {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        MethodCache.load(
                            671 - MotionEvent.axisFromString(""),
                            View.getDefaultSize(0, 0).toChar(),
                            34 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            1781349318, false,
                            decryptKey(0, 0, keyData.size.toByte().toShort()),
                            arrayOf<Class<*>>(Long::class.java, Int::class.java)
                        )
                    }) as Method).invoke(null, first, secondByte.toInt()) as Long

                val thirdByte = keyBytes[2]
                val third = ((MethodCache.find(-1105391903)
                    ?: MethodCache.load(
                        1529 + View.resolveSize(0, 0),
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                        21 - Color.blue(0),
                        -216088137, false,
                        decryptKey(0, 0, 3),
                        arrayOf<Class<*>>(Long::class.java, Int::class.java)
                    )) as Method).invoke(null, second, thirdByte.toInt()) as Long

                // The upper bytes of the key come from keyBytes[3..7].
                val mask = 0x8732250377eddb1cUL.toLong()
                // Each of bytes 3 to 7 is XORed with the mask. Converting through toInt().toByte()
                // keeps only the low 8 bits of that result, and masking with 0xff stops sign
                // extension. The bytes land at bit offsets 24, 32, 40, 48 and 56 on top of third.
                val key = third or
                    (((keyBytes[3].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 24) or
                    (((keyBytes[4].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 32) or
                    (((keyBytes[5].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 40) or
                    (((keyBytes[6].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 48) or
                    (((keyBytes[7].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 56)

                state.seed = seed
                val transformed = LongArray(chars.size)
                state.index = 0
                while (state.index < chars.size) {
                    val position = state.index
                    val ch: Char = chars[state.index]

                    // The reflected call receives the character code, the shared state twice and
                    // the 64-bit key, and its Long result is stored at the same position.
                    transformed[position] = ((MethodCache.find(-1070824469)
                        ?: MethodCache.load(
                            339 + (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (44063 + ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                            30 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            -1926280003, false, "",
                            arrayOf<Class<*>>(
                                Int::class.java,
                                Any::class.java,
                                Any::class.java,
                                Long::class.java
                            )
                        )) as Method).invoke(
                        null, ch.code,
                        state,
                        state,
                        key
                    ) as Long
                    // The index is advanced only after the call returns, so the state passed in
                    // still holds the current position during the call.
                    state.index++
                }

                val decoded = CharArray(transformed.size)
                state.index = 0
                while (state.index < chars.size) {
                    // Each Long is narrowed to Int and then to Char, so only its low 16 bits
                    // survive in the output text.
                    decoded[state.index] = transformed[state.index].toInt().toChar()
                    state.index++
                }

                result[0] = String(decoded)
            } catch (th: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException, so rethrowing the
                // cause gives callers the underlying exception rather than the reflection wrapper.
                throw th.cause ?: th
            }
        }

        /**
         * Builds a string of `4 * count + 1` characters, each step subtracting the next [keyData] byte.
         */
        private fun decryptKey(count: Byte, offset: Short, value: Short): String {
            // The first output byte is 116 - value truncated to 8 bits. With count 0 the output
            // has a single byte and keyData is never read, so decryptKey(0, 0, 3) yields one byte
            // of value 113.
            var current = 116 - value
            var lastIndex = 4 * count + 1
            val source = keyData
            var outIndex = -1
            // Because sourceIndex is incremented before it is used, the first subtraction reads
            // keyData at 4 - 3 * offset, and later reads move forward one byte per output byte.
            var sourceIndex = 3 - 3 * offset
            val out = ByteArray(lastIndex)
            lastIndex--

            while (true) {
                outIndex++
                sourceIndex++
                out[outIndex] = current.toByte()
                // The exit check comes after the write and before the next subtraction, so the
                // last byte is written without reading keyData again.
                if (outIndex == lastIndex) {
                    return String(out, Charsets.ISO_8859_1)
                }
                current -= source[sourceIndex]
            }
        }
    }
}
