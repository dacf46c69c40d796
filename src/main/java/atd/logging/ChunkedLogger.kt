/*
 * Splits long messages across several Android log lines under one tag built from a decoded prefix
 * plus the caller's tag. The two public methods pick a log priority from a parity check on shared
 * counters, then hand off to printChunked, which writes pieces of at most 3950 chars. printChunked
 * gets its tag prefix from decryptText, which rebuilds a char table, runs a two-chars-at-a-time
 * grid substitution over its input and XOR-masks the result. All four counters and the cipher and
 * key fields live in the companion object, are shared by every caller and are updated without
 * synchronization.
 */
package atd.logging

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.ViewConfiguration
import atd.cipher.CipherState
import atd.reflect.MethodCache
import java.lang.reflect.Method

/**
 * The constructor is private, so the only instance is the one the companion's init block stores in
 * instance.
 */
class ChunkedLogger private constructor() {

    fun logTagged(tag: String, message: String) {
        // Sums the other counter with a constant and keeps it in 0..127 as the new counterA. The
        // parity of the unreduced sum picks the priority: with counterB at its initial 1 the sum
        // is 90, which is even, so priority 5 is used.
        val next = counterB + 89
        counterA = next % 128
        when (if (next % 2 != 0) 92 else 74) {
            92 -> {
                printChunked(3, tag, message)
                return
            }
            else -> {
                printChunked(5, tag, message)
                return
            }
        }
    }

    /**
     * Alternates the priority by parity in the same way as logTagged, but reads counterA and
     * writes counterB.
     */
    fun logError(tag: String, message: String) {
        val next = counterA + 41
        counterB = next % 128
        // An even sum selects priority 71, an odd one selects 6. Both values go straight to
        // Log.println as the priority.
        when (if (next % 2 == 0) 1 else 0) {
            1 -> {
                printChunked(71, tag, message)
            }
            else -> {
                printChunked(6, tag, message)
            }
        }
        // A second parity step runs after logging. An even sum returns at once.
        val after = counterB + 31
        counterA = after % 128
        when (if (after % 2 != 0) 51 else 17) {
            17 -> return
            else -> {
                try {
                    val length = (null as Array<Any>).size
                    return
                } catch (e: Throwable) {
                    throw e
                }
            }
        }
    }

    /**
     * Every field below is static, so the counters and cipher state carry over between calls and
     * are shared by all threads.
     */
    companion object {
        /**
         * stateA and stateB play the same role for decryptText that counterA and counterB play for
         * the logging methods. Each one is only ever set to another value plus a constant, taken
         * mod 128.
         */
        private var stateA = 0
        private var stateB = 0
        private var counterA = 0
        private var counterB = 0

        /**
         * The encoded table that decryptText decodes one char at a time before it uses it as a
         * grid lookup.
         */
        private var cipherChars: CharArray = charArrayOf()
        /**
         * Seed char whose decoded form gives the grid width, keyCode, in decryptText.
         */
        private var cipherChar: Char = '\u769c'

        /**
         * Bytes whose running sums decryptString turns into text. keyOffset is reset by initKey
         * but is never read in this file.
         */
        private var keyBytes: ByteArray = byteArrayOf()
        private var keyOffset = 42

        @JvmField
        val instance: ChunkedLogger

        /**
         * Logs [message] in pieces of at most 3950 chars; the text after each piece
         * is stripped of surrounding whitespace before it is logged.
         */
        private fun printChunked(priority: Int, tag: String, message: String) {
            // out is the one-slot holder that decryptText fills with the decoded prefix. The cast
            // at the next step requires decryptText to have stored a String there.
            val builder = StringBuilder()
            val out = arrayOfNulls<Any>(1)
            decryptText(
                "",
                16777222 + Color.rgb(0, 0, 0),
                (97 + ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toByte(),
                out
            )
            // The decoded prefix is interned and placed before the caller's tag, so every chunk of
            // one message shares a single tag.
            val fullTag = builder.append((out[0] as String).intern()).append(tag).toString()
            val next = counterA + 5
            counterB = next % 128
            if (next % 2 == 0) {
            }
            var remaining = message
            // Worked example: an 8000-char message logs chars 0 to 3949, leaving 4050 chars. If
            // those have no edge whitespace, the next pass logs 3950 more, and the final 100 go
            // out after the loop ends.
            while (remaining.length > 3950) {
                val step = counterB + 111
                counterA = step % 128
                if (step % 2 != 0) {
                }
                val chunk = remaining.substring(0, 3950)
                Log.println(priority, fullTag, chunk)
                // Only the text left over after a chunk is trimmed. The chunk itself is logged as
                // it was cut, so a split can fall in the middle of a word.
                val rest = remaining.substring(3950)
                val sequence: CharSequence = rest
                var start = 0
                var end = sequence.length - 1
                var startFound = 0
                // Two-pointer trim. While startFound is 0, start moves right past chars at or
                // below space. After that, end moves left until it rests on a non-blank char.
                while (start <= end) {
                    val trimStep = counterB + 123
                    counterA = trimStep % 128
                    if (trimStep % 2 != 0) {
                    }
                    // Looks at the start side until the first non-blank char is found, then
                    // switches to the end side.
                    val position = if (startFound == 0) start else end
                    // A char counts as blank when its code is at or below the space char, which
                    // includes every control char and not just spaces.
                    val blank = sequence[position] <= ' '
                    if (startFound == 0) {
                        if (!blank) {
                            startFound = 1
                        } else {
                            start++
                        }
                    } else if (!blank) {
                        break
                    } else {
                        val shrink = counterB + 49
                        counterA = shrink % 128
                        when (if (shrink % 2 != 0) 86 else 29) {
                            29 -> {
                                end--
                            }
                            else -> {
                                end += 80
                            }
                        }
                    }
                }
                // Once the loop stops, start..end bounds the trimmed text. If the rest is all
                // blank, start passes end and the result is an empty string.
                remaining = sequence.subSequence(start, end + 1).toString()
                val after = counterB + 77
                counterA = after % 128
                if (after % 2 != 0) {
                }
            }
            // The last piece, which is 3950 chars or fewer and may be empty, is always logged, so
            // even an empty message produces one log line.
            Log.println(priority, fullTag, remaining)
        }

        /**
         * Puts the table and the seed char back to their declared starting values. The companion
         * init block calls this once.
         */
        private fun initCipher() {
            cipherChars = charArrayOf()
            cipherChar = '\u769c'
        }

        /** Decrypts [encrypted] into a string of [length] chars and stores it in out[0]. */
        private fun decryptText(encrypted: String?, length: Int, offset: Byte, out: Array<Any?>) {
            // Any throwable from the reflective steps below is stored in failure and leads out of
            // the do-while loop. The outer catch then passes everything through rethrow, which
            // throws it again unchanged.
            try {
                var input: Any? = encrypted
                // A non-null input is turned into a char array. A null input stays null, and it is
                // only dereferenced later when there are chars to read.
                when (if (input != null) 0 else 1) {
                    0 -> {
                        val next = stateA + 45
                        stateB = next % 128
                        if (next % 2 == 0) {
                        }
                        input = (input as String).toCharArray()
                    }
                    else -> {
                    }
                }
                val source = input as CharArray?
                var count = length
                val shift = offset
                val state = CipherState()
                // If the table is non-null, each of its chars is decoded through a reflected
                // static method that takes an int and returns a char. The decoded copy replaces
                // alphabet, and the cipherChars field itself is left unchanged.
                var alphabet: CharArray? = cipherChars
                lateinit var failure: Throwable
                decrypt@ do {
                    if (alphabet != null) {
                        val next = stateB + 23
                        stateA = next % 128
                        if (next % 2 != 0) {
                        }
                        val encoded = alphabet
                        val size = encoded.size
                        val decoded = CharArray(size)
                        for (position in 0 until size) {
                            val encodedChar = encoded[position]
                            val decodedChar = try {
                                val args = arrayOf<Any?>(encodedChar.code)
                                // MethodCache.lookup is tried first, and resolve is called only on
                                // a miss. The same key is used here and when decoding the seed
                                // char.
                                var method: Any? = MethodCache.lookup(1124581029)
                                if (method == null) {
                                    val nameKey = (9933 + (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                                    val nameLength = 28 - Color.green(0)
                                    val nameOffset = 967 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                                    val seed: Byte = 0
                                    val factor: Byte = seed
                                    method = MethodCache.resolve(
                                        nameKey, nameLength, nameOffset, -686001854, false,
                                        decryptString(seed.toInt(), factor, factor.toInt()),
                                        arrayOf<Class<*>>(Integer.TYPE)
                                    )
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                failure = e
                                break@decrypt
                            }
                            decoded[position] = decodedChar
                        }
                        alphabet = decoded
                        val after = stateA + 103
                        stateB = after % 128
                        if (after % 2 == 0) {
                        }
                    }
                    val table = alphabet
                    val seedChar = cipherChar
                    // The seed char goes through the same reflected method, and its code becomes
                    // keyCode, which is the row width used for every table index below.
                    val key = try {
                        val args = arrayOf<Any?>(seedChar.code)
                        var method: Any? = MethodCache.lookup(1124581029)
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val nameKey = (9934 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                            val nameLength = 28 + TextUtils.indexOf("", "")
                            val nameOffset = 967 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            val seed: Byte = 0
                            val factor: Byte = seed
                            method = MethodCache.resolve(
                                nameKey, nameLength, nameOffset, -686001854, false,
                                decryptString(seed.toInt(), factor, factor.toInt()),
                                arrayOf<Class<*>>(Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        failure = e
                        break@decrypt
                    }
                    val keyCode = key.code
                    // result has the full requested length. Each char is filled either by the
                    // odd-tail step or by the pair loop.
                    val result = CharArray(count)
                    // When the length is odd, the last char is handled alone by subtracting shift,
                    // and count drops by one so the pair loop only sees complete pairs.
                    if (count % 2 != 0) {
                        count--
                        result[count] = (source!![count].code - shift).toChar()
                    }
                    if (count > 1) {
                        state.index = 0
                        while (state.index < count) {
                            state.firstChar = source!![state.index]
                            state.secondChar = source[state.index + 1]
                            // When a pair holds two equal chars, both are just shifted down by
                            // shift and the table is not consulted.
                            if (state.firstChar == state.secondChar) {
                                result[state.index] = (state.firstChar.code - shift).toChar()
                                result[state.index + 1] = (state.secondChar.code - shift).toChar()
                                val next = stateB + 25
                                stateA = next % 128
                                when (if (next % 2 != 0) 1 else 0) {
                                    1 -> {
                                        val ignored = 3 shr 3
                                    }
                                    else -> {
                                    }
                                }
                            } else {
                                // For pairs of different chars, a reflected method fills the row
                                // and column fields of state from keyCode and returns a column.
                                // That column is compared with secondColumn to choose one of three
                                // mappings.
                                val column = try {
                                    val args = arrayOf<Any?>(
                                        state, state, keyCode,
                                        state, state, keyCode,
                                        state, state, keyCode,
                                        state, state, keyCode,
                                        state
                                    )
                                    var method: Any? = MethodCache.lookup(-555558147)
                                    if (method == null) {
                                        val nameKey = (32862 + TextUtils.indexOf("", '0', 0)).toChar()
                                        val nameLength = 28 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                                        val nameOffset = 2271 + KeyEvent.normalizeMetaState(0)
                                        val seed: Byte = 1
                                        val factor = (seed - 1).toByte()
                                        method = MethodCache.resolve(
                                            nameKey, nameLength, nameOffset, 1257837850, false,
                                            decryptString(seed.toInt(), factor, factor.toInt()),
                                            arrayOf<Class<*>>(
                                                Any::class.java, Any::class.java, Integer.TYPE,
                                                Any::class.java, Any::class.java, Integer.TYPE,
                                                Any::class.java, Any::class.java, Integer.TYPE,
                                                Any::class.java, Any::class.java, Integer.TYPE,
                                                Any::class.java
                                            )
                                        )
                                    }
                                    (method as Method).invoke(null, *args) as Int
                                } catch (e: Throwable) {
                                    failure = e
                                    break@decrypt
                                }
                                // In the same-column case, a second reflected call supplies the
                                // table index for the first char directly. The second char uses
                                // secondRow * keyCode + secondColumn.
                                if (column == state.secondColumn) {
                                    val row = try {
                                        val args = arrayOf<Any?>(
                                            state, state, keyCode, keyCode,
                                            state, state, keyCode, keyCode,
                                            state, keyCode, state
                                        )
                                        var method: Any? = MethodCache.lookup(-109309472)
                                        if (method == null) {
                                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                            method = MethodCache.resolve(
                                                (45582 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar(),
                                                24 - (ViewConfiguration.getScrollBarSize() shr 8),
                                                -16776974 - Color.rgb(0, 0, 0), 1835523591, false, "",
                                                arrayOf<Class<*>>(
                                                    Any::class.java, Any::class.java, Integer.TYPE,
                                                    Integer.TYPE, Any::class.java, Any::class.java,
                                                    Integer.TYPE, Integer.TYPE, Any::class.java,
                                                    Integer.TYPE, Any::class.java
                                                )
                                            )
                                        }
                                        (method as Method).invoke(null, *args) as Int
                                    } catch (e: Throwable) {
                                        failure = e
                                        break@decrypt
                                    }
                                    val firstIndex = row
                                    val secondIndex = state.secondRow * keyCode + state.secondColumn
                                    result[state.index] = table!![firstIndex]
                                    result[state.index + 1] = table[secondIndex]
                                } else {
                                    // In the same-row case, both columns move one step left and
                                    // wrap around. With keyCode 5, column 0 becomes (0 + 5 - 1) %
                                    // 5 = 4.
                                    when (if (state.firstRow == state.secondRow) 1 else 0) {
                                        1 -> {
                                            state.firstColumn = (state.firstColumn + keyCode - 1) % keyCode
                                            state.secondColumn = (state.secondColumn + keyCode - 1) % keyCode
                                            val firstIndex = state.firstRow * keyCode + state.firstColumn
                                            val secondIndex = state.secondRow * keyCode + state.secondColumn
                                            result[state.index] = table!![firstIndex]
                                            result[state.index + 1] = table[secondIndex]
                                            val next = stateB + 11
                                            stateA = next % 128
                                            if (next % 2 != 0) {
                                                val ignored = 2 - 2
                                            }
                                        }
                                        else -> {
                                            // Otherwise the columns are swapped: each char takes
                                            // its own row and the other char's column.
                                            val firstIndex = state.firstRow * keyCode + state.secondColumn
                                            val secondIndex = state.secondRow * keyCode + state.firstColumn
                                            result[state.index] = table!![firstIndex]
                                            result[state.index + 1] = table[secondIndex]
                                        }
                                    }
                                }
                            }
                            // The index moves forward by two per pair. With an even count it stops
                            // exactly at count, so source[index + 1] always stays in range.
                            state.index += 2
                        }
                    }
                    // Every output char, including the odd tail and the equal-pair chars, is XORed
                    // with the same 16-bit mask before the string is built.
                    for (position in result.indices) {
                        result[position] = (result[position].code xor 0x359a).toChar()
                    }
                    out[0] = String(result)
                    return
                } while (false)
                // The reflection wrapper's cause is thrown when there is one, so callers see the
                // failure from the invoked method rather than the wrapper. Otherwise failure
                // itself is thrown.
                val cause = failure.cause
                if (cause != null) {
                    throw cause
                }
                throw failure
            } catch (undeclared: Throwable) {
                throw rethrow(undeclared)
            }
        }

        /**
         * Resets keyBytes and keyOffset before the counters are set in the companion init block.
         */
        private fun initKey() {
            keyBytes = byteArrayOf()
            keyOffset = 42
        }

        /** Builds a string from a running sum over [keyBytes]. */
        private fun decryptString(seed: Int, lengthFactor: Byte, offsetFactor: Int): String {
            // value begins at seed + 99 and becomes the first byte of the output.
            var value = seed + 99
            val bytes: ByteArray? = keyBytes
            var position = 0
            // The read position in keyBytes starts at 4 * offsetFactor + 4 and moves up by one for
            // each byte after the first.
            var index = 4 * offsetFactor
            index += 4
            // The output length is 1 - 3 * lengthFactor. lengthFactor 0 gives one byte, and a
            // positive factor gives a negative size, which makes the ByteArray constructor throw.
            // last then becomes the index of the final byte.
            var last = 1 - 3 * lengthFactor
            val array = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var flag: Boolean
            // When keyBytes is null, the first step goes into the summing branch, and that branch
            // adds index to last, which is an odd setup. When keyBytes is present, the first byte
            // is written straight away.
            if (bytes == null) {
                previous = last
                delta = index
                flag = false
            } else {
                flag = true
            }
            // Alternates two steps: write value, stop if that was the last slot, and read the next
            // key byte as delta. Then advance index and set value to the previous value plus
            // delta. Each byte is therefore the running sum of the key bytes read so far.
            while (true) {
                if (flag) {
                    array[position] = value.toByte()
                    if (position == last) {
                        // The bytes are decoded as ISO-8859-1, so each byte maps to one char with
                        // the same code.
                        return String(array, Charsets.ISO_8859_1)
                    }
                    previous = value
                    position++
                    delta = bytes!![index].toInt()
                    flag = false
                    continue
                }
                index++
                value = previous + delta
                flag = true
            }
        }

        /**
         * Declared to return RuntimeException so callers can write throw rethrow(e), but it throws
         * its argument itself and never returns.
         */
        private fun rethrow(thrown: Throwable): RuntimeException {
            throw thrown
        }

        /**
         * The order matters: key and cipher fields and the counters are set before instance is
         * created. The parity code in logTagged and logError depends on counterB and counterA
         * starting at 1 and 0.
         */
        init {
            initKey()
            stateA = 0
            stateB = 1
            counterA = 0
            counterB = 1
            initCipher()
            TextUtils.lastIndexOf("", '0')
            SystemClock.currentThreadTimeMillis()
            // The single ChunkedLogger is created here. It is exposed through instance, and
            // @JvmField makes it a plain static field for Java callers.
            instance = ChunkedLogger()
            val next = counterA + 67
            counterB = next % 128
            if (next % 2 == 0) {
            }
        }
    }
}
