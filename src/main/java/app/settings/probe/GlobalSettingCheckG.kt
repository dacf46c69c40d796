/*
 * Reports one Global setting, keyed by a string decoded from a constant, as a StringValue. The
 * check's ID is decoded from a separate constant when the companion object loads.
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

class GlobalSettingCheckG(application: Application) : SettingsCheck(application) {

    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-918416589551470L)
    }

    override fun fetchValue(): InfoResult {
        // Below API level 17 no Global settings table can be read, so the answer is
        // UNSUPPORTED_OR_DEPRECATED.
        return if (SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        else {
            // A missing value, returned as null, becomes NULL_OR_BLANK. Any non-null value, even
            // an empty string, is wrapped unchanged.
            getGlobalSetting(StringDecryptor.decrypt(-918352165042030L))?.run {
                StringValue(this)
            } ?: ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
