/*
 * Reports one boolean device parameter by reading a settings value whose key string is rebuilt at
 * runtime. getDeviceData has decodeChars write the key into a one-slot array, looks that key up
 * through the SettingsReader, and turns the text into either a Success or a NULL_OR_BLANK Failure.
 * decodeChars starts from the companion's decodedChars, which the companion init fills, and passes
 * characters through methods resolved by reflection via the imported method cache; methodName
 * builds some of those method names from encodedBytes. The companion counters are shared mutable
 * state, stored modulo 128 in several steps and not synchronized.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState as ChallengeResultTimeout
import atd.reflect.MethodCache as getMessageVersion
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

/**
 * Keeps only the SettingsReader; the Application is used just to build the default
 * GlobalSettingsProvider in the public constructor, while the private one accepts any reader.
 */
class cancelled private constructor(
    application: Application,
    private val parameters: atd.q.SettingsReader,
) : com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter() {

    constructor(application: Application) : this(application, atd.q.GlobalSettingsProvider(application))

    /**
     * Returns a BooleanValue only when the setting is non-null and parseBooleanFlag yields a
     * non-null Boolean; both other outcomes fall through to the same NULL_OR_BLANK failure.
     */
    override fun getDeviceData(): DeviceParameterResult {
        // decodeChars returns its string through out[0] rather than as a return value, so a
        // one-slot array is passed in.
        val os = arrayOfNulls<Any>(1)
        decodeChars(true, null, intArrayOf(), os)
        // The decoded key is interned before the lookup; a null from getString skips parsing
        // entirely.
        val sdkTransactionID = parameters.getString((os[0] as String).intern())
        if (sdkTransactionID != null) {
            // stateB becomes (stateA + 107) mod 128, so a stateA of 0 gives 107.
            val step = stateA + 107
            stateB = step % 128
            val b = com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag(
                sdkTransactionID,
            )
            if (step % 2 == 0) {
                val length = (null as Array<Any?>?)!!.size
            }
            if (b != null) {
                // stateA becomes (stateB + 71) mod 128; with stateB at 107 that is 178 mod 128 =
                // 50.
                val nextStep = stateB + 71
                stateA = nextStep % 128
                val result = DeviceParameterResult.Success.BooleanValue(b)
                if (nextStep % 2 != 0) {
                    val length = (null as Array<Any?>?)!!.size
                }
                return result
            }
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        /**
         * Read by methodName, which indexes it starting at 3 - 3*start + 1 and moves forward one
         * entry per emitted byte.
         */
        private val encodedBytes = byteArrayOf()
        private const val xorKey = 122
        /**
         * Source characters for decodeChars; getSDKTransactionID sets it from the companion init,
         * and decodeChars maps it only when it is non-null.
         */
        private var decodedChars: CharArray? = null
        /**
         * stateA and stateB start at 0 and 1 and are only ever assigned values mod 128, so both
         * stay within 0..127.
         */
        private var stateA = 0
        private var stateB = 1
        private var initCounter = 0
        private var initCounterPeer = 1
        /**
         * Written back and forth inside decodeChars, each assignment taken mod 128.
         */
        private var decodeCounter = 0
        private var decodeCounterPeer = 1

        /**
         * Runs on first use of the companion, so decodedChars is set before getDeviceData can
         * reach decodeChars.
         */
        init {
            getSDKTransactionID()
            val step = initCounterPeer + 57
            initCounter = step % 128
        }

        private fun getSDKTransactionID() {
            decodedChars = charArrayOf()
        }

        // Rebuilds a string from decodedChars: slice, optional mask, rotation, reversal and shift.
        private fun decodeChars(reverse: Boolean, mask: String?, params: IntArray, out: Array<Any?>) {
            // ISO-8859-1 turns each mask character into exactly one byte, which keeps mask
            // positions aligned with output positions; a null mask skips the masking pass.
            val maskBytes: ByteArray? = mask?.toByteArray(Charsets.ISO_8859_1)
            // One index holder is shared by the mask, reverse and shift loops, and its index field
            // is reset to 0 before each of them.
            val index = ChallengeResultTimeout()
            // params layout: [0] start offset into the source, [1] output length, [2] amount
            // subtracted from each char code, [3] left rotation.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source = decodedChars
            if (source != null) {
                val mapped = CharArray(source.size)
                var position = 0
                // Each source character is replaced by the result of a reflective one-int call and
                // written into a new array, so decodedChars itself is left unchanged.
                while (position < source.size) {
                    val step = decodeCounterPeer + 83
                    decodeCounter = step % 128
                    val c = source[position]
                    val charValue: Char
                    try {
                        // A null from the cache lookup makes getDeviceData resolve the method; its
                        // parameter-type array must match the arguments passed to invoke below.
                        var method = getMessageVersion.getSDKTransactionID(-1121329178)
                        if (method == null) {
                            val b: Byte = 0
                            method = getMessageVersion.getDeviceData(
                                2544 + ExpandableListView.getPackedPositionGroup(0L),
                                (13252 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                                32 + KeyEvent.getModifierMetaStateMask().toByte(),
                                -265678672,
                                false,
                                methodName(b.toShort(), b.toInt(), (b + 2).toByte()),
                                arrayOf<Class<*>>(Int::class.java),
                            )
                        }
                        charValue = (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Rethrowing the cause lets an exception from the invoked method surface
                        // as itself rather than wrapped in InvocationTargetException; a throwable
                        // without a cause is rethrown unchanged.
                        throw e.cause ?: e
                    }
                    mapped[position] = charValue
                    position++
                }
                source = mapped
            }

            // offset + length must not exceed the source size, or arraycopy throws
            // IndexOutOfBoundsException.
            var cs1 = CharArray(length)
            System.arraycopy(source, offset, cs1, 0, length)

            if (maskBytes != null) {
                val step = decodeCounter + 107
                decodeCounterPeer = step % 128
                val chars = CharArray(length)
                var c = '\u0000'
                index.index = 0
                while (index.index < length) {
                    // A mask byte of 1 selects one reflective method and any other value selects
                    // the other; maskBytes must hold at least length bytes.
                    if (maskBytes[index.index] == 1.toByte()) {
                        val innerStep = decodeCounter + 29
                        decodeCounterPeer = innerStep % 128
                        val position = index.index
                        val current = cs1[index.index]
                        val charValue: Char
                        try {
                            var method = getMessageVersion.getSDKTransactionID(193834281)
                            if (method == null) {
                                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                val b: Byte = 0
                                method = getMessageVersion.getDeviceData(
                                    2770 + TextUtils.indexOf("", "", 0, 0),
                                    (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar(),
                                    24 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    1183736447,
                                    false,
                                    methodName(b.toShort(), b.toInt(), (b + 3).toByte()),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java),
                                )
                            }
                            charValue = (method as Method).invoke(null, current.code, c.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        chars[position] = charValue
                    } else {
                        val position = index.index
                        val current = cs1[index.index]
                        val charValue: Char
                        try {
                            var method = getMessageVersion.getSDKTransactionID(157573365)
                            if (method == null) {
                                method = getMessageVersion.getDeviceData(
                                    5096 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    Color.green(0).toChar(),
                                    27 - Drawable.resolveOpacity(0, 0),
                                    1147645859,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java),
                                )
                            }
                            charValue = (method as Method).invoke(null, current.code, c.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        chars[position] = charValue
                    }
                    // The character just produced becomes the chain input for the next position.
                    c = chars[index.index]
                    // Advances the index through a reflective call.
                    try {
                        var method = getMessageVersion.getSDKTransactionID(1217531346)
                        if (method == null) {
                            val b: Byte = 0
                            method = getMessageVersion.getDeviceData(
                                2952 - TextUtils.lastIndexOf("", '0', 0),
                                View.MeasureSpec.getSize(0).toChar(),
                                27 + View.combineMeasuredStates(0, 0),
                                93438596,
                                false,
                                methodName(b.toShort(), b.toInt(), b),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, index, index)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                cs1 = chars
            }
            // Left rotation, which requires rotation <= length: with length 5 and rotation 2,
            // "abcde" has its first two chars moved to positions 3..4 and the rest to 0..2, giving
            // "cdeab".
            if (rotation > 0) {
                val chars = CharArray(length)
                System.arraycopy(cs1, 0, chars, 0, length)
                System.arraycopy(chars, 0, cs1, length - rotation, rotation)
                System.arraycopy(chars, rotation, cs1, 0, length - rotation)
            }
            // Reverses the current buffer, so "cdeab" becomes "baedc".
            if (reverse) {
                val chars = CharArray(length)
                index.index = 0
                while (index.index < length) {
                    chars[index.index] = cs1[length - index.index - 1]
                    index.index++
                }
                cs1 = chars
                val step = decodeCounterPeer + 15
                decodeCounter = step % 128
            }
            // Subtracts params[2], the same value as shift, from each char code, so a shift of 3
            // turns 'd' into 'a'.
            if (shift > 0) {
                val step = decodeCounter + 29
                decodeCounterPeer = step % 128
                index.index = 0
                while (index.index < length) {
                    val innerStep = decodeCounterPeer + 15
                    decodeCounter = innerStep % 128
                    cs1[index.index] = (cs1[index.index].code - params[2]).toChar()
                    index.index++
                    val nextStep = decodeCounter + 119
                    decodeCounterPeer = nextStep % 128
                }
            }
            // The finished buffer is always stored in out[0], and getDeviceData reads it back from
            // there as a String.
            out[0] = String(cs1)
        }

        // Builds the name of a reflectively loaded method from encodedBytes.
        private fun methodName(start: Short, count: Int, seed: Byte): String {
            // The buffer holds 4*count + 1 bytes, and last then becomes the final index 4*count,
            // so a count of 1 gives five bytes at indices 0..4.
            var last = 4 * count
            last++
            var position = 3 - 3 * start
            val source = encodedBytes
            // The first emitted byte is 103 minus seed.
            var value = 103 - seed
            var written = 0
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (source == null) {
                previous = last
                delta = value
                emit = false
            } else {
                emit = true
            }
            // The loop alternates between emitting value and computing the next one as previous
            // minus the next encodedBytes entry, so each byte after the first is the prior byte
            // minus one source entry.
            while (true) {
                if (emit) {
                    bytes[written] = value.toByte()
                    // The post-increment comparison returns right after index last is written, so
                    // exactly last + 1 bytes are filled.
                    if (written++ == last) {
                        // Masking with 0xff maps negative bytes to chars 128..255 instead of
                        // sign-extended values.
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    position++
                    previous = value
                    delta = source[position].toInt()
                    emit = false
                    continue
                }
                value = previous + -delta
                emit = true
            }
        }
    }
}
