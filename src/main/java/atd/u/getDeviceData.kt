/*
 * Reports one string device parameter. On API levels below 31 it reads a value through a
 * SettingsReader and returns it only when it fully matches a regular expression. Both the setting
 * key and the pattern are produced at runtime by decode, which runs a block-wise Feistel-style
 * routine over an int array. That routine uses a key table and round functions resolved by
 * reflection and cached by id in MethodCache. Several companion counters are shared mutable state:
 * each update stores a partner counter plus a constant modulo 128, and the parity of the sum
 * selects a branch.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method
import kotlin.text.Regex

/**
 * Device parameter that reports a value read through [valueReader] when it matches the expected pattern.
 * Not available from API level 31 on.
 */
class getDeviceData private constructor(
    application: Application,
    private val valueReader: atd.q.SettingsReader
) : com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter() {

    /**
     * Public entry point that pairs the application with an atd.q.SecureSettingsProvider built
     * from it. The private constructor lets any other SettingsReader be supplied instead.
     */
    constructor(application: Application) : this(
        application,
        atd.q.SecureSettingsProvider(application)
    )

    override fun getDeviceData(): DeviceParameterResult {
        // On API 31 and later no value is read at all, and the result is always a Failure with
        // reason UNSUPPORTED_OR_DEPRECATED.
        if (Build.VERSION.SDK_INT >= 31) {
            val result: DeviceParameterResult =
                DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
            // The sum is reduced modulo 128 before it is stored, so counterB stays in 0..127.
            val next = counterA + 109
            counterB = next % 128
            if (next % 2 == 0) {
                (null as Array<Any>?)!!.size
                return result
            }
            return result
        }
        val reader = valueReader
        val out = arrayOfNulls<Any>(1)
        // The shifted platform value is 0 for any fading edge length below 65536, so 11 characters
        // of the decoded buffer form the settings key.
        decode(intArrayOf(), 11 - (ViewConfiguration.getFadingEdgeLength() shr 16), out)
        // intern() returns the canonical instance of the decoded key before it is passed to the
        // reader.
        val value: String? = reader.getString((out[0] as java.lang.String).intern())
        // A null reading skips validation and falls through to the NULL_OR_BLANK failure at the
        // end.
        if (value != null) {
            val next = counterB + 63
            counterA = next % 128
            // A value that does not match the pattern becomes null here. It is then reported with
            // the same NULL_OR_BLANK reason as a missing value.
            val valid = if (isValid(value)) value else null
            if (valid != null) {
                val nextValid = counterB + 65
                counterA = nextValid % 128
                if (nextValid % 2 != 0) {
                    val success: DeviceParameterResult = DeviceParameterResult.Success.StringValue(valid)
                    val unused = 32 / 0
                    return success
                }
                // Only a value that is present and fully matches the pattern is returned, wrapped
                // as a StringValue success.
                return DeviceParameterResult.Success.StringValue(valid)
            }
        }
        // Shared failure for both a missing reading and a non-matching one. The caller cannot tell
        // these two cases apart.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Caches the process id. The secondary constructor takes a byte that is ignored and only
     * delegates to the private one.
     */
    class PidHolder private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            /** Number of calls to [nextPid]. */
            @JvmField
            var callCount: Int = 0

            /** Last process id read. */
            @JvmField
            var pid: Int = 0

            /** Returns the cached process id, reading it again once every 7954023 calls. */
            @JvmStatic
            fun nextPid(): Int {
                // The remainder is taken before the increment, so the first call, with callCount
                // at 0, reads the pid. Until then pid holds 0.
                val remainder = callCount % 7954023
                callCount++
                if (remainder != 0) {
                    return pid
                }
                // Process.myPid() is only called when the remainder is zero. Every other call
                // returns the stored value.
                pid = android.os.Process.myPid()
                return pid
            }
        }
    }

    companion object {
        /**
         * Bytes that buildName walks with a running subtraction to form the reflective method
         * names.
         */
        private val nameBytes: ByteArray = byteArrayOf()
        private val nameSeed: Int = 228
        /**
         * Counter pairs, one pair per method group. Each write takes the other member plus a
         * constant modulo 128.
         */
        private var decodeCounterA = 0
        private var decodeCounterB = 1
        private var initCounterA = 0
        private var initCounterB = 1
        private var counterA = 0
        private var counterB = 1
        /**
         * Set by initKeyTable in the static initializer, before any decode call reads it.
         */
        private var keyTable: IntArray? = null

        /**
         * initKeyTable must run first because decode, reached from getDeviceData and isValid,
         * reads keyTable. The platform calls that follow have their results discarded.
         */
        init {
            initKeyTable()
            Drawable.resolveOpacity(0, 0)
            PointF.length(0.0f, 0.0f)
            View.resolveSize(0, 0)
            View.MeasureSpec.makeMeasureSpec(0, 0)
            PidHolder(0.toByte())
            val next = initCounterB + 103
            initCounterA = next % 128
        }

        /**
         * The pattern is decoded on every call and is not cached between validations.
         */
        private fun isValid(value: String): Boolean {
            val sequence: CharSequence = value
            val out = arrayOfNulls<Any>(1)
            // For any minimum fling velocity below 65536 the shift yields 0, so the pattern is the
            // first 32 decoded characters.
            decode(intArrayOf(), 32 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), out)
            // Regex.matches requires the entire value to match, not just a substring.
            val matches = Regex((out[0] as java.lang.String).intern()).matches(sequence)
            val next = counterB + 115
            counterA = next % 128
            return matches
        }

        @JvmStatic
        internal fun initKeyTable() {
            keyTable = intArrayOf()
        }

        /**
         * Decodes [data] block by block with the reflectively resolved round functions and stores the
         * first [length] characters as a String in out[0].
         */
        private fun decode(data: IntArray, length: Int, out: Array<Any?>) {
            // The state carries the current position in data (getSDKAppID) and the two 32-bit
            // halves of the block being processed.
            val state = atd.cipher.CipherState()
            val block = CharArray(4)
            // Each int yields two 16-bit chars, so the buffer holds twice as many chars as data
            // has ints.
            val decoded = CharArray(data.size * 2)
            var source = keyTable
            if (source != null) {
                val mapped = IntArray(source.size)
                for (index in source.indices) {
                    val transformed = try {
                        // A cached Method is looked up by id first. The name and signature
                        // arguments are only built and resolved when the cache returns null.
                        var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(1905055711)
                        if (method == null) {
                            val code = 3486 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            val pointLength = PointF.length(0.0f, 0.0f)
                            // The sign of PointF.length(0, 0), which is 0, becomes the flag char
                            // passed to the resolver.
                            val flag = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                            val size = 25 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            val marker = nameBytes[1]
                            method = atd.reflect.MethodCache.getDeviceData(
                                code, flag, size, 1016010889, false,
                                buildName(marker.toInt(), marker.toInt(), (marker + 1).toByte()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, source[index]) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the target. Rethrowing the cause
                        // surfaces the original exception, and e itself is thrown when there is no
                        // cause.
                        throw e.cause ?: e
                    }
                    mapped[index] = transformed
                }
                source = mapped
            }
            // The copy is sized from the first mapping's result, while its contents come from the
            // second mapping below.
            val tableCopy = IntArray(source!!.size)
            var table = keyTable
            if (table != null) {
                val next = decodeCounterB + 97
                decodeCounterA = next % 128
                val mapped = IntArray(table.size)
                // When the counter sum is odd, the mapping starts at index 1, so mapped[0] keeps
                // its default of 0.
                var index = if (next % 2 != 0) 1 else 0
                while (index < table.size) {
                    val transformed = try {
                        var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(1905055711)
                        if (method == null) {
                            val code = 3486 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val flag = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1).toChar()
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val size = 24 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                            val marker = nameBytes[1]
                            method = atd.reflect.MethodCache.getDeviceData(
                                code, flag, size, 1016010889, false,
                                buildName(marker.toInt(), marker.toInt(), (marker + 1).toByte()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, table[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = transformed
                    index++
                }
                table = mapped
            }
            System.arraycopy(table, 0, tableCopy, 0, tableCopy.size)
            // Decoding starts at index 2. The two ints before each block are reused at the
            // chaining step after the rounds.
            state.getSDKAppID = 2
            val next = decodeCounterA + 105
            decodeCounterB = next % 128
            while (state.getSDKAppID < data.size) {
                // Each int is split into its high and low 16 bits and then rejoined. The net
                // effect is left half = data[p] and right half = data[p + 1].
                block[0] = (data[state.getSDKAppID] shr 16).toChar()
                block[1] = data[state.getSDKAppID].toChar()
                block[2] = (data[state.getSDKAppID + 1] shr 16).toChar()
                block[3] = data[state.getSDKAppID + 1].toChar()
                state.getSDKReferenceNumber_3 = (block[0].code shl 16) + block[1].code
                state.AuthenticationRequestParameters = (block[2].code shl 16) + block[3].code
                // Round keys are taken from tableCopy[17] down to tableCopy[2], which is 16 rounds
                // on the decrementing path.
                var round = 17
                while (round > 1) {
                    val step = decodeCounterB + 95
                    decodeCounterA = step % 128
                    if (step % 2 != 0) {
                        state.getSDKReferenceNumber_3 = state.getSDKReferenceNumber_3 xor tableCopy[round]
                        // The left half, after its round-key xor, goes through CipherState.mix and
                        // then into the reflectively resolved round function. That function's
                        // result becomes the new right half, and the old right half becomes the
                        // left.
                        val mixed = atd.cipher.CipherState.mix(state.getSDKReferenceNumber_3)
                        val result = try {
                            var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(973372631)
                            if (method == null) {
                                val code = 2394 + TextUtils.getTrimmedLength("")
                                val flag = (10433 + (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                                val size = 17 - (ViewConfiguration.getScrollBarSize() shr 8)
                                val marker = nameBytes[1]
                                method = atd.reflect.MethodCache.getDeviceData(
                                    code, flag, size, 1996993409, false,
                                    buildName(marker.toInt(), marker.toInt(), marker),
                                    arrayOf<Class<*>?>(
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, state, mixed, state, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        state.getSDKReferenceNumber_3 = state.AuthenticationRequestParameters
                        state.AuthenticationRequestParameters = result
                        round += 121
                        continue
                    }
                    state.getSDKReferenceNumber_3 = state.getSDKReferenceNumber_3 xor tableCopy[round]
                    val mixed = atd.cipher.CipherState.mix(state.getSDKReferenceNumber_3)
                    val result = try {
                        var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(973372631)
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val code = 2394 + (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                            val flag = (10433 + KeyEvent.getDeadChar(0, 0)).toChar()
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val size = 17 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                            val marker = nameBytes[1]
                            method = atd.reflect.MethodCache.getDeviceData(
                                code, flag, size, 1996993409, false,
                                buildName(marker.toInt(), marker.toInt(), marker),
                                arrayOf<Class<*>?>(
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.getSDKReferenceNumber_3 = state.AuthenticationRequestParameters
                    state.AuthenticationRequestParameters = result
                    round--
                }
                // The final swap is undone, and then entries 1 and 0 of the table are xored into
                // the right and left halves.
                val left = state.getSDKReferenceNumber_3
                state.getSDKReferenceNumber_3 = state.AuthenticationRequestParameters
                state.AuthenticationRequestParameters = left
                state.AuthenticationRequestParameters = state.AuthenticationRequestParameters xor tableCopy[1]
                state.getSDKReferenceNumber_3 = state.getSDKReferenceNumber_3 xor tableCopy[0]
                // Chaining step: the left half is xored with the int two positions before the
                // current block.
                state.getSDKReferenceNumber_3 = state.getSDKReferenceNumber_3 xor data[state.getSDKAppID - 2]
                val right = state.AuthenticationRequestParameters
                // The index used for the right half's chaining comes from a reflective function of
                // the state, not from a fixed offset.
                val index = try {
                    var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(700011036)
                    if (method == null) {
                        val code = 2980 - Color.alpha(0)
                        val flag = (53935 + KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val size = 23 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                        val marker = nameBytes[1]
                        method = atd.reflect.MethodCache.getDeviceData(
                            code, flag, size, 1689951562, false,
                            buildName(marker.toInt(), marker.toInt(), (marker + 2).toByte()),
                            arrayOf<Class<*>?>(Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                state.AuthenticationRequestParameters = right xor data[index]
                // Each half is written out as its high 16 bits followed by its low 16 bits.
                block[0] = (state.getSDKReferenceNumber_3 ushr 16).toChar()
                block[1] = state.getSDKReferenceNumber_3.toChar()
                block[2] = (state.AuthenticationRequestParameters ushr 16).toChar()
                block[3] = state.AuthenticationRequestParameters.toChar()
                // The block at position p fills chars 2(p−2) to 2(p−2)+3. For example, p = 2 fills
                // 0..3 and p = 4 fills 4..7.
                decoded[(state.getSDKAppID - 2) * 2] = block[0]
                decoded[(state.getSDKAppID - 2) * 2 + 1] = block[1]
                decoded[(state.getSDKAppID - 2) * 2 + 2] = block[2]
                decoded[(state.getSDKAppID - 2) * 2 + 3] = block[3]
                // The position advances by one block of two ints.
                state.getSDKAppID += 2
            }
            // Only the first length chars are kept. Any decoded chars beyond that are dropped.
            out[0] = String(decoded, 0, length)
        }

        /** Builds a name of 2 * [count] + 1 characters from [nameBytes], starting at 4 - 3 * [start]. */
        private fun buildName(count: Int, start: Int, seed: Byte): String {
            // For count = 1 the result holds 3 bytes and reading starts at nameBytes[4 − 3·start].
            var lastIndex = 2 * count + 1
            var index = 4 - 3 * start
            val source = nameBytes
            // The first byte is 99 − seed. Each later byte is the previous one minus the next
            // nameBytes entry.
            var value = 99 - seed
            var position = 0
            val result = ByteArray(lastIndex)
            // lastIndex now marks the final slot, so the loop returns right after filling it.
            lastIndex--
            while (true) {
                result[position] = value.toByte()
                if (position == lastIndex) {
                    // ISO-8859-1 maps each byte to exactly one char, so the string length equals
                    // 2·count + 1.
                    return String(result, Charsets.ISO_8859_1)
                }
                position++
                val delta = source[index]
                index++
                value -= delta
            }
        }
    }
}
