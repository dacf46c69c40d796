/*
 * Returns the SIM state as the platform's raw int code, such as SIM_STATE_ABSENT (1) or
 * SIM_STATE_READY (5), and leaves its meaning to the caller. A missing manager gives
 * NULL_OR_BLANK.
 */
package app.telephony

import android.app.Application
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class SimState(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-929918511970158L)
    }

    override fun fetchValue(): InfoResult {
        val tm = getTelephonyManager()
        return if (tm != null) {
            InfoResult.ResultFactory.IntSuccess(tm.simState)
        } else {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }

}
