/*
 * Reports whether location services are on, as a device parameter for the surrounding device-data
 * collection. getDeviceData picks a path by API level. On API 28 and later it resolves a system
 * service whose name comes from decode and reads LocationManager.isLocationEnabled; on earlier
 * releases it reads a setting, keyed by another decoded name, from the injected ValueSource and
 * returns it as raw text. A missing value ends as a NULL_OR_BLANK failure. The companion object
 * holds the character table, seed and source flags that decode reads, plus counter pairs updated
 * as code runs; its static init must finish before decode is usable.
 */
package atd.parameters

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.location.LocationManager
import android.media.AudioTrack
import android.os.Build
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState
import atd.reflect.MethodCache
import atd.q.GlobalSettingsProvider as ApplicationValueSource
import atd.q.SettingsReader as ValueSource
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method

@Suppress(
    "DIVISION_BY_ZERO", "UNUSED_VARIABLE", "UNUSED_VALUE", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "ALWAYS_NULL", "UNREACHABLE_CODE", "ControlFlowWithEmptyBody", "NAME_SHADOWING"
)
/**
 * Callers can only use the public constructor; the private one takes the settings source
 * separately from the application.
 */
class LocationEnabledParameter private constructor(
    private val application: Application,
    private val requestParameters: ValueSource
) : getSDKTransactionID() {

    /**
     * Uses an ApplicationValueSource built from the same application as the settings source for
     * the pre-API-28 path.
     */
    constructor(application: Application) : this(application, ApplicationValueSource(application))

    /**
     * Returns BooleanValue on API 28 and later, StringValue on earlier releases, or Failure when
     * either path yields nothing; result stays nullable until the final check so both branches
     * share that fallback.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val unusedRemainder = 2 % 2
        var result: DeviceParameterResult?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The Application serves as the Context for the system-service lookup.
            val context: Context = application
            val out = arrayOfNulls<Any>(1)
            // decode writes its string into out[0] instead of returning it; every normal return
            // from decode fills that slot, and on failure it throws, so the cast on the next line
            // has a value to read.
            decode(127 - KeyEvent.getDeadChar(0, 0), null, null, "", out)
            // intern returns the canonical String instance for the decoded name before it is
            // passed to getSystemService.
            val systemService = context.getSystemService((out[0] as String).intern())
            val manager: LocationManager?
            if (systemService is LocationManager) {
                // Advances the shared counter pair modulo 128; for example with locationCounter at
                // 0 the step is 33, so locationParity becomes 33 and the odd branch is taken.
                val step = locationCounter + 33
                locationParity = step % 128
                if (step % 2 == 0) {
                    manager = systemService
                    (null as Any?)!!.hashCode()
                } else {
                    manager = systemService
                }
            } else {
                manager = null
            }
            // LocationManager.isLocationEnabled exists only from API 28, which is why this read
            // sits behind the SDK_INT check.
            result = if (manager != null) {
                val value = DeviceParameterResult.Success.BooleanValue(manager.isLocationEnabled)
                value
            } else {
                null
            }
        } else {
            // The local copy shadows the property for the rest of this branch.
            val requestParameters = this.requestParameters
            val out = arrayOfNulls<Any>(1)
            decode(175 - AndroidCharacter.getMirror('0').code, null, null, "", out)
            // getString can return null when the setting is absent; that null flows through to the
            // failure fallback.
            val value = requestParameters.getString((out[0] as String).intern())
            val stringValue: DeviceParameterResult.Success.StringValue?
            if (value != null) {
                // Same kind of counter update as above, here writing locationCounter from
                // locationParity + 73; the empty branch has no effect on the result.
                val step = locationParity + 73
                locationCounter = step % 128
                if (step % 2 != 0) {
                }
                // The setting text is wrapped unchanged, so callers on older releases get a string
                // rather than a boolean.
                stringValue = DeviceParameterResult.Success.StringValue(value)
            } else {
                stringValue = null
            }
            if (stringValue != null) {
                val step = locationParity + 99
                locationCounter = step % 128
                if (step % 2 != 0) {
                }
                result = stringValue
            } else {
                result = null
            }
        }
        // Only a null result reaches this fallback; an empty setting string from the older path is
        // still returned as StringValue.
        if (result == null) {
            result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
            val step = locationParity + 65
            locationCounter = step % 128
            if (step % 2 != 0) {
            }
        }
        return result
    }

    companion object {
        /**
         * Character table that decode first maps through a reflected method and then indexes;
         * initAlphabet sets it.
         */
        private var alphabet: CharArray? = null
        /**
         * Seed passed to a reflected method whose Int result becomes the shift applied to each
         * decoded character.
         */
        private var alphabetSeed = 0
        /**
         * When false, decode reads the IntArray source; when true and useByteSource is false, it
         * reads the char source.
         */
        private var useCharSource = false
        /**
         * When true, decode takes the byte-source branch, which returns before the other branches
         * are reached.
         */
        private var useByteSource = false
        /**
         * Each counter update adds a constant to one member of a pair, stores the sum modulo 128
         * in the other and tests its parity.
         */
        private var locationCounter = 0
        private var locationParity = 0
        private var initCounter = 0
        private var initParity = 0
        private var decodeCounter = 0
        private var decodeParity = 0
        /**
         * Byte table that decodeEncodedBytes walks as successive deltas; initEncodedBytes sets it
         * together with encodedKey.
         */
        private var encodedBytes: ByteArray? = null
        private var encodedKey = 0

        /**
         * Runs once at class load: byte table first, then the counter pairs reset to 0 and 1, then
         * the alphabet and flags, so decode has its inputs before any instance calls it.
         */
        init {
            initEncodedBytes()
            decodeCounter = 0
            decodeParity = 1
            initCounter = 0
            initParity = 1
            locationCounter = 0
            locationParity = 1
            initAlphabet()
            // The returned volume is discarded.
            AudioTrack.getMaxVolume()
            // With initParity just set to 1 the step is 66, so initCounter becomes 66 and the
            // odd-only branch is skipped.
            val step = initParity + 65
            initCounter = step % 128
            if (step % 2 != 0) {
                val length = (null as Array<Any?>?)!!.size
            }
        }

        /**
         * Sets an empty table, the shift seed and both source flags; with useByteSource true,
         * decode uses the byte branch.
         */
        internal fun initAlphabet() {
            alphabet = charArrayOf()
            alphabetSeed = 1247576703
            useCharSource = true
            useByteSource = true
        }

        /**
         * An empty table is enough for decodeEncodedBytes when the requested length is one byte,
         * since it returns before reading the table.
         */
        internal fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            encodedKey = 54
        }

        // Decodes an encoded string from one of the given sources and stores it in out[0].
        private fun decode(offset: Int, intSource: IntArray?, charText: String?, byteText: String?, out: Array<Any?>) {
            val unusedRemainder = 2 % 2
            // On the first call decodeParity is 1, so entry is 6, decodeCounter becomes 6 and the
            // odd-only branch is skipped.
            val entry = decodeParity + 5
            decodeCounter = entry % 128
            if (entry % 2 != 0) {
                val unusedQuotient = 83 / 0
            }
            // Both optional text sources are converted up front; the source selected by the flags
            // must be non-null, since its branch dereferences it with !!.
            val byteSource = if (byteText != null) (byteText as java.lang.String).getBytes("") else null
            val charSource = charText?.toCharArray()
            // CipherState carries length and index for whichever loop runs, and the reflected step
            // method receives it.
            val state = CipherState()
            // table starts as the shared alphabet and is replaced by a mapped copy, so the shared
            // array itself is not modified.
            var table = alphabet
            var failure: Throwable? = null
            // The labelled do-while runs once; any failed reflective call breaks to the rethrow
            // after the loop, and each successful branch returns from inside it.
            decoding@ do {
                val current = table
                if (current != null) {
                    val length = current.size
                    val mapped = CharArray(length)
                    var position = 0
                    val step = decodeCounter + 123
                    decodeParity = step % 128
                    if (step % 2 == 0) {
                        val unusedShift = 5 shr 3
                    }
                    // Each character is converted through a cached single-int method; the loop
                    // ends early only by breaking out on a Throwable.
                    while (position < length) {
                        val index = position
                        val c = current[position]
                        val charValue = try {
                            val args = arrayOf<Any?>(c.code)
                            // MethodCache.lookup is tried first and MethodCache.load only on a
                            // miss, with a name argument from decodeEncodedBytes and the int
                            // parameter type.
                            var method = MethodCache.lookup(-1849174631)
                            if (method == null) {
                                val minVolume = AudioTrack.getMinVolume()
                                val first = 919 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                                val second = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                                val third = 30 - Color.blue(0)
                                val low: Byte = -1
                                val high = (low + 1).toByte()
                                // decodeEncodedBytes gets start -1 and both seeds 0 here, so it
                                // returns a one-character string.
                                method = MethodCache.load(
                                    first, second, third,
                                    -591127857, false, decodeEncodedBytes(low.toInt(), high.toShort(), high.toShort()),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            failure = t
                            break@decoding
                        }
                        mapped[index] = charValue
                        position++
                    }
                    // Later indexing uses the mapped table, not the shared alphabet.
                    table = mapped
                }
                val source = table
                val seed = alphabetSeed
                // The shift is computed once per call from alphabetSeed and applied to every
                // output character.
                val shift = try {
                    val args = arrayOf<Any?>(seed)
                    var method = MethodCache.lookup(-1387124839)
                    if (method == null) {
                        method = MethodCache.load(
                            2576 + TextUtils.indexOf("", '0', 0, 0),
                            (-1 - ImageFormat.getBitsPerPixel(0)).toChar(), 44 - Color.argb(0, 0, 0, 0), -531502897,
                            false, "", arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (t: Throwable) {
                    failure = t
                    break@decoding
                }
                // On even steps, output position i comes from bytes[length - 1 - i], so the text
                // is read back to front; with length 3, position 0 reads bytes[2]. Each byte plus
                // offset indexes the table, and the shift is subtracted.
                if (useByteSource) {
                    val bytes = byteSource
                    state.length = bytes!!.size
                    val result = CharArray(state.length)
                    state.index = 0
                    while (true) {
                        if (state.index < state.length) {
                            val step = decodeParity + 83
                            decodeCounter = step % 128
                            if (step % 2 == 0) {
                                // This branch never increments state.index itself; the reflected
                                // call below, given state as both arguments, is the only step that
                                // can move the loop forward.
                                result[state.index] =
                                    (source!![bytes[state.length - 1 - state.index] + offset].code - shift).toChar()
                                try {
                                    val args = arrayOfNulls<Any>(2)
                                    args[1] = state
                                    args[0] = state
                                    var method = MethodCache.lookup(1820772290)
                                    if (method == null) {
                                        val first = 2618 - TextUtils.lastIndexOf("", '0', 0)
                                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                        method = MethodCache.load(
                                            first,
                                            (42279 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar(),
                                            25 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                            562366612, false, "",
                                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                        )
                                    }
                                    (method as Method).invoke(null, *args)
                                } catch (t: Throwable) {
                                    failure = t
                                    break@decoding
                                }
                            } else {
                                // The odd-step path indexes bytes with length - 1 shifted right by
                                // the index and shifts the table character right instead of
                                // subtracting.
                                result[state.index] =
                                    (source!![bytes[(state.length - 1) shr state.index] - offset].code shr shift).toChar()
                                try {
                                    val args = arrayOfNulls<Any>(2)
                                    args[1] = state
                                    args[0] = state
                                    var method = MethodCache.lookup(1820772290)
                                    if (method == null) {
                                        method = MethodCache.load(
                                            2619 - ExpandableListView.getPackedPositionType(0L),
                                            (42279 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                                            25 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                            562366612, false, "",
                                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                        )
                                    }
                                    (method as Method).invoke(null, *args)
                                } catch (t: Throwable) {
                                    failure = t
                                    break@decoding
                                }
                            }
                        } else {
                            // Reaching the length stores the finished string and ends decode
                            // without entering the other branches.
                            out[0] = String(result)
                            return
                        }
                    }
                }
                // Unlike the other branches, the int branch increments state.index directly and
                // needs no reflected step; it also reads back to front, but subtracts offset
                // before indexing.
                if (!useCharSource) {
                    val ints = intSource
                    state.length = ints!!.size
                    val result = CharArray(state.length)
                    state.index = 0
                    while (true) {
                        if (state.index >= state.length) {
                            out[0] = String(result)
                            val step = decodeCounter + 101
                            decodeParity = step % 128
                            if (step % 2 == 0) {
                            }
                            return
                        }
                        result[state.index] =
                            (source!![ints[state.length - 1 - state.index] - offset].code - shift).toChar()
                        state.index++
                    }
                }
                // Char branch, reached only when useByteSource is false and useCharSource is true;
                // both setup arms are identical.
                val step = decodeCounter + 9
                decodeParity = step % 128
                val chars: CharArray
                val result: CharArray
                if (step % 2 == 0) {
                    chars = charSource!!
                    state.length = chars.size
                    result = CharArray(state.length)
                    state.index = 0
                } else {
                    chars = charSource!!
                    state.length = chars.size
                    result = CharArray(state.length)
                    state.index = 0
                }
                while (true) {
                    if (state.index >= state.length) {
                        out[0] = String(result)
                        return
                    }
                    // For each character, the odd step divides by the shift and indexes chars from
                    // length + index, while the even step reads back to front and subtracts like
                    // the int branch; both rely on the reflected call to advance state.
                    val inner = decodeParity + 5
                    decodeCounter = inner % 128
                    if (inner % 2 != 0) {
                        result[state.index] =
                            (source!![chars[(state.length shr 0) + state.index].code + offset].code / shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method = MethodCache.lookup(1820772290)
                            if (method == null) {
                                method = MethodCache.load(
                                    2619 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    (42279 - Color.green(0)).toChar(),
                                    25 + (ViewConfiguration.getKeyRepeatTimeout() shr 16), 562366612,
                                    false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (t: Throwable) {
                            failure = t
                            break@decoding
                        }
                    } else {
                        result[state.index] =
                            (source!![chars[state.length - 1 - state.index].code - offset].code - shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method = MethodCache.lookup(1820772290)
                            if (method == null) {
                                val first = 2619 + Color.alpha(0)
                                val second = (42279 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                                val minVolume = AudioTrack.getMinVolume()
                                method = MethodCache.load(
                                    first, second,
                                    25 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1), 562366612,
                                    false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (t: Throwable) {
                            failure = t
                            break@decoding
                        }
                    }
                }
            } while (false)
            // Reached only through a break, so failure is set; the cause is rethrown when present
            // because Method.invoke wraps exceptions from the target in InvocationTargetException.
            val error = failure!!
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }

        // Builds a string from the encoded byte table; each byte becomes one character.
        private fun decodeEncodedBytes(start: Int, lengthSeed: Short, valueSeed: Short): String {
            // With the arguments from decode (start -1, seeds 0), position starts at 3 and the
            // output array holds one byte.
            var position = start + 4
            // The first output byte is 2 * valueSeed + 70; each later byte adds the next table
            // byte to the previous one, so the table holds deltas.
            var value = 2 * valueSeed
            value += 70
            val bytes = encodedBytes
            var written = 0
            // Array length is 1 - 2 * lengthSeed, and last becomes its final index; a lengthSeed
            // of 0 gives one byte and a return before the table is read.
            var last = 1 - 2 * lengthSeed
            val result = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var emit: Int
            // A null table starts in add mode with base = position and delta = value, while a
            // non-null table writes value at once.
            if (bytes == null) {
                base = position
                delta = value
                emit = 0
            } else {
                emit = 1
            }
            // Alternates between writing value (emit 1) and computing value = base + delta (emit
            // 0); after each write it reads the delta at the next position.
            while (true) {
                if (emit != 0) {
                    result[written] = value.toByte()
                    if (written == last) {
                        // Each byte is masked with 0xff so it maps to a char from 0 to 255 instead
                        // of a negative value.
                        return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    }
                    base = value
                    position++
                    delta = bytes!![position].toInt()
                    written++
                    emit = 0
                    continue
                }
                value = base + delta
                emit = 1
            }
        }
    }
}
