/*
 * Reports the TelephonyManager manufacturer code as a string on API 29 and above, with no
 * permission check. Below API 29 it returns UNSUPPORTED_OR_DEPRECATED.
 */
package app.telephony

import android.app.Application
import android.os.Build

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

/**
 * ManufacturerCodeInfo returns the manufacturer code.
 *
 * Requires API 29 (Q). Does not require any special permissions.
 */
class ManufacturerCodeInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-928531237533550L)
    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val tm = getTelephonyManager()
        // The safe call makes a missing manager and a null code look the same, so both reach
        // NULL_OR_BLANK. An empty string is still returned as a success, because only null is
        // tested.
        val manufacturerCode = tm?.manufacturerCode

        return if (manufacturerCode != null) {
            ResultFactory.StringValue(manufacturerCode)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
