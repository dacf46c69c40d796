/*
 * Fetches one secure setting with getSecureSetting and maps it to an InfoResult: the text itself
 * as a StringValue, or NULL_OR_BLANK when nothing comes back.
 */
package app.probe.location

import android.app.Application
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class DeviceStringProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-921874038224750L)

    }

    override fun fetchValue(): InfoResult {
        val result = getSecureSetting(
            StringDecryptor.decrypt(-921732304303982L)
        )

        // Only null is tested here; any string the helper returns, empty or not, becomes a
        // StringValue.
        return if (result != null) {
            ResultFactory.StringValue(result)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
