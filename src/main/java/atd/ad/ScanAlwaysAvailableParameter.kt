/*
 * Reports, as a boolean result, whether Wi-Fi scanning stays available when Wi-Fi itself is off,
 * provided the permission check passes. The public constructor supplies a
 * DefaultPermissionChecker, and getDeviceData tries permission, then manager, then the flag, in
 * that order.
 */
package atd.ad

import android.app.Application

import com.adyen.threeds2.internal.deviceinfo.parameter.DefaultPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker

/**
 * Parameter: whether Wi-Fi scanning is always available.
 */
internal class ScanAlwaysAvailableParameter private constructor(
    application: Application,
    id: PermissionChecker
) : WifiDeviceParameter(application, id) {

    /**
     * Only this constructor can be called from outside, so the checker is always the default one
     * built from the same application.
     */
    constructor(application: Application) : this(application, DefaultPermissionChecker(application))

    /**
     * Get Scan Always Available parameter.
     *
     * @return Scan Always Available, true or false according to WiFi adapter availability even if WiFi network is discontinued.
     */
    override fun getDeviceData(): DeviceParameterResult {
        // A denied permission gives MISSING_PERMISSION before the Wi-Fi manager is looked up.
        return if (hasPermission()) {
            // The safe call turns a missing manager into NULL_OR_BLANK, and a false flag is still
            // a success.
            wifiManager()?.isScanAlwaysAvailable?.let {
                DeviceParameterResult.Success.BooleanValue(it)
            }
                ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }
    }
}
