/*
 * Reports the OS version as a device parameter. It finds the Build.VERSION_CODES constant whose
 * value equals the running API level, then fills a format string with that code name, the release
 * string and the API level. The format string is rebuilt at run time by decodeString, a block
 * cipher loop over encodedData. That loop's key parts come from methods fetched through
 * MethodCache and from bytes masked with KEY_MASK, and decodeBytes builds a string argument for
 * each MethodCache.loadMethod call. MemoryInfo keeps its own periodically refreshed memory
 * reading.
 */
package atd.parameter

import android.media.AudioTrack
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import atd.cipher.CipherState
import atd.reflect.MethodCache
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
import java.lang.reflect.Method
import kotlin.math.sign

/* Device parameter with the OS version code name, release and API level */
class OsVersionParameter : getSDKTransactionID() {

    override fun getDeviceData(): DeviceParameterResult {
        val apiLevel = Build.VERSION.SDK_INT
        // Reads every public static int field of VERSION_CODES by reflection and keeps the first
        // whose value equals SDK_INT, in whatever order getFields returns them, which the JVM does
        // not fix.
        val osCodeName = Build.VERSION_CODES::class.java.fields.find { it.getInt(null) == apiLevel }?.name
        return when {
            // No matching constant, or an empty name, yields NULL_OR_BLANK and skips the format
            // step.
            osCodeName.isNullOrEmpty() -> DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
            else -> {
                val decoded = arrayOfNulls<Any>(1)
                // decodeString puts its result into the one-slot array, and the second argument is
                // how many decoded chars it keeps: 20 plus what KeyEvent.getDeadChar(0, 0)
                // returns.
                decodeString("", 20 + KeyEvent.getDeadChar(0, 0), decoded)
                val format = (decoded[0] as String).intern()
                // The format receives three arguments in this order: code name, release string,
                // API level.
                DeviceParameterResult.Success.StringValue(
                    String.format(format, osCodeName, Build.VERSION.RELEASE, apiLevel),
                )
            }
        }
    }

    /**
     * The public constructor takes a Byte it ignores and delegates to the private no-argument one.
     */
    class MemoryInfo private constructor() {
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var callCount: Int = 0

            @JvmField
            var totalMemory: Int = 0

            /* Re-reads the runtime's total memory once every 6749546 calls */
            @JvmStatic
            fun cachedTotalMemory(): Int {
                // callCount starts at 0, so the first call reads the runtime. Calls 2 through
                // 6749546 return the cached value, and call 6749547 reads again.
                val i = callCount % 6749546
                callCount++
                if (i != 0) {
                    return totalMemory
                }
                // totalMemory() returns a Long, and toInt keeps only its low 32 bits.
                totalMemory = Runtime.getRuntime().totalMemory().toInt()
                return totalMemory
            }
        }
    }

    companion object {
        private val maskValue: ByteArray = byteArrayOf()
        private val maskSeed: Int = 42
        private var encodedData: ByteArray = byteArrayOf()
        /**
         * Only the low 8 bits of KEY_MASK affect any result, because every XOR with it is followed
         * by "and 0xFF".
         */
        private val KEY_MASK: Long = 0xf7624a6c5b2b670aUL.toLong()

        init {
            // The timeout value is read and discarded. The MemoryInfo instance is also discarded.
            ViewConfiguration.getDoubleTapTimeout()
            MemoryInfo(0.toByte())
        }

        /**
         * Each pass of the loop decrypts a two-char block and XORs it with the two chars before
         * it, so the first two chars of str act only as the starting chain value. The result
         * therefore holds chars.size - 2 chars.
         */
        private fun decodeString(str: String, stateIndex: Int, out: Array<Any?>) {
            val chars = str.toCharArray()
            val state = CipherState()
            val result = CharArray(chars.size - 2)
            val keyByte0 = encodedData[0]
            val k0 =
                try {
                    // A method is fetched from MethodCache by id or, if none is cached, loaded. It
                    // is then invoked as a static method with one int argument and its result is
                    // cast to Int.
                    var method = MethodCache.getCachedMethod(-1208719892)
                    if (method == null) {
                        method = MethodCache.loadMethod(
                            3106 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                            19 + ViewConfiguration.getGlobalActionKeyTimeout().sign,
                            -84432198,
                            false,
                            decodeBytes(1, 0, 0),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                        )
                    }
                    (method as Method).invoke(null, keyByte0.toInt()) as Int
                } catch (e: Throwable) {
                    // Reflection wraps whatever the invoked method throws in
                    // InvocationTargetException, so rethrowing the cause surfaces the original
                    // exception.
                    throw e.cause ?: e
                }
            val keyByte1 = encodedData[1]
            val k1 =
                try {
                    var method = MethodCache.getCachedMethod(1176550706)
                    if (method == null) {
                        // maskSeed is 42, binary 101010, so "and 7" gives 2 and the offset 2 - 2
                        // gives 0. The call is therefore decodeBytes(2, 0, 0).
                        val nameStart = (maskSeed and 7).toByte()
                        val nameOffset = (nameStart - 2).toByte().toShort()
                        method = MethodCache.loadMethod(
                            1877 + (ViewConfiguration.getLongPressTimeout() shr 16),
                            (61414 - AudioTrack.getMaxVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }).toChar(),
                            25 - TextUtils.indexOf("", "", 0),
                            186872420,
                            false,
                            decodeBytes(nameStart, nameOffset, nameOffset),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!),
                        )
                    }
                    (method as Method).invoke(null, k0, keyByte1.toInt()) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            val keyByte2 = encodedData[2]
            val k2Low =
                try {
                    // This uses the same cache id as the k0 lookup, so both key parts come from
                    // whichever method that id yields.
                    var method = MethodCache.getCachedMethod(-1208719892)
                    if (method == null) {
                        method = MethodCache.loadMethod(
                            3106 + (ViewConfiguration.getPressedStateDuration() shr 16),
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                            20 + AudioTrack.getMinVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 },
                            -84432198,
                            false,
                            decodeBytes(1, 0, 0),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                        )
                    }
                    (method as Method).invoke(null, keyByte2.toInt()) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            // k2Low fills the low bits and the masked fourth byte fills bits 8 to 15. For example,
            // a masked byte of 0x12 ORs in 0x1200.
            val k2 =
                (
                        k2Low or (((encodedData[3].toLong() xor KEY_MASK).toInt() and 0xFF) shl 8)
                        ).toChar()
            // k3 and k4 are each two masked bytes joined low byte first. Masked bytes 0x34 then
            // 0x12 give the char 0x1234.
            val k3 =
                (
                        ((encodedData[4].toLong() xor KEY_MASK).toInt() and 0xFF) or
                                (((encodedData[5].toLong() xor KEY_MASK).toInt() and 0xFF) shl 8)
                        ).toChar()
            val k4 =
                (
                        ((encodedData[6].toLong() xor KEY_MASK).toInt() and 0xFF) or
                                (((encodedData[7].toLong() xor KEY_MASK).toInt() and 0xFF) shl 8)
                        ).toChar()

            // Starting at index 2 leaves the first two chars as the chain value for the first
            // block.
            state.index = 2
            val block = CharArray(2)
            // Reading chars[state.index + 1] means the chars after the first two must come in
            // pairs, or the last block runs past the array.
            while (state.index < chars.size) {
                block[0] = chars[state.index]
                block[1] = chars[state.index + 1]
                // Sixteen Feistel rounds in the style of TEA run on 16-bit halves. The round
                // constant starts at 0xe370 and drops by 0x9e37 each round, undoing a matching
                // encryption that ran the rounds in the opposite order.
                var k = 0xe370
                for (j in 0 until 0x10) {
                    block[1] =
                        (
                                block[1].code -
                                        (block[0].code + k xor (block[0].code shl 4) + k3.code xor
                                                (block[0].code ushr 5) + k4.code)
                                ).toChar()
                    block[0] =
                        (
                                block[0].code -
                                        (block[1].code + k xor (block[1].code shl 4) + k1.code xor
                                                (block[1].code ushr 5) + k2.code)
                                ).toChar()
                    k -= 0x9e37
                }
                // XORing with the two chars just before the current block turns the decrypted
                // block into output, so each block is chained to the one before it.
                result[state.index - 2] = block[0].code.xor(chars[state.index - 2].code).toChar()
                result[state.index - 2 + 1] = block[1].code.xor(chars[state.index - 2 + 1].code).toChar()
                // Moves the state on to the next block
                try {
                    // The loop relies on this reflective call, made with state as both arguments,
                    // to move state.index forward. Without it the while loop would not end.
                    var method = MethodCache.getCachedMethod(1862455933)
                    if (method == null) {
                        method = MethodCache.loadMethod(
                            3106 - View.MeasureSpec.getSize(0),
                            KeyEvent.keyCodeFromString("").toChar(),
                            19 - TextUtils.lastIndexOf("", '0', 0),
                            570498347,
                            false,
                            decodeBytes(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // String(char[], offset, count) throws if stateIndex exceeds the decoded length.
            out[0] = String(result, 0, stateIndex)
        }

        /**
         * The output length is 1 - 3 * out, so out 0 gives one byte, and more negative values give
         * longer strings. The first byte is 77 - 4 * idx, and later bytes add successive maskValue
         * entries starting at position 4 - 4 * maskSeed.
         */
        private fun decodeBytes(idx: Byte, maskSeed: Short, out: Short): String {
            val length = 1 - 3 * out
            val result = ByteArray(length)
            var written = 0
            var maskAcc = 77 - 4 * idx
            var maskPos = 4 - 4 * maskSeed
            while (true) {
                // written is incremented before the length check, so exactly length bytes are
                // stored, and maskValue is read only for bytes after the first.
                result[written++] = maskAcc.toByte()
                if (written == length) break
                maskAcc += maskValue[maskPos++].toInt()
            }
            /* Each byte becomes one char, as ISO-8859-1 maps them */
            return String(result, Charsets.ISO_8859_1)
        }
    }
}
