/*
 * Reports, as an integer parameter, the Wi-Fi manager's maximum number of channels per
 * network-specifier request. That property exists only from API 34 (UPSIDE_DOWN_CAKE), so older
 * devices get an unsupported failure without the manager being touched. Unlike its sibling
 * classes, this one checks no permission and passes only the application to the superclass.
 * PidCounter caches the process id in shared companion fields.
 */
package atd.ad

import android.app.Application
import android.os.Build
import atd.wifi.WifiParameter as WifiDeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class ChallengeResultTimeout(application: Application) :
    WifiDeviceParameter(application) {

    override fun getDeviceData(): DeviceParameterResult {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            DeviceParameterResult.Failure(
                reason = DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED
            )
        } else DeviceParameterResult.Success.IntValue(
            value = wifiManager
                ?.maxNumberOfChannelsPerNetworkSpecifierRequest
                ?.takeIf { it.toString().length <= 11 }
                ?: return DeviceParameterResult.Failure(
                    reason = DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
                )
        )
    }

    class PidCounter private constructor() {
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var callCount: Int = 0

            @JvmField
            var cachedValue: Int = 0

            // Reads the process id only once per 5689715 calls, otherwise returns the cached value.
            @JvmStatic
            fun myPid(): Int {
                // Counting starts at 0, so the first call reads `myPid`. The following 5689714
                // calls return the cached id, and the call at count 5689715 reads it again.
                val remainder = callCount % 5689715
                callCount++
                if (remainder != 0) {
                    return cachedValue
                }
                cachedValue = android.os.Process.myPid()
                return cachedValue
            }
        }
    }
}
