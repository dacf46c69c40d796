/*
 * Reads the SIM group identifier level 1 through the telephony service and wraps it as a device
 * parameter result. Either the primary or the alternative permission is enough to attempt the
 * read. A missing manager and a null identifier both become the same null-or-blank failure.
 */
package atd.telephony

import android.annotation.SuppressLint
import android.app.Application
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class GroupIdLevel1Parameter private constructor(
    application: Application,
    id: com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
) : TelephonyParameter(application, id) {

    /**
     * The id is built the same way as in the other telephony parameters:
     * getDeviceData(application) cast to getSDKAppID.
     */
    constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData(application) as com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
    )

    override fun getDeviceData(): DeviceParameterResult {
        // Either of the two permissions is enough to read the value
        if (!hasPermission() && !hasAlternativePermission()) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }

        // Each ?.let stops at the first null, so a null manager or a null identifier falls through
        // to the elvis failure.
        return getTelephonyManager()
            ?.let(::readGroupIdLevel1)
            ?.let { DeviceParameterResult.Success.StringValue(it) }
            ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        /**
         * Permission lint is suppressed because getDeviceData checks both permissions before
         * calling this.
         */
        @SuppressLint("MissingPermission")
        private fun readGroupIdLevel1(manager: TelephonyManager) = manager.getGroupIdLevel1()

        init {
            TextUtils.indexOf("", '0', 0)
        }
    }
}
