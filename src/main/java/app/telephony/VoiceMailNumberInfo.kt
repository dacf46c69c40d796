/*
 * Reports the voice mail number as a string once the permission or carrier privileges are present,
 * with no API level check. A missing manager or a null number returns NULL_OR_BLANK, and an empty
 * number is a success.
 */
package app.telephony

import android.annotation.SuppressLint
import android.app.Application

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

/**
 * VoiceMailNumberInfo returns the voice mail number.
 *
 * Requires a permission or carrier privileges.
 */
class VoiceMailNumberInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-930725965821806L)
    }

    @SuppressLint("MissingPermission")
    override fun fetchValue(): InfoResult {
        // Carrier privileges can stand in for the permission, but only on API 22 and above, where
        // hasCarrierPrivileges can return true.
        if (!hasPrimaryPermission() && !hasCarrierPrivileges()) {
            return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
        }

        val tm = getTelephonyManager()
        val voiceMailNumber = tm?.voiceMailNumber

        return if (voiceMailNumber != null) {
            ResultFactory.StringValue(voiceMailNumber)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
