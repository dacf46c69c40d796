/*
 * Returns the SIM operator name as a string result with no platform-level or permission check. A
 * null from a missing manager or from the getter gives NULL_OR_BLANK, and any non-null name, empty
 * or not, goes to StringValue.
 */
package app.telephony

import android.app.Application
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class SimOperatorName(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-929626454194030L)
    }

    override fun fetchValue(): InfoResult {
        val value = getTelephonyManager()?.simOperatorName
        return if (value != null) {
            InfoResult.ResultFactory.StringValue(value)
        } else {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }

}
