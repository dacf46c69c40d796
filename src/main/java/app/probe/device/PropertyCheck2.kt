package app.probe.device

import android.app.Application
import app.info.result.InfoResult
import app.probe.base.SettingsCheck

/**
 * A null setting becomes an error result rather than a success.
 */
class PropertyCheck2(application: Application) : SettingsCheck(application) {

    override fun fetchValue(): InfoResult {
        // Look up the raw setting value
        val raw = getSystemSetting(atd.strings.StringDecryptor.decrypt(-925507580557166L))

        // If the setting is missing, return a failure result
        return if (raw == null) {
            // Only null reaches this branch; an empty or blank string still goes through parse and
            // is returned as success.
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
        } else {
            // Parse the value with the factory helper and return success
            InfoResult.ResultFactory.StringValue.success(
                InfoResult.ResultFactory.StringValue.parse(raw)
            )
        }
    }

    companion object {
        @JvmField
        val LOOKUP_KEY: String = atd.strings.StringDecryptor.decrypt(-925546235262830L)
    }
}
