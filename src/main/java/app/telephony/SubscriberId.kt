/*
 * Returns the subscriber id as a string result, following the same try-and-catch pattern as
 * SimSerialNumber. The getter is called without a prior permission check, a SecurityException
 * becomes MISSING_PERMISSION, and a null value or missing manager becomes NULL_OR_BLANK.
 */
package app.telephony

import android.annotation.SuppressLint
import android.app.Application
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class SubscriberId(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-929991526414190L)
    }

    @SuppressLint("HardwareIds", "MissingPermission")
    override fun fetchValue(): InfoResult {
        return try {
            val value = getTelephonyManager()?.subscriberId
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
