/*
 * Reports the network type used for data as an integer. The checks run in a fixed order: API 24,
 * then the permission or carrier privileges, then a non-null manager. The first check that fails
 * returns its own ErrorResult reason.
 */
package app.telephony

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

/**
 * DataNetworkTypeInfo returns the network type used for data.
 *
 * Requires API 24 (Nougat) and a permission or carrier privileges.
 */
class DataNetworkTypeInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-929115353085806L)
    }

    @SuppressLint("MissingPermission")
    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        // Either the permission or carrier privileges is enough; MISSING_PERMISSION is returned
        // only when both are absent.
        if (!hasPrimaryPermission() && !hasCarrierPrivileges()) {
            return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
        }

        val tm = getTelephonyManager()
        return if (tm != null) {
            ResultFactory.IntSuccess(tm.dataNetworkType)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
