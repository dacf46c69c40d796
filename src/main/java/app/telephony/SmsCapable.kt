/*
 * Reports whether the device can send and receive SMS as a boolean result. Releases below API 21
 * get UNSUPPORTED_OR_DEPRECATED without consulting the manager. A null manager gives
 * NULL_OR_BLANK, so false means the platform answered no.
 */
package app.telephony

import android.app.Application
import android.os.Build
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class SmsCapable(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-927775323289454L)
    }

    override fun fetchValue(): InfoResult {
        return if (Build.VERSION.SDK_INT < 21) {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            val tm = getTelephonyManager()
            if (tm != null) {
                InfoResult.ResultFactory.BooleanResultFactory(tm.isSmsCapable)
            } else {
                InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
            }
        }
    }

}
