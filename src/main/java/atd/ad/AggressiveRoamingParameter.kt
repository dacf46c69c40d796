/*
 * Reports, as a boolean result, whether the Wi-Fi hardware supports aggressive roaming mode, and
 * fails on API levels below VANILLA_ICE_CREAM or when no Wi-Fi manager is available.
 */
package atd.ad

import android.app.Application
import android.os.Build

import atd.wifi.WifiParameter as WifiDeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * Parameter: aggressive roaming mode support.
 */
internal class AggressiveRoamingParameter internal constructor(application: Application) :
    WifiDeviceParameter(application) {

    /**
     * Get aggressive mode availability.
     *
     * @return [Boolean] aggressive mode availability as device data result
     */
    override fun getDeviceData(): DeviceParameterResult {
        // The property is read only on VANILLA_ICE_CREAM or later.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // A false value is a success; NULL_OR_BLANK means that only the manager was missing.
            wifiManager?.let { DeviceParameterResult.Success.BooleanValue(it.isAggressiveRoamingModeSupported) }
                ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } else {
            // Older devices get UNSUPPORTED_OR_DEPRECATED whether or not a manager exists.
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }
    }
}
