/*
 * Reports one boolean device setting by reading a string entry through a ParameterSource and
 * mapping it to a DeviceParameterResult. The public constructor supplies a DeviceParameterSource
 * built from the application. getDeviceData checks the platform level, asks the source for the
 * entry whose key decodeString builds at run time, and parses the text with parseBooleanFlag. The
 * companion holds shared static state: encodedChars and decodeKey are set by initKeys in the
 * static initializer before any decode, nameBytes feeds decodeName, and paired counters are
 * updated as both methods run.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.reflect.MethodCache
import atd.q.GlobalSettingsProvider as DeviceParameterSource
import atd.q.SettingsReader as ParameterSource
import atd.cipher.CipherState as IndexHolder
import com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult.Failure.Reason
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method

/**
 * The primary constructor is private, so every instance made from outside gets its source from the
 * secondary constructor.
 */
class CompletionEvent private constructor(application: Application, private val source: ParameterSource) :
    getSDKTransactionID() {

    @JvmOverloads
    constructor(application: Application) : this(application, DeviceParameterSource(application))

    /**
     * The result depends on the API level: below M it is UNSUPPORTED_OR_DEPRECATED, from M up to
     * but not including TIRAMISU the setting is read, and from TIRAMISU on it is
     * UNSUPPORTED_OR_DEPRECATED again. For example, level 30 reads the value and level 33 does
     * not.
     */
    override fun getDeviceData(): DeviceParameterResult {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            DeviceParameterResult.Failure(Reason.UNSUPPORTED_OR_DEPRECATED)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // The key is computed on each call by decodeString and then interned, so equal keys
            // share one String instance.
            val inputRawValue = source.getString(
                decodeString(
                    21 + ImageFormat.getBitsPerPixel(0),
                    (16787529 + Color.rgb(0, 0, 0)).toChar(),
                    View.resolveSizeAndState(0, 0, 0)
                ).intern()
            )
            // A null from the source is reported as NULL_OR_BLANK rather than as an error.
            if (inputRawValue != null) {
                // Counter bookkeeping: mod 128 keeps each counter in 0..127. For example,
                // resultCounterNext = 1 gives flow 42 and resultCounter 42.
                var flow = resultCounterNext + 41
                resultCounter = flow % 128
                // A null from parseBooleanFlag gives the same NULL_OR_BLANK failure as a missing
                // entry, so a caller cannot tell unparsable text from an absent one.
                val authenticationRequestParameters =
                    parseBooleanFlag(inputRawValue)
                if (authenticationRequestParameters != null) {
                    flow = resultCounter + 103
                    resultCounterNext = flow % 128
                    // Wraps the parsed flag as the success value of this parameter.
                    val result = DeviceParameterResult.Success.BooleanValue(authenticationRequestParameters)
                    if (flow % 2 == 0) {
                        throw NullPointerException()
                    }
                    result
                } else {
                    DeviceParameterResult.Failure(Reason.NULL_OR_BLANK)
                }
            } else {
                DeviceParameterResult.Failure(Reason.NULL_OR_BLANK)
            }
        } else {
            DeviceParameterResult.Failure(Reason.UNSUPPORTED_OR_DEPRECATED)
        }
    }

    companion object {
        /**
         * Non-null but empty. decodeName only indexes it when asked for more than one byte.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private const val NAME_SEED = 123
        /**
         * Is lateinit, so reading it before initKeys has run throws
         * UninitializedPropertyAccessException. The static initializer calls initKeys first to
         * prevent this.
         */
        private lateinit var encodedChars: CharArray
        /**
         * Is passed unchanged to the combining helper for every character that decodeString
         * produces.
         */
        private var decodeKey: Long = 0L

        // Odd/even flow counters; each pair is updated in step
        private var resultCounter = 0
        private var resultCounterNext = 1
        /**
         * Is advanced once, by the static initializer.
         */
        private var initCounter = 0
        private var initCounterNext = 1
        /**
         * Is advanced on each pass of both loops in decodeString.
         */
        private var decodeCounter = 0
        private var decodeCounterNext = 1

        init {
            // Must run first in the companion's initializer, because decodeString reads
            // encodedChars and decodeKey.
            initKeys()
            KeyEvent.keyCodeFromString("")
            Process.myTid()
            ViewConfiguration.getWindowTouchSlop()
            val flow = initCounterNext + 103
            initCounter = flow % 128
        }

        /**
         * Resets both static tables that decodeString reads. Because it is internal, it can be
         * called again from outside the companion.
         */
        internal fun initKeys() {
            encodedChars = charArrayOf()
            decodeKey = -8352799641845872252L
        }

        // Decodes a string from encodedChars through reflectively loaded helpers
        private fun decodeString(length: Int, key: Char, offset: Int): String {
            // holder.index is the loop cursor for both passes. Only the reflectively invoked
            // advance helper moves it, so each loop ends only if that helper moves the cursor
            // forward.
            val holder = IndexHolder()
            // Holds one long per output character, filled by the first pass and narrowed to chars
            // by the second.
            val values = LongArray(length)
            holder.index = 0
            var flow = decodeCounter + 79
            decodeCounterNext = flow % 128
            // For each position, three helpers are fetched by numeric id from MethodCache and
            // loaded only on a cache miss. The first maps the encoded char code to a Long, the
            // second combines that with the index, decodeKey and key, and the third advances
            // holder.
            while (holder.index < length) {
                flow = decodeCounterNext + 1
                decodeCounter = flow % 128
                val index = holder.index
                // The parity of flow picks a branch. Both branches make the same three helper
                // calls but compute the encodedChars position and the fallback load arguments
                // differently.
                if (flow % 2 != 0) {
                    val encoded = encodedChars[offset shl index]
                    try {
                        // A cached Method is reused, so the load arguments and the decodeName call
                        // only matter the first time each id is requested.
                        var charMethod = MethodCache.find(-1779843781)
                        if (charMethod == null) {
                            val base = 1737 - ImageFormat.getBitsPerPixel(0)
                            val mark = (26431 - (Process.myPid() shr 22)).toChar()
                            val size = 26 + (ViewConfiguration.getFadingEdgeLength() shr 16)
                            charMethod = MethodCache.load(
                                base, mark, size, -655723923, false, decodeName(0, 0, 0),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        // invoke is given a null receiver, so the helper is called as a static
                        // method, and its boxed result is cast to Long.
                        val charValue = (charMethod as Method).invoke(null, encoded.code) as Long
                        var mixMethod = MethodCache.find(-1237449490)
                        if (mixMethod == null) {
                            val base = 1012 + (ViewConfiguration.getJumpTapTimeout() shr 16)
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val mark = (21742 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar()
                            val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val size = 38 + (if (packedChild < 0L) -1 else if (packedChild == 0L) 0 else 1)
                            mixMethod = MethodCache.load(
                                base, mark, size, -79836232, false, decodeName(0, 0, 1),
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            )
                        }
                        values[index] = (mixMethod as Method).invoke(
                            null, charValue, index.toLong(), decodeKey, key.code
                        ) as Long
                        var advanceMethod = MethodCache.find(424522737)
                        if (advanceMethod == null) {
                            val base = 2574 - TextUtils.lastIndexOf("", '0', 0, 0)
                            val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                            advanceMethod = MethodCache.load(
                                base,
                                (if (packedGroup < 0L) -1 else if (packedGroup == 0L) 0 else 1).toChar(),
                                44 - View.resolveSizeAndState(0, 0, 0), 1414429863, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (advanceMethod as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        // Reflection wraps a helper's exception in InvocationTargetException.
                        // Rethrowing the cause lets callers see the helper's own exception, and
                        // the throwable itself is rethrown when there is no cause.
                        throw e.cause ?: e
                    }
                } else {
                    val encoded = encodedChars[offset + index]
                    try {
                        var charMethod = MethodCache.find(-1779843781)
                        if (charMethod == null) {
                            val base = 1738 + ((Process.getThreadPriority(0) + 20) shr 6)
                            val mark = (26430 - ImageFormat.getBitsPerPixel(0)).toChar()
                            val size = 26 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                            charMethod = MethodCache.load(
                                base, mark, size, -655723923, false, decodeName(0, 0, 0),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        val charValue = (charMethod as Method).invoke(null, encoded.code) as Long
                        var mixMethod = MethodCache.find(-1237449490)
                        if (mixMethod == null) {
                            val base = 1012 + View.combineMeasuredStates(0, 0)
                            val mark = (-16755474 - Color.rgb(0, 0, 0)).toChar()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val size = 38 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            mixMethod = MethodCache.load(
                                base, mark, size, -79836232, false, decodeName(0, 0, 1),
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            )
                        }
                        values[index] = (mixMethod as Method).invoke(
                            null, charValue, index.toLong(), decodeKey, key.code
                        ) as Long
                        var advanceMethod = MethodCache.find(424522737)
                        if (advanceMethod == null) {
                            val base = 2575 + ((Process.getThreadPriority(0) + 20) shr 6)
                            val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            advanceMethod = MethodCache.load(
                                base,
                                (-1 - (if (packedChild < 0L) -1 else if (packedChild == 0L) 0 else 1)).toChar(),
                                44 + View.MeasureSpec.makeMeasureSpec(0, 0), 1414429863, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (advanceMethod as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                flow = decodeCounter + 109
                decodeCounterNext = flow % 128
            }
            // Second pass: each long is narrowed to its low 16 bits. For example, 0x10041L gives
            // toInt 65601 and then char 65, 'A'.
            val chars = CharArray(values.size)
            // Resets the cursor so the second pass starts again at position 0.
            holder.index = 0
            while (holder.index < length) {
                flow = decodeCounter + 111
                decodeCounterNext = flow % 128
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    var advanceMethod = MethodCache.find(424522737)
                    if (advanceMethod == null) {
                        val base = 2575 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val complex = TypedValue.complexToFloat(0)
                        advanceMethod = MethodCache.load(
                            base,
                            (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1).toChar(),
                            44 + (Process.myPid() shr 22), 1414429863, false, "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advanceMethod as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    // Unwraps reflective failures in the same way as the first pass.
                    throw e.cause ?: e
                }
            }
            return String(chars)
        }

        // Builds a method name from nameBytes; each byte becomes one char
        private fun decodeName(length: Byte, start: Short, seed: Int): String {
            // The output has 2 * length + 1 bytes, and last then becomes the final index. For
            // example, length 2 gives a 5-byte array with last index 4.
            var last = 2 * length
            last++
            var value = seed + 74
            var out = -1
            val bytes = nameBytes
            // The first byte of nameBytes that is read sits at 4 - 3 * start, and each later delta
            // comes from the next position.
            var pos = 4 - 3 * start
            val result = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var emit: Boolean
            // With a non-null array the loop writes seed + 74 first. With length 0 it returns
            // right after that single byte and never reads nameBytes.
            if (bytes == null) {
                base = last
                delta = pos
                emit = false
            } else {
                emit = true
            }
            // Alternates two steps: emit writes value and records it as base along with the next
            // nameBytes entry as delta, then the other step moves pos on and sets value to base +
            // delta. Each byte after the first is therefore the previous byte plus one nameBytes
            // entry.
            while (true) {
                if (emit) {
                    out++
                    result[out] = value.toByte()
                    if (out == last) {
                        // Masking with 0xFF keeps negative bytes from being sign-extended. For
                        // example, byte -1 becomes char 255, not 65535.
                        return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                    }
                    base = value
                    delta = bytes!![pos].toInt()
                    emit = false
                    continue
                }
                pos++
                value = base + delta
                emit = true
            }
        }
    }
}
