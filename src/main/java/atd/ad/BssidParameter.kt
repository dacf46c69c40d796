/*
 * Reports the BSSID of the current Wi-Fi connection as a string result, or a failure that says why
 * it could not. The public constructor passes a DefaultPermissionChecker to the private one, and
 * getDeviceData checks permission before it reads the Wi-Fi manager.
 */
package atd.ad

import android.app.Application

import com.adyen.threeds2.internal.deviceinfo.parameter.DefaultPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker

/**
 * Parameter: BSSID of the current Wi-Fi connection.
 */
internal class BssidParameter private constructor(
    application: Application,
    id: PermissionChecker,
) : WifiDeviceParameter(application, id) {

    /**
     * Default BSSID constructor.
     */
    constructor(application: Application) : this(application, DefaultPermissionChecker(application))

    /**
     * Get BSSID parameter.
     *
     * @return BSSID in a format like XX:XX:XX:XX:XX:XX
     */
    override fun getDeviceData(): DeviceParameterResult {
        // The permission check comes first, so a denied permission gives MISSING_PERMISSION even
        // when no Wi-Fi manager is available.
        return if (hasPermission()) {
            // A null manager, null connection info or null BSSID all end in NULL_OR_BLANK; a
            // non-null BSSID goes to StringValue with no blank check here.
            wifiManager()?.connectionInfo?.bssid
                ?.let { DeviceParameterResult.Success.StringValue(it) }
                ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }
    }
}
