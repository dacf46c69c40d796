/*
 * Reads the phone type from the TelephonyManager that BaseTelephonyInfo supplies and returns it as
 * an integer InfoResult, or as NULL_OR_BLANK when there is no manager.
 */
package app.telephony

import android.app.Application
import android.telephony.TelephonyManager
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.IntSuccess
import atd.strings.StringDecryptor

class PhoneTypeReader(application: Application) : BaseTelephonyInfo(application) {
    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-929261381973870L)
    }

    override fun fetchValue(): InfoResult {
        val tm: TelephonyManager? = getTelephonyManager()
        return if (tm != null) {
            IntSuccess.box(IntSuccess.create(tm.getPhoneType()))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
