/*
 * Reads one system setting and wraps it in an InfoResult, but first checks the platform level, so
 * old devices get an unsupported error without any settings lookup.
 */
package app.probe.device

import android.app.Application
import android.os.Build
import app.info.result.InfoResult
import app.probe.base.SettingsCheck

class PropertyCheck14(application: Application) : SettingsCheck(application) {

    override fun fetchValue(): InfoResult {
        // Below API 23 (M) the method returns UNSUPPORTED_OR_DEPRECATED at once, so
        // getSystemSetting is never called on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val result = getSystemSetting(atd.strings.StringDecryptor.decrypt(-927152553031534L))
        // From API 23 up, null gives NULL_OR_BLANK; any non-null text, even empty, goes through
        // parse and comes back as a success.
        return if (result == null) {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
        } else {
            InfoResult.ResultFactory.StringValue.success(
                InfoResult.ResultFactory.StringValue.parse(result)
            )
        }
    }

    companion object {
        @JvmField
        val LOOKUP_KEY: String = atd.strings.StringDecryptor.decrypt(-927242747344750L)
    }
}
