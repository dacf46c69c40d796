/*
 * Fetches one Global setting, named by a decoded constant key, and reports it as a StringValue.
 * The ID comes from a separate decoded constant when the companion object loads.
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

class GlobalSettingCheckC(application: Application) : SettingsCheck(application) {

    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-917823884064622L)
    }

    override fun fetchValue(): InfoResult {
        // Settings.Global is available only from API level 17, so older devices are reported as
        // unsupported.
        return if (SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            // The run block only sees a non-null value. A missing setting yields NULL_OR_BLANK,
            // while an empty string is still returned as a StringValue.
            getGlobalSetting(StringDecryptor.decrypt(-917716509882222L))?.run {
                StringValue(this)
            } ?: ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
