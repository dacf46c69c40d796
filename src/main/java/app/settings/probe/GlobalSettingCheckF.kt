/*
 * Looks up one Global setting under a decoded constant key and returns its value as a StringValue.
 * The check's ID is decoded from another constant when the companion object loads.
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

class GlobalSettingCheckF(application: Application) : SettingsCheck(application) {

    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-918279150597998L)
    }

    override fun fetchValue(): InfoResult {
        // Settings.Global was added in API level 17, so earlier devices are reported as
        // unsupported instead of being queried.
        return if (SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        else {
            // Only null becomes NULL_OR_BLANK. An empty string is not null, so it still passes
            // through run and is wrapped.
            getGlobalSetting(StringDecryptor.decrypt(-918236200925038L))?.run {
                StringValue(this)
            } ?: ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
