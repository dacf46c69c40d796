/*
 * Supplies one device parameter as a boolean. getDeviceData decodes a setting name with the
 * companion's decodeValues, reads that name through the settings reader held by the instance, and
 * parses the text into a flag. A present value that parses to a non-null flag yields a
 * BooleanValue success; a missing setting or a null parse yields a NULL_OR_BLANK failure. The
 * companion keeps the key table, code bytes and counters as shared static state, set once in its
 * init block before any decode can run. decodeValues unpacks the key table through methods that
 * MethodCache resolves, with method names built by decryptString from the code bytes, then runs
 * the encoded words through sixteen rounds per two-word block; Counter caches the process uid
 * between periodic rereads.
 */
package atd.p

import android.app.Application
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method
import atd.cipher.CipherState
import atd.q.GlobalSettingsProvider as ApplicationLookup
import atd.q.SettingsReader as AuthenticationRequestParameters
import atd.reflect.MethodCache

/**
 * The private constructor takes the settings reader directly; the application argument is not
 * stored as a field.
 */
class ChallengeResult private constructor(
    application: Application,
    private val parameters: AuthenticationRequestParameters
) : getSDKTransactionID() {

    /**
     * Public entry point: wraps the application in an ApplicationLookup and passes it on as the
     * reader.
     */
    constructor(application: Application) : this(application, ApplicationLookup(application))

    /**
     * Returns a success only when the setting exists and its parsed flag is non-null; every other
     * path ends at the single failure on the last line.
     */
    override fun getDeviceData(): DeviceParameterResult {
        // Counter updates take the sum modulo 128, so the counters stay in 0..127; for example,
        // counterC 50 gives 139 % 128 = 11.
        val first = counterC + 89
        counterD = first % 128
        val lookup = parameters
        val decoded = arrayOfNulls<Any>(1)
        // decodeValues writes its result into slot 0 of the one-element array, and the String cast
        // on the next line relies on that write.
        decodeValues(intArrayOf(), 13 + Process.getGidForName(""), decoded)
        val value = lookup.getString((decoded[0] as String).intern())
        // A null setting skips straight to the failure result.
        if (value != null) {
            val second = counterC + 49
            counterD = second % 128
            val flag: Boolean?
            if (second % 2 == 0) {
                flag = com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag(value)
                (null as Any?)!!.hashCode()
            } else {
                flag = com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag(value)
            }
            // A null from parseBooleanFlag falls through to the same NULL_OR_BLANK failure as a
            // missing setting.
            if (flag != null) {
                val third = counterD + 15
                counterC = third % 128
                val result = DeviceParameterResult.Success.BooleanValue(flag)
                if (third % 2 != 0) {
                    (null as Any?)!!.hashCode()
                }
                return result
            }
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        /**
         * Key words that decodeValues unpacks one at a time; initValues sets this to an empty
         * array.
         */
        private var keyTable: IntArray? = null
        /**
         * Byte table that decryptString reads its successive differences from; initTables sets it.
         */
        private var codeBytes: ByteArray? = null
        private var codeOffset = 0
        /**
         * In the shown code, indexB is only read and indexA only written, each time as (indexB +
         * k) % 128.
         */
        private var indexA = 0
        private var indexB = 1
        private var counterA = 0
        private var counterB = 1
        private var counterC = 0
        private var counterD = 1

        /**
         * initTables runs first, the counters are then reset, and initValues sets keyTable;
         * decodeValues reads keyTable, so all of this must finish before getDeviceData decodes
         * anything.
         */
        init {
            initTables()
            indexA = 0
            indexB = 1
            counterA = 0
            counterB = 1
            counterC = 0
            counterD = 1
            initValues()
            View.getDefaultSize(0, 0)
            // Creating a Counter instance also initializes Counter and its companion fields.
            Counter(0.toByte())
            val step = counterB + 125
            // With counterB reset to 1, this gives (1 + 125) % 128 = 126.
            counterA = step % 128
        }

        @JvmStatic
        private fun initValues() {
            keyTable = intArrayOf()
        }

        /**
         * Decodes an encoded string: the key table is unpacked through reflectively
         * resolved methods and the data is run through a Feistel-style block decode.
         */
        @JvmStatic
        private fun decodeValues(encoded: IntArray, length: Int, out: Array<Any?>) {
            // The same CipherState object, holding left, right and position, is passed to the
            // reflective round and index methods so that they see the current block.
            val state = CipherState()
            val block = CharArray(4)
            // Two chars per input word, because each int holds a high and a low 16-bit half.
            val chars = CharArray(encoded.size * 2)
            var table = keyTable
            if (table != null) {
                val source = table
                val size = source.size
                val unpacked = IntArray(size)
                var position = 0
                while (position < size) {
                    val step = indexB + 25
                    indexA = step % 128
                    // Both branches pass one key word through the method cached under id
                    // 1905055711; they differ in how the lookup arguments for a cache miss are
                    // formed.
                    if (step % 2 != 0) {
                        val word = source[position]
                        unpacked[position] = try {
                            // MethodCache is asked by id first; only on a miss is the method
                            // resolved from three computed values, a second id, a name from
                            // decryptString and the parameter types.
                            var method = MethodCache.getSDKTransactionID(1905055711)
                            if (method == null) {
                                val first = 3486 + (Process.myTid() shr 22)
                                val second = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                                val third = 25 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                                val b: Byte = 0
                                val b1 = (b + 1).toByte()
                                method = MethodCache.getDeviceData(
                                    first, second, third,
                                    1016010889, false, decryptString(b.toShort(), b1.toShort(), (b1 - 1).toByte()),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                )
                            }
                            (method as Method).invoke(null, word) as Int
                        } catch (e: Throwable) {
                            // Reflection wraps what the target throws, so the cause is rethrown
                            // when there is one and callers see the underlying exception.
                            throw e.cause ?: e
                        }
                        position %= 1
                    } else {
                        val word = source[position]
                        unpacked[position] = try {
                            var method = MethodCache.getSDKTransactionID(1905055711)
                            if (method == null) {
                                val first = 3487 + ExpandableListView.getPackedPositionChild(0L)
                                val second = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                                val third = 25 - View.MeasureSpec.getMode(0)
                                val b: Byte = 0
                                val b1 = (b + 1).toByte()
                                method = MethodCache.getDeviceData(
                                    first, second, third,
                                    1016010889, false, decryptString(b.toShort(), b1.toShort(), (b1 - 1).toByte()),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                )
                            }
                            (method as Method).invoke(null, word) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        position++
                    }
                }
                table = unpacked
            }
            // subkeys takes its size from the first unpacked table, while its contents come from
            // the second unpacking of keyTable below.
            val subkeys = IntArray(table!!.size)
            var keyWords = keyTable
            if (keyWords != null) {
                val source = keyWords
                val size = source.size
                val unpacked = IntArray(size)
                var position = 0
                while (position < size) {
                    val word = source[position]
                    unpacked[position] = try {
                        var method = MethodCache.getSDKTransactionID(1905055711)
                        if (method == null) {
                            val fraction = TypedValue.complexToFloat(0)
                            val first = 3486 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                            val second = (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                            val third = 26 + Process.getGidForName("")
                            val b: Byte = 0
                            val b1 = (b + 1).toByte()
                            method = MethodCache.getDeviceData(
                                first, second, third,
                                1016010889, false, decryptString(b.toShort(), b1.toShort(), (b1 - 1).toByte()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, word) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    position++
                }
                keyWords = unpacked
            }
            // arraycopy copies subkeys.size words, so keyWords must be at least as long as the
            // first unpacked table.
            System.arraycopy(keyWords, 0, subkeys, 0, subkeys.size)
            // Blocks start at position 2 and span two words; each block's output lands at
            // (position - 2) * 2, so position 2 fills chars 0..3 and position 4 fills chars 4..7.
            state.position = 2
            val start = indexB + 61
            indexA = start % 128

            while (state.position < encoded.size) {
                // Splitting each word into 16-bit chars and recombining them gives left and right
                // the same bit patterns as the two input words.
                block[0] = (encoded[state.position] shr 16).toChar()
                block[1] = encoded[state.position].toChar()
                block[2] = (encoded[state.position + 1] shr 16).toChar()
                block[3] = encoded[state.position + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code

                // Rounds run from 17 down to 2, sixteen in all, using subkeys[17] through
                // subkeys[2]; subkeys 0 and 1 are applied after the loop, so at least 18 key words
                // are needed.
                var round = 17
                while (round > 1) {
                    val step = indexB + 9
                    indexA = step % 128
                    // Each round XORs left with its subkey, mixes it, and hands the mixed value
                    // plus the state to the reflective round method, whose Int result becomes the
                    // new right half.
                    state.left = state.left xor subkeys[round]
                    val mixed = CipherState.mix(state.left)
                    val next = try {
                        var method = MethodCache.getSDKTransactionID(973372631)
                        if (method == null) {
                            val first = 2394 + TextUtils.getOffsetAfter("", 0)
                            val second = (10433 + (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                            val third = 17 + View.resolveSize(0, 0)
                            val b: Byte = 0
                            val b1 = (b + 2).toByte()
                            method = MethodCache.getDeviceData(
                                first, second, third,
                                1996993409, false, decryptString(b.toShort(), b1.toShort(), (b1 - 2).toByte()),
                                arrayOf<Class<*>?>(Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The old right half moves to left and the method result becomes right, so the
                    // halves alternate from round to round.
                    state.left = state.right
                    state.right = next
                    round--
                }

                // After the last round the halves are swapped back and then XORed with subkeys 1
                // and 0.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor subkeys[1]
                state.left = state.left xor subkeys[0]
                // Left is also XORed with the word at position - 2, which for the first block is
                // encoded[0].
                state.left = state.left xor encoded[state.position - 2]
                val right = state.right
                // The word mixed into the right half is chosen by an index that a reflective call
                // computes from the state, not by a fixed offset.
                val lookupIndex = try {
                    var method = MethodCache.getSDKTransactionID(700011036)
                    if (method == null) {
                        val first = 2980 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val second = (53934 + (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val third = 23 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                        val b: Byte = 0
                        val b1 = b
                        method = MethodCache.getDeviceData(
                            first, second, third,
                            1689951562, false, decryptString(b.toShort(), b1.toShort(), b1),
                            arrayOf<Class<*>?>(Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                state.right = right xor encoded[lookupIndex]

                // ushr splits each half back into its high and low 16 bits without sign extension.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()

                chars[(state.position - 2) * 2] = block[0]
                chars[(state.position - 2) * 2 + 1] = block[1]
                chars[(state.position - 2) * 2 + 2] = block[2]
                chars[(state.position - 2) * 2 + 3] = block[3]

                state.position += 2
                val step = indexB + 103
                indexA = step % 128
            }

            // Only the first length chars become the string, which drops any trailing chars of the
            // last block; length must not exceed chars.size.
            out[0] = String(chars, 0, length)
        }

        @JvmStatic
        private fun initTables() {
            codeBytes = byteArrayOf()
            codeOffset = 254
        }

        /** Builds a short string from a start value and successive differences in the code bytes. */
        @JvmStatic
        private fun decryptString(lengthBase: Short, start: Short, offset: Byte): String {
            // Output bytes are produced by alternating two steps: emit the current value, then
            // derive the next value by subtracting the next table entry.
            var value = start.toInt()
            // Table reading starts at index 2 * offset + 4.
            var index = 2 * offset
            index += 4
            // The output length is 1 - 2 * lengthBase; lengthBase 0 gives one byte, so the loop
            // returns after the first emit without reading the table.
            var last = 1 - 2 * lengthBase
            var position = -1
            val table = codeBytes
            value += 97
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Int
            // With no table, the loop starts in the subtract step, using last as the previous
            // value and the start index as the delta.
            if (table == null) {
                previous = last
                delta = index
                emit = 0
            } else {
                emit = 1
            }
            while (true) {
                if (emit != 0) {
                    position++
                    result[position] = value.toByte()
                    // The string is returned as soon as the final slot is filled, so the loop ends
                    // after exactly one emit per output byte.
                    if (position == last) {
                        // Each byte becomes one char with a zero high byte.
                        return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                    }
                    previous = value
                    // The entry read here becomes the delta for the next byte.
                    delta = table!![index].toInt()
                    emit = 0
                    continue
                }
                // Each later byte is the previous byte minus its table entry; for example,
                // previous 100 and entry 3 give 97, and the index then moves on by one.
                value = previous + -delta
                index++
                emit = 1
            }
        }
    }

    /**
     * Holds only companion state; its constructors do nothing beyond creating an instance.
     */
    class Counter private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            @JvmField
            var counter = 0

            @JvmField
            var value = 0

            /** Returns the process uid, refreshing the cached value periodically. */
            @JvmStatic
            fun getSDKAppID(): Int {
                // The uid is reread only when counter is a multiple of 9092274, which includes the
                // very first call at 0; every other call returns the cached value.
                val remainder = counter % 9092274
                counter++
                if (remainder != 0) {
                    return value
                }
                value = Process.myUid()
                return value
            }
        }
    }
}
