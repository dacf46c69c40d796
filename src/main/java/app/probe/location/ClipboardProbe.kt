/*
 * Looks up a single secure setting via getSecureSetting and wraps any non-null value as a
 * StringValue; a null lookup becomes a NULL_OR_BLANK ErrorResult.
 */
package app.probe.location

import android.app.Application
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class ClipboardProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-920671447381870L)

    }

    override fun fetchValue(): InfoResult {
        // The key is decoded on each fetchValue call, not held like KEY_NAME.
        val result = getSecureSetting(
            StringDecryptor.decrypt(-920576958101358L)
        )

        return if (result != null) {
            ResultFactory.StringValue(result)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
