/*
 * Reads one string value from a settings source and reports it as device data only if it fully
 * matches a regular expression. Both the settings key and the pattern are built at run time by the
 * companion's decode routine, which transforms a character table through methods resolved by
 * reflection and then rotates, reverses and shifts the result. getDeviceData calls decode for the
 * key, looks the value up, then calls isValidReference, which calls decode again for the pattern.
 * Shared companion counters are stepped modulo 128 along the way, and some branches throw when a
 * counter sum has a given parity.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState as ChallengeResultTimeout
import atd.reflect.MethodCache as getMessageVersion
import atd.q.SettingsReader as AuthenticationRequestParameters
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method
import kotlin.text.Regex

/**
 * Device parameter whose value comes from an AuthenticationRequestParameters settings reader
 * rather than from a system API.
 */
public class ReferenceNumberParameter
private constructor(
    application: Application,
    private val requestParameters: AuthenticationRequestParameters
) : getSDKTransactionID() {

    // Public entry point, which supplies a SecureSettingsProvider built from the same application
    // as the settings source.
    public constructor(application: Application) : this(application, atd.q.SecureSettingsProvider(application))

    // Returns Success with the raw stored string only when a value exists and matches the pattern;
    // a missing value and a non-matching value both produce the same NULL_OR_BLANK failure.
    override fun getDeviceData(): DeviceParameterResult {
        // decode writes its result into slot 0 of a caller-supplied array instead of returning it,
        // so a one-element holder is allocated here and cast back to String afterwards.
        val keyOut = arrayOfNulls<Any>(1)
        decode(false, "", intArrayOf(), keyOut)
        val r = requestParameters.getString((keyOut[0] as String).intern())
        if (r != null) {
            // Stepping the counters comes before validation, and the parity of the sum decides
            // whether a NullPointerException is thrown after validation. With flowCounterB at its
            // initial 1, the sum is 78, which is even, so that path does not throw.
            val counter = flowCounterB + 77
            flowCounterA = counter % 128
            val valid = r.isValidReference()
            if (counter % 2 != 0) {
                throw NullPointerException()
            }
            if (valid) {
                // On the success path the counters are stepped twice more; an even second sum
                // throws ArithmeticException before the result is returned.
                flowCounterB = (flowCounterA + 73) % 128
                val result = DeviceParameterResult.Success.StringValue(r)
                val next = flowCounterA + 31
                flowCounterB = next % 128
                if (next % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
                return result
            }
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    // Matches the whole receiver against the decoded pattern, because Regex.matches requires a
    // full match rather than a substring match.
    private fun String.isValidReference(): Boolean {
        val patternOut = arrayOfNulls<Any>(1)
        // A non-null mask selects the per-position masking pass inside decode; each byte equal to
        // 1 picks the first of its two transform methods.
        decode(false, "\u0001\u0001\u0001\u0001\u0001", intArrayOf(), patternOut)
        val matches = Regex((patternOut[0] as String).intern()).matches(this)
        val counter = flowCounterA + 7
        flowCounterB = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
        return matches
    }

    companion object {
        /**
         * Supplies the increments buildName adds after its first byte.
         */
        private val seedBytes: ByteArray = byteArrayOf()

        private const val SEED_VALUE = 176

        /**
         * flowCounterA and flowCounterB are shared by every instance and only ever hold values
         * from 0 to 127, because each update takes a sum modulo 128.
         */
        private var flowCounterA = 0

        private var flowCounterB = 1

        private var initCounterA = 0

        private var initCounterB = 1

        private var decoderCounterA = 0

        private var decoderCounterB = 1

        /**
         * Source table for decode; when it is non-null, decode transforms a copy of it and leaves
         * the stored array untouched.
         */
        private var encodedChars: CharArray? = charArrayOf()

        init {
            // Runs once, when the companion is initialised; an even sum throws ArithmeticException
            // from class initialisation.
            val counter = initCounterA + 63
            initCounterB = counter % 128
            if (counter % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }

        // Runs a reflective call and rethrows the underlying cause when it fails.
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                // Reflective invocation wraps exceptions thrown by the target method, so the cause
                // is rethrown to surface the original exception; an exception without a cause is
                // rethrown as is.
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        // Builds a string from the character table: per-character transforms through
        // reflectively resolved methods, then rotation, optional reversal and a shift.
        private fun decode(reverse: Boolean, mask: String?, params: IntArray, out: Array<Any?>) {
            // Mask bytes come from ISO-8859-1 encoding, which maps each char below 256 to exactly
            // one byte, so mask positions line up with character positions.
            val maskBytes = mask?.toByteArray(Charsets.ISO_8859_1)
            val cursor = ChallengeResultTimeout()
            // The params layout is offset, length, shift and rotation in slots 0 to 3; offset and
            // length select the slice of the table that the later steps work on.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = encodedChars
            if (table != null) {
                val source = table
                val copy = CharArray(source.size)
                var index = 0
                while (index < source.size) {
                    val counter = decoderCounterA + 29
                    decoderCounterB = counter % 128
                    if (counter % 2 == 0) {
                        val current = source[index]
                        copy[index] = unwrapping {
                            // Each reflective method is first looked up in a cache by an integer
                            // id; the full resolution with its computed arguments runs only on a
                            // cache miss.
                            var method = getMessageVersion.getSDKTransactionID(-1121329178)
                            if (method == null) {
                                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                method = getMessageVersion.getDeviceData(
                                    2543 + (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                                    (13252 - (Process.myTid() shr 22)).toChar(),
                                    31 - (Process.myTid() shr 22),
                                    -265678672, false, buildName(0, 0, 1),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code) as Char
                        }
                        index = index ushr 0
                        continue
                    }
                    val current = source[index]
                    copy[index] = unwrapping {
                        var method = getMessageVersion.getSDKTransactionID(-1121329178)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            method = getMessageVersion.getDeviceData(
                                2544 + View.combineMeasuredStates(0, 0),
                                (-16763964 - Color.rgb(0, 0, 0)).toChar(),
                                32 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                -265678672, false, buildName(0, 0, 1),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, current.code) as Char
                    }
                    index++
                }
                // From here on, the slice is taken from the transformed copy rather than from the
                // stored table.
                table = copy
            }

            var chars = CharArray(length)
            System.arraycopy(table, offset, chars, 0, length)
            if (maskBytes != null) {
                val decoded = CharArray(length)
                var previous = '\u0000'
                cursor.index = 0
                while (cursor.index < length) {
                    val position = cursor.index
                    val current = chars[position]
                    val prior = previous
                    // Each masked character is transformed together with the previously decoded
                    // character, so every output depends on the output before it; the first
                    // position uses NUL as its predecessor.
                    if (maskBytes[position] == 1.toByte()) {
                        decoded[position] = unwrapping {
                            var method = getMessageVersion.getSDKTransactionID(193834281)
                            if (method == null) {
                                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                method = getMessageVersion.getDeviceData(
                                    2770 + ((Process.getThreadPriority(0) + 20) shr 6),
                                    (-1 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar(),
                                    24 + View.MeasureSpec.makeMeasureSpec(0, 0),
                                    1183736447, false, buildName(0, 0, 0),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code, prior.code) as Char
                        }
                    } else {
                        decoded[position] = unwrapping {
                            var method = getMessageVersion.getSDKTransactionID(157573365)
                            if (method == null) {
                                val complex = TypedValue.complexToFloat(0)
                                method = getMessageVersion.getDeviceData(
                                    5096 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                    (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1).toChar(),
                                    27 + (Process.myPid() shr 22),
                                    1147645859, false, "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code, prior.code) as Char
                        }
                    }
                    // The decoded character, not the source character, becomes the predecessor for
                    // the next position.
                    previous = decoded[position]
                    // Advances the cursor
                    unwrapping {
                        var method = getMessageVersion.getSDKTransactionID(1217531346)
                        if (method == null) {
                            method = getMessageVersion.getDeviceData(
                                2952 - ImageFormat.getBitsPerPixel(0),
                                (Process.myPid() shr 22).toChar(),
                                27 + View.resolveSize(0, 0),
                                93438596, false, buildName(0, 0, 3),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    }
                }
                chars = decoded
                // The decoder counters are stepped only when the mask pass ran.
                decoderCounterA = (decoderCounterB + 45) % 128
            }

            // Rotates the slice left by rotation positions. For example, length 5 and rotation 2
            // turn abcde into cdeab: the first two chars move to indices 3 and 4, and the
            // remaining three move to the front.
            if (rotation > 0) {
                val temp = CharArray(length)
                System.arraycopy(chars, 0, temp, 0, length)
                System.arraycopy(temp, 0, chars, length - rotation, rotation)
                System.arraycopy(temp, rotation, chars, 0, length - rotation)
            }

            // Reversal runs after rotation, so with both enabled abcde becomes cdeab and then
            // baedc.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = chars[length - cursor.index - 1]
                    cursor.index++
                }
                chars = reversed
            }

            // The shift is checked for being positive, and then params[2] is subtracted from every
            // char code in the slice.
            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < length) {
                    chars[cursor.index] = chars[cursor.index] - params[2]
                    cursor.index++
                }
            }

            out[0] = String(chars)
        }

        // Builds a short name from the seed bytes.
        private fun buildName(count: Int, start: Int, seed: Int): String {
            // With count 0, length is 1, so the single byte seed + 100 is written and returned
            // before seedBytes is read. For example, buildName(0, 0, 1) yields a one-character
            // string whose byte is 101.
            var value = seed + 100
            val length = 1 - 4 * count
            var index = 3 * start + 4
            var written = 0
            val result = ByteArray(length)
            while (true) {
                result[written++] = value.toByte()
                if (written == length) {
                    return String(result, Charsets.ISO_8859_1)
                }
                // When length is greater than 1, each following byte adds the next seedBytes entry
                // to the running value, starting from index 3 * start + 4.
                value += seedBytes[index++]
            }
        }
    }
}
