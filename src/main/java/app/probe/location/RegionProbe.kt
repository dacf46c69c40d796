/*
 * Wraps the result of a single getSecureSetting lookup: non-null text becomes a StringValue, null
 * becomes NULL_OR_BLANK.
 */
package app.probe.location

import android.app.Application
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class RegionProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-921285627705198L)

    }

    override fun fetchValue(): InfoResult {
        val result = getSecureSetting(
            StringDecryptor.decrypt(-921195433391982L)
        )

        return if (result != null) {
            ResultFactory.StringValue(result)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
