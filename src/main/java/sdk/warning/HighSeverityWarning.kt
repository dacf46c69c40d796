/*
 * Implements the SDK Warning type with a severity that is always HIGH, and builds its ID and
 * message text only when they are read. getID and getMessage each call decrypt, which puts its
 * text into out[0]. decrypt resolves its helper methods through MethodCache, and the names it
 * looks up come from decodeName reading nameTable. The object's init must run initNameTable before
 * any name lookup and initCipherKey before any decoding. The counter fields are read and rewritten
 * modulo 128 on each call, so they stay within 0..127, and the parity of each sum picks a branch.
 */
package sdk.warning

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.adyen.threeds2.Warning
import java.lang.reflect.Method
import atd.cipher.CipherState
import atd.reflect.MethodCache

object HighSeverityWarning : Warning {
    /**
     * This is the second argument passed to the per-character helper, and it stays 0 until
     * initCipherKey runs.
     */
    private var cipherKey = 0
    private var flowSeed = 0
    private var flowStep = 0
    private var decodeSeed = 0
    private var decodeStep = 0
    /**
     * decodeName reads this table to build lookup names, and a null table changes how decodeName
     * forms its first byte.
     */
    private var nameTable: ByteArray? = null
    private var nameTableSeed = 0

    init {
        initNameTable()
        decodeSeed = 0
        decodeStep = 1
        flowSeed = 0
        flowStep = 1
        initCipherKey()
        // flowSeed is 0 at this point, so next is 13 and flowStep becomes 13, which is odd, so the
        // branch below is not entered.
        val next = flowSeed + 13
        flowStep = next % 128
        if (next % 2 == 0) {
            77 / 0
        }
    }

    /**
     * The parity of flowSeed + 65 picks one of two decrypt calls; when flowSeed is 0 the sum is
     * 65, which is odd, so the first call runs.
     */
    override fun getID(): String {
        val next = flowSeed + 65
        flowStep = next % 128
        val id: String
        if (next % 2 != 0) {
            val out = arrayOfNulls<Any>(1)
            decrypt(4 + TextUtils.indexOf("", "", 0, 0), "", false,
                3 - KeyEvent.normalizeMetaState(0), 177 - (ViewConfiguration.getLongPressTimeout() shr 16),
                out)
            // Interning means that equal texts from repeated calls give back the same String
            // instance.
            id = (out[0] as String).intern()
        } else {
            val out = arrayOfNulls<Any>(1)
            decrypt(3 / TextUtils.indexOf("", "", 0, 0), "", true,
                2 % KeyEvent.normalizeMetaState(1), 27783 * (ViewConfiguration.getLongPressTimeout() + 4),
                out)
            id = (out[0] as String).intern()
        }
        return id
    }

    /**
     * This updates flowStep before decoding, then sets flowSeed from flowStep + 63 modulo 128, so
     * a later getID may take the other branch.
     */
    override fun getMessage(): String {
        val next = flowSeed + 23
        flowStep = next % 128
        val out = arrayOfNulls<Any>(1)
        decrypt(43 - Color.red(0),
            "",
            false, 40 + (ViewConfiguration.getWindowTouchSlop() shr 8), -16777016 - Color.rgb(0, 0, 0),
            out)
        val m = (out[0] as String).intern()
        val after = flowStep + 63
        flowSeed = after % 128
        return m
    }

    /**
     * The counter updates here have no effect on the result, which is always HIGH.
     */
    override fun getSeverity(): Warning.Severity {
        val next = flowSeed + 85
        flowStep = next % 128
        val severity = Warning.Severity.HIGH
        val after = flowSeed + 99
        flowStep = after % 128
        return severity
    }

    /**
     * This must run before any decrypt call, because every mixed character uses this key.
     */
    internal fun initCipherKey() {
        cipherKey = -1452299867
    }

    /**
     * Decodes an obfuscated string into out[0], shifting each char by [offset], mixing it with
     * [cipherKey] through a reflectively resolved helper, then optionally rotating and reversing it.
     */
    private fun decrypt(length: Int, encoded: String?, reverse: Boolean, rotation: Int, offset: Int, out: Array<Any?>) {
        // An even sum ends the call with NullPointerException before any decoding starts; with
        // decodeSeed at 0 the sum is 111, which is odd, so decoding goes ahead.
        val step = decodeSeed + 111
        decodeStep = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val chars = encoded?.toCharArray()
        // This shared state holds the loop index, the current character and the rotation, and it
        // is handed to the reflective helper.
        val state = CipherState()
        var result = CharArray(length)
        state.index = 0
        // The loop body never increments state.index itself, so the loop ends only if the helper
        // invoked with state changes it.
        while (state.index < length) {
            state.current = chars!![state.index]
            // The offset is added to the character code; for example, code 100 with offset 5 gives
            // 105 before mixing.
            result[state.index] = (offset + state.current.code).toChar()
            val position = state.index
            val plain = result[position]
            val mixed: Char
            try {
                // The cache is checked first, and a method is resolved only on a miss, using a
                // name from decodeName and two int parameters.
                var method = MethodCache.lookup(-1784794648)
                if (method == null) {
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val marker = (-1
                            + (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                    val size = 43 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    val position2 = 615 + (android.os.Process.myPid() shr 22)
                    val zero: Byte = 0
                    val one = (zero + 1).toByte()
                    method = MethodCache.resolve(marker, size, position2, 25558543, false,
                        decodeName(zero.toInt(), one.toInt(), (one - 1).toByte().toShort()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                }
                // The helper takes the shifted character code and cipherKey and returns the
                // replacement Char.
                mixed = (method as Method).invoke(null, plain.code, cipherKey) as Char
            } catch (e: Throwable) {
                // The cause is rethrown so that callers see the helper's own exception rather than
                // the reflection wrapper around it.
                throw e.cause ?: e
            }
            result[position] = mixed
            try {
                var method = MethodCache.lookup(-69680041)
                if (method == null) {
                    val marker = (9731 + Color.alpha(0)).toChar()
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val size = 22 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                    val position2 = 658 + Color.argb(0, 0, 0, 0)
                    val zero: Byte = 0
                    val same = zero
                    method = MethodCache.resolve(marker, size, position2, 1875053488, false,
                        decodeName(zero.toInt(), same.toInt(), same.toShort()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java))
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // This is a left rotation by the given amount; for example, "abcde" rotated by 2 becomes
        // "cdeab". A rotation greater than length makes arraycopy throw.
        if (rotation > 0) {
            val rotationStep = decodeStep + 75
            decodeSeed = rotationStep % 128
            state.rotation = rotation
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.rotation,
                state.rotation)
            System.arraycopy(copy, state.rotation, result, 0,
                length - state.rotation)
        }
        if (reverse) {
            val reverseStep = decodeStep + 125
            decodeSeed = reverseStep % 128
            val reversed = CharArray(length)
            state.index = if (reverseStep % 2 != 0) 1 else 0
            while (state.index < length) {
                val innerStep = decodeStep + 123
                decodeSeed = innerStep % 128
                // Index i takes the character at length - i - 1, so the last character of result
                // comes first.
                reversed[state.index] = result[length - state.index - 1]
                try {
                    var method = MethodCache.lookup(-69680041)
                    if (method == null) {
                        val marker = (9730 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        val size = 23 - View.resolveSizeAndState(0, 0, 0)
                        val position2 = 658 + (android.os.Process.myPid() shr 22)
                        val zero: Byte = 0
                        val same = zero
                        method = MethodCache.resolve(marker, size, position2, 1875053488, false,
                            decodeName(zero.toInt(), same.toInt(), same.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result = reversed
        }
        // out[0] is the only output channel, and callers cast it to String.
        out[0] = String(result)
    }

    internal fun initNameTable() {
        nameTable = byteArrayOf()
        nameTableSeed = 249
    }

    // Builds a reflective method name from the byte table.
    private fun decodeName(first: Int, second: Int, third: Short): String {
        var position = -1
        var last = 1 - 2 * third
        var value = 98 - second
        val table = nameTable
        var tableIndex = 4 - 3 * first
        val bytes = ByteArray(last)
        last--
        var base = 0
        var delta = 0
        var emit: Boolean
        if (table == null) {
            base = last
            delta = tableIndex
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte to one character, so the name has exactly as many
                    // characters as there are bytes.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                base = value
                delta = table!![tableIndex].toInt()
                emit = false
                continue
            }
            tableIndex++
            value = base + -delta
            emit = true
        }
    }
}
