/*
 * Reports whether Wi-Fi scanning stays available while Wi-Fi is off, as a boolean device
 * parameter, after hasPermission passes. The WifiManager comes from the base class's
 * getWifiManager, and the public constructor passes the getSDKAppID result as base-class data.
 */
package deviceinfo.wifi

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class WifiScanAlwaysAvailableParameter private constructor(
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
        // Both true and false are successes; NULL_OR_BLANK means only that getWifiManager returned
        // null.
        getWifiManager()?.isScanAlwaysAvailable()?.let {
            DeviceParameterResult.Success.BooleanValue(it)
        } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    // Static data; not read within this class.
    companion object {
        private val charKey: CharArray =
            charArrayOf('\u840f', '\ub14c', '\uee19', '\u1bef')
        private const val longKey: Long = -6002822425594809014L
    }
}
