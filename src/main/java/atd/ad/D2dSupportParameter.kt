/*
 * Reports, as a boolean result, whether the device supports device-to-device Wi-Fi while the
 * infrastructure station is disabled, with failure results for old API levels or a missing
 * manager.
 */
package atd.ad

import android.app.Application
import android.os.Build

import atd.wifi.WifiParameter as WifiDeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * Parameter: device-to-device support while the Wi-Fi infrastructure station is disabled.
 */
internal class D2dSupportParameter internal constructor(application: Application) :
    WifiDeviceParameter(application) {

    /**
     * {@inheritDoc}
     */
    override fun getDeviceData(): DeviceParameterResult {
        // The property exists only from API level VANILLA_ICE_CREAM, so older devices fail without
        // reading the Wi-Fi manager.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            // A false answer is still a success; only a missing manager gives NULL_OR_BLANK.
            wifiManager?.let { wifiManager ->
                DeviceParameterResult.Success.BooleanValue(wifiManager.isD2dSupportedWhenInfraStaDisabled)
            } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }
}
