/*
 * Reports whether the device's Wi‑Fi hardware supports the 5 GHz band, or null when no WifiManager
 * can be obtained. isSupported first calls the companion's decode, which writes a system-service
 * name into a one-element array. It then fetches that service from the application context and
 * reads WifiManager.is5GHzBandSupported from it. decode builds its string one character at a time
 * through two methods that MethodRegistry looks up or loads, and decodeName builds the method
 * names those loads need from nameBytes. The companion's counters are static state shared by every
 * instance; they advance on each call, and their parity chooses branches, so the path taken
 * depends on earlier calls.
 */
package core.wifi

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import core.loader.MethodRegistry
import core.state.IndexCursor
import java.lang.reflect.Method

/**
 * Holds only the application, which serves as the Context for the system-service lookup; all other
 * state lives in the companion and is shared across instances.
 */
class FiveGhzBandSupport(
    private val application: Application
) : BooleanParameter {

    override fun isSupported(): Boolean? {
        val context: Context = application
        // The count, char key and offset given to decode come from platform calls and arithmetic;
        // changing any of them changes which characters of cipherChars are read and how they are
        // mixed, and so changes the resulting service name.
        val length = 4 - (ViewConfiguration.getFadingEdgeLength() shr 16)
        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        // decode returns nothing; it writes its result into slot 0 of this array, which the next
        // step casts to String.
        val decoded = arrayOfNulls<Any>(1)
        decode(length, (42770 - packedPosition.compareTo(0L)).toChar(), Drawable.resolveOpacity(0, 0), decoded)
        // getSystemService returns null for a name it does not recognise, and that null then falls
        // through to the null return below.
        val systemService = context.getSystemService((decoded[0] as String).intern())
        val manager: WifiManager?
        if (systemService is WifiManager) {
            // With the starting values stateCounter 0 and stateMirror 1, the first call sets
            // stateMirror to 87 here and stateCounter to (87 + 77) % 128 = 36 below; the % 128
            // keeps both counters in 0..127.
            val step = stateCounter + 87
            stateMirror = step % 128
            manager = systemService
        } else {
            manager = null
        }
        // Returning null rather than false keeps "could not check" separate from "not supported"
        // for the caller.
        if (manager == null) {
            return null
        }
        val step = stateMirror + 77
        stateCounter = step % 128
        return manager.is5GHzBandSupported
    }

    private companion object {
        /**
         * decode reads count characters from this array, starting at the offset it is given.
         */
        private var cipherChars: CharArray = charArrayOf()

        /**
         * Passed unchanged to the second mixing method for every character, together with the
         * character's position and the caller's key.
         */
        private var cipherKey: Long = 0L

        // Counters that select between equivalent code paths
        private var stateCounter: Int = 0

        private var stateMirror: Int = 0

        /**
         * decodeCounter and decodeMirror play the same role inside decode that stateCounter and
         * stateMirror play in isSupported.
         */
        private var decodeCounter: Int = 0

        private var decodeMirror: Int = 0

        /**
         * Table that decodeName reads; nameSeed is the value from which decode derives every seed
         * it passes to decodeName.
         */
        private var nameBytes: ByteArray = byteArrayOf()

        private var nameSeed: Int = 0

        /**
         * Runs once, when the companion is first used: initNameTable fills the name table before
         * any decodeName call, and the counters start at 0 and 1, so the branch parity of the
         * first calls is fixed.
         */
        init {
            initNameTable()
            decodeCounter = 0
            decodeMirror = 1
            stateCounter = 0
            stateMirror = 1
            cipherChars = charArrayOf()
            cipherKey = -9106519946305972924L
        }

        /** Decodes [count] characters of [cipherChars] starting at [offset] and stores the string in out[0]. */
        private fun decode(count: Int, key: Char, offset: Int, out: Array<Any?>) {
            // The index is kept in an IndexCursor so it can be passed to the reflectively invoked
            // method as an object; neither loop increments it directly, so progress depends
            // entirely on that call changing cursor.index.
            val cursor = IndexCursor()
            val values = LongArray(count)
            cursor.index = 0
            // On the first call decodeMirror is 1, so decodeCounter becomes 82. decodeCounter does
            // not change inside the loop, so every pass computes 82 + 7 = 89, an odd step, and
            // every character of that call takes the offset + position branch.
            val entryStep = decodeMirror + 81
            decodeCounter = entryStep % 128
            while (cursor.index < count) {
                val step = decodeCounter + 7
                decodeMirror = step % 128
                val position = cursor.index
                if (step % 2 == 0) {
                    val encoded = cipherChars[offset / position]
                    val charValue = try {
                        // Looks the per-character method up by its id and loads it only when the
                        // lookup finds nothing, passing a name from decodeName and an (Int)
                        // signature. The result is cast to Method and invoked with a null receiver
                        // on the character's code, yielding a Long.
                        var method = MethodRegistry.find(-1779843781)
                        if (method == null) {
                            val index = 1739 + TextUtils.lastIndexOf("", '0')
                            val marker = (26430 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toChar()
                            val size = 26 + (ViewConfiguration.getScrollBarSize() shr 8)
                            val seed = (nameSeed - 4).toByte()
                            method = MethodRegistry.load(
                                index, marker, size, -655723923, false,
                                decodeName(seed.toInt(), seed, seed.toInt()), arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        // Reflection wraps an exception thrown by the target in
                        // InvocationTargetException; rethrowing its cause hands the original
                        // exception to the caller, and any other failure is rethrown unchanged.
                        throw e.cause ?: e
                    }
                    // Combines the per-character value with its position, cipherKey and the
                    // caller's key through a (Long, Long, Long, Int) call; the Long it returns
                    // becomes that character's stored value.
                    val mixed = try {
                        var method = MethodRegistry.find(-1237449490)
                        if (method == null) {
                            val index = 1012 + (ViewConfiguration.getWindowTouchSlop() shr 8)
                            val marker = (21742 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                            val size = 36 - TextUtils.indexOf("", '0')
                            val seed = (nameSeed - 4).toByte()
                            // next - 1 turns back into seed after the byte round trip, even when
                            // seed + 1 wraps from 127 to -128, so only the start byte differs from
                            // the first method's name.
                            val next = (seed + 1).toByte()
                            method = MethodRegistry.load(
                                index, marker, size, -79836232, false,
                                decodeName(seed.toInt(), next, (next - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, charValue, position.toLong(), cipherKey, key.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = mixed
                    // Called with the cursor as both arguments; inside this loop, this is the only
                    // step that can change cursor.index, so leaving it out would leave the index
                    // unchanged.
                    try {
                        var method = MethodRegistry.find(424522737)
                        if (method == null) {
                            method = MethodRegistry.load(
                                2575 - TextUtils.getCapsMode("", 0, 0), TextUtils.indexOf("", "", 0, 0).toChar(),
                                44 - Gravity.getAbsoluteGravity(0, 0), 1414429863, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    // Makes the same three calls as the even branch; only the argument expressions
                    // for a first-time load differ, and here the source is read at offset +
                    // position.
                    val encoded = cipherChars[offset + position]
                    val charValue = try {
                        var method = MethodRegistry.find(-1779843781)
                        if (method == null) {
                            val index = 1738 + View.combineMeasuredStates(0, 0)
                            val marker = (26431 - Color.red(0)).toChar()
                            val size = 27 - SystemClock.elapsedRealtime().compareTo(0L)
                            val seed = (nameSeed - 4).toByte()
                            method = MethodRegistry.load(
                                index, marker, size, -655723923, false,
                                decodeName(seed.toInt(), seed, seed.toInt()), arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val mixed = try {
                        var method = MethodRegistry.find(-1237449490)
                        if (method == null) {
                            val index = 1012 + PointF.length(0.0f, 0.0f).compareTo(0.0f)
                            val marker = (21742 + AudioTrack.getMinVolume().compareTo(0.0f)).toChar()
                            val size = 38 + TextUtils.lastIndexOf("", '0', 0)
                            val seed = (nameSeed - 4).toByte()
                            val next = (seed + 1).toByte()
                            method = MethodRegistry.load(
                                index, marker, size, -79836232, false,
                                decodeName(seed.toInt(), next, (next - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, charValue, position.toLong(), cipherKey, key.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = mixed
                    try {
                        var method = MethodRegistry.find(424522737)
                        if (method == null) {
                            method = MethodRegistry.load(
                                16779791 + Color.rgb(0, 0, 0), ExpandableListView.getPackedPositionType(0L).toChar(),
                                43 + SystemClock.uptimeMillis().compareTo(0L), 1414429863, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // The second pass narrows each Long to Int and then to Char, so only the low 16 bits
            // survive as the character code.
            val chars = CharArray(values.size)
            cursor.index = 0
            while (cursor.index < count) {
                // On the first call decodeMirror is still 89 from the first loop, which gives step
                // 110, an even value, so every character takes the else branch.
                val step = decodeMirror + 21
                decodeCounter = step % 128
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                if (step % 2 != 0) {
                    try {
                        var method = MethodRegistry.find(424522737)
                        if (method == null) {
                            method = MethodRegistry.load(
                                2575 + KeyEvent.normalizeMetaState(0),
                                (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                                44 - TextUtils.getOffsetBefore("", 0), 1414429863, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Always throws ArithmeticException
                    33 / 0
                } else {
                    // Advances the cursor as in the first loop; the character was already stored
                    // above, so this step only moves the index.
                    try {
                        var method = MethodRegistry.find(424522737)
                        if (method == null) {
                            method = MethodRegistry.load(
                                2575 - Drawable.resolveOpacity(0, 0),
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                44 + TextUtils.getOffsetBefore("", 0), 1414429863, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // The result leaves only through out[0].
            out[0] = String(chars)
            // On the first call this gives 110 + 41 = 151, an odd value, and decodeMirror becomes
            // 151 for the next call.
            val exitStep = decodeCounter + 41
            decodeMirror = exitStep % 128
            if (exitStep % 2 == 0) {
                // Always throws NullPointerException
                val absent: Any? = null
                absent!!.hashCode()
            }
        }

        /**
         * Must run before any decodeName call, which is why the init block calls it first.
         */
        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 4
        }

        /** Builds a method name from [nameBytes], one byte per character. */
        private fun decodeName(sizeSeed: Int, start: Byte, positionSeed: Int): String {
            // The length grows as sizeSeed falls: a sizeSeed of 0 gives 1 byte and -1 gives 4.
            val length = 1 - 3 * sizeSeed
            val table = nameBytes
            var value = start + 74
            // position is incremented before each table read, so the first table byte used is
            // table[4 - 2 * positionSeed].
            var position = 3 - 2 * positionSeed
            val bytes = ByteArray(length)
            var written = 0
            while (true) {
                // The first character is start + 74, and each later one is the previous value
                // minus the next table byte; toByte keeps only the low 8 bits of the running Int.
                bytes[written++] = value.toByte()
                position++
                if (written == length) {
                    // ISO-8859-1 maps each byte to exactly one char, so the string has length
                    // characters.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value -= table[position]
            }
        }
    }
}
