/*
 * Turns one system setting, fetched with getSystemSetting under a name decrypted at run time, into
 * an InfoResult, with KEY decrypted the same way.
 */
package app.probe.device

import android.app.Application
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import app.info.result.InfoResult.ResultFactory.StringValue
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class HardwareProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY: String = StringDecryptor.decrypt(-925279947290478L)
    }
    override fun fetchValue(): InfoResult {
        val value = getSystemSetting(StringDecryptor.decrypt(-925185458009966L))
        // Only a non-null value reaches normalize and toResult; a null lookup returns
        // ErrorResult(NULL_OR_BLANK).
        return value?.let { StringValue.toResult(StringValue.normalize(it)) }
            ?: ErrorResult(FailureReason.NULL_OR_BLANK)
    }
}
