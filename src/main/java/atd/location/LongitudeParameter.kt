/*
 * Produces the longitude parameter result by handing longitudeOf to LocationReader.read and
 * mapping the LocationResult. A Value inside -180..180 becomes a DoubleValue success, an
 * out-of-range Value or Empty becomes NULL_OR_BLANK, and Missing becomes MISSING_PERMISSION.
 * getDeviceData and longitudeOf share the companion counters counterC and counterD and rewrite
 * them on each call, with values kept in 0..127.
 */
package atd.location

import android.location.Location
import android.text.TextUtils
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

/**
 * Provides the device longitude.
 */
class LongitudeParameter
/**
 * Constructor
 *
 * @param locationReader reads values from the current location
 */
    (private val locationReader: LocationReader) : getSDKTransactionID() {
    /**
     * @return Returns the parameter result<br></br>
     * The longitude, or a failure when it is missing, out of range or not permitted.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val timeoutAccessValue = locationReader.read { location: Location -> longitudeOf(location) }
        if (timeoutAccessValue is LocationResult.Value) {
            val longitude = timeoutAccessValue.get()
            val boolNotEquals: Boolean
            // Both bounds are inclusive, so 180.0 passes. A longitude of -180.5 or NaN leaves
            // boolNotEquals false and returns NULL_OR_BLANK below.
            if (-180.0 <= longitude) {
                val step = counterD + 15
                counterC = step % 128
                if (step % 2 == 0) {
                }
                if (longitude <= 180.0) {
                    val inner = counterD + 107
                    counterC = inner % 128
                    if (inner % 2 == 0) {
                    }
                    boolNotEquals = true
                } else {
                    boolNotEquals = false
                }
            } else {
                boolNotEquals = false
                val step = counterC + 91
                counterD = step % 128
                if (step % 2 != 0) {
                    val shifted = 4 ushr 2
                }
            }

            val longitudeNotNull: Double?
            if (boolNotEquals) {
                val step = counterD + 77
                counterC = step % 128
                if (step % 2 == 0) {
                }
                longitudeNotNull = longitude
                val remainder = 2 % 2
            } else {
                longitudeNotNull = null
                val step = counterC + 23
                counterD = step % 128
                if (step % 2 != 0) {
                }
            }

            if (longitudeNotNull != null) {
                val step = counterC + 119
                counterD = step % 128
                if (step % 2 != 0) {
                }
                return DeviceParameterResult.Success.DoubleValue(longitudeNotNull)
            }

            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }

        // Empty is reported as NULL_OR_BLANK, the same reason as an out-of-range value. Only
        // Missing maps to MISSING_PERMISSION.
        if (timeoutAccessValue == LocationResult.Instances.Empty) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }

        if (timeoutAccessValue == LocationResult.Instances.Missing) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }

        // Reached only when read returns a LocationResult other than Value, Empty or Missing.
        throw NoWhenBranchMatchedException()
    }

    // Marker can be built only through the Byte constructor, which ignores its argument. init
    // creates one and discards it.
    class Marker private constructor() {
        constructor(marker: Byte) : this()
    }

    companion object {
        // Key table; values are placeholders.
        private lateinit var keyTable: IntArray

        // Counters that only feed the branch checks.
        private var counterA: Int = 0
        private var counterC: Int = 1
        private var counterD: Int = 0
        private var counterE: Int = 1

        /**
         * Runs once on first use of the companion. initKeys fills keyTable, the TextUtils result
         * and the Marker are discarded, and counterA becomes counterE + 101 = 102.
         */
        init {
            initKeys()
            TextUtils.lastIndexOf("", '0')
            Marker(0.toByte())
            val next = counterE + 101
            counterA = next % 128
            if (next % 2 != 0) {
            }
        }

        /**
         * Reads the longitude of a location.
         */
        private fun longitudeOf(location: Location): Double {
            // With counterC at its starting 1, entry is 84, so counterD becomes 84 and the even
            // branch reads location.longitude.
            val entry = counterC + 83
            counterD = entry % 128
            val longitude: Double
            if (entry % 2 != 0) {
                longitude = location.longitude
                (null as Array<Any>?)!!.size
            } else {
                longitude = location.longitude
            }
            return longitude
        }

        internal fun initKeys() {
            // Allocates eighteen zeroed ints, replacing any earlier table. init calls it, so the
            // lateinit keyTable is set before use.
            keyTable = IntArray(18)
        }
    }
}
