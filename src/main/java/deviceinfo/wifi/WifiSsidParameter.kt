/*
 * Reports the SSID of the current Wi-Fi connection as a string device parameter, checking
 * hasPermission before it reads from the base class's WifiManager. The public constructor supplies
 * the getSDKAppID result as base-class data.
 */
package deviceinfo.wifi

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class WifiSsidParameter private constructor(
    application: Application,
    data: com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData
) : WifiParameter(application, data) {

    constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID(application)
    )

    override fun getDeviceData(): DeviceParameterResult = if (!hasPermission()) {
        DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
    } else {
        // The SSID string is wrapped exactly as WifiInfo returns it, and a null at any step of the
        // chain gives NULL_OR_BLANK.
        getWifiManager()?.connectionInfo?.ssid?.let {
            DeviceParameterResult.Success.StringValue(it)
        } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    // Static data; not read within this class.
    companion object {
        private const val longKey: Long = -5506002483666434099L
    }
}
