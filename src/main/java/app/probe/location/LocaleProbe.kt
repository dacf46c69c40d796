/*
 * Returns one secure setting value as a StringValue via getSecureSetting, falling back to a
 * NULL_OR_BLANK ErrorResult when the lookup gives null.
 */
package app.probe.location

import android.app.Application
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class LocaleProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-921002159863662L)

    }

    override fun fetchValue(): InfoResult {
        val result = getSecureSetting(
            StringDecryptor.decrypt(-920881900779374L)
        )

        // No parsing or validation happens; the raw setting text is passed on unchanged.
        return if (result != null) {
            ResultFactory.StringValue(result)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
