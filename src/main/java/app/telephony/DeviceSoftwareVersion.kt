/*
 * Returns the telephony manager's device software version as a string result. Unlike DeviceId, it
 * checks hasPrimaryPermission first and answers MISSING_PERMISSION without touching the manager,
 * rather than catching SecurityException.
 */
package app.telephony

import android.annotation.SuppressLint
import android.app.Application
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class DeviceSoftwareVersion(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-927556279957358L)
    }

    @SuppressLint("MissingPermission")
    override fun fetchValue(): InfoResult {
        return if (!hasPrimaryPermission()) {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.MISSING_PERMISSION)
        } else {
            // A null here covers both a missing manager and a version the platform does not
            // report.
            val value = getTelephonyManager()?.deviceSoftwareVersion
            if (value != null) {
                InfoResult.ResultFactory.StringValue(value)
            } else {
                InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
            }
        }
    }

}
