/*
 * Returns the telephony manager's subscription id as an int result on API 30 and later, where the
 * getter was added, and UNSUPPORTED_OR_DEPRECATED below that level.
 */
package app.telephony

import android.app.Application
import android.os.Build
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class SubscriptionId(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-930064540858222L)
    }

    override fun fetchValue(): InfoResult {
        return if (Build.VERSION.SDK_INT < 30) {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            val tm = getTelephonyManager()
            if (tm != null) {
                // The int is not checked, so an invalid subscription id from the platform is still
                // reported as a success.
                InfoResult.ResultFactory.IntSuccess(tm.subscriptionId)
            } else {
                InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
            }
        }
    }

}
