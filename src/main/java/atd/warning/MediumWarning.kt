/*
 * Supplies a medium-severity Warning whose ID and message are built at call time by decrypt
 * instead of being held as plain text. decrypt chains three reflected methods over keyBytes[0..2]
 * and unmasks keyBytes[3..7] to form a 64-bit key. It then decodes each character after a
 * four-character header with a fourth reflected method, sharing one CipherState across those
 * calls. Each reflected Method is looked up in MethodCache by an id and, on a miss, loaded using a
 * name from decodeString. getID and getMessage differ only in the seed they pass.
 */
package atd.warning

import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import atd.cipher.CipherState
import atd.reflect.MethodCache
import com.adyen.threeds2.Warning
import java.lang.reflect.Method

object MediumWarning: Warning {

    /**
     * The seed is the negated result of MotionEvent.axisFromString, and intern returns the pooled
     * instance of the decoded text.
     */
    override fun getID(): String = decrypt("", -MotionEvent.axisFromString("")).intern()

    override fun getMessage(): String {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // The seed is the sign of the time since boot, which the nested if maps to -1, 0 or 1.
        return decrypt("", if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1).intern()
    }


    override fun getSeverity() = Warning.Severity.MEDIUM

    /**
     * Decrypts [encrypted]: a key is derived from [keyBytes] through three reflected steps,
     * then every character after the 4-character header is decoded by a reflected call.
     */
    private fun decrypt(encrypted: String?, seed: Int): String {
        // A null input gives null chars, which are passed to CipherState.prepare as they are.
        val chars = encrypted?.toCharArray()
        val state = CipherState()

        val keyByte0 = keyBytes[0]
        // The first key part comes from a reflected static method taking one int. Each later part
        // feeds the previous result back in, so the three steps must run in this order.
        val keyPart0 = try {
            var method = MethodCache.find(-863455255)
            if (method == null) {
                val index = 3202 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                val tag = (15027 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                // The comparison reduces the double to its sign, so length is 22, 23 or 24.
                val length = 23 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                method = MethodCache.load(index, tag, length, -2121566017, false,
                    decodeString(56, 0, 0), arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
            }
            (method as Method).invoke(null, keyByte0.toInt()) as Long
        } catch (e: Throwable) {
            // Reflection wraps exceptions thrown by the invoked method, so rethrowing the cause
            // surfaces the method's own exception instead of the wrapper.
            throw e.cause ?: e
        }

        val keyByte1 = keyBytes[1]
        val keyPart1 = try {
            var method = MethodCache.find(-132235052)
            if (method == null) {
                val index = 3251 + (ViewConfiguration.getJumpTapTimeout() shr 16)
                val tag = (ViewConfiguration.getTapTimeout() shr 16).toChar()
                val minVolume = AudioTrack.getMinVolume()
                val length = 19 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                method = MethodCache.load(index, tag, length, -1256353918, false,
                    decodeString(54, 0, 0),
                    arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
            }
            (method as Method).invoke(null, keyPart0, keyByte1.toInt()) as Long
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        val keyByte2 = keyBytes[2]
        val keyPart2 = try {
            var method = MethodCache.find(1894388641)
            if (method == null) {
                val index = 672 - (ViewConfiguration.getScrollBarSize() shr 8)
                val tag = (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                val length = 34 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                method = MethodCache.load(index, tag, length, 1038736631, false,
                    decodeString(57, 0, 0),
                    arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
            }
            (method as Method).invoke(null, keyPart1, keyByte2.toInt()) as Long
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // The upper five key bytes are unmasked with the low byte of KEY_MASK.
        val key = keyPart2 or
                ((keyBytes[3].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL shl 24) or
                ((keyBytes[4].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL shl 32) or
                ((keyBytes[5].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL shl 40) or
                ((keyBytes[6].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL shl 48) or
                ((keyBytes[7].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL shl 56)

        // The key holds keyPart2 in its low bits and the five unmasked bytes at bits 24 to 63.
        // Because toByte().toLong() sign-extends, the and 0xff is needed to keep each byte in its
        // own slot. For example, a stored 0x01 xor 0x5c becomes 0x5d at bits 24 to 31.
        val decoded = CipherState.prepare(key, chars, seed)
        // Positions 0 to 3 are a header that is never decoded. They serve as the cycling key
        // characters, and offset counts from the first decoded character.
        state.position = 4
        while (state.position < decoded.size) {
            state.offset = state.position - 4
            // The state object is passed to the reflected call, so the index is saved first and
            // the result is written back there.
            val position = state.position
            val current = decoded[state.position]
            // The header is cycled, so position 5 uses header char 1 and position 8 uses header
            // char 0.
            val keyChar = decoded[state.position % 4]
            val next = try {
                var method = MethodCache.find(-387411503)
                if (method == null) {
                    val pointLength = PointF.length(0.0f, 0.0f)
                    // PointF.length(0, 0) is 0, so the sign term adds nothing and index is 3184.
                    val index = 3184 + (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                    val tag = (61915 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                    val length = 18 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    method = MethodCache.load(index, tag, length, -1511301497, false,
                        decodeString(0, 0, 0),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                            Any::class.java, Long::class.javaPrimitiveType!!))
                }
                (method as Method).invoke(null, current.code, keyChar.code, state, key) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            decoded[position] = next
            state.position++
        }
        // Only the characters after the header are returned, so a prepared array of exactly four
        // chars yields an empty string.
        return String(decoded, 4, decoded.size - 4)
    }

    /** Builds a reflected method name: each byte is the previous one minus the next entry of [encodedBytes]. */
    private fun decodeString(triad_index: Int, start: Short, byteLen: Short): String {
        // Each step reads one entry, starting 4 entries back per unit of byteLen.
        var array_index = 4 - byteLen * 4
        val last_index = start * 4
        // The output has start*4+1 bytes. With start 0, as in every call here, the loop returns on
        // its first pass and never reads encodedBytes.
        val decodedStringByteArray = ByteArray (last_index.plus(1))
        // For example, triad_index 0 makes the first byte 122.
        var decodeChar = 122 - triad_index
        var previousChar: Int
        var array_target: Byte
        var decode_index = 0

        while (true) {
            decodedStringByteArray[decode_index] = decodeChar.toByte()
            if (decode_index++ == last_index) {
                // latin1 maps each byte to exactly one char.
                return String(decodedStringByteArray, charset("latin1"))
            }
            previousChar = decodeChar
            array_target = encodedBytes.get(array_index)
            array_index++
            decodeChar = previousChar - array_target
        }
    }

    /**
     * decrypt reads indices 0 to 7: entries 0 to 2 feed the reflected key steps and entries 3 to 7
     * are unmasked.
     */
    private val keyBytes = byteArrayOf()

    /**
     * decodeString reads one entry for each byte it produces after the first.
     */
    private val encodedBytes = byteArrayOf()
    private val keySeed = 0x94

    // 0xa320231a8bcf495c as a signed long
    private const val KEY_MASK = -0x5cdfdce57430b6a4L

}
