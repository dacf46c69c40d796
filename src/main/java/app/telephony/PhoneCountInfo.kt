/*
 * Reports how many phones or modems the device has, as an integer, on API 23 and above, with no
 * permission check.
 */
package app.telephony

import android.app.Application
import android.os.Build

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

/**
 * PhoneCountInfo returns the number of phones available.
 *
 * Requires API 23 (M). Does not require any special permissions.
 */
class PhoneCountInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-929188367529838L)
    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val tm = getTelephonyManager()
        // From API 30 activeModemCount is read, and on lower levels phoneCount; for example, SDK
        // 29 takes phoneCount and SDK 30 takes activeModemCount. A null manager leaves the count
        // null, which gives NULL_OR_BLANK.
        val phoneCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            tm?.activeModemCount
        } else {
            tm?.phoneCount
        }

        return if (phoneCount != null) {
            ResultFactory.IntSuccess(phoneCount)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
