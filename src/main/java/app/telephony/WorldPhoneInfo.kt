/*
 * Reports whether the device is a world phone, as a boolean, on API 23 and above. Unlike the other
 * gated readers here, access is checked against the permission alone, and carrier privileges are
 * never consulted.
 */
package app.telephony

import android.app.Application
import android.os.Build

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

/**
 * WorldPhoneInfo returns whether the device is a world phone.
 *
 * Requires API 23 and a permission.
 */
class WorldPhoneInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-928385208645486L)
    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        // Without the permission, MISSING_PERMISSION is returned before the manager is read.
        if (!hasPrimaryPermission()) {
            return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
        }

        val tm = getTelephonyManager()
        return if (tm != null) {
            // The manager is null-checked before this call, so a missing manager ends in
            // NULL_OR_BLANK rather than a failed call.
            ResultFactory.BooleanResultFactory(tm.isWorldPhone())
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
