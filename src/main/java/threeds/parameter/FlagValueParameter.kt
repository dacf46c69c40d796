/*
 * Reads one stored setting and reports it as device data only when it matches one of two accepted
 * strings; otherwise it reports a NULL_OR_BLANK failure. The public constructor wraps the
 * Application in a settings reader, and getDeviceData asks that reader for the value under a key
 * that keyToValue decodes at run time. checkKey decodes the two accepted strings the same way and
 * compares. keyToValue decodes each character through helper methods it loads by reflection and
 * caches. The companion's init fills the shared tables and counters before any decode runs.
 */
package threeds.parameter

import android.app.Application
import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import atd.reflect.MethodCache as MethodLoader
import atd.q.GlobalSettingsProvider as ApplicationValueReader
import atd.q.SettingsReader as ValueReader
import atd.cipher.CipherState as Counter
import java.lang.reflect.Method

class FlagValueParameter private constructor(
    application: Application,
    private val parameters: ValueReader,
) : getSDKTransactionID() {

    /**
     * Public entry point that builds the settings reader from the Application, so callers pass
     * only the Application.
     */
    constructor(
        application: Application,
    ) : this(
        application = application,
        parameters = ApplicationValueReader(application),
    )

    // Reports the stored value only when it is one of the two accepted values.
    override fun getDeviceData(): DeviceParameterResult {
        // The check counters advance by fixed steps and stay in 0..127 through % 128. From the
        // initial checkBase of 1, step is 126, which is even, so the else branch picks the key
        // length.
        val step = checkBase + 125
        checkStep = step % 128
        val length = if (step % 2 != 0) {
            38 shl TextUtils.indexOf("", '\t')
        } else {
            9 - TextUtils.indexOf("", '0')
        }
        // A missing setting returns a NULL_OR_BLANK failure at once, so checkKey only ever sees a
        // non-null string.
        val stored =
            this.parameters.getString(keyToValue(length, Color.alpha(0).toChar(), TextUtils.indexOf("", "")).intern())
                ?: return DeviceParameterResult.Failure(
                    DeviceParameterResult.Failure.Reason.NULL_OR_BLANK,
                )

        // A value that matches neither accepted string becomes null and leads to the same failure
        // reason as a missing one.
        val value = if (checkKey(stored)) {
            val accepted = checkBase + 15
            checkStep = accepted % 128
            stored
        } else {
            null
        }

        return if (value != null) {
            val found = checkBase + 29
            checkStep = found % 128
            DeviceParameterResult.Success.StringValue(value)
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    /**
     * Returns true when s equals the first decoded string. Otherwise it decodes a second string
     * and returns false only if s matches neither, so the second decode runs only after the first
     * comparison fails.
     */
    private fun checkKey(s: String): Boolean {
        val first = keyToValue(
            2 - View.MeasureSpec.getMode(0),
            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
            11 + TextUtils.indexOf("", '0', 0, 0),
        ).intern()
        // Kotlin's != compares content through equals, so both checks are string equality.
        if (s != first) {
            val step = checkStep + 29
            checkBase = step % 128
            val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val second = keyToValue(
                1 + (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1),
                (1 + MotionEvent.axisFromString("")).toChar(),
                13 + TextUtils.lastIndexOf("", '0'),
            ).intern()
            if (s != second) {
                return false
            }
        }
        val step = checkBase + 49
        checkStep = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return true
    }

    /**
     * Its only public constructor takes a byte and ignores it, delegating to the private
     * no-argument constructor.
     */
    class Marker private constructor() {
        constructor(marker: Byte) : this()
    }

    private companion object {
        /**
         * Pairs of counters, each advanced with % 128 as methods run. The init block sets them
         * again to these same starting values.
         */
        private var decodeBase: Int = 0
        private var decodeStep: Int = 1
        private var initBase: Int = 0
        private var initStep: Int = 1
        private var checkStep: Int = 0
        private var checkBase: Int = 1
        /**
         * Encoded source characters read by keyToValue, and the constant it passes to its mixing
         * step. Both are set by seed.
         */
        private var keys: CharArray = charArrayOf()
        private var initialValue: Long = 0L
        /**
         * Byte table read by reason. It is set by initLimits, which runs first in init, before any
         * caller can reach reason.
         */
        private var limits: ByteArray? = null
        private var marker: Int = 0

        init {
            initLimits()
            decodeBase = 0
            decodeStep = 1
            initBase = 0
            initStep = 1
            checkStep = 0
            checkBase = 1
            seed()
            ViewConfiguration.getGlobalActionKeyTimeout()
            ExpandableListView.getPackedPositionForGroup(0)
            ViewConfiguration.getLongPressTimeout()
            Marker(0.toByte())
            val step = initBase + 13
            initStep = step % 128
        }

        private fun initLimits() {
            limits = byteArrayOf()
            marker = 150
        }

        private fun seed() {
            keys = charArrayOf()
            initialValue = 3343911938787691655L
        }

        // Decodes a string from [keys] through helper methods loaded by reflection.
        private fun keyToValue(
            length: Int,
            key: Char,
            offset: Int,
        ): String {
            // The counter's index drives both loops. Only the reflected call on each pass changes
            // it, so each loop ends only if that call moves the index up to length.
            val counter = Counter()
            val decoded = LongArray(length)
            counter.index = 0

            while (counter.index < length) {
                val step = decodeBase + 105
                decodeStep = step % 128
                val index = counter.index
                // Reads the source character at offset + index, so offset + length must not exceed
                // the size of keys.
                val encoded = keys[offset + index]

                val widened = try {
                    // Each helper is looked up by a numeric id and loaded only on a cache miss.
                    // Later calls reuse the cached Method.
                    var method = MethodLoader.cached(-1779843781)
                    if (method == null) {
                        val loaderIndex = 1738 + (ViewConfiguration.getEdgeSlop() shr 16)
                        val loaderChar = (26479 - AndroidCharacter.getMirror('0').code).toChar()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val loaderLength = 25 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                        val zero: Byte = 0
                        method = MethodLoader.load(
                            loaderIndex,
                            loaderChar,
                            loaderLength,
                            -655723923,
                            false,
                            reason(zero.toShort(), zero, zero.toInt()),
                            arrayOf<Class<*>>(Int::class.java),
                        )
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Reflection wraps errors thrown by the target. Rethrowing the cause passes
                    // the helper's own exception to the caller, and falls back to e when there is
                    // no cause.
                    throw e.cause ?: e
                }

                val mixed = try {
                    var method = MethodLoader.cached(-1237449490)
                    if (method == null) {
                        val loaderIndex = 1012 - TextUtils.indexOf("", "", 0)
                        val loaderChar = (21742 + (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                        val loaderLength = 37 - View.MeasureSpec.getMode(0)
                        val zero: Byte = 0
                        method = MethodLoader.load(
                            loaderIndex,
                            loaderChar,
                            loaderLength,
                            -79836232,
                            false,
                            reason(zero.toShort(), zero, zero + 1),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java),
                        )
                    }
                    (method as Method).invoke(null, widened, index.toLong(), initialValue, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                decoded[index] = mixed

                try {
                    var method = MethodLoader.cached(424522737)
                    if (method == null) {
                        method = MethodLoader.load(
                            2575 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                            44 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            1414429863,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // The second pass narrows each Long to Int and then to Char, so only the low 16 bits
            // of each mixed value reach the string.
            val chars = CharArray(decoded.size)
            // The index is reset so the same advancing helper can walk the array again from 0.
            counter.index = 0

            while (counter.index < length) {
                val step = decodeBase + 43
                decodeStep = step % 128
                chars[counter.index] = decoded[counter.index].toInt().toChar()

                try {
                    var method = MethodLoader.cached(424522737)
                    if (method == null) {
                        val loaderIndex = 2575 - ExpandableListView.getPackedPositionType(0L)
                        val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        method = MethodLoader.load(
                            loaderIndex,
                            (1 - (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1)).toChar(),
                            44 + ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                            1414429863,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            return String(chars)
        }

        // Builds a short string from [limits], one byte per character.
        private fun reason(
            indexSeed: Short,
            lengthSeed: Byte,
            valueSeed: Int,
        ): String {
            val data = limits
            var last = 1 - 3 * lengthSeed
            var position = 0
            var value = valueSeed + 74
            var index = 4 - 3 * indexSeed
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean

            // With a null table, the first pass adds value to previous (set to last) instead of
            // emitting it right away. In the one-byte case previous is 0, so the same value is
            // emitted.
            if (data == null) {
                previous = last
                delta = value
                emit = false
            } else {
                emit = true
            }

            while (true) {
                if (emit) {
                    result[position] = value.toByte()
                    if (position == last) {
                        // Each byte is masked with 0xff so values above 127 map to characters
                        // 128..255 instead of negative codes.
                        return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    }
                    previous = value
                    position++
                    delta = data!![index].toInt()
                    emit = false
                    continue
                }
                index++
                value = previous + delta
                emit = true
            }
        }
    }
}
