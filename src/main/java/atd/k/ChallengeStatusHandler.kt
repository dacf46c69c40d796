/*
 * Reports the build timestamp through its getDeviceData override, and keeps a nested counter that
 * caches an uptime reading between refreshes.
 */
package atd.k

import android.os.Build
import android.os.SystemClock
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

class ChallengeStatusHandler internal constructor() : getSDKTransactionID() {
    object IdCounter {
        @JvmField
        var counter = 0

        @JvmField
        var cachedId = 0

        // Reads the uptime clock again only once every 6619294 calls
        @JvmStatic
        fun nextId(): Int {
            // The old count is tested, so the first call at count 0 always refreshes, and after
            // that every 6619294th call.
            if (counter++ % 6619294 == 0) {
                cachedId = SystemClock.elapsedRealtime().toInt()
            }

            return cachedId
        }
    }

    override fun getDeviceData(): DeviceParameterResult = buildTime

    /**
     * As a getter, this builds a new LongValue from Build.TIME on every read.
     */
    private val buildTime: DeviceParameterResult.Success.LongValue
        get() = DeviceParameterResult.Success.LongValue(Build.TIME)

    companion object {
        private val keyBytes = byteArrayOf(0xFFFFFFCD.toByte(), 0xFFFFFFDE.toByte(), 0x7B, 0xFFFFFFDD.toByte(), 0x3E, 0x3C, 0xFFFFFF99.toByte(), 0x29, )

    }
}
