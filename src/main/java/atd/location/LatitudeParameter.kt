/*
 * Turns the device location into a latitude parameter result. getDeviceData hands latitudeOf to
 * LocationReader.read and maps the LocationResult that comes back. A Value inside -90..90 becomes
 * a DoubleValue success, an out-of-range Value or Empty becomes NULL_OR_BLANK, and Missing becomes
 * MISSING_PERMISSION. getDeviceData and latitudeOf share the companion counters and rewrite them
 * on every call, and the modulo keeps each value in 0..127.
 */
package atd.location

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Location
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
import java.util.Random

/**
 * Provides the device latitude.
 */
class LatitudeParameter
/**
 * Constructor
 *
 * @param locationReader reads values from the current location
 */
    (private val locationReader: LocationReader) : getSDKTransactionID() {
    /**
     * @return Returns the parameter result<br></br>
     * The latitude, or a failure when it is missing, out of range or not permitted.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val entry = counterB + 123
        counterA = entry % 128
        if (entry % 2 != 0) {
        }
        val dateAccessValue = locationReader.read { location: Location -> latitudeOf(location) }
        if (dateAccessValue is LocationResult.Value) {
            val latitude = dateAccessValue.get()
            var boolNotEquals = false
            // Both bounds are inclusive, so -90.0 and 90.0 pass. A latitude of 91.5 or NaN leaves
            // boolNotEquals false and ends in NULL_OR_BLANK.
            if (-90.0 <= latitude) {
                if (latitude <= 90.0) {
                    boolNotEquals = true
                }
            }

            val latitudeNotNull: Double? = if (boolNotEquals) {
                val step = counterB + 87
                counterA = step % 128
                if (step % 2 != 0) {
                    (null as Any?)!!.hashCode()
                }
                latitude
            } else {
                null
            }

            if (latitudeNotNull != null) {
                val step = counterA + 61
                counterB = step % 128
                if (step % 2 == 0) {
                }
                return DeviceParameterResult.Success.DoubleValue(latitudeNotNull)
            }

            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }

        // Empty and Missing are singleton objects, so == matches them by identity.
        if (dateAccessValue == LocationResult.Instances.Empty) {
            val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
            val step = counterA + 15
            counterB = step % 128
            if (step % 2 == 0) {
                (null as Array<Any>?)!!.size
            }
            return result
        }

        if (dateAccessValue == LocationResult.Instances.Missing) {
            val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
            val step = counterA + 125
            counterB = step % 128
            if (step % 2 == 0) {
                (null as Any?)!!.hashCode()
            }
            return result
        }

        // Reached only when read returns a LocationResult other than Value, Empty or Missing.
        throw NoWhenBranchMatchedException()
    }

    /**
     * Returns a random id that is drawn again every 9700839 calls.
     */
    class IdGenerator private constructor() {
        constructor(marker: Byte) : this()

        companion object {
            @JvmField
            var counter: Int = 0

            @JvmField
            var cachedId: Int = 0

            @JvmStatic
            fun nextId(): Int {
                // counter starts at 0, so the first call draws. Calls 1 to 9700839 then return
                // that id, and call 9700840 draws again, each draw lying in 0..860266209.
                val remainder = counter % 9700839
                counter++
                if (remainder != 0) {
                    return cachedId
                }
                cachedId = Random().nextInt(860266210)
                return cachedId
            }
        }
    }

    companion object {
        // Key table; values are placeholders.
        private lateinit var keyChars: CharArray
        private var keySeed: Long = 0

        // Counters that only feed the branch checks.
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var counterC: Int = 0
        private var counterD: Int = 1

        /**
         * Runs once on first use of the companion, so initKeys has set keyChars and keySeed before
         * any call. The results of the Android calls and the new IdGenerator are discarded.
         */
        init {
            initKeys()
            ViewConfiguration.getPressedStateDuration()
            Drawable.resolveOpacity(0, 0)
            Color.rgb(0, 0, 0)
            IdGenerator(0.toByte())
            val next = counterC + 3
            counterD = next % 128
            if (next % 2 == 0) {
            }
        }

        /**
         * Reads the latitude of a location.
         */
        private fun latitudeOf(location: Location): Double {
            // With counterB at its starting 1, entry is 20 and counterA becomes 20. The exit step
            // then sets counterB to 57, so each call shifts the counters that getDeviceData reads
            // next.
            val entry = counterB + 19
            counterA = entry % 128
            if (entry % 2 != 0) {
            }
            val latitude = location.latitude
            val exit = counterA + 37
            counterB = exit % 128
            if (exit % 2 == 0) {
            }
            return latitude
        }

        /**
         * Allocates four zero chars, replacing any earlier array, and resets keySeed.
         */
        internal fun initKeys() {
            keyChars = CharArray(4)
            keySeed = -9152155145035452788L
        }
    }
}
