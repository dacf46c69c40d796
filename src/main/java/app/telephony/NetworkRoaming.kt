/*
 * Reports whether the device is roaming on its network as a boolean result. A missing telephony
 * manager yields NULL_OR_BLANK, so a false result always comes from the platform's own flag.
 */
package app.telephony

import android.app.Application
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class NetworkRoaming(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-927702308845422L)
    }

    override fun fetchValue(): InfoResult {
        val tm = getTelephonyManager()
        return if (tm != null) {
            InfoResult.ResultFactory.BooleanResultFactory(tm.isNetworkRoaming)
        } else {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }

}
