/*
 * Reports the MMS user agent string on API 19 and above, with no permission check. Below API 19 it
 * returns UNSUPPORTED_OR_DEPRECATED.
 */
package app.telephony

import android.app.Application
import android.os.Build

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

/**
 * MmsUserAgentInfo returns the user agent string for MMS User Agent.
 *
 * Requires API 19 (KITKAT). Does not require any special permissions.
 */
class MmsUserAgentInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-928677266421614L)
    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val tm = getTelephonyManager()
        // Because of the safe call, a null manager gives a null value here, so it ends in
        // NULL_OR_BLANK just like a null user agent. Empty strings pass as successes.
        val mmsUserAgent = tm?.mmsUserAgent

        return if (mmsUserAgent != null) {
            ResultFactory.StringValue(mmsUserAgent)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
