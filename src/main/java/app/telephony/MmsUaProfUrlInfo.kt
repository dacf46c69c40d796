/*
 * Reports the MMS user agent profile URL as a string on API 19 and above, with no permission
 * check. Below API 19 it returns UNSUPPORTED_OR_DEPRECATED.
 */
package app.telephony

import android.app.Application
import android.os.Build

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

/**
 * MmsUaProfUrlInfo returns the uaProfUrl of MMS user agent.
 *
 * Requires API 19 (KITKAT). Does not require any special permissions.
 */
class MmsUaProfUrlInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-928604251977582L)
    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val tm = getTelephonyManager()
        // A missing manager and a null URL both give NULL_OR_BLANK. Any non-null string, even an
        // empty one, is returned as a StringValue.
        val mmsUAProfUrl = tm?.mmsUAProfUrl

        return if (mmsUAProfUrl != null) {
            ResultFactory.StringValue(mmsUAProfUrl)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
