/*
 * Reports whether a SIM card is present as a boolean result. With no telephony manager it returns
 * NULL_OR_BLANK instead of false, so "no card" and "cannot tell" stay distinct.
 */
package app.telephony

import android.app.Application
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class HasIccCard(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-927483265513326L)
    }

    override fun fetchValue(): InfoResult {
        val tm = getTelephonyManager()
        return if (tm != null) {
            InfoResult.ResultFactory.BooleanResultFactory(tm.hasIccCard())
        } else {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }

}
