/*
 * Reports whether the device is voice capable, as a boolean, on API 22 and above, with no
 * permission check. Below API 22 it returns UNSUPPORTED_OR_DEPRECATED, and a missing manager
 * returns NULL_OR_BLANK.
 */
package app.telephony

import android.app.Application
import android.os.Build

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

/**
 * VoiceCapableInfo returns whether the device is voice-capable.
 *
 * Requires API 22 (LOLLIPOP_MR1). Does not require any special permissions.
 */
class VoiceCapableInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-928312194201454L)
    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val tm = getTelephonyManager()
        return if (tm != null) {
            // The manager itself is null-checked here because isVoiceCapable is a non-null
            // Boolean, so no value-level null check is needed.
            ResultFactory.BooleanResultFactory(tm.isVoiceCapable)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
