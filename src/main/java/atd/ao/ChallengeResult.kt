/*
 * Implements the Warning interface as a singleton whose ID and message strings are produced at
 * runtime by decode, while getSeverity returns HIGH. Each accessor first advances small counters
 * kept in 0..127 by taking each sum modulo 128, and some of them throw when a sum has a given
 * parity. decode builds a 64-bit key from keyBytes through three reflectively invoked methods plus
 * five masked bytes. It then passes each character, together with a shared onCompletion state,
 * through a fourth reflective method. buildName supplies member names for those lookups.
 */
package atd.ao

import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState as onCompletion
import atd.reflect.MethodCache as getMessageVersion
import com.adyen.threeds2.Warning
import java.lang.reflect.Method

object ChallengeResult : Warning {

    // Signed form of the 64-bit mask 0x8732250377eddb1c
    private const val KEY_MASK = -0x78cddafc881224e4L

    private lateinit var keyBytes: ByteArray
    /**
     * These counters come in pairs, one pair each for the accessors, init and decode. Each update
     * stores a sum modulo 128, and the parity of the raw sum picks a branch or a throw.
     */
    private var accessorStateEven = 0
    private var accessorStateOdd = 1
    private var initStateEven = 0
    private var initStateOdd = 1
    private var decodeStateEven = 0
    private var decodeStateOdd = 1
    private val nameBytes = byteArrayOf()
    private val nameSeed = 81

    /**
     * Runs once, when the object is first accessed, so keyBytes is set before any accessor can
     * reach decode. With initStateEven at 0 the sum is 87, which is odd, so the throw is skipped.
     */
    init {
        loadKeyBytes()
        val step = initStateEven + 87
        initStateOdd = step % 128
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    override fun getID(): String {
        val step = accessorStateOdd + 69
        accessorStateEven = step % 128
        val result = arrayOfNulls<Any>(1)
        // Packed position 0 is a group position, so getPackedPositionChild returns -1 and the
        // offset passed is 36683.
        decode("", 36684 + ExpandableListView.getPackedPositionChild(0L), result)
        val id = (result[0] as String).intern()
        // For example, with accessorStateOdd still 1, next is 8, which is even, so the method
        // returns normally.
        val next = accessorStateOdd + 7
        accessorStateEven = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return id
    }

    override fun getMessage(): String {
        val step = accessorStateOdd + 71
        accessorStateEven = step % 128
        val result = arrayOfNulls<Any>(1)
        // With accessorStateOdd at its initial 1, step is 72, which is even, so the first branch
        // runs.
        if (step % 2 == 0) {
            decode("", 14581 - AndroidCharacter.getMirror('0').code, result)
        } else {
            decode("", 24082 / AndroidCharacter.getMirror('w').code, result)
        }
        return (result[0] as String).intern()
    }

    override fun getSeverity(): Warning.Severity {
        val step = accessorStateOdd + 121
        accessorStateEven = step % 128
        val severity = Warning.Severity.HIGH
        val next = accessorStateEven + 21
        accessorStateOdd = next % 128
        // On a first call, step is 122 and sets accessorStateEven to 122. Then next is 143, which
        // is odd, so HIGH is returned and accessorStateOdd becomes 15.
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return severity
    }

    internal fun loadKeyBytes() {
        keyBytes = byteArrayOf()
    }

    /**
     * A NaN input fails both comparisons and yields -1.
     */
    private fun sign(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    /**
     * Decodes [text] with a key built from [keyBytes] and per-character transforms that are
     * looked up reflectively, and stores the decoded string in result[0].
     */
    private fun decode(text: String?, offset: Int, result: Array<Any?>) {
        val step = decodeStateEven + 21
        decodeStateOdd = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        // A null text gives null chars, which makes the chars!! at the LongArray allocation throw
        // NullPointerException.
        val chars = text?.toCharArray()
        val state = onCompletion()

        val first = keyBytes[0]
        // Each key stage first looks up a Method by a fixed number. When that gives null, it
        // obtains the Method from getDeviceData using a name from buildName and the listed
        // parameter types, then invokes it statically.
        val key0 = try {
            val args = arrayOf<Any?>(first.toInt())
            var method = getMessageVersion.getSDKTransactionID(-1801770363)
            if (method == null) {
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                method = getMessageVersion.getDeviceData(
                    1240 - TextUtils.indexOf("", '0'),
                    (6993 - View.resolveSize(0, 0)).toChar(),
                    30 + sign(fraction),
                    -644291117, false,
                    buildName(0, 0, 0),
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                )
            }
            (method as Method).invoke(null, *args) as Long
        } catch (e: Throwable) {
            // Method.invoke wraps the callee's exceptions in InvocationTargetException, so
            // rethrowing the cause surfaces the callee's own exception; a throwable without a
            // cause is rethrown unchanged.
            throw e.cause ?: e
        }

        val second = keyBytes[1]
        // Chains the previous stage: args[0] is key0 as a long and args[1] is keyBytes[1],
        // matching the long, int parameter types.
        val key1 = try {
            val args = arrayOfNulls<Any>(2)
            args[1] = second.toInt()
            args[0] = key0
            var method = getMessageVersion.getSDKTransactionID(657388688)
            if (method == null) {
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val elapsedSign = if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1
                val size = nameBytes.size.toByte()
                method = getMessageVersion.getDeviceData(
                    672 - sign(fraction),
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                    33 + elapsedSign,
                    1781349318, false,
                    buildName(0, size.toInt(), (size - 4).toByte().toInt()),
                    arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                )
            }
            (method as Method).invoke(null, *args) as Long
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        val third = keyBytes[2]
        // This third stage feeds key1 and keyBytes[2] in the same way. Its result supplies the
        // key's low bits before the masked bytes are ORed in.
        val key2 = try {
            val args = arrayOfNulls<Any>(2)
            args[1] = third.toInt()
            args[0] = key1
            var method = getMessageVersion.getSDKTransactionID(-1105391903)
            if (method == null) {
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val degreesSign = if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1
                val base: Byte = 0
                val three = (base + 3).toByte()
                method = getMessageVersion.getDeviceData(
                    1529 - Gravity.getAbsoluteGravity(0, 0),
                    View.MeasureSpec.getMode(0).toChar(),
                    21 + degreesSign,
                    -216088137, false,
                    buildName(base, three.toInt(), (three - 3).toByte().toInt()),
                    arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                )
            }
            (method as Method).invoke(null, *args) as Long
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // Only the mask's low byte, 0x1c, survives toByte. For example, keyBytes[3] = 0x10 gives
        // 0x0c, which lands in bits 24..31. Bytes 4 to 7 fill the higher bytes up to bit 63.
        val key = key2 or
                (((keyBytes[3].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 24) or
                (((keyBytes[4].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 32) or
                (((keyBytes[5].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 40) or
                (((keyBytes[6].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 48) or
                (((keyBytes[7].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 56)

        // The invoked method receives the same state object twice plus the key, so the offset and
        // the index field are visible to it.
        state.getDeviceData = offset
        val codes = LongArray(chars!!.size)
        state.getSDKAppID = 0
        // The index lives in state.getSDKAppID rather than a local, so the per-character method
        // sees the current position.
        while (state.getSDKAppID < chars.size) {
            val index = state.getSDKAppID
            val c = chars[state.getSDKAppID]
            val code = try {
                val args = arrayOfNulls<Any>(4)
                args[3] = key
                args[2] = state
                args[1] = state
                args[0] = c.code
                var method = getMessageVersion.getSDKTransactionID(-1070824469)
                if (method == null) {
                    method = getMessageVersion.getDeviceData(
                        339 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                        (44063 + (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                        30 + TextUtils.indexOf("", "", 0, 0),
                        -1926280003, false, "",
                        arrayOf<Class<*>>(
                            Int::class.javaPrimitiveType!!,
                            Any::class.java,
                            Any::class.java,
                            Long::class.javaPrimitiveType!!
                        )
                    )
                }
                (method as Method).invoke(null, *args) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The result is written at the index captured before the call, so a change to
            // state.getSDKAppID inside the callee does not move the slot.
            codes[index] = code
            state.getSDKAppID++
        }

        val decoded = CharArray(codes.size)
        state.getSDKAppID = 0
        // Since decodeStateOdd is odd on entry, advance is always even and the index advances on
        // every pass. For example, 21 gives 70, then 119 gives 40.
        while (state.getSDKAppID < chars.size) {
            val advance = decodeStateOdd + 49
            decodeStateEven = advance % 128
            // Narrowing the long to Int and then Char keeps only its low 16 bits.
            decoded[state.getSDKAppID] = codes[state.getSDKAppID].toInt().toChar()
            if (advance % 2 == 0) {
                state.getSDKAppID++
            }
            val next = decodeStateEven + 49
            decodeStateOdd = next % 128
        }
        // The string is returned through result[0], because decode itself returns Unit.
        result[0] = String(decoded)
        val done = decodeStateOdd + 105
        decodeStateEven = done % 128
    }

    /** Builds a reflective member name by accumulating offsets from [nameBytes]. */
    private fun buildName(start: Byte, valueOffset: Int, lengthOffset: Int): String {
        // For example, buildName(0, 0, 0) gives length 1 and lastIndex 0, so the loop stores 116
        // once and returns a one-character string. A lengthOffset of -4 gives length 9.
        var lastIndex = 1 - 2 * lengthOffset
        val name = ByteArray(lastIndex)
        lastIndex--
        var index = 0
        var position = 3 - 3 * start
        var value = 116 - valueOffset
        val source = nameBytes
        while (true) {
            // Each value is truncated to a byte, and ISO_8859_1 maps each byte to exactly one
            // char.
            name[index] = value.toByte()
            // The post-increment compares the old index, so exactly lastIndex + 1 bytes are
            // written before returning.
            if (index++ == lastIndex) {
                return String(name, Charsets.ISO_8859_1)
            }
            position++
            value += source[position]
        }
    }
}
