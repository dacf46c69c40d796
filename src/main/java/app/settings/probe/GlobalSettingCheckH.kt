/*
 * Fetches a single Global setting whose key is decoded from a constant and wraps the value in a
 * StringValue. The ID is decoded from another constant when the companion object loads.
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

class GlobalSettingCheckH(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-918545438570350L)
    }

    override fun fetchValue(): InfoResult {
        // Settings.Global needs API level 17, so older devices are reported as unsupported instead
        // of being queried.
        return if (SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        else {
            // The Elvis branch handles only null and turns it into NULL_OR_BLANK. An empty string
            // still comes back as a StringValue.
            getGlobalSetting(StringDecryptor.decrypt(-918489603995502L))?.run {
                StringValue(this)
            } ?: ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
