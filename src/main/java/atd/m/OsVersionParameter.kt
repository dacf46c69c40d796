/*
 * Reports the device's Android release string as a device parameter. collect hands off to a
 * companion helper, which wraps Build.VERSION.RELEASE unchanged in a string success value. A
 * nested counter holds a random number in companion fields that every caller in the process
 * shares.
 */
package atd.m

import android.os.Build
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.util.Random

class OsVersionParameter : DeviceParameter() {

    /**
     * Hands out a cached random value that is refreshed once every 9957623 calls.
     */
    class RandomCounter private constructor() {

        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var callCount = 0

            @JvmField
            var value = 0

            @JvmStatic
            fun nextValue(): Int {
                // The remainder is taken before the increment. Call 0 draws a new value, calls 1
                // through 9957622 return the cached one, and call 9957623 draws again.
                val remainder = callCount % 9957623
                callCount++
                if (remainder != 0) {
                    return value
                }
                // Draws from 0 until 575114175. The value stays cached until the next refresh.
                value = Random().nextInt(575114175)
                return value
            }
        }
    }

    override fun collect(): DeviceParameterResult {
        return osVersionString()
    }

    companion object {
        private val encodedBytes: ByteArray = byteArrayOf(115, 119, -98, 112, 3, -126, -63, 122)

        init {
            ViewConfiguration.getEdgeSlop()
            RandomCounter(0.toByte())
        }

        private fun osVersionString(): DeviceParameterResult.Success.StringValue {
            val release: String = Build.VERSION.RELEASE
            return DeviceParameterResult.Success.StringValue(release)
        }
    }
}
