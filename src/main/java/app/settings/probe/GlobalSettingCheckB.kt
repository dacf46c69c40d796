/*
 * Reads a single Global setting under a key decoded from a constant and returns its raw value as a
 * StringValue. The ID is decoded from its own constant when the companion object loads.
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

class GlobalSettingCheckB(application: Application) : SettingsCheck(application) {

    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-917643495438190L)
    }

    override fun fetchValue(): InfoResult {
        // Devices below API level 17 have no Settings.Global table, so they get
        // UNSUPPORTED_OR_DEPRECATED.
        return if (SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        else {
            // Only a null value becomes a NULL_OR_BLANK error. Any non-null string, including an
            // empty one, is wrapped unchanged.
            getGlobalSetting(StringDecryptor.decrypt(-917553301124974L))?.run {
                StringValue(this)
            } ?: ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
