/*
 * Reads a system setting that is only looked up on API 23 and later, and reports it as an
 * InfoResult; both the setting name and KEY come from StringDecryptor.decrypt at run time.
 */
package app.probe.device

import android.app.Application
import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import app.info.result.InfoResult.ResultFactory.StringValue
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class ApiLevel23Probe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY: String = StringDecryptor.decrypt(-924343644419950L)
    }
    /**
     * The version gate comes first, so older devices never touch the settings lookup.
     */
    override fun fetchValue(): InfoResult =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // For example, SDK_INT 22 returns UNSUPPORTED_OR_DEPRECATED here, while 23 falls
            // through to the read.
            ErrorResult(FailureReason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            // A null value maps to NULL_OR_BLANK; other text goes through normalize, then
            // toResult.
            getSystemSetting(StringDecryptor.decrypt(-924279219910510L))
                ?.let { StringValue.toResult(StringValue.normalize(it)) }
                ?: ErrorResult(FailureReason.NULL_OR_BLANK)
        }
}
