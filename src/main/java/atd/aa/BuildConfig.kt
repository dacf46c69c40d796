/*
 * Reports whether the device's Wi-Fi stack supports enhanced power reporting, read through
 * WifiManager.isEnhancedPowerReportingSupported. getDeviceData first calls hasRequiredPermission
 * and then getWifiManager, both inherited from ChallengeStatusReceiver. These checks return a
 * MISSING_PERMISSION failure or a NULL_OR_BLANK failure, in that order. Only when both pass is the
 * Boolean wrapped as a success. The public constructor passes a new
 * AuthenticationRequestParameters from the parameter package to the receiver as its id.
 */
package atd.aa

import android.app.Application
import android.text.TextUtils
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

class BuildConfig private constructor(
    application: Application,
    id: getSDKTransactionID,
) : ChallengeStatusReceiver(application, id) {

    constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.AuthenticationRequestParameters(application),
    )

    override fun getDeviceData(): DeviceParameterResult {
        if (!hasRequiredPermission()) {
            val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
            sdkAppIdCounter = (deviceDataCounter + 117) % 128
            return result
        }
        val wifiManager = getWifiManager()
            ?: return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        deviceDataCounter = (sdkAppIdCounter + 81) % 128
        val value = DeviceParameterResult.Success.BooleanValue(wifiManager.isEnhancedPowerReportingSupported())
        val step = deviceDataCounter + 5
        sdkAppIdCounter = step % 128
        // sdkAppIdCounter starts at 1, and every assignment keeps it odd: the even
        // deviceDataCounter plus 117 is odd, and step is odd. Because sdkAppIdCounter is odd, (odd
        // + 81) % 128 is even, and adding 5 makes step odd, so this throw is not reached. For
        // example, on the first call deviceDataCounter = (1 + 81) % 128 = 82 and step = 87.
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    class Holder private constructor() {
        constructor(marker: Byte) : this()
    }

    companion object {
        private var authIdValue = 0
        private var deviceDataCounter = 0
        private var sdkAppIdCounter = 0

        init {
            deviceDataCounter = 0
            sdkAppIdCounter = 1
            initStatics()
            ViewConfiguration.getZoomControlsTimeout()
            android.os.Process.getElapsedCpuTime()
            TextUtils.indexOf("", '0', 0)
            Holder(0.toByte())
            deviceDataCounter = (sdkAppIdCounter + 97) % 128
        }

        @JvmStatic
        internal fun initStatics() {
            authIdValue = -1452299916
        }
    }
}
