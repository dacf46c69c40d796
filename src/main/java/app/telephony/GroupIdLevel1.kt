/*
 * Returns the SIM's group identifier level 1 as a string result, screening the request in a fixed
 * order: platform level first, then permissions, then the getter itself.
 */
package app.telephony

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class GroupIdLevel1(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-927410251069294L)
    }

    @SuppressLint("MissingPermission")
    override fun fetchValue(): InfoResult {
        return when {
            // The cut-off excludes API 18 itself, so 18 and above reach the getter.
            Build.VERSION.SDK_INT < 18 ->
                InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
            // Either hasPrimaryPermission or hasCarrierPrivileges is enough, and the getter is
            // skipped with MISSING_PERMISSION only when both are false.
            !hasPrimaryPermission() && !hasCarrierPrivileges() ->
                InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.MISSING_PERMISSION)
            else -> {
                // Null from a missing manager and an absent value both map to NULL_OR_BLANK.
                val value = getTelephonyManager()?.groupIdLevel1
                if (value != null) {
                    InfoResult.ResultFactory.StringValue(value)
                } else {
                    InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
                }
            }
        }
    }

}
