/*
 * Reports, as a boolean device parameter, whether the device's Wi-Fi supports TDLS. The permission
 * check runs first, so the Wi-Fi manager is never queried without permission. A missing manager
 * gives a null-or-blank failure instead.
 */
package atd.ad

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class ChallengeResultError private constructor(
    application: Application,
    id: getSDKAppID,
) : WifiDeviceParameter(application, id) {

    /**
     * Derives the id from the application, so callers supply only the Application.
     */
    constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData(application)
    )

    override fun getDeviceData(): DeviceParameterResult =
        if (!hasPermission()) {
            DeviceParameterResult.Failure(
                reason = DeviceParameterResult.Failure.Reason.MISSING_PERMISSION
            )
        } else DeviceParameterResult.Success.BooleanValue(
            value = wifiManager()?.isTdlsSupported ?: return DeviceParameterResult.Failure(
                reason = DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
            )
        )

    class Marker private constructor() {
        constructor(b: Byte) : this()
    }
}
