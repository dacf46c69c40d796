/*
 * Reads one secure setting as a string, but only on Lollipop (API 21) and later; earlier releases
 * get UNSUPPORTED_OR_DEPRECATED without any lookup, and a null lookup gives NULL_OR_BLANK.
 */
package app.probe.location

import android.app.Application
import android.os.Build
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class SecureSettingProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-920503943657326L)

    }

    override fun fetchValue(): InfoResult {
        // On API 19, say, this returns before getSecureSetting is called, so the key is never
        // decoded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val result = getSecureSetting(
            StringDecryptor.decrypt(-920332144965486L)
        )

        return if (result != null) {
            ResultFactory.StringValue(result)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
