/*
 * Holds four padding values, captures them from a View (zeros for a null view), and gives value
 * equality, a 31-based hash and a text form. Every getter, toString, hashCode and equals also
 * steps the companion's shared accessState counters modulo 128 and uses their parity to pick a
 * branch. toString gets its labels from decodeString, which builds a Long key from decodeKey
 * through three reflectively loaded methods. It then decodes each character with a fourth method,
 * passing a ChallengeStatusHandler that carries the position. The companion initializer must fill
 * nameTable and decodeKey before toString runs, since decodeString reads decodeKey[0] through
 * decodeKey[7].
 */
package atd.view

import android.graphics.Color
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.bc.ChallengeStatusHandler
import atd.reflect.MethodCache as MethodLoader
import java.lang.reflect.Method

class Padding(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int
) {
    val paddingLeft: Int
        get() {
            // Starting from accessStateHigh 1, step is 78, which is even, so branch 0 returns left
            // and accessStateLow becomes 78.
            val step = accessStateHigh + 77
            accessStateLow = step % 128
            val value: Int
            when (if (step % 2 != 0) 1 else 0) {
                0 -> value = left
                else -> {
                    value = left
                    try {
                        val length = (null as Array<Any?>?)!!.size
                    } catch (e: Throwable) {
                        throw e
                    }
                }
            }
            return value
        }

    val paddingTop: Int
        get() {
            // Two counter steps run here, low to high and then high to low. From accessStateLow 0:
            // high becomes 53, which is odd, so the else branch returns top. next is 134, so low
            // becomes 6.
            val step = accessStateLow + 53
            accessStateHigh = step % 128
            val value: Int
            when (if (step % 2 == 0) 1 else 0) {
                1 -> {
                    value = top
                    try {
                        (null as Any?)!!.hashCode()
                    } catch (e: Throwable) {
                        throw e
                    }
                }
                else -> value = top
            }
            val next = accessStateHigh + 81
            accessStateLow = next % 128
            if (next % 2 != 0) {
            }
            return value
        }

    val paddingRight: Int
        get() {
            // From accessStateLow 0: step 123 is odd, which selects branch 1. next is 123 + 19 =
            // 142, which is even, so the plain return is taken and low becomes 14.
            val step = accessStateLow + 123
            accessStateHigh = step % 128
            val value: Int
            when (if (step % 2 == 0) 0 else 1) {
                0 -> {
                    value = right
                    try {
                        val length = (null as Array<Any?>?)!!.size
                    } catch (e: Throwable) {
                        throw e
                    }
                }
                else -> value = right
            }
            val next = accessStateHigh + 19
            accessStateLow = next % 128
            when (if (next % 2 != 0) 91 else 1) {
                91 -> {
                    try {
                        (null as Any?)!!.hashCode()
                        return value
                    } catch (e: Throwable) {
                        throw e
                    }
                }
                else -> return value
            }
        }

    val paddingBottom: Int
        get() {
            // Both steps read accessStateLow, which nothing here changes, and the second write to
            // accessStateHigh replaces the first. From low 0, high ends at 55.
            val step = accessStateLow + 113
            accessStateHigh = step % 128
            if (step % 2 == 0) {
            }
            val value = bottom
            val next = accessStateLow + 55
            accessStateHigh = next % 128
            if (next % 2 == 0) {
            }
            return value
        }

    override fun toString(): String {
        val builder = StringBuilder()
        val firstText = arrayOfNulls<Any>(1)
        // Each label is decoded into a one-slot array, interned, and appended just before its
        // field, so the order of these four calls fixes the layout of the text.
        decodeString("", KeyEvent.keyCodeFromString(""), firstText)
        val afterFirst = builder.append((firstText[0] as String).intern()).append(left)
        val secondText = arrayOfNulls<Any>(1)
        decodeString("", Process.myPid() shr 22, secondText)
        val afterSecond = afterFirst.append((secondText[0] as String).intern()).append(top)
        val thirdText = arrayOfNulls<Any>(1)
        // getMirror('0') returns '0' itself because digits have no mirror form, so this offset is
        // -48 + 48 = 0.
        decodeString("", -48 + AndroidCharacter.getMirror('0').code, thirdText)
        val afterThird = afterSecond.append((thirdText[0] as String).intern()).append(right)
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val fourthText = arrayOfNulls<Any>(1)
        // A packed child position has its top bit set and is therefore negative, so the sign term
        // is -1 and the offset is 0.
        decodeString(
            "",
            1 + (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
            fourthText
        )
        val text = afterThird.append((fourthText[0] as String).intern()).append(bottom).append(')').toString()
        val step = accessStateHigh + 105
        accessStateLow = step % 128
        if (step % 2 != 0) {
        }
        return text
    }

    override fun hashCode(): Int {
        // From accessStateHigh 1, step is 36, which is even, so the 31-multiplier combination
        // below is used.
        val step = accessStateHigh + 35
        accessStateLow = step % 128
        if (step % 2 != 0) {
            return ((((left.hashCode() + 90) shr top.hashCode()) + 78 - right.hashCode()) ushr 69) /
                bottom.hashCode()
        }
        // Example with left 1, top 2, right 3, bottom 4: 1*31 + 2 = 33, then 33*31 + 3 = 1026,
        // then 1026*31 + 4 = 31810.
        val result = left.hashCode()
        val result2 = result * 31 + top.hashCode()
        val result3 = result2 * 31 + right.hashCode()
        val result4 = result3 * 31 + bottom.hashCode()
        return result4
    }

    override fun equals(other: Any?): Boolean {
        // Fields are compared in order left, top, right, bottom, and the first mismatch returns
        // false. Some exits also step the shared counters first.
        val step = accessStateLow + 83
        accessStateHigh = step % 128
        if (step % 2 == 0) {
        }
        if (this === other) {
            return true
        }
        if (other !is Padding) {
            val next = accessStateHigh + 115
            accessStateLow = next % 128
            if (next % 2 != 0) {
            }
            return false
        }
        if (left != other.left) {
            val next = accessStateHigh + 35
            accessStateLow = next % 128
            if (next % 2 != 0) {
            }
            return false
        }
        if (top != other.top) {
            val next = accessStateLow + 37
            accessStateHigh = next % 128
            if (next % 2 == 0) {
            }
            return false
        }
        if (right != other.right) {
            return false
        }
        if (bottom != other.bottom) {
            return false
        }
        return true
    }

    companion object {
        /**
         * Assigned by initKeyBytes during companion init; decodeString indexes slots 0 to 7.
         */
        private lateinit var decodeKey: ByteArray
        /**
         * decodeName follows a different start path when this is null.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        /**
         * These counters live in the companion, so every Padding instance and every decodeString
         * call advances the same values.
         */
        private var accessStateLow = 0
        private var accessStateHigh = 0
        private var initStateLow = 0
        private var initStateHigh = 0
        private var decodeStateLow = 0
        private var decodeStateHigh = 0

        /**
         * The counters are reset to low 0 and high 1 between the two table loaders. The final step
         * is then 1 + 101 = 102, which is even, so branch 74 runs and initStateLow becomes 102.
         */
        init {
            initNameTable()
            decodeStateLow = 0
            decodeStateHigh = 1
            initStateLow = 0
            initStateHigh = 1
            accessStateLow = 0
            accessStateHigh = 1
            initKeyBytes()
            val step = initStateHigh + 101
            initStateLow = step % 128
            when (if (step % 2 != 0) 51 else 74) {
                74 -> {
                }
                else -> {
                    try {
                        val length = (null as Array<Any?>?)!!.size
                    } catch (e: Throwable) {
                        throw e
                    }
                }
            }
        }

        @JvmStatic
        fun fromView(view: View?): Padding {
            // Each side falls back to 0 when view is null, so fromView(null) equals Padding(0, 0,
            // 0, 0).
            return Padding(
                view?.paddingLeft ?: 0,
                view?.paddingTop ?: 0,
                view?.paddingRight ?: 0,
                view?.paddingBottom ?: 0
            )
        }

        @JvmStatic
        internal fun initKeyBytes() {
            decodeKey = byteArrayOf()
        }

        @JvmStatic
        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 7
        }

        // Decodes an encoded string and stores the result in out[0].
        private fun decodeString(encoded: String?, offset: Int, out: Array<Any?>) {
            // A non-null input becomes a CharArray; a null input stays null and is passed to
            // createBuffer unchanged.
            var source: Any? = encoded
            val result = out
            when (if (source != null) 89 else 19) {
                89 -> {
                    val step = decodeStateHigh + 69
                    decodeStateLow = step % 128
                    when (if (step % 2 != 0) 77 else 53) {
                        53 -> source = (source as String).toCharArray()
                        else -> {
                            source = (source as String).toCharArray()
                            try {
                                val length = (null as Array<Any?>?)!!.size
                            } catch (e: Throwable) {
                                throw e
                            }
                        }
                    }
                    val next = decodeStateLow + 113
                    decodeStateHigh = next % 128
                    if (next % 2 == 0) {
                    }
                }
                else -> {
                }
            }
            val chars = source as CharArray?
            val start = offset
            // The handler carries index and offset between the loop below and the per-character
            // method, which receives it as its third argument.
            val handler = ChallengeStatusHandler()
            val firstKeyByte = decodeKey[0]
            lateinit var failure: Throwable
            run block@{
                val firstStage: Long
                try {
                    val args = arrayOf<Any?>(firstKeyByte.toInt())
                    // Each Method is first looked up in MethodLoader's cache by an Int id and
                    // loaded only on a miss. The load arguments come from platform calls; for
                    // example, Color.blue(0) is 0, so nameOffset is 3202.
                    var method = MethodLoader.cached(-863455255)
                    if (method == null) {
                        val nameOffset = 3202 + Color.blue(0)
                        val nameKey = (15027 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                        val nameLength = 23 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                        val zeroByte = 0.toByte()
                        method = MethodLoader.load(
                            nameOffset, nameKey, nameLength, -2121566017, false,
                            decodeName(56.toShort(), zeroByte.toShort(), zeroByte),
                            arrayOf<Class<*>>(java.lang.Integer.TYPE)
                        )
                    }
                    // A failure here is stored in failure and the block is left. After the block,
                    // a wrapped cause, such as the target exception of an
                    // InvocationTargetException, is rethrown in preference to the wrapper.
                    firstStage = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    failure = e
                    return@block
                }
                // Stages two and three each pass the previous Long and the next key byte to a
                // method taking (Long, Int), so the three stages must run in order.
                val secondKeyByte = decodeKey[1]
                val secondStage: Long
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = secondKeyByte.toInt()
                    args[0] = firstStage
                    var method = MethodLoader.cached(-132235052)
                    if (method == null) {
                        val nameOffset = 3251 - (ViewConfiguration.getScrollBarSize() shr 8)
                        val nameKey = View.MeasureSpec.getSize(0).toChar()
                        val nameLength = 19 + Color.argb(0, 0, 0, 0)
                        val zeroByte = 0.toByte()
                        method = MethodLoader.load(
                            nameOffset, nameKey, nameLength, -1256353918, false,
                            decodeName(54.toShort(), zeroByte.toShort(), zeroByte),
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Integer.TYPE)
                        )
                    }
                    secondStage = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    failure = e
                    return@block
                }
                val thirdKeyByte = decodeKey[2]
                val thirdStage: Long
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = thirdKeyByte.toInt()
                    args[0] = secondStage
                    var method = MethodLoader.cached(1894388641)
                    if (method == null) {
                        val nameOffset = 672 + (ViewConfiguration.getLongPressTimeout() shr 16)
                        val nameKey = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                        val nameLength = 34 - ((Process.getThreadPriority(0) + 20) shr 6)
                        val zeroByte = 0.toByte()
                        method = MethodLoader.load(
                            nameOffset, nameKey, nameLength, 1038736631, false,
                            decodeName(57.toShort(), zeroByte.toShort(), zeroByte),
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Integer.TYPE)
                        )
                    }
                    thirdStage = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    failure = e
                    return@block
                }
                // Bytes 3 to 7 are XORed with a fixed Long, narrowed to one byte, masked to 0..255
                // and shifted into bits 24, 32, 40, 48 and 56, then ORed with the third stage.
                val key = thirdStage or
                    (((decodeKey[3].toLong() xor 0xa320231a8bcf495cuL.toLong()).toInt().toByte().toLong() and 0xffL) shl 24) or
                    (((decodeKey[4].toLong() xor 0xa320231a8bcf495cuL.toLong()).toInt().toByte().toLong() and 0xffL) shl 32) or
                    (((decodeKey[5].toLong() xor 0xa320231a8bcf495cuL.toLong()).toInt().toByte().toLong() and 0xffL) shl 40) or
                    (((decodeKey[6].toLong() xor 0xa320231a8bcf495cuL.toLong()).toInt().toByte().toLong() and 0xffL) shl 48) or
                    (((decodeKey[7].toLong() xor 0xa320231a8bcf495cuL.toLong()).toInt().toByte().toLong() and 0xffL) shl 56)
                val buffer = ChallengeStatusHandler.createBuffer(key, chars, start)
                // Decoding starts at slot 4, and the first four slots supply the key character for
                // each position through index % 4.
                handler.index = 4
                while (true) {
                    if (handler.index < buffer.size) {
                        // offset is the zero-based position within the output text, for example 0
                        // when index is 4. Each decoded Char overwrites its slot before index
                        // advances.
                        handler.offset = handler.index - 4
                        val position = handler.index
                        val current = buffer[handler.index]
                        val keyChar = buffer[handler.index % 4]
                        val decoded: Char
                        try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = key
                            args[2] = handler
                            args[1] = keyChar.code
                            args[0] = current.code
                            var method = MethodLoader.cached(-387411503)
                            if (method == null) {
                                val nameOffset = 3184 - TextUtils.indexOf("", "", 0, 0)
                                val nameKey = (61915 + (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                                val nameLength = 66 - AndroidCharacter.getMirror('0').code
                                val zeroByte = 0.toByte()
                                val sameZeroByte = zeroByte
                                method = MethodLoader.load(
                                    nameOffset, nameKey, nameLength, -1511301497, false,
                                    decodeName(zeroByte.toShort(), sameZeroByte.toShort(), sameZeroByte),
                                    arrayOf<Class<*>>(
                                        java.lang.Integer.TYPE,
                                        java.lang.Integer.TYPE,
                                        Any::class.java,
                                        java.lang.Long.TYPE
                                    )
                                )
                            }
                            decoded = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            failure = e
                            // The break leaves only the loop, so control falls through to the
                            // rethrow after the block.
                            break
                        }
                        buffer[position] = decoded
                        handler.index++
                        continue
                    }
                    // The first four slots are left out, so a buffer of 9 chars yields a
                    // 5-character string.
                    result[0] = String(buffer, 4, buffer.size - 4)
                    val step = decodeStateLow + 33
                    decodeStateHigh = step % 128
                    if (step % 2 == 0) {
                        try {
                            (null as Any?)!!.hashCode()
                            return
                        } catch (e: Throwable) {
                            throw e
                        }
                    }
                    return
                }
            }
            // The cause is preferred when present; otherwise the caught Throwable itself is
            // rethrown.
            val cause = failure.cause
            if (cause != null) {
                throw cause
            }
            throw failure
        }

        // Builds a name of 3 * count + 1 characters from base and the deltas stored in the name table.
        private fun decodeName(base: Short, start: Short, count: Byte): String {
            // The first byte is 122 - base, and each later byte is the previous one minus the next
            // nameTable entry, read from 4 * start + 4 onward. Every shown caller passes count 0,
            // so only that first byte is emitted and the table is not read.
            var value = 122 - base
            var length = 3 * count
            length++
            var position = 0
            val table = nameTable
            var tableIndex = 4 * start
            tableIndex += 4
            val bytes = ByteArray(length)
            length--
            var previous = 0
            var delta = 0
            var emit: Int
            // With a null table, the first byte comes from previous - delta instead, namely 4 *
            // start + 4 - 3 * count. For count 0 that byte is returned at once, without touching
            // the table.
            if (table == null) {
                previous = tableIndex
                delta = length
                emit = 0
            } else {
                emit = 1
            }
            while (true) {
                if (emit != 0) {
                    bytes[position] = value.toByte()
                    if (position++ == length) {
                        // This String constructor takes a high byte of 0, so each byte b becomes
                        // the char (b and 0xff), in the range 0 to 255.
                        return java.lang.String(bytes, 0).toString()
                    }
                    previous = value
                    delta = table!![tableIndex].toInt()
                    emit = 0
                    continue
                }
                // The new value is the last emitted byte minus the table delta read before it, and
                // tableIndex then moves to the next entry.
                value = previous + -delta
                tableIndex++
                emit = 1
            }
        }
    }
}
