/*
 * Once the API level is at least 17, fetches one global setting via getGlobalSetting and returns
 * its text as a StringValue; otherwise UNSUPPORTED_OR_DEPRECATED, and NULL_OR_BLANK when the
 * lookup is null.
 */
package app.settings.probe

import android.app.Application
import android.os.Build
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class ScopedStringProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-919722259609454L)

    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val result = getGlobalSetting(
            StringDecryptor.decrypt(-919614885427054L)
        )

        // Only null counts as missing; the raw text is not trimmed or checked.
        return if (result != null) {
            ResultFactory.StringValue(result)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
