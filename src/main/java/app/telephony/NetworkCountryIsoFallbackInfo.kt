/*
 * Reports the country ISO code of the current network as a string, with no API level or permission
 * check. A null manager or a null code gives NULL_OR_BLANK. An empty string is returned as a
 * success.
 */
package app.telephony

import android.app.Application

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

class NetworkCountryIsoFallbackInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-928896309753710L)
    }

    override fun fetchValue(): InfoResult {
        val tm = getTelephonyManager()
        val networkCountryIso = tm?.networkCountryIso

        return if (networkCountryIso != null) {
            ResultFactory.StringValue(networkCountryIso)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
