/*
 * Reports one Global setting, named by a decoded constant key, as a StringValue. The check's ID is
 * decoded from its own constant when the companion object loads.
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

class GlobalSettingCheckJ(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-918897625888622L)
    }

    override fun fetchValue(): InfoResult {
        // API levels below 17 lack Settings.Global, so the result is UNSUPPORTED_OR_DEPRECATED
        // instead of a lookup.
        return if (SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        else {
            // Only a null result leads to NULL_OR_BLANK. Any non-null string, empty or not, is
            // returned inside a StringValue.
            getGlobalSetting(StringDecryptor.decrypt(-918816021509998L))?.run {
                StringValue(this)
            } ?: ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
