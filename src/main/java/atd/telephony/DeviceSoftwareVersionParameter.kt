/*
 * Reports the telephony device software version as a device parameter result. It fails with a
 * missing-permission reason before the telephony service is touched, and with a null-or-blank
 * reason when there is no telephony manager or the version read is null.
 */
package atd.telephony

import android.annotation.SuppressLint
import android.app.Application
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class DeviceSoftwareVersionParameter private constructor(
    application: Application,
    id: com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
) : TelephonyParameter(application, id) {

    /**
     * The identifier passed to the parent comes from getDeviceData(application) cast to
     * getSDKAppID, so a result of any other type throws a ClassCastException here.
     */
    constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData(application) as com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
    )

    override fun getDeviceData(): DeviceParameterResult {
        // The permission check runs first, so the read below happens only when hasPermission
        // reports true.
        if (!hasPermission()) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }

        val telephonyManager = getTelephonyManager()
        return if (telephonyManager != null) {
            // A null version maps to the same NULL_OR_BLANK failure as a missing manager.
            readSoftwareVersion(telephonyManager)
                ?.let { DeviceParameterResult.Success.StringValue(it) }
                ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    companion object {

        /**
         * The lint permission warning is suppressed because getDeviceData checks hasPermission
         * before this is called.
         */
        @SuppressLint("MissingPermission")
        private fun readSoftwareVersion(manager: TelephonyManager) = manager.getDeviceSoftwareVersion()

        init {
            TextUtils.lastIndexOf("", '0', 0, 0)
        }
    }
}
