/*
 * Reports, as a boolean result, whether the Wi-Fi hardware supports simultaneous dual band
 * operation, and gives a failure reason when the API level is too old or the Wi-Fi manager is
 * missing.
 */
package atd.ad

import android.app.Application
import android.os.Build

import atd.wifi.WifiParameter as WifiDeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * Parameter: simultaneous dual band Wi-Fi support.
 */
internal class DualBandParameter internal constructor(application: Application) :
    WifiDeviceParameter(application) {

    /**
     * Dual band support
     *
     * @return dual band support availability as device data result
     */
    override fun getDeviceData(): DeviceParameterResult {
        // The version check runs first, so devices below UPSIDE_DOWN_CAKE never read the Wi-Fi
        // manager.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            wifiManager?.let {
                // Both true and false count as success; a null manager is the only failure on new
                // devices.
                DeviceParameterResult.Success.BooleanValue(
                    it.isDualBandSimultaneousSupported
                )
            }
                ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } else {
            // Not available before Android 14.
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }
    }
}
