/*
 * Reports the baseband version from Build.getRadioVersion, which can return null, as either a
 * StringValue or an ErrorResult.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * Radio/Baseband 版本。
 */
class RadioVersionInfo : ValueProvider() {
    /**
     * @return InfoResult Radio 版本信息。
     */
    override fun fetchValue(): InfoResult {
        val radio = Build.getRadioVersion()
        // Only null is checked here; a non-null empty string passes through, and getValue then
        // reports it as NULL_OR_BLANK.
        return if (radio != null)
            InfoResult.ResultFactory.StringValue(radio)
        else InfoResult.ErrorResult(FailureReason.NULL_OR_BLANK)
    }

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912601203832686L)
    }
}
