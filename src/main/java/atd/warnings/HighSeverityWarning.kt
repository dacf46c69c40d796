/*
 * Produces a fixed warning of high severity whose ID and message text are decoded at call time by
 * decrypt. decrypt treats an int array as two-int blocks. It splits each block into two 32-bit
 * halves, runs them through Feistel-style rounds keyed by a table derived from roundKeys, and
 * writes four chars per block into the result. Helper methods are reached by reflection through
 * MethodRegistry: a numeric lookup comes first, and on a miss the method is resolved with a name
 * rebuilt by decodeString from cipherTable. Every getter and decrypt also advances shared counters
 * modulo 128, and several branches depend on the parity of those counters.
 */
package atd.warnings

import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState
import atd.reflect.MethodCache as MethodRegistry
import com.adyen.threeds2.Warning
import java.lang.reflect.Method

/**
 * As a Kotlin object, its init block runs once, on first access, before any override or private
 * helper can run.
 */
object HighSeverityWarning : Warning {

    /**
     * Source of the round-key table; each entry is passed through a reflectively resolved
     * int-to-int method before use, with indices 0 and 1 used for final whitening and higher
     * indices used in the rounds.
     */
    private var roundKeys: IntArray? = null

    /**
     * Paired with cursorA; decrypt writes each one from the other, plus an offset, modulo 128.
     */
    private var cursorB: Int = 0

    private var cipherSize: Int = 0

    private var appIdState: Int = 0

    private var deviceDataState: Int = 0

    private var cursorA: Int = 0

    /**
     * Byte deltas read by decodeString; when it is null, decodeString starts with a subtraction
     * step instead of emitting its first byte.
     */
    private var cipherTable: ByteArray? = null

    private var transactionState: Int = 0

    private var secondState: Int = 0

    init {
        // cipherTable has to be filled before decrypt, because decrypt calls decodeString whenever
        // a reflective lookup misses.
        initCipher()
        cursorA = 0
        cursorB = 1
        transactionState = 0
        secondState = 1
        appIdState = 0
        deviceDataState = 1
        initRoundKeys()
        val counter = transactionState + 73
        // secondState becomes (0 + 73) % 128 = 73.
        secondState = counter % 128
    }

    override fun getID(): String {
        val counter = deviceDataState + 63
        // On the first call deviceDataState is 1, so appIdState becomes 64.
        appIdState = counter % 128
        val obj: Array<Any?> = arrayOfNulls(1)
        // The tap timeout shifted right by 16 is 0 for any timeout below 65536, which gives a
        // length of 4.
        decrypt(IntArray(0), 4 + (ViewConfiguration.getTapTimeout() shr 16), obj)
        // intern returns the canonical pooled instance of the decoded text.
        val str = (obj[0] as String).intern()
        val nextCounter = appIdState + 77
        deviceDataState = nextCounter % 128
        return str
    }

    override fun getMessage(): String {
        val counter = deviceDataState + 27
        appIdState = counter % 128
        val str: String
        // The branch follows the parity of the counter; with deviceDataState at 1 the counter is
        // 28, which is even, so the first branch runs.
        if (counter % 2 == 0) {
            val obj: Array<Any?> = arrayOfNulls(1)
            // TextUtils.indexOf on an empty string returns -1, so the length here is 42.
            decrypt(IntArray(0), 43 + TextUtils.indexOf("", '0', 0), obj)
            str = (obj[0] as String).intern()
        } else {
            val obj: Array<Any?> = arrayOfNulls(1)
            // The shift distance is -1, and the JVM uses only its low 5 bits (31), so 112 shr 31
            // gives a length of 0.
            decrypt(IntArray(0), 112 shr TextUtils.indexOf("", '?', 1), obj)
            str = (obj[0] as String).intern()
        }
        return str
    }

    override fun getSeverity(): Warning.Severity {
        val counter = appIdState + 93
        // This value is overwritten by the later update; only the counters change, and the result
        // is always HIGH.
        deviceDataState = counter % 128
        val severity = Warning.Severity.HIGH
        val nextCounter = appIdState + 77
        deviceDataState = nextCounter % 128
        return severity
    }

    private fun initRoundKeys() {
        roundKeys = intArrayOf()
    }

    private fun initCipher() {
        cipherTable = byteArrayOf()
        cipherSize = 100
    }

    // Decodes a block-encrypted int array into a string of the given length and stores it in result[0].
    private fun decrypt(input: IntArray, length: Int, result: Array<Any?>) {
        // state carries the block index and the left and right halves across the reflective calls,
        // which receive it as an argument.
        val state = CipherState()
        val block = CharArray(4)
        // Each input int yields two chars, so a two-int block fills four output chars.
        val output = CharArray(input.size * 2)
        var keys = roundKeys
        if (keys != null) {
            val counter = cursorA + 107
            cursorB = counter % 128
            val transformed = IntArray(keys.size)
            for (index in keys.indices) {
                transformed[index] = try {
                    // A cached method is reused; otherwise resolve builds it from the numeric
                    // arguments and the name decoded below.
                    var method: Any? = MethodRegistry.lookup(1905055711)
                    if (method == null) {
                        val first = 3486 + TextUtils.indexOf("", "", 0, 0)
                        val second = (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                        val third = 26 + MotionEvent.axisFromString("")
                        val b: Byte = 0
                        val b1: Byte = b
                        method = MethodRegistry.resolve(
                            first,
                            second,
                            third,
                            1016010889,
                            false,
                            decodeString(b.toInt(), b1.toShort(), (b1 + 1).toByte()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, keys[index]) as Int
                } catch (th: Throwable) {
                    // Reflection wraps a callee's exception in InvocationTargetException;
                    // rethrowing its cause surfaces the original error, or th itself when there is
                    // no cause.
                    throw th.cause ?: th
                }
            }
            keys = transformed
        }
        // The table length follows roundKeys, and keys!! throws if roundKeys was never set.
        val table = IntArray(keys!!.size)
        // A second transformed copy of roundKeys is what actually fills the table.
        var source = roundKeys
        if (source != null) {
            val transformed = IntArray(source.size)
            for (index in source.indices) {
                val counter = cursorB + 97
                cursorA = counter % 128
                transformed[index] = try {
                    var method: Any? = MethodRegistry.lookup(1905055711)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val first = 3486 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                        val second = (1 + TextUtils.lastIndexOf("", '0', 0)).toChar()
                        val third = 25 + TextUtils.indexOf("", "", 0)
                        val b: Byte = 0
                        val b1: Byte = b
                        method = MethodRegistry.resolve(
                            first,
                            second,
                            third,
                            1016010889,
                            false,
                            decodeString(b.toInt(), b1.toShort(), (b1 + 1).toByte()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, source[index]) as Int
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
            }
            source = transformed
        }
        // Exactly table.size transformed words are copied, so table[i] is the transformed
        // roundKeys[i].
        System.arraycopy(source, 0, table, 0, table.size)
        state.index = 2
        // Processing starts at index 2, because input[index - 2] serves as the chaining word for
        // each block. Each pass consumes input[index] and input[index + 1].
        while (state.index < input.size) {
            block[0] = (input[state.index] shr 16).toChar()
            block[1] = input[state.index].toChar()
            block[2] = (input[state.index + 1] shr 16).toChar()
            block[3] = input[state.index + 1].toChar()
            state.left = (block[0].code shl 16) + block[1].code
            state.right = (block[2].code shl 16) + block[3].code
            // Keys are applied from table[17] downward, and the loop stops before table[1], which
            // is kept for whitening.
            var round = 17
            while (round > 1) {
                val counter = cursorB + 111
                cursorA = counter % 128
                // Both branches xor in table[round] and call the same method (key 973372631); they
                // differ only in how the round counter moves.
                if (counter % 2 != 0) {
                    state.left = state.left xor table[round]
                    val mixed = CipherState.mix(state.left)
                    val swapped: Int = try {
                        var method: Any? = MethodRegistry.lookup(973372631)
                        if (method == null) {
                            val first = 2394 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            val second = (10433 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val third = 17 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                            val b: Byte = 0
                            val b1: Byte = b
                            method = MethodRegistry.resolve(
                                first,
                                second,
                                third,
                                1996993409,
                                false,
                                decodeString(b.toInt(), b1.toShort(), b1),
                                arrayOf<Class<*>>(
                                    Any::class.java,
                                    Int::class.javaPrimitiveType!!,
                                    Any::class.java,
                                    Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    // Feistel swap: the old right half becomes the left half, and the reflective
                    // result becomes the new right half.
                    state.left = state.right
                    state.right = swapped
                    round += 43
                    continue
                }
                state.left = state.left xor table[round]
                val mixed = CipherState.mix(state.left)
                val swapped: Int = try {
                    var method: Any? = MethodRegistry.lookup(973372631)
                    if (method == null) {
                        val first = 2395 + TextUtils.indexOf("", '0')
                        val second = (10433 - View.MeasureSpec.getSize(0)).toChar()
                        val third = 17 + View.MeasureSpec.makeMeasureSpec(0, 0)
                        val b: Byte = 0
                        val b1: Byte = b
                        method = MethodRegistry.resolve(
                            first,
                            second,
                            third,
                            1996993409,
                            false,
                            decodeString(b.toInt(), b1.toShort(), b1),
                            arrayOf<Class<*>>(
                                Any::class.java,
                                Int::class.javaPrimitiveType!!,
                                Any::class.java,
                                Any::class.java
                            )
                        )
                    }
                    (method as Method).invoke(null, state, mixed, state, state) as Int
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                state.left = state.right
                state.right = swapped
                round--
            }
            // The halves are swapped back to undo the swap from the last round, and then whitening
            // is applied with table[1] and table[0].
            val left = state.left
            state.left = state.right
            state.right = left
            state.right = state.right xor table[1]
            state.left = state.left xor table[0]
            // Xoring with the word two positions back chains each block to the input before it.
            state.left = state.left xor input[state.index - 2]
            val right = state.right
            // The right half is xored with input at whatever index this reflective call returns
            // for the current state.
            val position: Int = try {
                var method: Any? = MethodRegistry.lookup(700011036)
                if (method == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val first = 2979 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                    val second = (53934 - View.resolveSize(0, 0)).toChar()
                    val third = 23 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                    val b: Byte = 0
                    val b1: Byte = b
                    method = MethodRegistry.resolve(
                        first,
                        second,
                        third,
                        1689951562,
                        false,
                        decodeString(b.toInt(), b1.toShort(), (b1 + 2).toByte()),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                }
                (method as Method).invoke(null, state) as Int
            } catch (th: Throwable) {
                throw th.cause ?: th
            }
            state.right = right xor input[position]
            block[0] = (state.left ushr 16).toChar()
            block[1] = state.left.toChar()
            block[2] = (state.right ushr 16).toChar()
            block[3] = state.right.toChar()
            // The block at index i fills output[(i - 2) * 2] through output[(i - 2) * 2 + 3]; for
            // example, index 2 fills chars 0 to 3 and index 4 fills chars 4 to 7.
            output[(state.index - 2) * 2] = block[0]
            output[(state.index - 2) * 2 + 1] = block[1]
            output[(state.index - 2) * 2 + 2] = block[2]
            output[(state.index - 2) * 2 + 3] = block[3]
            state.index += 2
        }
        // Only the first length chars are kept, and the String constructor throws if length
        // exceeds output.size.
        result[0] = String(output, 0, length)
        val counter = cursorA + 25
        cursorB = counter % 128
        if (counter % 2 == 0) {
            val unused: Int = 64 / 0
        }
    }

    // Rebuilds a string from the cipher table by successive byte differences.
    private fun decodeString(offset: Int, size: Short, base: Byte): String {
        // With offset 0, reading starts at index 4.
        var index = 4 - 3 * offset
        // The buffer holds 2 * size + 1 bytes, and last is then decremented to the final index, so
        // a size of 0 produces one byte.
        var last = 2 * size
        last++
        var value = 99 - base
        var position = 0
        val source = cipherTable
        val bytes = ByteArray(last)
        last--
        var previous = 0
        var delta = 0
        var emit: Boolean
        // Without a table, the loop starts with a subtraction step that uses last and index in
        // place of a table value.
        if (source == null) {
            previous = last
            delta = index
            emit = false
        } else {
            emit = true
        }
        while (true) {
            // The loop alternates between two steps. One writes the current value and fetches
            // source[index] as the next delta; the other advances index and subtracts that delta
            // from the last written value.
            if (emit) {
                bytes[position] = value.toByte()
                // The comparison uses position before it is incremented, so exactly last + 1 bytes
                // are written before returning.
                if (position++ == last) {
                    // ISO-8859-1 maps each byte to the char with the same low 8 bits
                    return String(bytes, Charsets.ISO_8859_1)
                }
                previous = value
                delta = source!![index].toInt()
                emit = false
                continue
            }
            index++
            value = previous + -delta
            emit = true
        }
    }
}
