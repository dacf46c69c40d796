/*
 * Looks up a stored string, using a key produced at run time, and reports it as a device
 * parameter. getDeviceData builds the key through decodeBlock, reads it from the injected settings
 * store, and wraps the value as a success, or as a NULL_OR_BLANK failure when nothing is stored.
 * decodeBlock derives round keys from lookupTable, then runs each pair of input ints through a
 * 16-round Feistel-style network whose round and index functions are fetched by reflection.
 * decryptString builds the argument handed to MethodCache for each of those lookups. The companion
 * counters are shared by every instance and every call, and they decide which of two equivalent
 * code branches runs.
 */
package threeds.parameters

import android.app.Application
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method
import atd.cipher.CipherState
import atd.reflect.MethodCache
import atd.q.GlobalSettingsProvider as ApplicationValueStore
import atd.q.SettingsReader as ValueStore

/**
 * The private constructor takes the store directly, so the lookup can run against any ValueStore.
 */
class SdkTransactionIdParameter private constructor(
    application: Application,
    private val store: ValueStore,
) : com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter() {
    /**
     * The public entry point backs the parameter with an ApplicationValueStore built from the same
     * Application.
     */
    constructor(application: Application) : this(
        application = application,
        store = ApplicationValueStore(application),
    )

    override fun getDeviceData(): DeviceParameterResult {
        // The modulo 128 keeps the shared counter within 0..127.
        baseIndexB = (baseIndex + 25) % 128
        val store = store
        val output = arrayOfNulls<Any>(1)
        // The shift yields 0 for any fade duration below 65536, so 19 characters are requested.
        // decodeBlock hands its result back through output[0].
        decodeBlock(intArrayOf(), 19 + (ViewConfiguration.getScrollBarFadeDuration() shr 16), output)
        // intern() returns the canonical String instance, and that instance is used as the lookup
        // key.
        val sdkTransactionId = store.getString((output[0] as String).intern())
        if (sdkTransactionId != null) {
            // For example, with baseIndex 0, turn is 73, baseIndexB becomes 73 and the odd branch
            // returns the value.
            val turn = baseIndex + 73
            baseIndexB = turn % 128
            val value = DeviceParameterResult.Success.StringValue(sdkTransactionId)
            if (turn % 2 == 0) {
                throw NullPointerException()
            }
            return value
        }
        // Only a null lookup lands here, so a blank but non-null string still takes the success
        // path above.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * This state is static, so every instance and every call reads and updates the same counters.
     */
    companion object {
        private var baseIndex: Int = 0
        private var baseIndexB: Int = 0
        private var indexA: Int = 0
        private var indexB: Int = 0
        private var counterA: Int = 0
        private var counterB: Int = 0
        /**
         * This is the byte source that decryptString subtracts from, one byte per output character
         * after the first.
         */
        private val cipherBytes: ByteArray? = byteArrayOf()
        private val cipherLength: Int = 9
        /**
         * The round keys are derived from this table, and its length fixes the size of the key
         * array in decodeBlock.
         */
        private var lookupTable: IntArray? = null
        init {
            counterA = 0
            counterB = 1
            indexA = 0
            indexB = 1
            baseIndex = 0
            baseIndexB = 1
            lookupTable = IntArray(size = 0)
            ViewConfiguration.getEdgeSlop()
            indexA = (indexB + 87) % 128
        }

        // Builds a short string from the byte table, starting at seed + 97 and
        // subtracting successive table bytes.
        private fun decryptString(offset: Byte, length: Short, seed: Byte): String {
            // The index is advanced before each read, so with offset -1 the first byte subtracted
            // is cipherBytes[4].
            var index = offset + 4
            var value = seed + 97
            // The method writes last + 1 bytes. With length 0 it writes only the starting byte and
            // returns before touching the table.
            val resultArray = ByteArray(2 * length + 1)
            val last = 2 * length
            val source = cipherBytes
            var written = -1
            // With no table, the starting value is lowered by last instead.
            if (source == null) {
                value -= last
            }
            while (true) {
                written++
                resultArray[written] = value.toByte()
                index++
                if (written == last) {
                    // ISO_8859_1 maps each byte to the char with the same code in 0..255, so every
                    // written byte becomes exactly one character.
                    return String(resultArray, Charsets.ISO_8859_1)
                }
                value -= source!![index]
            }
        }

        // Decodes packed int pairs into characters with a 16-round Feistel-style
        // cipher whose round functions are resolved reflectively.
        private fun decodeBlock(
            input: IntArray,
            length: Int,
            output: Array<Any?>,
        ) {
            // The state carries the two 32-bit halves and the read position through every block.
            val state = CipherState()
            val block = CharArray(4)
            val charValues = CharArray(input.size * 2)
            // The first pass runs each table entry through a reflected Int-to-Int method. Only the
            // resulting length is used afterwards, to size the key array.
            var table = lookupTable
            if (table != null) {
                counterB = (counterA + 15) % 128
                val source: IntArray = table
                val transformed = IntArray(source.size)
                for (i in source.indices) {
                    transformed[i] = try {
                        val method = MethodCache.cached(1905055711) ?: MethodCache.load(
                            3486 - KeyEvent.getDeadChar(0, 0),
                            Drawable.resolveOpacity(0, 0).toChar(),
                            25 - View.combineMeasuredStates(0, 0),
                            1016010889,
                            false,
                            decryptString(-1, 0, 1),
                            arrayOf<Class<*>>(Int::class.java),
                        )
                        (method as Method).invoke(null, source[i]) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps failures in InvocationTargetException, so the cause
                        // is rethrown to surface the underlying exception.
                        throw e.cause ?: e
                    }
                }
                table = transformed
            }
            // This requires lookupTable to be non-null. keys gets one slot per table entry.
            val keys = IntArray(table!!.size)
            // The second pass produces the actual round keys through the same cached method (id
            // 1905055711). counterA parity only selects which argument expressions reach
            // MethodCache.load.
            var roundKeys = lookupTable
            if (roundKeys != null) {
                val source: IntArray = roundKeys
                val transformed = IntArray(source.size)
                var i = 0
                while (i < source.size) {
                    counterA = (counterB + 7) % 128
                    if (counterA % 2 != 0) {
                        transformed[i] = try {
                            val method = MethodCache.cached(1905055711) ?: MethodCache.load(
                                3486 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar(),
                                25 + TextUtils.indexOf("", ""),
                                1016010889,
                                false,
                                decryptString(-1, 0, 1),
                                arrayOf<Class<*>>(Int::class.java),
                            )
                            (method as Method).invoke(null, source[i]) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        i = i shr 0
                    } else {
                        transformed[i] = try {
                            val method = MethodCache.cached(1905055711) ?: run {
                                val complexToFloat = TypedValue.complexToFloat(0)
                                MethodCache.load(
                                    3486 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                    TextUtils.indexOf("", "").toChar(),
                                    25 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    1016010889,
                                    false,
                                    decryptString(-1, 0, 1),
                                    arrayOf<Class<*>>(Int::class.java),
                                )
                            }
                            (method as Method).invoke(null, source[i]) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        i++
                    }
                }
                roundKeys = transformed
            }
            // The round keys are copied into keys, which has the same length as the table.
            System.arraycopy(roundKeys, 0, keys, 0, keys.size)
            // Decoding starts at position 2 because each block also XORs in input[position - 2],
            // the first word of the preceding pair.
            state.position = 2
            while (state.position < input.size) {
                // The two ints are split into four 16-bit chars and then rebuilt into halves. For
                // example, 0x12345678 gives 0x1234 and 0x5678, so left becomes 0x12345678 again.
                block[0] = (input[state.position] shr 16).toChar()
                block[1] = input[state.position].toChar()
                block[2] = (input[state.position + 1] shr 16).toChar()
                block[3] = input[state.position + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Counting from 17 down to 2 gives 16 rounds that use keys[17]..keys[2]. keys[0]
                // and keys[1] are kept for the final whitening, so at least 18 keys are needed.
                var round = 17
                while (round > 1) {
                    counterA = (counterB + 55) % 128
                    if (counterA % 2 != 0) {
                        state.left = state.left xor keys[round]
                        // The left half, after XOR with the round key, is mixed and passed to the
                        // reflected round function, whose result becomes the new right half.
                        val mixed = CipherState.mix(state.left)
                        val next = try {
                            val method = MethodCache.cached(973372631) ?: MethodCache.load(
                                2394 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                (10433 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                                17 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                1996993409,
                                false,
                                decryptString(-1, 0, 2),
                                arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java),
                            )
                            (method as Method).invoke(null, state, mixed, state, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // This is the standard Feistel exchange: the old right becomes left, and
                        // the function output becomes right.
                        state.left = state.right
                        state.right = next
                        round += 59
                    } else {
                        state.left = state.left xor keys[round]
                        val mixed = CipherState.mix(state.left)
                        val next = try {
                            val method = MethodCache.cached(973372631) ?: MethodCache.load(
                                2394 + TextUtils.indexOf("", "", 0, 0),
                                (10433 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                                17 + View.getDefaultSize(0, 0),
                                1996993409,
                                false,
                                decryptString(-1, 0, 2),
                                arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java),
                            )
                            (method as Method).invoke(null, state, mixed, state, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        state.left = state.right
                        state.right = next
                        round--
                    }
                }
                // The exchange from the last round is undone before whitening, so the halves come
                // out in the order they went in.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor keys[1]
                state.left = state.left xor keys[0]
                // The chaining word from the preceding pair is XORed into the left half.
                state.left = state.left xor input[state.position - 2]
                val right = state.right
                // A reflected function of the state selects which input word is XORed into the
                // right half.
                val index = try {
                    val method = MethodCache.cached(700011036) ?: run {
                        val length = PointF.length(0.0f, 0.0f)
                        MethodCache.load(
                            2980 + KeyEvent.normalizeMetaState(0),
                            (53934 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar(),
                            23 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            1689951562,
                            false,
                            decryptString(-1, 0, 0),
                            arrayOf<Class<*>>(Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                state.right = right xor input[index]
                // The halves are split back into four chars. ushr keeps the upper 16 bits free of
                // sign extension.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                // Each block fills four chars starting at (position - 2) * 2. Position 2 fills
                // chars 0..3 and position 4 fills chars 4..7.
                charValues[(state.position - 2) * 2] = block[0]
                charValues[(state.position - 2) * 2 + 1] = block[1]
                charValues[(state.position - 2) * 2 + 2] = block[2]
                charValues[(state.position - 2) * 2 + 3] = block[3]
                state.position += 2
            }
            // Only the first length chars become the decoded string, and the caller reads it from
            // output[0].
            output[0] = String(charValues, 0, length)
        }
    }
}
