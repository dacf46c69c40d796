/*
 * Reports the build's user name as a string device parameter, and keeps a nested counter that
 * refreshes a cached uptime reading only periodically.
 */
package atd.k

import android.os.Build
import android.os.SystemClock
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

class CompletionEvent internal constructor() : getSDKTransactionID() {
    object IdCounter {
        @JvmField
        var counter = 0

        @JvmField
        var cachedId = 0

        // Reads the uptime clock again only once every 9741475 calls
        @JvmStatic
        fun nextId(): Int {
            // Post-increment tests the old count, so refreshes happen at counts 0, 9741475,
            // 19482950 and so on, and other calls return the cached value.
            if (counter++ % 9741475 == 0) {
                // Converting Long to Int keeps only the low 32 bits, so the value turns negative
                // once uptime passes Int.MAX_VALUE milliseconds, about 24.8 days.
                cachedId = SystemClock.elapsedRealtime().toInt()
            }

            return cachedId
        }
    }

    override fun getDeviceData(): DeviceParameterResult {
        val res = buildUser
        return res
    }

    private val buildUser: DeviceParameterResult.Success.StringValue
        get() {
            val result = DeviceParameterResult.Success.StringValue(
                Build.USER
            )
            return result
        }

    companion object {
        private val keyBytes = byteArrayOf(0xFFFFFF95.toByte(), 0xB, 0xB, 0xA, 0x62, 0xFFFFFFFB.toByte(), 0xFFFFFFEE.toByte(), 0x1B, )

    }
}
