/*
 * Performs one getSecureSetting lookup and converts it into an InfoResult: a StringValue for any
 * non-null string and a NULL_OR_BLANK ErrorResult otherwise.
 */
package app.probe.location

import android.app.Application
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class ShortClipboardProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-920808886335342L)

    }

    override fun fetchValue(): InfoResult {
        val result = getSecureSetting(
            StringDecryptor.decrypt(-920744461825902L)
        )

        // Only a null result counts as failure here; any string the helper returns, even an empty
        // one, is reported as a value.
        return if (result != null) {
            ResultFactory.StringValue(result)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
