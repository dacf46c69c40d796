/*
 * Reads the SIM country ISO code from the shared TelephonyManager and returns it as a string
 * InfoResult.
 */
package app.telephony

import android.app.Application
import android.telephony.TelephonyManager
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.StringValue
import atd.strings.StringDecryptor

class SimCountryReader(application: Application) : BaseTelephonyInfo(application) {
    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-929480425305966L)
    }

    override fun fetchValue(): InfoResult {
        val tm: TelephonyManager? = getTelephonyManager()
        // A missing manager or a null code both yield NULL_OR_BLANK. An empty string still counts
        // as success, because only null is checked.
        val countryIso: String? = tm?.getSimCountryIso()
        return if (tm != null && countryIso != null) {
            StringValue.box(StringValue.create(countryIso))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
