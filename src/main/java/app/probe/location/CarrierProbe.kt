/*
 * Reads one secure setting through the inherited getSecureSetting helper and reports it as a
 * string result, or as a NULL_OR_BLANK error when the helper returns null.
 */
package app.probe.location

import android.app.Application
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class CarrierProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-921491786135406L)

    }

    override fun fetchValue(): InfoResult {
        val result = getSecureSetting(
            StringDecryptor.decrypt(-921358642149230L)
        )

        return if (result != null) {
            ResultFactory.StringValue(result)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
