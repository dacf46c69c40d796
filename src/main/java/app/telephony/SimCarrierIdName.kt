/*
 * Returns the SIM-specific carrier name as a string result on API 29 and later, and
 * UNSUPPORTED_OR_DEPRECATED below that level.
 */
package app.telephony

import android.app.Application
import android.os.Build
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class SimCarrierIdName(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-929845497526126L)
    }

    override fun fetchValue(): InfoResult {
        return if (Build.VERSION.SDK_INT < 29) {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            val value = getTelephonyManager()?.simSpecificCarrierIdName
            if (value != null) {
                // The getter returns a CharSequence, so toString converts it for StringValue. A
                // null from the getter or from a missing manager gives NULL_OR_BLANK instead.
                InfoResult.ResultFactory.StringValue(value.toString())
            } else {
                InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
            }
        }
    }

}
