/*
 * Reports the device's multi-SIM support as an integer on API 29 and above. It checks, in order,
 * the API level, then the permission or carrier privileges, then a non-null manager. It returns a
 * distinct ErrorResult reason at the first check that fails.
 */
package app.telephony

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

/**
 * MultiSimInfo returns the multi-SIM support status of the device.
 *
 * Requires API 29 (Q) and a permission or carrier privileges.
 */
class MultiSimInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-928750280865646L)
    }

    @SuppressLint("MissingPermission")
    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        if (!hasPrimaryPermission() && !hasCarrierPrivileges()) {
            return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
        }

        val tm = getTelephonyManager()
        return if (tm != null) {
            // isMultiSimSupported returns an int status code rather than a boolean, so it is
            // wrapped with IntSuccess.
            ResultFactory.IntSuccess(tm.isMultiSimSupported())
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
