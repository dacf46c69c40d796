/*
 * Reports the current network's country ISO code as a string, with no gate on API level or
 * permission.
 */
package app.telephony

import android.app.Application

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

class NetworkCountryIsoInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-928823295309678L)
    }

    override fun fetchValue(): InfoResult {
        val tm = getTelephonyManager()
        // The safe call folds a missing manager into the same null case as a missing code; both
        // return NULL_OR_BLANK.
        val networkCountryIso = tm?.networkCountryIso

        return if (networkCountryIso != null) {
            ResultFactory.StringValue(networkCountryIso)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
