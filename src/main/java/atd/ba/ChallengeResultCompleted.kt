/*
 * Sends warning and error messages to the Android log under a prefixed tag, splitting long
 * messages into several Log.println calls. The tag prefix comes from decryptString. It builds a
 * 64-bit key in three reflective steps plus stored key bytes, then rewrites each char of the array
 * that ChallengeStatusHandler.prepare returns. Each reflective method is looked up by a numeric id
 * through MethodLoader, and its name comes from decodeName. Failures inside these calls surface as
 * their underlying cause.
 */
package atd.ba

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign
import atd.cipher.CipherState as ChallengeStatusHandler
import atd.reflect.MethodCache as MethodLoader

/** Writes log messages, splitting long ones into several chunks. */
object ChallengeResultCompleted {
    /** Longest message part passed to a single Log.println call. */
    private const val MAX_CHUNK = 3950
    /**
     * With the value 2, nameBase below becomes 0 and every decodeName start is -1.
     */
    private const val NAME_OFFSET = 2
    /**
     * Key bytes 3 to 7 are each XORed with this mask, and only the lowest byte of the result is
     * kept.
     */
    private val KEY_MASK = 0xa320231a8bcf495cuL.toLong()
    private val nameTable = byteArrayOf()

    /** Seed bytes for string decryption. */
    private val stringKey = byteArrayOf()

    fun warn(tag: String, message: String) {
        log(Log.WARN, tag, message)
    }

    fun error(tag: String, message: String) {
        log(Log.ERROR, tag, message)
    }

    /**
     * The tag is rebuilt on every call. A 9000-char message with no whitespace goes out as pieces
     * of 3950, 3950 and 1100 chars.
     */
    private fun log(priority: Int, tag: String, message: String) {
        val fullTag = decryptString("", ViewConfiguration.getScrollBarSize() shr 8).intern() + tag
        var remaining = message
        while (remaining.length > MAX_CHUNK) {
            Log.println(priority, fullTag, remaining.substring(0, MAX_CHUNK))
            // Chars at or below space are trimmed from the ends of the remainder, so a split
            // falling on whitespace does not carry it into the next piece.
            remaining = remaining.substring(MAX_CHUNK).trim { it <= ' ' }
        }
        // An empty message still produces one call with an empty string.
        Log.println(priority, fullTag, remaining)
    }

    /** Runs a reflective call, rethrowing the underlying cause of any failure. */
    private inline fun <T> unwrapInvocation(block: () -> T): T =
        try {
            block()
        } catch (e: Throwable) {
            // A reflective invoke wraps thrown exceptions, so the cause is rethrown to expose the
            // original. A throwable with no cause is rethrown as is.
            throw e.cause ?: e
        }

    /**
     * Returns the decoded chars that follow the first four.
     */
    private fun decryptString(encrypted: String, seed: Int): String {
        val chars = encrypted.toCharArray()
        val state = ChallengeStatusHandler()
        // Because nameBase is 0, each decodeName call below gets length seed 0 and so yields a
        // one-char name.
        val nameBase = (NAME_OFFSET - 2).toByte()

        val first = stringKey[0]
        // Each step passes the previous result and one more key byte to a method found by id.
        // MethodLoader.load runs only when getCached returns null.
        val step1 = unwrapInvocation {
            val method = MethodLoader.getCached(-863455255) ?: MethodLoader.load(
                3202 + View.resolveSize(0, 0),
                (15027 + (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                23 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                -2121566017, false,
                decodeName(nameBase, (nameBase.toInt() or 0x38).toByte(), NAME_OFFSET - 3),
                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
            )
            (method as Method).invoke(null, first.toInt()) as Long
        }

        val second = stringKey[1]
        val step2 = unwrapInvocation {
            val method = MethodLoader.getCached(-132235052) ?: MethodLoader.load(
                3251 + Drawable.resolveOpacity(0, 0),
                (-1 - TextUtils.indexOf("", '0')).toChar(),
                19 + KeyEvent.normalizeMetaState(0),
                -1256353918, false,
                decodeName(nameBase, (nameBase.toInt() or 0x36).toByte(), NAME_OFFSET - 3),
                arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
            )
            (method as Method).invoke(null, step1, second.toInt()) as Long
        }

        val third = stringKey[2]
        val step3 = unwrapInvocation {
            val method = MethodLoader.getCached(1894388641) ?: MethodLoader.load(
                672 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                Color.alpha(0).toChar(),
                34 - ExpandableListView.getPackedPositionType(0L),
                1038736631, false,
                decodeName(nameBase, (nameBase.toInt() or 0x39).toByte(), NAME_OFFSET - 3),
                arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
            )
            (method as Method).invoke(null, step2, third.toInt()) as Long
        }

        // Bytes 3 to 7 fill bits 24 to 63, each masked to 0..255 and ORed over step3, so any
        // higher bits step3 already sets stay set.
        val key = step3 or
            (((stringKey[3].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 24) or
            (((stringKey[4].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 32) or
            (((stringKey[5].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 40) or
            (((stringKey[6].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 48) or
            (((stringKey[7].toLong() xor KEY_MASK).toInt().toByte().toLong() and 0xffL) shl 56)

        val decoded = ChallengeStatusHandler.prepare(key, chars, seed)
        state.index = 4
        // Chars 0 to 3 are never replaced and serve as the pair for later slots: index 4 pairs
        // with 0, 7 with 3, and 8 with 0 again.
        while (state.index < decoded.size) {
            // state carries index and offset into the replacement call, with offset starting at 0
            // for the first rewritten char.
            state.offset = state.index - 4
            val position = state.index
            val current = decoded[state.index]
            val paired = decoded[state.index % 4]
            val replacement = unwrapInvocation {
                val method = MethodLoader.getCached(-387411503) ?: MethodLoader.load(
                    3184 - ExpandableListView.getPackedPositionForGroup(0).sign,
                    (61914 - TextUtils.lastIndexOf("", '0')).toChar(),
                    17 - TextUtils.lastIndexOf("", '0', 0, 0),
                    -1511301497, false,
                    decodeName(nameBase, nameBase, nameBase - 1),
                    arrayOf<Class<*>>(
                        Int::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!,
                        Any::class.java,
                        Long::class.javaPrimitiveType!!
                    )
                )
                (method as Method).invoke(null, current.code, paired.code, state, key) as Char
            }
            // The write goes to the position captured before the call, so the slot read is the
            // slot replaced.
            decoded[position] = replacement
            state.index++
        }
        // A decoded array of exactly four chars gives an empty string.
        return String(decoded, 4, decoded.size - 4)
    }

    /** Builds a member name from the name table; each char is the previous value minus the next table byte. */
    private fun decodeName(lengthSeed: Byte, valueSeed: Byte, start: Int): String {
        val table = nameTable
        val length = 1 - 3 * lengthSeed
        var value = 122 - valueSeed
        var position = start + 4
        val out = CharArray(length)
        var count = 0
        while (true) {
            out[count++] = (value.toByte().toInt() and 0xff).toChar()
            if (count == length) {
                return String(out)
            }
            position++
            value -= table[position]
        }
    }
}
