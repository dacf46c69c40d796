/*
 * Reports the network ID of the current Wi-Fi connection as an integer device parameter, read
 * through WifiParameter once hasPermission passes. The public constructor hands the getSDKAppID
 * result to the base class.
 */
package deviceinfo.wifi

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class WifiNetworkIdParameter private constructor(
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
        // Because networkId is an Int, NULL_OR_BLANK comes only from a null manager or null
        // connection info, and any integer, negative ones included, is reported as IntValue.
        getWifiManager()?.connectionInfo?.networkId?.let {
            DeviceParameterResult.Success.IntValue(it)
        } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    // Static data; not read within this class.
    companion object {
        private val charKey: CharArray =
            charArrayOf('\u784b', '\u78dc', '\u78e5', '\u78e2')
    }
}
