/*
 * Represents the outcome of a device-data collection: a Success that wraps a JSONObject, or one of
 * two singleton failure objects that both report DEVICE_DATA_FAILURE. Each failure object's
 * toString builds its text at call time by running a multi-step decoder over private tables. Some
 * steps of that decoder are static methods fetched from MethodCache by integer id, loaded through
 * MethodCache.load only when the lookup misses, and then invoked reflectively. The public members
 * also advance private counter/toggle fields modulo 128. In Failure.toString the parity of those
 * fields picks which argument set reaches the decoder.
 */
package atd.devicedata

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.ByteCipherState
import atd.cipher.CharCipherState
import atd.reflect.MethodCache
import atd.status.DeviceDataStatus
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * Common supertype for every result. A caller tells success from failure by checking the concrete
 * type, since Success carries data but no status.
 */
interface DeviceDataResult {
    /**
     * Implemented by both failure objects here; Success does not implement it.
     */
    interface StatusResult : DeviceDataResult {
        fun getStatus(): DeviceDataStatus
    }

    /**
     * Singleton failure result. Its init block must run initNameTable and initTables before any
     * decode call, because decode and decodeName read the tables those methods assign.
     */
    object Failure : StatusResult {
        /**
         * Every byte or short read from the tables is XORed with this value and then truncated. As
         * a result, only its low 8 bits affect byte results and only its low 16 bits affect short
         * results.
         */
        private const val MASK = 0x66a1e8092bacca36L

        /**
         * Read only by decodeName. It is set to an array in the init block, so it is not null
         * after construction.
         */
        private var nameTable: ByteArray? = null
        private var nameTableSeed = 0
        /**
         * decodeCounter and decodeToggle are advanced inside decode. The other two pairs are
         * advanced by the public members. All of them stay within 0..127 while their inputs are
         * non-negative.
         */
        private var decodeCounter = 0
        private var decodeToggle = 1
        private var initCounter = 0
        private var initToggle = 1
        private var counter = 0
        private var toggle = 1
        /**
         * decode reads indices 0 through 11 of this array, so it must hold at least twelve entries
         * before toString is called.
         */
        private lateinit var keyBytes: ByteArray
        /**
         * decode uses dataBytes whenever it is non-null; dataShorts is read only when dataBytes is
         * null.
         */
        private var dataBytes: ByteArray? = null
        private var dataShorts: ShortArray? = null
        /**
         * Fixed value returned by getStatus.
         */
        private val status = DeviceDataStatus.DEVICE_DATA_FAILURE

        init {
            initNameTable()
            initTables()
            val next = initCounter + 37
            initToggle = next % 128
        }

        /**
         * Returns the fixed failure status. The surrounding arithmetic only updates the shared
         * counters.
         */
        override fun getStatus(): DeviceDataStatus {
            counter = (toggle + 85) % 128
            val result = status
            val next = counter + 45
            toggle = next % 128
            if (next % 2 == 0) {
                94 / 0
            }
            return result
        }

        /**
         * Builds the text by calling decode with one of two argument sets, chosen by whether
         * counter + 35 is even, and then interns the result.
         */
        override fun toString(): String {
            val next = counter + 35
            toggle = next % 128
            val out = arrayOfNulls<Any>(1)
            if (next % 2 == 0) {
                // Color.alpha(0) is 0, so xorKey is 0. getPackedPositionGroup(1L) is 0, so
                // lengthOffset is 39 shl 0 = 39.
                decode(
                    Color.alpha(0).toByte(),
                    624483206 * (ViewConfiguration.getTapTimeout() - 34),
                    (6 / (ViewConfiguration.getFadingEdgeLength() % 127)).toShort(),
                    -166712883 * (Process.myTid() + 91),
                    39 shl ExpandableListView.getPackedPositionGroup(1L),
                    out
                )
            } else {
                // With tap timeout, fading edge length and thread id all below their shift
                // thresholds, the shifts give 0. That makes charOffset 624483206, shift 127, start
                // -166712883 and lengthOffset -108.
                decode(
                    Color.alpha(0).toByte(),
                    624483206 + (ViewConfiguration.getTapTimeout() shr 16),
                    (127 + (ViewConfiguration.getFadingEdgeLength() shr 16)).toShort(),
                    -166712883 - (Process.myTid() shr 22),
                    -108 - ExpandableListView.getPackedPositionGroup(0L),
                    out
                )
            }
            // Interning means repeated calls that produce equal text return the same String
            // instance.
            return (out[0] as String).intern()
        }

        /**
         * Always returns the same constant, which agrees with equals because an object declaration
         * has only one instance.
         */
        override fun hashCode(): Int {
            toggle = (counter + 95) % 128
            val next = counter + 97
            toggle = next % 128
            if (next % 2 == 0) {
                (null as Array<Any>?)!!.size
            }
            return -510112540
        }

        /**
         * Returns true for the same reference and for any Failure. Both cases can only be the
         * singleton itself.
         */
        override fun equals(other: Any?): Boolean {
            val next = toggle + 7
            counter = next % 128
            if (next % 2 != 0) {
                (null as Any?)!!.hashCode()
            }
            if (this === other) return true
            if (other !is Failure) {
                toggle = (counter + 39) % 128
                return false
            }
            return true
        }

        private fun initTables() {
            keyBytes = byteArrayOf()
            dataBytes = byteArrayOf()
        }

        /**
         * Sign-extends the byte, XORs it with MASK, keeps the low 8 bits and returns 0..255. For
         * example, 0xFF becomes 0xFF xor 0x36 = 0xC9 = 201.
         */
        private fun unmask(value: Byte): Int = (value.toLong() xor MASK).toInt().toByte().toInt() and 0xff

        // Rebuilds the hidden text from the key and data tables, partly through reflectively loaded steps.
        private fun decode(
            xorKey: Byte,
            charOffset: Int,
            shift: Short,
            start: Int,
            lengthOffset: Int,
            out: Array<Any?>
        ) {
            // state carries index, current, previous and position. It is shared with the
            // reflectively invoked character step, which receives it as an argument.
            val state = ByteCipherState()
            val builder = StringBuilder()
            val firstKey = keyBytes[0]
            // First key-derivation step: fetches the cached method -789222422, or loads it on a
            // miss, and invokes it statically with key byte 0. Its Int result feeds the second
            // step.
            val firstStep = try {
                var method = MethodCache.lookup(-789222422)
                if (method == null) {
                    // The child-type flag sets the sign bit of the packed position, so
                    // compareTo(0L) gives -1 and the id becomes 3003.
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val id = 3004 + packedPosition.compareTo(0L)
                    val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    // A positive global-action key timeout makes compareTo return 1, so the seed
                    // char is 0.
                    val seed = (-1 + keyTimeout.compareTo(0L)).toChar()
                    val size = 30 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                    val zero: Byte = 0
                    // With all-zero seeds, decodeName produces a name of length 1 from its
                    // starting value alone and never indexes nameTable.
                    method = MethodCache.load(
                        id, seed, size, -1644780356, false,
                        decodeName(zero, zero.toShort(), zero.toShort()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, firstKey.toInt()) as Int
            } catch (e: Throwable) {
                // Reflective invoke wraps a thrown exception in InvocationTargetException.
                // Rethrowing the cause exposes the invoked method's own exception to callers.
                throw e.cause ?: e
            }
            val secondKey = keyBytes[1]
            // Second step: combines the first step's result with key byte 1 through cached method
            // 1721471413.
            val secondStep = try {
                var method = MethodCache.lookup(1721471413)
                if (method == null) {
                    val id = 248 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    // Converting 0 quarter-seconds gives 0.0, so the seed char is 37380.
                    // lastIndexOf on an empty string returns -1, so the size is 31.
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    method = MethodCache.load(
                        id,
                        (37380 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar(),
                        32 + TextUtils.lastIndexOf("", '0', 0, 0), 731406051, false, "",
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, firstStep, secondKey.toInt()) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val thirdKey = keyBytes[2]
            // Third step: combines the second result with key byte 2. Its output supplies the low
            // bits of charIndex.
            val thirdStep = try {
                var method = MethodCache.lookup(-2077284351)
                if (method == null) {
                    val id = 5096 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                    // resolveSizeAndState(0, 0, 0) is 0. Thread CPU time is never below -1, so the
                    // size argument is 27.
                    val seed = View.resolveSizeAndState(0, 0, 0).toChar()
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    method = MethodCache.load(
                        id, seed, 26 + threadTime.compareTo(-1L), -919804073, false, "",
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, secondStep, thirdKey.toInt()) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The unmasked key byte 3 is ORed into bits 24..31 on top of the third step's result.
            val charIndex = thirdStep or (unmask(keyBytes[3]) shl 24)
            // lengthKey and charKey are little-endian 32-bit values built from unmasked bytes 4..7
            // and 8..11. Bytes that unmask to 1, 0, 0, 0 give 1.
            val lengthKey = unmask(keyBytes[4]) or (unmask(keyBytes[5]) shl 8) or
                (unmask(keyBytes[6]) shl 16) or (unmask(keyBytes[7]) shl 24)
            val charKey = unmask(keyBytes[8]) or (unmask(keyBytes[9]) shl 8) or
                (unmask(keyBytes[10]) shl 16) or (unmask(keyBytes[11]) shl 24)
            // A sum of exactly -1 means the length is not given directly and is read from the data
            // table instead.
            var length = lengthOffset + lengthKey
            val fromTable: Boolean
            if (length == -1) {
                decodeToggle = (decodeCounter + 97) % 128
                fromTable = true
            } else {
                fromTable = false
            }
            // Only whether a byte table exists picks the branch here. The length entry itself is
            // read from the stored table and unmasked again in place.
            if (fromTable) {
                var table = dataBytes
                if (table != null) {
                    val plain = ByteArray(table.size)
                    for (index in table.indices) {
                        decodeCounter = (decodeToggle + 21) % 128
                        plain[index] = (table[index].toLong() xor MASK).toInt().toByte()
                    }
                    table = plain
                }
                // The length becomes the unmasked entry at start + charIndex plus lengthKey,
                // truncated to a signed byte or short. For example, an entry of 5 with lengthKey 3
                // gives 8.
                length = if (table != null) {
                    ((dataBytes!![start + charIndex].toLong() xor MASK).toInt().toByte() + lengthKey).toByte().toInt()
                } else {
                    ((dataShorts!![start + charIndex].toLong() xor MASK).toInt().toShort() + lengthKey).toShort().toInt()
                }
            }
            // A length of zero or less skips the loop, and the result is an empty string.
            if (length > 0) {
                decodeToggle = (decodeCounter + 71) % 128
                // The read index starts at the end of the run and walks downward, so table entries
                // are consumed in reverse. It is one higher when the length itself came from the
                // table.
                state.index = start + length - 2 + charIndex + (if (fromTable) 1 else 0)
                // The first character is not read from any table; it comes only from charOffset +
                // charKey.
                state.current = (charOffset + charKey).toChar()
                builder.append(state.current)
                state.previous = state.current
                var table = dataBytes
                if (table != null) {
                    val plain = ByteArray(table.size)
                    for (index in table.indices) {
                        plain[index] = (table[index].toLong() xor MASK).toInt().toByte()
                    }
                    table = plain
                    decodeToggle = (decodeCounter + 7) % 128
                }
                val fromBytes: Boolean
                if (table != null) {
                    fromBytes = true
                    decodeToggle = (decodeCounter + 59) % 128
                } else {
                    fromBytes = false
                }
                state.position = 1
                // Position starts at 1 because the first character is already appended, so exactly
                // length characters are produced in total.
                while (state.position < length) {
                    decodeToggle = (decodeCounter + 1) % 128
                    if (fromBytes) {
                        // The masked byte and the decoder arguments go to cached method -785044240
                        // along with state. Whatever that call leaves in state.current is appended
                        // as the next character.
                        val key = (dataBytes!![state.index--].toLong() xor MASK).toInt().toByte()
                        try {
                            var method = MethodCache.lookup(-785044240)
                            if (method == null) {
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                method = MethodCache.load(
                                    205 - threadTime.compareTo(-1L),
                                    TextUtils.indexOf("", "").toChar(),
                                    45 + ExpandableListView.getPackedPositionChild(0L), -1674124378, false, "",
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                        Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!
                                    )
                                )
                            }
                            (method as Method).invoke(null, state, state, key.toInt(), shift.toInt(), xorKey.toInt())
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Each character is the previous one plus ((value + shift) as short XOR
                        // xorKey). With previous 65, value 2, shift 127 and xorKey 0, the result
                        // is 65 + 129 = 194.
                        val value = (dataShorts!![state.index--].toLong() xor MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.position++
                }
            }
            // The result is returned through the single-slot out array, not a return value.
            out[0] = builder.toString()
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameTableSeed = 196
        }

        /**
         * Builds a byte string of length 3*lengthSeed+1 starting at value 121-4*valueSeed. After
         * each emitted byte, the next value is the previous one minus nameTable[++index], with
         * index starting at 3-4*indexSeed. For example, lengthSeed 1 gives four bytes.
         */
        private fun decodeName(lengthSeed: Byte, indexSeed: Short, valueSeed: Short): String {
            var length = 3 * lengthSeed
            length++
            var value = 121 - 4 * valueSeed
            var written = 0
            val table = nameTable
            var index = 3 - 4 * indexSeed
            val result = ByteArray(length)
            var previous = 0
            var step = 0
            var emit: Boolean
            if (table == null) {
                previous = index
                step = length
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    index++
                    result[written++] = value.toByte()
                    if (written == length) {
                        // The hibyte constructor with 0 maps each byte, taken as unsigned, to a
                        // char from 0 to 255.
                        return java.lang.String(result, 0).toString()
                    }
                    previous = value
                    step = table!![index].toInt()
                    emit = false
                    continue
                }
                value = previous + -step
                emit = true
            }
        }
    }

    /**
     * Second singleton failure result with the same status. Its decoder maps index values through
     * a character table and subtracts a derived key.
     */
    object AlternateFailure : StatusResult {
        private var nameTable: ByteArray? = null
        private var nameTableSeed = 0
        private var decodeCounter = 0
        private var decodeToggle = 1
        private var initCounter = 0
        private var initToggle = 1
        private var counter = 0
        private var toggle = 1
        /**
         * charTable is decoded character by character before use. keySeed is turned into the
         * subtracted key. useBytes is checked before useChars, so when both are set the byte path
         * runs.
         */
        private var charTable: CharArray? = null
        private var keySeed = 0
        private var useChars = false
        private var useBytes = false
        private val status = DeviceDataStatus.DEVICE_DATA_FAILURE

        /**
         * Initialization order matters because decode reads nameTable and charTable.
         */
        init {
            initNameTable()
            initTables()
            val next = initToggle + 85
            initCounter = next % 128
            if (next % 2 != 0) {
                67 / 0
            }
        }

        /**
         * Returns the fixed failure status. The arithmetic only updates the counters.
         */
        override fun getStatus(): DeviceDataStatus {
            counter = (toggle + 65) % 128
            val result = status
            val next = counter + 3
            toggle = next % 128
            if (next % 2 == 0) {
                (null as Any?)!!.hashCode()
            }
            return result
        }

        /**
         * getCapsMode on empty text with no requested modes returns 0, so the offset passed to
         * decode is 127.
         */
        override fun toString(): String {
            toggle = (counter + 39) % 128
            val out = arrayOfNulls<Any>(1)
            decode(127 - TextUtils.getCapsMode("", 0, 0), null, null, "", out)
            val text = (out[0] as String).intern()
            val next = toggle + 3
            counter = next % 128
            if (next % 2 != 0) {
                (null as Any?)!!.hashCode()
            }
            return text
        }

        /**
         * Constant hash code, consistent with the identity-based equality of a singleton.
         */
        override fun hashCode(): Int {
            counter = (toggle + 85) % 128
            counter = (toggle + 19) % 128
            return 82294022
        }

        /**
         * True for the same reference or any AlternateFailure. Both cases can only be the
         * singleton.
         */
        override fun equals(other: Any?): Boolean {
            counter = (toggle + 87) % 128
            if (this === other) {
                counter = (toggle + 43) % 128
                return true
            }
            if (other !is AlternateFailure) {
                toggle = (counter + 67) % 128
                return false
            }
            return true
        }

        private fun initTables() {
            charTable = charArrayOf()
            keySeed = 1247576892
            useChars = true
            useBytes = true
        }

        // Rebuilds the hidden text from the char table and one of the index sources.
        private fun decode(offset: Int, ints: IntArray?, charsText: String?, bytesText: String?, out: Array<Any?>) {
            // ISO-8859-1 turns each char in 0..255 into exactly one byte. The byte path then
            // indexes the cipher table by those signed bytes.
            var bytes: ByteArray? = null
            if (bytesText != null) {
                decodeCounter = (decodeToggle + 27) % 128
                bytes = bytesText.toByteArray(Charsets.ISO_8859_1)
                decodeToggle = (decodeCounter + 13) % 128
            }
            val chars = charsText?.toCharArray()
            val state = CharCipherState()
            // Each encoded char is passed through cached method -1849174631 into a fresh array.
            // Only that local copy is used, and the stored charTable keeps its encoded contents.
            var table = charTable
            if (table != null) {
                val source = table
                val plain = CharArray(source.size)
                var index = 0
                while (index < source.size) {
                    val next = decodeToggle + 11
                    decodeCounter = next % 128
                    if (next % 2 != 0) {
                        val position = index
                        val encoded = source[index]
                        val decoded = try {
                            var method = MethodCache.lookup(-1849174631)
                            if (method == null) {
                                val id = 919 + (Process.myTid() shr 22)
                                val seed = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                                val size = 30 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                                // Building the method name reads nameTable[0], so nameTable must
                                // be non-empty whenever this lookup misses.
                                val first = (nameTable!![0] - 1).toByte()
                                val second = (-nameTable!![0]).toByte()
                                method = MethodCache.load(
                                    id, seed, size, -591127857, false,
                                    decodeName(first, second.toShort(), (second + 1).toByte().toShort()),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                                )
                            }
                            (method as Method).invoke(null, encoded.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        plain[position] = decoded
                        index /= 1
                        continue
                    }
                    val position = index
                    val encoded = source[index]
                    val decoded = try {
                        var method = MethodCache.lookup(-1849174631)
                        if (method == null) {
                            val id = 919 + View.MeasureSpec.makeMeasureSpec(0, 0)
                            val seed = (-1 - TextUtils.indexOf("", '0')).toChar()
                            val size = 30 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            val first = (nameTable!![0] - 1).toByte()
                            val second = (-nameTable!![0]).toByte()
                            method = MethodCache.load(
                                id, seed, size, -591127857, false,
                                decodeName(first, second.toShort(), (second + 1).toByte().toShort()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, encoded.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    plain[position] = decoded
                    index++
                }
                table = plain
            }
            val cipher = table
            // The subtracted key comes from passing keySeed through cached method -1387124839 once
            // per decode call.
            val key = try {
                var method = MethodCache.lookup(-1387124839)
                if (method == null) {
                    val id = 2575 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    method = MethodCache.load(
                        id, (-1 + threadTime.compareTo(-1L)).toChar(),
                        45 + Process.getGidForName(""), -531502897, false, "",
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, keySeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // For each output position i, reads input byte length-1-i (so the input is reversed),
            // adds offset, looks up the cipher char and subtracts key. With offset 127, a byte of
            // -1 selects cipher[126].
            if (useBytes) {
                val source = bytes!!
                state.length = source.size
                val result = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    result[state.position] = (cipher!![source[state.length - 1 - state.position] + offset].code - key).toChar()
                    // No line in this loop advances state.position, so the loop ends only through
                    // the cached call's effect on the state it receives.
                    try {
                        var method = MethodCache.lookup(1820772290)
                        if (method == null) {
                            method = MethodCache.load(
                                2619 + TextUtils.getOffsetAfter("", 0),
                                (42279 + (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                                25 + View.resolveSize(0, 0), 562366612, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Same reversed mapping for chars, except the cipher index is the char code minus
            // offset.
            if (useChars) {
                decodeToggle = (decodeCounter + 41) % 128
                val source = chars!!
                state.length = source.size
                val result = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    result[state.position] = (cipher!![source[state.length - 1 - state.position].code - offset].code - key).toChar()
                    try {
                        var method = MethodCache.lookup(1820772290)
                        if (method == null) {
                            val id = 2619 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            val seed = (42279 + (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            method = MethodCache.load(
                                id, seed,
                                25 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                562366612, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodeToggle = (decodeCounter + 115) % 128
                }
                out[0] = String(result)
                return
            }
            // Integer path: the same reversed lookup with index = value - offset. Here the loop
            // advances position itself.
            val source = ints!!
            state.length = source.size
            val result = CharArray(state.length)
            state.position = 0
            while (state.position < state.length) {
                result[state.position] = (cipher!![source[state.length - 1 - state.position] - offset].code - key).toChar()
                state.position++
            }
            out[0] = String(result)
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameTableSeed = 122
        }

        /**
         * Builds a byte string of length 1-3*lengthSeed starting at value 70-4*valueSeed. Each
         * later byte adds nameTable[++index] to the previous one, with index starting at
         * indexSeed+4. For example, lengthSeed -2 gives seven bytes.
         */
        private fun decodeName(valueSeed: Byte, indexSeed: Short, lengthSeed: Short): String {
            var index = indexSeed.toInt()
            val length = 1 - 3 * lengthSeed
            index += 4
            var value = 70 - 4 * valueSeed
            val table = nameTable
            var written = 0
            val result = ByteArray(length)
            var previous = 0
            var step = 0
            var emit: Boolean
            if (table == null) {
                previous = length
                step = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    index++
                    result[written++] = value.toByte()
                    if (written == length) {
                        return java.lang.String(result, 0).toString()
                    }
                    previous = value
                    step = table!![index].toInt()
                    emit = false
                    continue
                }
                value = previous + step
                emit = true
            }
        }
    }

    /**
     * Successful result holding the collected data as a JSONObject. It exposes no status.
     */
    class Success(private val json: JSONObject) : DeviceDataResult {

        /**
         * Returns the wrapped JSONObject reference itself, so changes made by a caller are visible
         * to every later caller.
         */
        fun getData(): JSONObject {
            val first = counter
            // The mask evaluates to ~0x51 = -82. The xor/and-shift pair then adds 82, and the next
            // line's pair subtracts 1, so next = counter + 81.
            val mask = (0x51 and 0.inv()).inv() and (0x51 or -1)
            val sum = (first xor -mask) + ((first and -mask) shl 1)
            val next = (sum xor -1) + ((sum and -1) shl 1)
            toggle = next % 128
            val result = json
            val second = counter
            // low + high here equals (s and 45) + (s or 45) = s + 45. With counter never assigned,
            // toggle always ends at 45.
            val low = second and 0x2d
            val high = second xor 0x2d or (second and 0x2d)
            toggle = ((low xor high) + ((low and high) shl 1)) % 128
            return result
        }

        /**
         * Shared by every Success instance and updated without synchronization.
         */
        companion object {
            private var counter = 0
            private var toggle = 1
        }
    }
}
