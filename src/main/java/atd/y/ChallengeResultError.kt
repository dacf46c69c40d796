/*
 * Reports one boolean device parameter: on Android P and above it reads a setting through a
 * settings reader, parses it as a boolean flag and wraps it as a success, otherwise it returns a
 * failure reason. The setting key is built at run time by decode, which maps a character table
 * through a reflectively resolved method, optionally mixes each character with the previous
 * result, then rotates, reverses and shifts it. Each of the four method lookups asks MethodCache
 * for a cached Method by key first and resolves one only when that returns null.
 */
package atd.y

import android.app.Application
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState as ChallengeResultTimeout
import atd.q.GlobalSettingsProvider as ApplicationParameters
import atd.q.SettingsReader as AuthenticationRequestParameters
import atd.reflect.MethodCache
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method
import kotlin.math.sign

internal class ChallengeResultError private constructor(
    application: Application,
    private val parameters: AuthenticationRequestParameters,
) : getSDKTransactionID() {

    /**
     * Builds an ApplicationParameters reader from the same Application, so callers supply only the
     * application.
     */
    constructor(application: Application) : this(
        application = application,
        parameters = ApplicationParameters(application),
    )

    /**
     * Below API 28 the reader is never touched; a null from getString or from parseBooleanFlag
     * falls through to NULL_OR_BLANK.
     */
    override fun getDeviceData(): DeviceParameterResult = when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.P -> DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        else -> {
            parameters.getString(decode(false, "", intArrayOf()).intern())
                ?.let { com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag(it) }
                ?.let { DeviceParameterResult.Success.BooleanValue(it) }
                ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    companion object {
        // Tables used to decode the obfuscated strings
        private val CHAR_TABLE = charArrayOf()
        private val NAME_TABLE = byteArrayOf()

        // Rethrows the cause of a failed reflective call, or the failure itself
        private inline fun <T> unwrapping(block: () -> T): T = try {
            block()
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        /**
         * View.MeasureSpec.makeMeasureSpec(0, 0) is 0, so the first argument here is 2544; the
         * resolved method takes one Int and decode casts its result to Char.
         */
        private fun charMapMethod(): Method =
            (MethodCache.getSDKTransactionID(-1121329178) ?: MethodCache.getDeviceData(
                2544 + View.MeasureSpec.makeMeasureSpec(0, 0),
                (13251 - ExpandableListView.getPackedPositionForChild(0, 0).sign).toChar(),
                31 - (ViewConfiguration.getEdgeSlop() shr 16),
                -265678672,
                false,
                decodeName(0, 0, 1),
                arrayOf<Class<*>>(Int::class.java),
            )) as Method

        private fun flaggedMixMethod(): Method =
            (MethodCache.getSDKTransactionID(193834281) ?: MethodCache.getDeviceData(
                2771 - ViewConfiguration.getZoomControlsTimeout().sign,
                TextUtils.indexOf("", "").toChar(),
                24 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                1183736447,
                false,
                decodeName(0, 0, 0),
                arrayOf<Class<*>>(Int::class.java, Int::class.java),
            )) as Method

        /**
         * TextUtils.indexOf("", "") is 0, so the first argument is 5096.
         */
        private fun plainMixMethod(): Method =
            (MethodCache.getSDKTransactionID(157573365) ?: MethodCache.getDeviceData(
                5096 - TextUtils.indexOf("", ""),
                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                27 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                1147645859,
                false,
                "",
                arrayOf<Class<*>>(Int::class.java, Int::class.java),
            )) as Method

        private fun stepMethod(): Method =
            (MethodCache.getSDKTransactionID(1217531346) ?: MethodCache.getDeviceData(
                2952 + ViewConfiguration.getGlobalActionKeyTimeout().sign,
                ExpandableListView.getPackedPositionForGroup(0).sign.toChar(),
                27 + ExpandableListView.getPackedPositionForGroup(0).sign,
                93438596,
                false,
                decodeName(0, 0, 3),
                arrayOf<Class<*>>(Any::class.java, Any::class.java),
            )) as Method

        // Decodes an obfuscated string from the character table
        private fun decode(reverse: Boolean, mask: String?, params: IntArray): String {
            // ISO_8859_1 turns each mask character into one byte, so flags lines up with character
            // positions and needs at least length entries.
            val flags = mask?.toByteArray(Charsets.ISO_8859_1)
            val state = ChallengeResultTimeout()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]

            val source = CHAR_TABLE
            // Every CHAR_TABLE entry is passed by its code through charMapMethod, giving a table
            // of the same size.
            val table = CharArray(source.size) { i ->
                unwrapping { charMapMethod().invoke(null, source[i].code) as Char }
            }

            var chars = CharArray(length)
            // Takes length characters starting at offset; offset plus length must stay within the
            // table.
            System.arraycopy(table, offset, chars, 0, length)

            if (flags != null) {
                val mixed = CharArray(length)
                var previous = '\u0000'
                state.index = 0
                while (state.index < length) {
                    val i = state.index
                    mixed[i] = if (flags[state.index] == 1.toByte()) {
                        unwrapping { flaggedMixMethod().invoke(null, chars[i].code, previous.code) as Char }
                    } else {
                        unwrapping { plainMixMethod().invoke(null, chars[i].code, previous.code) as Char }
                    }
                    previous = mixed[state.index]
                    // Only this call changes state.index inside the loop, so the loop ends only if
                    // it advances the index.
                    unwrapping { stepMethod().invoke(null, state, state) }
                }
                chars = mixed
            }

            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                // Rotates left by rotation: with length 5 and rotation 2, "abcde" becomes "cdeab".
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
            }

            if (reverse) {
                val reversed = CharArray(length)
                for (i in 0 until length) {
                    reversed[i] = chars[length - i - 1]
                }
                chars = reversed
            }

            if (shift > 0) {
                for (i in 0 until length) {
                    // Subtracts shift from every character code, as the last step after the mix,
                    // rotation and reversal.
                    chars[i] = chars[i] - shift
                }
            }

            return String(chars)
        }

        // Decodes the name of a reflectively resolved method from the name table
        private fun decodeName(first: Int, second: Short, third: Byte): String {
            var value = third + 100
            // index is pre-incremented before each table read, so with first 0 the first byte read
            // is NAME_TABLE[4].
            var index = 3 - 4 * first
            // With second 0 the length is 1, so the result is the single byte third + 100 and the
            // table is never read.
            val length = 1 - 4 * second
            val output = ByteArray(length)
            var count = 0
            while (true) {
                index++
                output[count++] = value.toByte()
                if (count == length) {
                    // Masking with 0xff maps each byte to a character from 0 to 255 instead of a
                    // negative code.
                    return String(CharArray(length) { (output[it].toInt() and 0xff).toChar() })
                }
                // Each following byte is the previous value minus the next table entry.
                value -= NAME_TABLE[index]
            }
        }
    }
}
