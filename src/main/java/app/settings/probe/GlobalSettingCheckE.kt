/*
 * Reads one Global setting whose key is decoded from a constant and reports it as a StringValue,
 * on API level 29 and above only. The ID is decoded from its own constant when the companion
 * object loads.
 */
package app.settings.probe

import android.app.Application
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.StringValue
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

/**
 * Android Q only
 */
class GlobalSettingCheckE(application: Application) : SettingsCheck(application) {

    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-918163186481006L)
    }

    override fun fetchValue(): InfoResult {
        // Unlike the sibling checks, this one gates on API level 29 (Q), not 17, so devices from
        // 17 to 28 also get UNSUPPORTED_OR_DEPRECATED.
        return if (SDK_INT < Build.VERSION_CODES.Q) {
            ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        else {
            // A null setting maps to NULL_OR_BLANK. Any non-null string, empty included, becomes a
            // StringValue.
            getGlobalSetting(StringDecryptor.decrypt(-918072992167790L))?.run {
                StringValue(this)
            } ?: ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
