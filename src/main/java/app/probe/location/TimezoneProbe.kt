/*
 * Pulls a single secure setting through getSecureSetting and returns it unchanged as a
 * StringValue, or NULL_OR_BLANK when the helper yields null.
 */
package app.probe.location

import android.app.Application
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class TimezoneProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-921122418947950L)

    }

    override fun fetchValue(): InfoResult {
        // Nothing is cached: every fetchValue call decodes the key and repeats the lookup.
        val result = getSecureSetting(
            StringDecryptor.decrypt(-921075174307694L)
        )

        return if (result != null) {
            ResultFactory.StringValue(result)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
