/*
 * Reads the SIM operator code, which is the MCC+MNC string from TelephonyManager, and returns it
 * as a string InfoResult.
 */
package app.telephony

import android.app.Application
import android.telephony.TelephonyManager
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.StringValue
import atd.strings.StringDecryptor

class SimOperatorReader(application: Application) : BaseTelephonyInfo(application) {
    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-929553439749998L)
    }

    override fun fetchValue(): InfoResult {
        val tm: TelephonyManager? = getTelephonyManager()
        // The ?. chain turns a missing manager into a null operator. Any non-null value becomes a
        // success, even an empty one.
        val operator: String? = tm?.getSimOperator()
        return if (tm != null && operator != null) {
            StringValue.box(StringValue.create(operator))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
