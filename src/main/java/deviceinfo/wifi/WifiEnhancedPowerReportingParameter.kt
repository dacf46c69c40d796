/*
 * Reports whether the Wi-Fi hardware supports enhanced power reporting, as a boolean device
 * parameter built on WifiParameter. Once hasPermission passes, the value comes straight from the
 * WifiManager given by getWifiManager, and the public constructor passes the getSDKAppID result to
 * the base class.
 */
package deviceinfo.wifi

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class WifiEnhancedPowerReportingParameter private constructor(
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
        // A false answer still counts as success; only a missing WifiManager yields NULL_OR_BLANK.
        getWifiManager()?.isEnhancedPowerReportingSupported()?.let {
            DeviceParameterResult.Success.BooleanValue(it)
        } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    // Static data; not read within this class.
    companion object {
        private var authenticationKey: Int = -2019982232
        private var appIdKey: Int = -1568970036
        private var deviceDataKey: Int = -1770747500
        private var transactionIdKey: ByteArray = byteArrayOf(0x2C, -0x26, -0x24, -0x10)
    }
}
