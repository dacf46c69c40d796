/*
 * Reports the BSSID of the current Wi-Fi connection as a string device parameter, built on
 * WifiParameter's hasPermission and getWifiManager. The permission check comes first, so no
 * WifiManager is touched without it, and the public constructor fills the base-class data from
 * getSDKAppID.
 */
package deviceinfo.wifi

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class WifiBssidParameter private constructor(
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
        // A null manager, null connection info or null BSSID all end in NULL_OR_BLANK through the
        // safe-call chain.
        getWifiManager()?.connectionInfo?.bssid?.let {
            DeviceParameterResult.Success.StringValue(it)
        } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    // Static data; not read within this class.
    companion object {
        private var deviceDataKey: Int = -2133120362
        private var referenceNumberKey: Int = -1568970078
        private var appIdKey: Int = 242022338
        private var transactionIdKey: ByteArray = byteArrayOf(0x56, -0x4E, -0x49, 0x5A)
    }
}
