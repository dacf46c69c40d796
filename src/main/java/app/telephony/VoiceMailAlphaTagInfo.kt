/*
 * Reports the alphabetic tag tied to the voice mail number as a string. Access is the only gate,
 * with no API level check. After access passes, a null manager or a null tag gives NULL_OR_BLANK.
 */
package app.telephony

import android.annotation.SuppressLint
import android.app.Application

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

/**
 * VoiceMailAlphaTagInfo returns the alphabetic tag associated with the voice mail number.
 *
 * Requires a permission or carrier privileges.
 */
class VoiceMailAlphaTagInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-930652951377774L)
    }

    @SuppressLint("MissingPermission")
    override fun fetchValue(): InfoResult {
        // MISSING_PERMISSION needs both checks to fail. Below API 22, carrier privileges are
        // always false, so there only the permission counts.
        if (!hasPrimaryPermission() && !hasCarrierPrivileges()) {
            return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
        }

        val tm = getTelephonyManager()
        val tag = tm?.voiceMailAlphaTag

        return if (tag != null) {
            ResultFactory.StringValue(tag)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
