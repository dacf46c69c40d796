/*
 * Reports the SSID of the current Wi-Fi connection as a DeviceParameterResult, or a failure when
 * permission is missing or no SSID can be read. The value getter also moves two counters held in
 * the companion object. The companion's static initializer seeds those counters, fills four key
 * characters and creates a ClockCache. ClockCache hands back a stored elapsed-realtime reading and
 * refreshes it only when its call count is a multiple of its period.
 */
package sdk.wifi

import android.app.Application
import android.os.SystemClock
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

/**
 * Provides the SSID of the connected Wi-Fi network.
 */
class SsidParameter private constructor(
    context: Application,
    deviceDataRequester: getDeviceData
) : WifiParameter(context, deviceDataRequester) {

    constructor(context: Application) : this(context, getSDKAppID(context))

    /**
     * SSID of the currently connected access point.
     */
    override val value: DeviceParameterResult
        get() {
            // Permission is checked first. A null wifiManager, a null connectionInfo or a null
            // ssid all fall through the elvis to NULL_OR_BLANK.
            return if (hasPermission())
                wifiManager?.connectionInfo?.let { connectionInfo ->
                    val next = evenCounter + 93
                    // Both counters stay in 0..127 through modulo 128. From the initial
                    // evenCounter of 0, this sets oddCounter to 93.
                    oddCounter = next % 128
                    connectionInfo.ssid?.let {
                        val last = oddCounter + 97
                        evenCounter = last % 128
                        DeviceParameterResult.Success.StringValue(
                            it
                        )
                    }
                } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
            else {
                val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
                val next = oddCounter + 1
                evenCounter = next % 128
                // Never taken: oddCounter always stays odd
                if (next % 2 != 0) throw NullPointerException()
                result
            }
        }

    /**
     * Caches the elapsed realtime, refreshing it once every 6330386 calls.
     */
    class ClockCache private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            @JvmField
            var callCount = 0

            @JvmField
            var cachedTime = 0

            @JvmStatic
            fun elapsedTime(): Int {
                // The remainder is taken before the increment, so the first call (callCount 0)
                // reads the clock. Calls 1 through 6330385 return the cache, and call 6330386
                // reads the clock again.
                val remainder = callCount % 6330386
                callCount++
                if (remainder != 0) {
                    return cachedTime
                }
                // toInt keeps only the low 32 bits of the millisecond count.
                cachedTime = SystemClock.elapsedRealtime().toInt()
                return cachedTime
            }
        }
    }

    companion object {
        private var keyWord0 = '\u0000'
        private var keyWord1 = '\u0000'
        private var keyWord2 = '\u0000'
        private var keyWord3 = '\u0000'
        private var evenCounter = 0
        private var oddCounter = 0
        private var initSeed = 0
        private var initState = 0

        /**
         * The counters get their starting values before initKey runs. With initSeed at 0,
         * initState ends at 15.
         */
        init {
            initState = 1
            evenCounter = 0
            oddCounter = 1
            initKey()
            SystemClock.elapsedRealtimeNanos()
            ClockCache(0.toByte())
            val seed = initSeed + 15
            initState = seed % 128
            // Never taken: initSeed is never changed
            if (seed % 2 == 0) throw NullPointerException()
        }

        internal fun initKey() {
            keyWord0 = '\u585f'
            keyWord1 = '\ub8ad'
            keyWord2 = '\u9b30'
            keyWord3 = '\u291e'
        }
    }
}
