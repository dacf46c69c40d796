/*
 * Returns the SIM-specific carrier id as an int result on API 29 and later, where the getter was
 * added. Earlier levels get UNSUPPORTED_OR_DEPRECATED.
 */
package app.telephony

import android.app.Application
import android.os.Build
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class SimCarrierId(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-929772483082094L)
    }

    override fun fetchValue(): InfoResult {
        return if (Build.VERSION.SDK_INT < 29) {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            val tm = getTelephonyManager()
            if (tm != null) {
                // The int is passed through unchanged, so the platform's unknown-carrier value,
                // -1, arrives as a success rather than an error.
                InfoResult.ResultFactory.IntSuccess(tm.simSpecificCarrierId)
            } else {
                InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
            }
        }
    }

}
