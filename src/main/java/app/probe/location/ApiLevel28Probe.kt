/*
 * Reads a secure setting only on API 28 and later and turns it into an InfoResult; both the
 * setting name and KEY come from StringDecryptor.decrypt at run time.
 */
package app.probe.location

import android.app.Application
import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import app.info.result.InfoResult.ResultFactory.StringValue
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class ApiLevel28Probe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY: String = StringDecryptor.decrypt(-922574117893998L)
    }
    /**
     * The version gate is checked first, so the secure setting is never read below P.
     */
    override fun fetchValue(): InfoResult =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // For example, SDK_INT 27 returns UNSUPPORTED_OR_DEPRECATED here, and 28 proceeds to
            // the lookup.
            ErrorResult(FailureReason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            // A null secure setting becomes NULL_OR_BLANK; otherwise the text is normalized and
            // passed to toResult.
            getSecureSetting(StringDecryptor.decrypt(-922501103449966L))
                ?.let { StringValue.toResult(StringValue.normalize(it)) }
                ?: ErrorResult(FailureReason.NULL_OR_BLANK)
        }
}
