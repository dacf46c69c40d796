/*
 * Reads one Global setting, whose key is decoded from a fixed constant, and reports it as a
 * StringValue. The check's own ID is decoded the same way when the companion object loads.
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

class GlobalSettingCheckA(application: Application) : SettingsCheck(application) {

    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-917480286680942L)
    }

    override fun fetchValue(): InfoResult {
        // Settings.Global cannot be read below API level 17, so the device is reported as
        // unsupported.
        return if (SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        else {
            // A null setting falls through the Elvis operator to NULL_OR_BLANK. An empty string is
            // not null, so it is still wrapped.
            getGlobalSetting(StringDecryptor.decrypt(-917428747073390L))?.run {
                StringValue(this)
            } ?: ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
