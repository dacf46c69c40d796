/*
 * Reads one named setting through a value source and reports it as a boolean device parameter
 * result. getDeviceData builds the setting name with decodeString, asks the source for that key,
 * and hands the string to parseBooleanFlag, turning a parsed value into Success.BooleanValue and
 * anything else into a NULL_OR_BLANK Failure. decodeString rebuilds text pair by pair from a
 * character table and key, both first run through methods that MethodCache finds or loads.
 * decryptString supplies string arguments for those loads from running sums over encryptedBytes.
 * The companion counters are shared mutable state that every call rewrites without
 * synchronization.
 */
package atd.parameter

import android.app.Application
import android.graphics.PointF
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import atd.cipher.CipherState
import atd.reflect.MethodCache
import atd.q.GlobalSettingsProvider as ApplicationValueSource
import atd.q.SettingsReader as ValueSource
import com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method

/**
 * The private constructor takes any ValueSource; the public one below always wraps the Application
 * in ApplicationValueSource.
 */
class BooleanValueParameter private constructor(
    application: Application,
    private val valueSource: ValueSource
) : getSDKTransactionID() {

    constructor(application: Application) : this(application, ApplicationValueSource(application))

    /**
     * Only the companion init creates one, and the byte passed in is ignored.
     */
    class Marker private constructor() {
        constructor(b: Byte) : this()
    }

    /**
     * Never throws for a missing or unparseable value; both cases end in the same Failure result.
     */
    override fun getDeviceData(): DeviceParameterResult {

        // The setting key is rebuilt on every call. The shift is 79 minus myTid() shifted right by
        // 22, so it stays 79 for any thread id below 2^22. combineMeasuredStates(0, 0) adds
        // nothing, so the length is 18.
        val rawValue = valueSource.getString(
            decodeString(
                (79 - (android.os.Process.myTid() shr 22)).toByte(),
                18 + View.combineMeasuredStates(0, 0),
                ""
            ).intern()
        )

        // A null string means the source holds no value under that key, so control goes straight
        // to the Failure result.
        if (rawValue != null) {
            // Steps the shared counters: readCounter plus 63, taken mod 128, becomes readState,
            // and its parity picks the branch. With readCounter at 0 the sum is 63, which is odd,
            // so the else branch runs.
            val counter = readCounter + 63
            readState = counter % 128
            if (counter % 2 == 0) {
                val parsed = parseBooleanFlag(rawValue)
                val check = 29 / 0
                parsed?.let {
                    return DeviceParameterResult.Success.BooleanValue(it)
                }
            } else {
                // A null from parseBooleanFlag, when the text is not a recognised flag, skips the
                // return and falls through to Failure.
                parseBooleanFlag(rawValue)?.let {
                    return DeviceParameterResult.Success.BooleanValue(it)
                }
            }
        }

        // One reason covers both an absent value and text that could not be parsed.
        val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)

        // Steps the counters the other way: readState plus 17, mod 128, becomes readCounter. From
        // readState 63 this gives 80, which is even, so the final return runs. Both returns give
        // the same result.
        val i2 = readState + 17
        readCounter = i2 % 128
        if (i2 % 2 != 0) {
            (null as Any).hashCode()
            return result
        }
        return result
    }

    companion object {
        /**
         * readCounter and readState each set the other mod 128 in getDeviceData, which keeps both
         * in 0..127.
         */
        private var readCounter: Int = 0
        private var readState: Int = 1
        private var charTable: CharArray?
        private var charKey: Char
        private var initCounter: Int = 0
        private var initState: Int = 1
        private var tempIndexA: Int = 0
        private var tempIndexB: Int = 1

        private val encryptedBytes: ByteArray
        private val decryptKey: Int = 232

        /**
         * Sets the table, the key and the byte source. The results of myPid and getTouchSlop are
         * discarded, and initState becomes initCounter plus 37, mod 128.
         */
        init {
            encryptedBytes = byteArrayOf()
            charTable = charArrayOf()
            charKey = 0x7936.toChar()
            android.os.Process.myPid()
            ViewConfiguration.getTouchSlop()

            Marker(0.toByte())
            val i = initCounter + 37
            initState = i % 128
        }

        // Decodes an obfuscated string of the given length through the digraph table and charKey.
        @JvmStatic
        private fun decodeString(shift: Byte, length: Int, encoded: String?): String {
            // Pairs are read from encodedChars by position, so the encoded text must hold at least
            // length characters.
            val encodedChars = encoded?.toCharArray()
            val state = CipherState()
            // Each table character goes through the loaded single-Int method into a fresh array,
            // so charTable itself is never rewritten.
            var table: CharArray? = charTable
            if (table != null) {
                val decodedTable = CharArray(table.size)
                for (index in table.indices) {
                    decodedTable[index] = try {
                        // find returns a cached Method or null. Only on null is it loaded with one
                        // Int parameter, and it is always invoked statically with a null receiver.
                        var method: Any? = MethodCache.find(153642760)
                        if (method == null) {
                            // PointF.length(0, 0) is 0, so the sign term adds 0 and the argument
                            // stays 27.
                            val distance = PointF.length(0.0f, 0.0f)
                            method = MethodCache.load(
                                2953 + View.resolveSize(0, 0),
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                27 + (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1),
                                1143711838,
                                false,
                                decryptString(0, 0, 1),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        // Rethrows the cause of the reflective failure, such as the target's own
                        // exception, so callers see that error rather than the reflection wrapper.
                        throw e.cause ?: e
                    }
                }
                table = decodedTable
            }

            var remaining = length
            // The key comes from charKey through the same method, and its code serves as the
            // table's row width in every index calculation below.
            val key = try {
                var method: Any? = MethodCache.find(153642760)
                if (method == null) {
                    method = MethodCache.load(
                        2953 + TextUtils.getOffsetBefore("", 0),
                        (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                        27 - View.resolveSize(0, 0),
                        1143711838,
                        false,
                        decryptString(0, 0, 1),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, charKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val output = CharArray(remaining)
            // For an odd length, the last character is decoded alone by subtracting shift, and the
            // rest is handled in pairs. With length 5, output[4] comes from encoded[4], and then
            // pairs (0,1) and (2,3) follow.
            if (remaining % 2 != 0) {
                remaining--
                output[remaining] = (encodedChars!![remaining].code - shift).toChar()
            }
            // The tempIndex updates inside this loop never affect the output.
            if (remaining > 1) {
                state.position = 0
                val step = tempIndexB + 69
                tempIndexA = step % 128
                while (state.position < remaining) {
                    val next = tempIndexA + 77
                    tempIndexB = next % 128
                    state.firstChar = encodedChars!![state.position]
                    state.secondChar = encodedChars[state.position + 1]
                    // A pair of identical characters bypasses the table, and each character just
                    // has shift subtracted.
                    if (state.firstChar == state.secondChar) {
                        output[state.position] = (state.firstChar.code - shift).toChar()
                        output[state.position + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // The returned column is compared with state.secondColumn to choose among
                        // three ways of placing the pair.
                        val column = try {
                            var method: Any? = MethodCache.find(313714765)
                            if (method == null) {
                                method = MethodCache.load(
                                    2770 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    View.MeasureSpec.getMode(0).toChar(),
                                    72 - AndroidCharacter.getMirror('0').code,
                                    1605445403,
                                    false,
                                    decryptString(0, 0, 0),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                        Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                        Int::class.java, Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(
                                null,
                                state, state, key.code, state, state, key.code, state,
                                state, key.code, state, state, key.code, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same-column case: the first index comes from a further loaded method,
                        // and the second is secondRow times the key plus secondColumn.
                        if (column == state.secondColumn) {
                            val shifted = tempIndexB + 75
                            tempIndexA = shifted % 128
                            val firstIndex = try {
                                var method: Any? = MethodCache.find(-1111212541)
                                if (method == null) {
                                    method = MethodCache.load(
                                        5096 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                        (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                                        27 - KeyEvent.normalizeMetaState(0),
                                        -255332011,
                                        false,
                                        "",
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java, Int::class.java,
                                            Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                            Int::class.java, Any::class.java, Int::class.java, Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, key.code, key.code, state, state,
                                    key.code, key.code, state, key.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // With a key of 9, secondRow 2 and secondColumn 3, the index is 2*9+3
                            // = 21.
                            val secondIndex = state.secondRow * key.code + state.secondColumn
                            output[state.position] = table!![firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow != state.secondRow) {
                            val firstIndex = state.firstRow * key.code + state.secondColumn
                            val secondIndex = state.secondRow * key.code + state.firstColumn
                            output[state.position] = table!![firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        } else {
                            // Same row: each column moves one step left and wraps around. With a
                            // key of 9, column 0 becomes (0+9-1)%9 = 8.
                            state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                            state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                            val firstIndex = state.firstRow * key.code + state.firstColumn
                            val secondIndex = state.secondRow * key.code + state.secondColumn
                            output[state.position] = table!![firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        }
                    }
                    // Moves to the next pair, and the loop ends once position reaches the even
                    // count.
                    state.position += 2
                }
            }
            // Every output character, including an odd trailing one, is XORed with 0x359A after
            // pair decoding.
            for (index in output.indices) {
                output[index] = (output[index].code xor 0x359A).toChar()
            }
            return String(output)
        }

        // Builds a short name from running sums over encryptedBytes, one byte per character.
        private fun decryptString(offsetSeed: Byte, lengthSeed: Short, valueSeed: Short): String {
            // The seeds set the start offset (4-4*offsetSeed), the length (1-2*lengthSeed) and the
            // first value (120-6*valueSeed). When lengthSeed is 0 the array holds one byte, so the
            // method returns at the first emit without reading source.
            val source: ByteArray? = encryptedBytes
            var offset = 4 - 4 * offsetSeed
            var last = 1 - 2 * lengthSeed
            var value = 120 - 6 * valueSeed
            var position = 0
            val bytes = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var emit: Boolean
            // encryptedBytes is a non-null val, so in this class emit always starts true.
            if (source == null) {
                base = offset
                delta = value
                emit = false
            } else {
                emit = true
            }
            // The loop alternates two steps: it stores the current value, then makes the next one
            // from the previous value plus source[offset] and advances offset. Value 120 with
            // source[4] = 3 gives 123.
            while (true) {
                if (emit) {
                    bytes[position] = value.toByte()
                    if (position == last) {
                        // Masking with 0xFF maps each signed byte to a character in the range
                        // 0..255.
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                    }
                    position++
                    base = value
                    delta = source!![offset].toInt()
                    emit = false
                    continue
                }
                value = base + delta
                offset++
                emit = true
            }
        }
    }
}
