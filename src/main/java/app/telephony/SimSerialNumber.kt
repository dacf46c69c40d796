/*
 * Returns the SIM card serial number as a string result. Access is not checked in advance: the
 * getter is called directly, and a SecurityException it throws is mapped to MISSING_PERMISSION. A
 * null value or missing manager gives NULL_OR_BLANK.
 */
package app.telephony

import android.annotation.SuppressLint
import android.app.Application
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class SimSerialNumber(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-929699468638062L)
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    override fun fetchValue(): InfoResult {
        return try {
            val value = getTelephonyManager()?.simSerialNumber
            if (value != null) {
                InfoResult.ResultFactory.StringValue(value)
            } else {
                InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
            }
        } catch (err: SecurityException) {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.MISSING_PERMISSION)
        }
    }

}
