/*
 * Reports whether the device supports hearing aid compatibility as a boolean result. The getter
 * exists only from API 23, so older releases get UNSUPPORTED_OR_DEPRECATED before any manager
 * lookup. A null manager gives NULL_OR_BLANK rather than false.
 */
package app.telephony

import android.app.Application
import android.os.Build
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class HearingAidCompatibility(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-927629294401390L)
    }

    override fun fetchValue(): InfoResult {
        return if (Build.VERSION.SDK_INT < 23) {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            val tm = getTelephonyManager()
            if (tm != null) {
                InfoResult.ResultFactory.BooleanResultFactory(tm.isHearingAidCompatibilitySupported)
            } else {
                InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
            }
        }
    }

}
