/*
 * Reports the value of one Global setting, with the key decoded from a constant, as a StringValue.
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

class GlobalSettingCheckD(application: Application) : SettingsCheck(application) {

    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-917999977723758L)
    }

    override fun fetchValue(): InfoResult {
        // Below API level 17 Settings.Global does not exist, so the result is
        // UNSUPPORTED_OR_DEPRECATED.
        return if (SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        else {
            // A null lookup result goes to the NULL_OR_BLANK error. Non-null text, even an empty
            // string, is wrapped as it is.
            getGlobalSetting(StringDecryptor.decrypt(-917896898508654L))?.run {
                StringValue(this)
            } ?: ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
