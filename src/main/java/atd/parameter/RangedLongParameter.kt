/*
 * Reports a long device parameter read from a LongSource, which is DefaultLongSource unless the
 * private constructor is given another. getDeviceData returns a LongValue only when the value lies
 * in the half-open range from -720 up to but not including 841, and otherwise a NULL_OR_BLANK
 * failure. Companion counters change modulo 128 along the way, and the init block fills codes with
 * an empty array.
 */
package atd.parameter

import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

class RangedLongParameter private constructor(private val source: LongSource) :
    getSDKTransactionID() {

    constructor(b: Byte) : this(DefaultLongSource())

    constructor() : this(0.toByte())

    override fun getDeviceData(): DeviceParameterResult {
        val start: Int = seedA + 25
        seedB = start % 128
        val rawValue = source.readValue()
        // Read through Number so that any numeric result can be compared as a Long; a non-numeric
        // value throws ClassCastException here.
        val longValue: Long = (rawValue as Number).toLong()
        val inRange: Boolean
        // Lower bound inclusive, upper exclusive: -720 and 840 pass, -721 and 841 fail.
        if (-720L <= longValue) {
            if (longValue < 841L) {
                inRange = true
            } else {
                inRange = false
                val step: Int = seedB + 27
                seedA = step % 128
            }
        } else {
            inRange = false
        }
        val boundedValue: Long?
        if (inRange) {
            boundedValue = rawValue
        } else {
            boundedValue = null
            val step: Int = seedA + 41
            seedB = step % 128
        }
        // Out-of-range values are reported as a NULL_OR_BLANK failure, not as an error of their
        // own.
        if (boundedValue == null) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
        val end: Int = seedA + 121
        seedB = end % 128
        return DeviceParameterResult.Success.LongValue(boundedValue)
    }

    class DefaultMarker private constructor() {
        constructor(b: Byte) : this()
    }

    companion object {
        private var initSeed = 0
        private var initState = 1
        private var seedA = 0
        private var seedB = 1
        private var codes: IntArray? = null

        init {
            initCodes()
            ViewConfiguration.getScrollDefaultDelay()
            DefaultMarker(0.toByte())
            val i: Int = initSeed + 113
            initState = i % 128
        }

        internal fun initCodes() {
            codes = IntArray(0)
        }
    }
}
