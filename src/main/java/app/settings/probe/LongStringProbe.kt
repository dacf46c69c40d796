/*
 * Returns a global setting's text as a StringValue via getGlobalSetting once the device is at API
 * 17 or above; below that it reports UNSUPPORTED_OR_DEPRECATED, and a null value maps to
 * NULL_OR_BLANK.
 */
package app.settings.probe

import android.app.Application
import android.os.Build
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class LongStringProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-919352892421998L)

    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val result = getGlobalSetting(
            StringDecryptor.decrypt(-919245518239598L)
        )

        // Any non-null string, empty included, is passed through as is.
        return if (result != null) {
            ResultFactory.StringValue(result)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
