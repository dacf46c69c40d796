/*
 * Fetches one system setting through getSystemSetting and converts it to an InfoResult; the
 * setting name and KEY are decrypted at run time by StringDecryptor.
 */
package app.probe.device

import android.app.Application
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import app.info.result.InfoResult.ResultFactory.StringValue
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class SecureSettingProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY: String = StringDecryptor.decrypt(-924206205466478L)
    }
    override fun fetchValue(): InfoResult {
        val value = getSystemSetting(StringDecryptor.decrypt(-924154665858926L))
        // A null setting yields ErrorResult(NULL_OR_BLANK); non-null text is normalized before
        // toResult wraps it.
        return value?.let { StringValue.toResult(StringValue.normalize(it)) }
            ?: ErrorResult(FailureReason.NULL_OR_BLANK)
    }
}
