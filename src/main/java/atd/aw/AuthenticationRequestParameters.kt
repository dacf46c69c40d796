/*
 * Holds four integer edges, such as a view's padding, as a value type with field-by-field equality
 * and a text form whose labels are built at run time. toString gets each label by passing an input
 * string and a target length to decodeString. decodeString runs pairs of chars through sixteen
 * rounds of mixing, and each mixing step and index advance is a method fetched from MethodCache by
 * a numeric key and invoked reflectively. methodName supplies the name used when such a method has
 * to be loaded, and the companion also keeps a call counter with a cached heap limit for nextId.
 */
package atd.aw

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.reflect.MethodCache
import atd.cipher.CipherState as ChallengeStatusReceiver
import java.lang.reflect.Method

class AuthenticationRequestParameters(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
) {
    /**
     * Appends label and value for left, top, right and bottom in that order, then a closing
     * parenthesis; each label comes back through slot 0 of a one-element array filled by
     * decodeString.
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder()
        val s = ""
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        val i = 13
        val leftLabel = arrayOfNulls<Any>(1)
        // The nested conditional adds the sign of the thread time (-1, 0 or 1) to 13, so any
        // positive thread time gives a length of 14.
        decodeString(s, i + if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1, leftLabel)
        val stringBuilder2 = stringBuilder.append((leftLabel[0] as String).intern()).append(left)
        val s2 = ""
        val j = 6
        val topLabel = arrayOfNulls<Any>(1)
        // Color.alpha(0) is 0, so the length stays 6.
        decodeString(s2, j + Color.alpha(0), topLabel)
        val stringBuilder3 = stringBuilder2.append((topLabel[0] as String).intern()).append(top)
        val s3 = ""
        val k = 8
        val rightLabel = arrayOfNulls<Any>(1)
        // resolveOpacity returns its shared value when both arguments are equal, so this subtracts
        // 0 and the length is 8.
        decodeString(s3, k - Drawable.resolveOpacity(0, 0), rightLabel)
        val stringBuilder4 = stringBuilder3.append((rightLabel[0] as String).intern()).append(right)
        val s4 = ""
        val l = 8
        val bottomLabel = arrayOfNulls<Any>(1)
        // lastIndexOf on an empty string returns -1, so the length becomes 8 + 1 = 9.
        decodeString(s4, l - TextUtils.lastIndexOf("", '0'), bottomLabel)
        return stringBuilder4.append((bottomLabel[0] as String).intern()).append(bottom).append(')').toString()
    }

    /**
     * Combines the fields with the factor 31 in the same order equals compares them, so equal
     * objects hash alike; for example (1, 0, 0, 0) gives 31 cubed, which is 29791.
     */
    override fun hashCode(): Int {
        var result = Integer.hashCode(left)
        result = 31 * result + Integer.hashCode(top)
        result = 31 * result + Integer.hashCode(right)
        result = 31 * result + Integer.hashCode(bottom)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthenticationRequestParameters) return false

        if (left != other.left) return false
        if (top != other.top) return false
        if (right != other.right) return false
        if (bottom != other.bottom) return false

        return true
    }

    companion object {
        /**
         * A null view yields all four edges as 0 instead of failing.
         */
        fun fromPadding(view: View?): AuthenticationRequestParameters {
            return AuthenticationRequestParameters(
                view?.paddingLeft ?: 0,
                view?.paddingTop ?: 0,
                view?.paddingRight ?: 0,
                view?.paddingBottom ?: 0
            )
        }

        private val dataSeed = 209

        private val encodedBytes = byteArrayOf()
        /**
         * Read by decodeString as the per-half-round key chars: keyThree and keyFour update the
         * second char, and keyOne and keyTwo update the first.
         */
        private var keyOne = '\uda9f'
        private var keyTwo = '\u8925'
        private var keyThree = '\u3d10'
        private var keyFour = '\u5e58'

        /**
         * nextId depends on this starting at 0 so that its very first call reads the heap size.
         */
        var counter = 0
        var maxMemory = 0

        // Refreshes the cached maximum heap size only once every 7488498 calls.
        fun nextId(): Int {
            // With counter at 0 the remainder is 0 and the heap size is read; calls 2 through
            // 7488498 return the cached value, and call 7488499 reads it again.
            val remainder = counter % 7488498
            counter++
            if (remainder != 0) {
                return maxMemory
            }
            maxMemory = Runtime.getRuntime().maxMemory().toInt()
            return maxMemory
        }

        /**
         * Writes its result into array[0] rather than returning it; the input is consumed two
         * chars at a time, so it needs an even length, and length must not exceed the input size.
         */
        private fun decodeString(str1: String, length: Int, array: Array<Any?>) {
            val charArray1 = str1.toCharArray()
            val selectedArraySize = length
            val receiver = ChallengeStatusReceiver()
            val charArray2 = CharArray(charArray1.size)
            receiver.index = 0
            val charArray3 = CharArray(2)

            while (receiver.index < charArray1.size) {
                charArray3[0] = charArray1[receiver.index]
                charArray3[1] = charArray1[receiver.index + 1]

                // Sixteen rounds over each pair of chars; each half-round is resolved through a reflected method.
                var sum = 58224
                var j = 15
                while (j >= 0) {
                    val second = charArray3[1].code
                    // Converting through toInt().toChar() keeps only the low 16 bits of the key
                    // mixed with the 64-bit constant.
                    val mixedFirst = (charArray3[0].code + sum) xor
                        ((charArray3[0].code shl 4) + (keyThree.code.toLong() xor 0x4e755591b4a52aca).toInt().toChar().code)
                    val shiftedFirst = charArray3[0].code ushr 5
                    val newSecond: Char
                    try {
                        // Both half-rounds use the same cache key and method name, so after one
                        // load both reuse the cached method; the argument expressions only matter
                        // on a miss.
                        var method: Any? = MethodCache.lookup(-889072261)
                        if (method == null) {
                            method = MethodCache.load(
                                17 - KeyEvent.getModifierMetaStateMask().toByte(),
                                (1 + TextUtils.indexOf("", '0')).toChar(),
                                2071 - TextUtils.getTrimmedLength(""),
                                -1006174884,
                                false,
                                methodName(0, 0, 1),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        newSecond = (method as Method).invoke(null, second, mixedFirst, shiftedFirst, keyFour.code) as Char
                    } catch (th: Throwable) {
                        // Reflective calls wrap failures, so rethrowing the cause lets callers see
                        // the underlying exception instead of the reflection wrapper.
                        throw th.cause ?: th
                    }
                    charArray3[1] = newSecond

                    val first = charArray3[0].code
                    val mixedSecond = (charArray3[1].code + sum) xor
                        ((charArray3[1].code shl 4) + (keyOne.code.toLong() xor 0x4e755591b4a52aca).toInt().toChar().code)
                    val shiftedSecond = charArray3[1].code ushr 5
                    val newFirst: Char
                    try {
                        var method: Any? = MethodCache.lookup(-889072261)
                        if (method == null) {
                            method = MethodCache.load(
                                18 + Gravity.getAbsoluteGravity(0, 0),
                                ExpandableListView.getPackedPositionType(0L).toChar(),
                                2071 + TextUtils.getCapsMode("", 0, 0),
                                -1006174884,
                                false,
                                methodName(0, 0, 1),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        newFirst = (method as Method).invoke(null, first, mixedSecond, shiftedSecond, keyTwo.code) as Char
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    charArray3[0] = newFirst

                    // The running sum drops by 40503 each round, so every one of the sixteen
                    // rounds mixes in a different value.
                    sum -= 40503
                    j--
                }

                // The pair is stored at the same positions it was read from, so output order
                // matches input order.
                charArray2[receiver.index] = charArray3[0]
                charArray2[receiver.index + 1] = charArray3[1]
                try {
                    var method: Any? = MethodCache.lookup(-1846873014)
                    if (method == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        method = MethodCache.load(
                            30 + TextUtils.getTrimmedLength(""),
                            (29843 + if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar(),
                            2533 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            -1628578707,
                            false,
                            methodName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    // Advances the receiver's index to the next pair.
                    (method as Method).invoke(null, receiver, receiver)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
            }
            // Only the first `length` chars of the decoded buffer are kept.
            array[0] = String(charArray2, 0, selectedArraySize)
        }

        /**
         * Builds a byte string whose length is 1 - 2s and whose first byte is 68 - 3b; each later
         * byte adds the next entry of encodedBytes, starting at offset 4*s1 + 4.
         */
        private fun methodName(s: Short, s1: Short, b: Byte): String {
            var index = 0
            var sourceIndex = 4 * s1 + 4
            var last = 1 - 2 * s
            var current = 68 - 3 * b
            val source = encodedBytes
            val result = ByteArray(last)
            // last becomes the final index; with s = 0 it is 0, so the loop returns after writing
            // a single byte and never reads encodedBytes.
            last--
            while (true) {
                result[index] = current.toByte()
                if (index == last) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name has as many chars
                    // as there are bytes.
                    return String(result, Charsets.ISO_8859_1)
                }
                index++
                current += source[sourceIndex]
                sourceIndex++
            }
        }
    }
}
