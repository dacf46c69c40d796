/*
 * Reports a device parameter as a boolean by reading a string from a StringLookup and parsing it
 * into a flag. getDeviceData derives a small seed from AudioTrack.getMaxVolume and passes it with
 * an encoded string to decodeString, whose interned result is the lookup key. decodeString builds
 * a 64-bit key from keyBytes by chaining three reflectively resolved methods for its low part and
 * XOR-masked bytes for its high part. It then rewrites a prepared char array one slot at a time
 * through a fourth resolved method. decodeName supplies the names handed to MethodCache.resolve,
 * and any failure in a reflective call rethrows that call's cause.
 */
package atd.parameters

import android.app.Application
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState as DecoderState
import atd.q.GlobalSettingsProvider as ApplicationStringLookup
import atd.q.SettingsReader as StringLookup
import atd.reflect.MethodCache
import com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method

/**
 * Device parameter that reports the value looked up under an encoded key as a boolean.
 */
class BooleanValueParameter private constructor(
    application: Application,
    private val parameters: StringLookup
) : getSDKTransactionID() {

    /**
     * The public constructor uses ApplicationStringLookup over the application, while the private
     * one accepts any StringLookup.
     */
    constructor(application: Application) : this(
        application, ApplicationStringLookup(application)
    )

    override fun getDeviceData(): DeviceParameterResult {
        val maxVolume = AudioTrack.getMaxVolume()
        // The seed is -1 plus the sign of the maximum volume: a positive volume gives 0, zero
        // gives -1 and a negative value gives -2.
        val seed = -1 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
        val value = parameters.getString(decodeString("", seed).intern())
        if (value != null) {
            // Parsing happens only for a non-null value.
            val flag = parseBooleanFlag(value)
            if (flag != null) {
                return DeviceParameterResult.Success.BooleanValue(flag)
            }
        }
        // A missing value and a value that parseBooleanFlag maps to null both end here, so the
        // reason does not tell the two apart.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        private val nameBytes = byteArrayOf()
        private const val NAME_SEED = 40
        private val keyBytes = byteArrayOf()

        /**
         * Restores an encoded string constant; the key is derived through reflectively resolved methods.
         */
        private fun decodeString(encoded: String, seed: Int): String {
            val chars = encoded.toCharArray()
            val state = DecoderState()

            // The key is built in stages, each feeding the next, so the three reflective calls
            // must run in this order.
            val firstByte = keyBytes[0]
            val first: Long = try {
                // MethodCache is checked by a fixed id first, and resolve runs only when that
                // lookup returns null; the static method then receives the next key byte as an
                // Int.
                val method = MethodCache.get(-863455255) ?: MethodCache.resolve(
                    3202 - Color.red(0),
                    (15027 + TextUtils.getOffsetBefore("", 0)).toChar(),
                    23 - TextUtils.indexOf("", ""),
                    -2121566017,
                    false,
                    decodeName(NAME_SEED or 0x10, 0, 0),
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                )
                (method as Method).invoke(null, firstByte.toInt()) as Long
            } catch (e: Throwable) {
                // Reflective invoke wraps the callee's exception, so its cause is rethrown when
                // present and the throwable itself otherwise.
                throw e.cause ?: e
            }

            val secondByte = keyBytes[1]
            val second: Long = try {
                // The same pattern continues: the result of the previous step and the next byte go
                // in, and a Long comes out.
                val method = MethodCache.get(-132235052) ?: MethodCache.resolve(
                    3251 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                    ExpandableListView.getPackedPositionType(0L).toChar(),
                    19 - (ViewConfiguration.getScrollBarSize() shr 8),
                    -1256353918,
                    false,
                    decodeName(54, 0, 0),
                    arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                )
                (method as Method).invoke(null, first, secondByte.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val thirdByte = keyBytes[2]
            val third: Long = try {
                val method = MethodCache.get(1894388641) ?: run {
                    val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                    MethodCache.resolve(
                        671 - ExpandableListView.getPackedPositionChild(0L),
                        (1 + TextUtils.lastIndexOf("", '0')).toChar(),
                        34 + packedGroup.compareTo(0L),
                        1038736631,
                        false,
                        decodeName(NAME_SEED or 0x11, 0, 0),
                        arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, second, thirdByte.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // toByte keeps only the low 8 bits after the XOR, so only the low byte of this mask
            // affects the key.
            val mask = 0xa320231a8bcf495cUL.toLong()
            // Bytes 3 to 7 fill bits 24 through 63, and third is ORed into the rest. For example,
            // a byte of 0x01 XORed with the mask's low byte 0x5c puts 0x5d into its slot.
            val key = third or
                    (((keyBytes[3].toLong() xor mask).toByte().toLong() and 0xffL) shl 24) or
                    (((keyBytes[4].toLong() xor mask).toByte().toLong() and 0xffL) shl 32) or
                    (((keyBytes[5].toLong() xor mask).toByte().toLong() and 0xffL) shl 40) or
                    (((keyBytes[6].toLong() xor mask).toByte().toLong() and 0xffL) shl 48) or
                    (((keyBytes[7].toLong() xor mask).toByte().toLong() and 0xffL) shl 56)

            // The first four chars of the prepared array act as a repeating key, and decoding
            // starts at index 4.
            val decoded = DecoderState.prepare(key, chars, seed)
            state.index = 4
            while (state.index < decoded.size) {
                // offsetIndex is the position within the output, and it is stored on state because
                // state itself is passed to the resolved method.
                state.offsetIndex = state.index - 4
                val position = state.index
                val current = decoded[state.index]
                // index % 4 cycles through the four leading key chars, so slots 4, 5, 6, 7 and 8
                // use keys 0, 1, 2, 3 and 0.
                val keyChar = decoded[state.index % 4]
                val next: Char = try {
                    val method = MethodCache.get(-387411503) ?: run {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        MethodCache.resolve(
                            3183 + threadTime.compareTo(-1L),
                            (61916 + packedChild.compareTo(0L)).toChar(),
                            18 + ((Process.getThreadPriority(0) + 20) shr 6),
                            -1511301497,
                            false,
                            decodeName(0, 0, 0),
                            arrayOf<Class<*>>(
                                Int::class.javaPrimitiveType!!,
                                Int::class.javaPrimitiveType!!,
                                Any::class.java,
                                Long::class.javaPrimitiveType!!
                            )
                        )
                    }
                    (method as Method).invoke(null, current.code, keyChar.code, state, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // position was captured before the call, so the result lands in the slot that was
                // read even if the call changes state.index.
                decoded[position] = next
                state.index++
            }
            // The four leading key chars are dropped, leaving size minus 4 chars.
            return String(decoded, 4, decoded.size - 4)
        }

        /**
         * Builds a method name from the name table; each byte is read as a character with a zero high byte.
         */
        private fun decodeName(valueShift: Int, offsetShift: Int, lengthShift: Int): String {
            // Each char after the first is the previous value minus the next nameBytes entry. The
            // first char's code is 122 minus valueShift.
            var value = 122 - valueShift
            var position = 4 - 2 * offsetShift
            // With lengthShift 0, as in every call here, the array has one element, so last is 0
            // and the loop body never runs.
            val out = ByteArray(1 - 2 * lengthShift)
            val last = out.size - 1
            var index = 0
            out[index] = value.toByte()
            while (index != last) {
                index++
                value -= nameBytes[position]
                position++
                out[index] = value.toByte()
            }
            // Masking with 0xff maps each byte to a char from 0 to 255 instead of sign-extending
            // it into the high char range.
            return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
    }
}
