/*
 * Implements the Warning interface as a singleton whose ID and message text are built at call time
 * by decode, while the severity is a fixed HIGH value. getID and getMessage derive an offset, a
 * length and a rotation from Android system queries and pass them to decode, which writes the
 * finished string into a one-element array that the caller reads and interns. decode passes each
 * character through methods fetched from MethodCache, loading them on a cache miss under a name
 * built by decodeName. charKey is set by resetCharKey during init and read by decode, and the
 * counter fields are rewritten modulo 128 by the getters and by decode.
 */
package atd.ap

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.reflect.MethodCache
import atd.cipher.CipherState as ChallengeResult
import com.adyen.threeds2.Warning
import java.lang.reflect.Method

object ChallengeResultCancelled : Warning {
    /**
     * Empty rather than null, so decodeName takes its emitting branch from the start.
     */
    private val encodedBytes: ByteArray? = byteArrayOf()
    /**
     * Feeds the byte base given to decodeName: the first lookup in decode uses NAME_SEED - 1, and
     * the other two use NAME_SEED.
     */
    private const val NAME_SEED = 1

    /**
     * Passed as the second int argument to the per-character transform in decode.
     */
    private var charKey = 0
    private var decodeCounter = 0
    private var decodeCounterAlt = 1
    private var initCounter = 0
    private var initCounterAlt = 1
    private var dispatchCounter = 0
    private var dispatchCounterAlt = 1

    init {
        // Runs when the object is first initialised, so charKey holds its fixed value rather than
        // the default 0 before any getter calls decode.
        resetCharKey()
        initCounter = (initCounterAlt + 27) % 128
    }

    override fun getID(): String {
        dispatchCounter = (dispatchCounterAlt + 79) % 128
        // The pid shifted right by 22 is 0 for any pid below 2^22, which gives an offset of 155.
        val offset = 155 - (Process.myPid() shr 22)
        // Scroll bar sizes below 256 shift to 0, which gives a length of 4.
        val length = 4 - (ViewConfiguration.getScrollBarSize() shr 8)
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val out = arrayOfNulls<Any>(1)
        // The rotation is 4 minus the sign of the zoom timeout, so a positive timeout gives 3.
        decode(
            offset, "", length,
            4 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
            true, out
        )
        // decode returns nothing, so the text comes back through out[0].
        val id = (out[0] as String).intern()
        dispatchCounter = (dispatchCounterAlt + 85) % 128
        return id
    }

    override fun getMessage(): String {
        dispatchCounter = (dispatchCounterAlt + 93) % 128
        // Cache sizes below 2^24 shift to 0, which gives an offset of 178.
        val offset = 178 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
        val elapsedCpuTime = Process.getElapsedCpuTime()
        val out = arrayOfNulls<Any>(1)
        // The length is 43 minus the sign of the CPU time, so it is 42 once the process has used
        // any CPU time.
        decode(
            offset, "",
            43 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
            23 + MotionEvent.axisFromString(""),
            true, out
        )
        val message = (out[0] as String).intern()
        dispatchCounterAlt = (dispatchCounter + 47) % 128
        return message
    }

    override fun getSeverity(): Warning.Severity {
        dispatchCounter = (dispatchCounterAlt + 107) % 128
        val severity = Warning.Severity.HIGH
        val next = dispatchCounter + 37
        dispatchCounterAlt = next % 128
        if (next % 2 == 0) {
            @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
            val unused = 40 / 0
        }
        return severity
    }

    @JvmStatic
    fun resetCharKey() {
        charKey = 1035605632
    }

    /**
     * Shifts each char of [encoded] by [offset], runs it through a reflectively loaded transform,
     * then rotates the result by [rotation] and optionally reverses it; the text goes to out[0].
     */
    private fun decode(offset: Int, encoded: String?, length: Int, rotation: Int, reverse: Boolean, out: Array<Any?>) {
        // chars is null only when encoded is null, and the !! below then throws as soon as length
        // is positive.
        val chars = encoded?.toCharArray()
        val state = ChallengeResult()
        var result = CharArray(length)
        state.index = 0
        // The loop body never advances state.index itself, so progress depends on the method
        // invoked with state after each character.
        while (state.index < length) {
            state.currentChar = chars!![state.index]
            // Each char is shifted by offset first: with an offset of 155, code 10 becomes 165.
            result[state.index] = (offset + state.currentChar.code).toChar()
            val target = result
            val position = state.index
            val code = target[position]
            val key = charKey
            val transformed: Char
            try {
                // On a cache miss, load is given the name from decodeName and two int parameter
                // types, and the method is then invoked statically with a null receiver.
                var method = MethodCache.lookup(1313603687)
                if (method == null) {
                    // A double-tap timeout below 65536 shifts to 0, and complexToFloat(0) is 0.0,
                    // so the name char is code 0.
                    val nameIndex = 31 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                    val complex = TypedValue.complexToFloat(0)
                    val nameChar = (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1).toChar()
                    val nameLength = 1998 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    val b = (NAME_SEED - 1).toByte()
                    val b1 = b
                    method = MethodCache.load(
                        nameIndex, nameChar, nameLength, 1095444544,
                        false, decodeName(b, b1.toShort(), b1.toShort()),
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    )
                }
                transformed = (method as Method).invoke(null, code.code, key) as Char
            } catch (e: Throwable) {
                // Rethrows the cause, which unwraps reflection's wrapper exception so the caller
                // sees the underlying error.
                throw e.cause ?: e
            }
            target[position] = transformed
            try {
                var method = MethodCache.lookup(1058870238)
                if (method == null) {
                    // lastIndexOf on an empty string finds nothing and returns -1, which makes
                    // nameIndex 32.
                    val nameIndex = 31 - TextUtils.lastIndexOf("", '0', 0, 0)
                    val minVolume = AudioTrack.getMinVolume()
                    val nameChar = (39617 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()
                    val nameLength = 1720 - View.combineMeasuredStates(0, 0)
                    val b = NAME_SEED.toByte()
                    val b1 = (b - 1).toByte()
                    method = MethodCache.load(
                        nameIndex, nameChar, nameLength, 807025657,
                        false, decodeName(b, b1.toShort(), b1.toShort()),
                        arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Rotates left by rotation. With length 4, rotation 3 and the chars abcd, the result is
        // dabc. A rotation larger than length makes arraycopy throw.
        if (rotation > 0) {
            decodeCounterAlt = (decodeCounter + 1) % 128
            state.rotation = rotation
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
            System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
        }
        // Reverses the array into a new one, again relying on the reflective call to advance
        // state.index.
        if (reverse) {
            decodeCounter = (decodeCounterAlt + 29) % 128
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = result[length - state.index - 1]
                try {
                    var method = MethodCache.lookup(1058870238)
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        // These queries are arranged to give the same load arguments as the second
                        // lookup in the loop above when they return their usual values.
                        val nameIndex = 31 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val nameChar = (39617 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                        val nameLength = 1721 + ExpandableListView.getPackedPositionChild(0L)
                        val b = NAME_SEED.toByte()
                        val b1 = (b - 1).toByte()
                        method = MethodCache.load(
                            nameIndex, nameChar, nameLength, 807025657,
                            false, decodeName(b, b1.toShort(), b1.toShort()),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result = reversed
        }
        out[0] = String(result)
    }

    /** Builds a method name by accumulating steps from [encodedBytes], starting at 109 - [base]. */
    private fun decodeName(base: Byte, lengthSeed: Short, offsetSeed: Short): String {
        // The first byte is 109 - base, and each later byte adds the next step taken from source.
        var value = 109 - base
        // With lengthSeed 0, bytes holds a single byte, so the loop returns on its first pass
        // without reading source.
        var last = 1 - 3 * lengthSeed
        var index = 0
        var offset = 4 * offsetSeed + 4
        val source = encodedBytes
        val bytes = ByteArray(last)
        last--
        var previous = 0
        var step = 0
        var emit: Boolean
        // A null source starts in the accumulating branch, using previous = last and step =
        // offset.
        if (source == null) {
            previous = last
            step = offset
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                previous = value
                index++
                step = source!![offset].toInt()
                emit = false
                continue
            }
            value = previous + step
            offset++
            emit = true
        }
    }
}
