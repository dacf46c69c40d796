/*
 * Produces one string device parameter by rebuilding it from a character table held in the
 * companion object. getDeviceData obtains the value through decodedValue, which calls decodeString
 * and wraps the interned result in a StringValue success. decodeString maps the table through a
 * reflectively resolved method, copies a slice, and can then mix each character with its decoded
 * predecessor under a per-position mask, rotate, reverse and shift the slice. Each method is found
 * in MethodRegistry by integer id and only resolved on a miss, with buildKeyString supplying one
 * of the resolution arguments. The companion's init block fills the table before any decode, and
 * all instances share the table, key bytes and counters.
 */
package atd.parameter

import android.graphics.PointF
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import atd.reflection.MethodRegistry
import atd.util.IndexHolder
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
import java.lang.reflect.Method

/**
 * Holds no per-instance state: every field lives in the companion, so all instances read the same
 * table and update the same counters.
 */
class DecodedStringParameter : getSDKTransactionID() {
    class DefaultMarker private constructor() {
        constructor(b: Byte) : this()
    }

    private fun decodedValue(): DeviceParameterResult.Success.StringValue {
        // Each counter update adds a constant and keeps the remainder modulo 128, so every counter
        // stays in 0..127 and is read back only as the base of a later update.
        val start: Int = flowSeed + 61
        flowState = start % 128
        // decodeString hands its string back through slot 0 of this one-element array, and the
        // interned copy means equal results share one String instance.
        val output = arrayOfNulls<Any>(1)
        decodeString(
            true,
            "",
            IntArray(0),
            output
        )
        val value =
            DeviceParameterResult.Success.StringValue((output[0] as String).intern())
        val end: Int = flowSeed + 45
        flowState = end % 128
        return value
    }

    override fun getDeviceData(): DeviceParameterResult {
        // The parity of flowState + 85 only decides which branch runs; both branches obtain the
        // value from decodedValue.
        val start: Int = flowState + 85
        flowSeed = start % 128
        val value: DeviceParameterResult.Success.StringValue
        if (start % 2 == 0) {
            value = decodedValue()
            (null as Array<Any?>?)!!.size
        } else {
            value = decodedValue()
        }
        val end: Int = flowState + 103
        flowSeed = end % 128
        return value
    }

    companion object {
        private val keyBytes: ByteArray = ByteArray(0)
        /**
         * Used only through bit masks: 251 and 5 is 1, and 251 and 7 is 3, and these become start
         * values for buildKeyString.
         */
        private val keyLength = 251
        private var counterA = 0
        private var counterB = 1
        private var initState = 0
        private var initSeed = 1
        private var flowState = 0
        private var flowSeed = 1
        /**
         * Nullable; decodeString maps it through a reflective method only when it is non-null.
         */
        private var charTable: CharArray? = null

        init {
            // Runs before anything else in the initializer, so charTable is set before any decode
            // can read it.
            initCharTable()
            DefaultMarker(0.toByte())
            val i: Int = initSeed + 107
            initState = i % 128
        }

        internal fun initCharTable() {
            charTable = CharArray(0)
        }

        // Rebuilds a string from a slice of the character table, optionally mixed with a mask,
        // rotated, reversed and shifted down according to the parameters.
        private fun decodeString(
            reverse: Boolean,
            mask: String?,
            params: IntArray,
            output: Array<Any?>
        ) {
            val entry: Int = counterA + 3
            counterB = entry % 128
            // ISO_8859_1 turns each character below 256 into exactly one byte, so byte i lines up
            // with position i of the slice; the mask needs at least length characters.
            val maskBytes: ByteArray? = mask?.toByteArray(Charsets.ISO_8859_1)
            // The mask loop keeps its index in this shared holder so that the reflective call at
            // the end of each step can read and change it.
            val cursor = IndexHolder()
            val offset: Int = params[0]
            val length: Int = params[1]
            val shift: Int = params[2]
            val rotation: Int = params[3]
            var table: CharArray? = charTable
            if (table != null) {
                // Mapping goes into a fresh array, so charTable itself is never changed by a
                // decode.
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    val current: Char = table[index]
                    val mappedChar: Char
                    try {
                        val args = arrayOf<Any?>(current.code)
                        // The registry is asked first, and resolution arguments are built only
                        // when it returns null.
                        var method: Any? = MethodRegistry.lookup(-1121329178)
                        if (method == null) {
                            val first: Int = 2544 - View.resolveSizeAndState(0, 0, 0)
                            val second: Char = (13252 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
                            // PointF.length(0, 0) is 0, so the sign term adds 0 and third is 31.
                            val pointLength: Float = PointF.length(0.0f, 0.0f)
                            val third: Int =
                                31 + (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                            // keyStart is 1 and keyHalf 0, so buildKeyString gets a one-byte
                            // array, writes 101 and returns without indexing keyBytes.
                            val keyStart: Byte = (keyLength and 5).toByte()
                            val keyHalf: Byte = (keyStart - 1).toByte()
                            method = MethodRegistry.resolve(
                                first, second, third, -1121329178,
                                false, buildKeyString(keyStart.toInt(), keyHalf, keyHalf.toInt()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        mappedChar = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions from the called method in
                        // InvocationTargetException; rethrowing the cause lets callers see the
                        // original exception.
                        throw e.cause ?: e
                    }
                    mapped[index] = mappedChar
                }
                table = mapped
            }
            var result = CharArray(length)
            // Requires offset + length within the table's size, or System.arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(table, offset, result, 0, length)
            if (maskBytes != null) {
                val decoded = CharArray(length)
                var previous = '\u0000'
                cursor.index = 0
                // The loop body never increments cursor.index itself, so progress depends on the
                // reflective call below changing it through the shared holder.
                while (cursor.index < length) {
                    val step: Int = counterA + 71
                    counterB = step % 128
                    // A mask byte of exactly 1 selects one mixing method; any other byte value
                    // selects the other, and both take the current code first and the previous
                    // decoded char second.
                    if (maskBytes[cursor.index].toInt() == 1) {
                        val branch: Int = counterA + 9
                        counterB = branch % 128
                        val position: Int = cursor.index
                        val current: Char = result[cursor.index]
                        val mixed: Char
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method: Any? = MethodRegistry.lookup(193834281)
                            if (method == null) {
                                val first: Int = 2770 + TextUtils.getOffsetBefore("", 0)
                                val second: Char = (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                                val third: Int = 24 - View.resolveSize(0, 0)
                                val keyStart: Byte = 0
                                val keyHalf: Byte = keyStart
                                method = MethodRegistry.resolve(
                                    first, second, third,
                                    1183736447, false, buildKeyString(keyStart.toInt(), keyHalf, keyHalf.toInt()),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                                )
                            }
                            mixed = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = mixed
                    } else {
                        val position: Int = cursor.index
                        val current: Char = result[cursor.index]
                        val mixed: Char
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method: Any? = MethodRegistry.lookup(157573365)
                            if (method == null) {
                                method = MethodRegistry.resolve(
                                    5096 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    View.MeasureSpec.getMode(0).toChar(),
                                    75 - AndroidCharacter.getMirror('0').code, 1147645859, false, "",
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                                )
                            }
                            mixed = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = mixed
                    }
                    previous = decoded[cursor.index]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method: Any? = MethodRegistry.lookup(1217531346)
                        if (method == null) {
                            val first: Int = 2953 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                            val second: Char = (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                            val third: Int = 27 - KeyEvent.normalizeMetaState(0)
                            // 251 and 7 is 3 and keyHalf is 0, so this key string is also a single
                            // byte, 103.
                            val keyStart: Byte = (keyLength and 7).toByte()
                            val keyHalf: Byte = (keyStart - 3).toByte()
                            method = MethodRegistry.resolve(
                                first, second, third, 93438596,
                                false, buildKeyString(keyStart.toInt(), keyHalf, keyHalf.toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = decoded
            }
            // Rotates left by rotation places, which must not exceed length: with "abcde" and
            // rotation 2, copy[0..1] lands at positions 3..4 and copy[2..4] at 0..2, giving
            // "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - rotation, rotation)
                System.arraycopy(copy, rotation, result, 0, length - rotation)
            }
            // Runs after rotation, so the order matters: "cdeab" reversed becomes "baedc".
            if (reverse) {
                val step: Int = counterA + 45
                counterB = step % 128
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = result[length - cursor.index - 1]
                    cursor.index++
                }
                result = reversed
            }
            // Lowers every character code by params[2], the same value as shift; for example 'd'
            // (100) shifted by 3 becomes 'a' (97).
            if (shift > 0) {
                cursor.index = 0
                while (true) {
                    if (cursor.index >= length) {
                        break
                    }
                    result[cursor.index] = (result[cursor.index].code - params[2]).toChar()
                    cursor.index++
                }
            }
            output[0] = String(result)
        }

        // Builds a short string by stepping through the key bytes, subtracting each from a running value.
        private fun buildKeyString(
            start: Int,
            half: Byte,
            keyIndex: Int
        ): String {
            // Output byte 0 is start + 100, and each later byte is the previous byte minus the
            // next key byte, starting at keyBytes[3 * keyIndex + 4]; the array holds 2 * half + 1
            // bytes.
            var value: Int = start + 100
            var lastIndex: Int = 2 * half + 1
            val bytes: ByteArray? = keyBytes
            var position = -1
            var keyPosition: Int = 3 * keyIndex + 4
            val out = ByteArray(lastIndex)
            lastIndex--
            var base = 0
            var delta = 0
            var writeNext: Boolean
            if (bytes == null) {
                base = lastIndex
                delta = keyPosition
                writeNext = false
            } else {
                writeNext = true
            }
            while (true) {
                if (writeNext) {
                    position++
                    out[position] = value.toByte()
                    // With half 0 the last slot is slot 0, so the string returns right after the
                    // first write and keyBytes is never indexed.
                    if (position == lastIndex) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    base = value
                    delta = bytes!![keyPosition].toInt()
                    writeNext = false
                    continue
                }
                value = base - delta
                keyPosition++
                writeNext = true
            }
        }
    }
}
