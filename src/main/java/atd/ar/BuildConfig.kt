/*
 * Implements Warning as a singleton whose id and message are built at call time by decrypt, which
 * fills a one-element result array that getID and getMessage then intern. Each public method first
 * sets one of transactionId or ephemeralKey from the other plus a constant, modulo 128, and
 * branches on that value's parity, with some parities throwing NullPointerException. decrypt walks
 * the data characters and, at each step, fetches helper methods from getMessageVersion by integer
 * key. It builds any helper that is missing, with a name from decodeString, and invokes it
 * reflectively on a shared ChallengeResultError whose getSDKTransactionID is the loop index.
 */
package atd.ar

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState as ChallengeResultError
import atd.reflect.MethodCache as getMessageVersion
import com.adyen.threeds2.Warning
import java.lang.reflect.Method

object BuildConfig : Warning {
    /**
     * Source bytes that decodeString reads from; the first helper lookup also passes its size,
     * narrowed to a Byte, as base.
     */
    private val encodedBytes = byteArrayOf()

    private val decodeBase = 202

    private var counterA = 0

    private var counterB = 1

    /**
     * transactionId and ephemeralKey are each set from the other modulo 128, so both stay in
     * 0..127 and each parity test depends on the previous call.
     */
    private var transactionId = 0

    private var ephemeralKey = 1

    /**
     * These three values are each XORed with the same 64-bit constant inside decrypt's output
     * step.
     */
    private var referenceNumber = 3706826201251746613L

    private var deviceData = -973945930

    private var appId = '\uc3b6'

    init {
        // With ephemeralKey at its initial 1, step is 72, so transactionId becomes 72 and the even
        // branch does not throw.
        val step = ephemeralKey + 71
        transactionId = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    override fun getID(): String {
        // Starting from ephemeralKey 1, step is 120, which is even, so the else branch runs.
        val step = ephemeralKey + 119
        transactionId = step % 128
        val result = arrayOfNulls<Any>(1)
        if (step % 2 != 0) {
            val seed = 57311 % (ViewConfiguration.getDoubleTapTimeout() * 19)
            val shift = ExpandableListView.getPackedPositionType(1L)
            decrypt(seed.toChar(), "", "", shift, "", result)
        } else {
            // The timeout shifted right by 16 is 0 for any timeout below 65536, so seed is then
            // 57311.
            val seed = 57311 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
            // getPackedPositionType returns the group type, 0, for both 0L and 1L because bit 63
            // is clear, so shift is 0 on either branch.
            val shift = ExpandableListView.getPackedPositionType(0L)
            decrypt(seed.toChar(), "", "", shift, "", result)
        }
        // decrypt always writes a String into result[0] when it returns; intern gives the
        // canonical instance.
        val id = (result[0] as String).intern()
        return id
    }

    override fun getMessage(): String {
        val step = transactionId + 107
        ephemeralKey = step % 128
        val result = arrayOfNulls<Any>(1)
        if (step % 2 == 0) {
            // MeasureSpec.getSize(1) is 1, so seed is 18653 shifted left by one, 37306.
            val seed = 18653 shl View.MeasureSpec.getSize(1)
            // elapsedRealtimeNanos is positive once the device has booted, so compareTo gives 1
            // and shift is 0 here and also in the odd branch (1 - 1).
            val shift = 0 / (SystemClock.elapsedRealtimeNanos().compareTo(0L))
            decrypt(seed.toChar(), "", "", shift, "", result)
        } else {
            val seed = 11060 - View.MeasureSpec.getSize(0)
            val shift = 1 - (SystemClock.elapsedRealtimeNanos().compareTo(0L))
            decrypt(seed.toChar(), "", "", shift, "", result)
        }
        val message = (result[0] as String).intern()
        // A second counter update after decoding throws when the new step is even, so the message
        // is returned only on an odd step.
        val check = transactionId + 95
        ephemeralKey = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
        return message
    }

    override fun getSeverity(): Warning.Severity {
        val step = ephemeralKey + 85
        transactionId = step % 128
        // Returns HIGH only when ephemeralKey + 85 is even.
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return Warning.Severity.HIGH
    }

    // Decodes a protected string with reflectively loaded helper methods and stores it in result[0].
    private fun decrypt(
        seed: Char, data: String, table: String, shift: Int, mask: String, result: Array<Any?>
    ) {
        counterA = (counterB + 53) % 128
        val maskChars = mask.toCharArray()
        counterA = (counterB + 119) % 128
        val tableChars = table.toCharArray()
        val dataChars = data.toCharArray()
        // Shared state whose getSDKTransactionID is the loop index and whose getSDKReferenceNumber
        // the helpers update each step.
        val state = ChallengeResultError()
        val maskCopy = CharArray(maskChars.size)
        val tableCopy = CharArray(tableChars.size)
        System.arraycopy(maskChars, 0, maskCopy, 0, maskCopy.size)
        System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.size)
        // Indexing 0 and 2 requires mask to have at least one character and table at least three.
        maskCopy[0] = (maskCopy[0].code xor seed.code).toChar()
        tableCopy[2] = (tableCopy[2].code + shift).toChar()
        val output = CharArray(dataChars.size)
        state.getSDKTransactionID = 0
        counterA = (counterB + 123) % 128
        // One output character is produced per data character.
        while (state.getSDKTransactionID < output.size) {
            val tableIndex = try {
                // A null lookup means the helper is not cached yet, so it is resolved from the key
                // arguments, a decoded name and the listed parameter types.
                var indexMethod = getMessageVersion.AuthenticationRequestParameters(-779925736)
                if (indexMethod == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val length = encodedBytes.size.toByte()
                    indexMethod = getMessageVersion.getDeviceData(
                        TextUtils.indexOf("", "").toChar(),
                        35 + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                        1225 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        1167624447, false,
                        decodeString(0.toShort(), length, (length - 5).toByte().toInt()),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                }
                (indexMethod as Method).invoke(null, state) as Int
            } catch (t: Throwable) {
                // Reflection wraps the helper's exception in InvocationTargetException; rethrowing
                // the cause surfaces the original error.
                throw t.cause ?: t
            }
            val position = try {
                var positionMethod = getMessageVersion.AuthenticationRequestParameters(1410421110)
                if (positionMethod == null) {
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val zero = 0.toByte()
                    val two = (zero + 2).toByte()
                    positionMethod = getMessageVersion.getDeviceData(
                        (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                        23 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        2322 - TextUtils.getOffsetAfter("", 0),
                        -1073045871, false,
                        decodeString(zero.toShort(), two, (two - 3).toByte().toInt()),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                }
                (positionMethod as Method).invoke(null, state) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // The index modulo 4 cycles through the first four mask slots, so mask needs at least
            // four characters.
            val stepProduct = maskCopy[state.getSDKTransactionID % 4].code * 32718
            val stepChar = tableCopy[tableIndex]
            try {
                var updateMethod = getMessageVersion.AuthenticationRequestParameters(1159197049)
                if (updateMethod == null) {
                    val zero = 0.toByte()
                    val three = (zero + 3).toByte()
                    updateMethod = getMessageVersion.getDeviceData(
                        Drawable.resolveOpacity(0, 0).toChar(),
                        37 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        2524 + (ViewConfiguration.getPressedStateDuration() shr 16),
                        -787726690, false,
                        decodeString(zero.toShort(), three, (three - 4).toByte().toInt()),
                        arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                    )
                }
                (updateMethod as Method).invoke(null, state, stepProduct, stepChar.code)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // position comes from the second helper and indexes both copies, so it must lie within
            // both arrays.
            val positionProduct = maskCopy[position].code * 32718
            val positionChar = tableCopy[tableIndex]
            val mixedChar = try {
                var mixMethod = getMessageVersion.AuthenticationRequestParameters(-1901594723)
                if (mixMethod == null) {
                    val zero = 0.toByte()
                    val same = zero
                    mixMethod = getMessageVersion.getDeviceData(
                        (4109 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                        63 + TextUtils.lastIndexOf("", '0', 0),
                        1586 + (ViewConfiguration.getLongPressTimeout() shr 16),
                        448542842, false,
                        decodeString(zero.toShort(), same, (same - 1).toByte().toInt()),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                }
                (mixMethod as Method).invoke(null, positionProduct, positionChar.code) as Char
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // Writing the mixed char and the state's new mask char back lets later iterations see
            // them.
            tableCopy[position] = mixedChar
            maskCopy[position] = state.getSDKReferenceNumber
            // The term for deviceData is cut to Int, appId's term to 16 bits, and the combined XOR
            // to a Char.
            output[state.getSDKTransactionID] = (dataChars[state.getSDKTransactionID].code.toLong() xor
                    maskCopy[position].code.toLong() xor
                    (referenceNumber xor 0xede1d37c5f2c3b6L) xor
                    (deviceData.toLong() xor 0xede1d37c5f2c3b6L).toInt().toLong() xor
                    (appId.code.toLong() xor 0xede1d37c5f2c3b6L).toInt().toChar().code.toLong()).toInt().toChar()
            state.getSDKTransactionID++
        }
        result[0] = String(output)
    }

    // Builds a method name from encodedBytes by successive subtraction.
    private fun decodeString(units: Short, base: Byte, offset: Int): String {
        // Every call passes units 0, so size is 1: the first pass writes value (118 minus base) to
        // bytes[0], matches lastIndex 0 and returns before any source byte is read.
        val lengthBase = 4 * units
        val size = lengthBase + 1
        var readIndex = 4 + offset
        val source: ByteArray = encodedBytes
        var value = 118 - base
        val bytes = ByteArray(size)
        val lastIndex = size - 1
        var written = -1
        var emit = true
        while (true) {
            if (!emit) {
                // On alternate passes the next source byte is subtracted from the running value
                // before it is emitted.
                val next = value - source[readIndex]
                value = next
                emit = true
            } else {
                readIndex++
                written++
                bytes[written] = value.toByte()
                if (written == lastIndex) {
                    // ISO-8859-1 maps each byte to exactly one character.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                emit = false
            }
        }
    }
}
