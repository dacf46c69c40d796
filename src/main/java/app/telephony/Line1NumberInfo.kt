package app.telephony

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

/**
 * Line1NumberInfo returns the phone number string for line 1 (MSISDN).
 *
 * Requires one of several permissions or carrier privileges.
 */
class Line1NumberInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-928458223089518L)
    }

    // The primary permission counts only below API 29; the other two count on every level.
    private fun hasRequiredPhonePermission(): Boolean {
        // && binds tighter than ||, so this reads as (below Q and primary) or secondary or API-26.
        // For example, on API 30 with only the primary permission, it is false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && hasPrimaryPermission() ||
            hasSecondaryPermission() || hasApi26Permission()
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    override fun fetchValue(): InfoResult {
        // Carrier privileges alone also pass, on any level from API 22.
        if (!hasRequiredPhonePermission() && !hasCarrierPrivileges()) {
            return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
        }

        val tm = getTelephonyManager()
        val line1Number = tm?.line1Number

        return if (line1Number != null) {
            ResultFactory.StringValue(line1Number)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
