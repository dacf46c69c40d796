/*
 * Reads one Global setting under a key decoded from a constant and returns the value as a
 * StringValue. The ID is decoded from a separate constant when the companion object loads.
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

class GlobalSettingCheckI(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-918743007065966L)
    }

    override fun fetchValue(): InfoResult {
        // The Global settings table exists only from API level 17, so earlier devices get
        // UNSUPPORTED_OR_DEPRECATED.
        return if (SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        else {
            // Null means the setting is absent and yields NULL_OR_BLANK. Non-null text, including
            // an empty string, is wrapped as it stands.
            getGlobalSetting(StringDecryptor.decrypt(-918618453014382L))?.run {
                StringValue(this)
            } ?: ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
