/*
 * Produces a StringValue from a single getGlobalSetting lookup on API 17 and newer; on older
 * releases it returns UNSUPPORTED_OR_DEPRECATED, and a null lookup becomes NULL_OR_BLANK.
 */
package app.settings.probe

import android.app.Application
import android.os.Build
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class NamedStringProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-919541870983022L)

    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val result = getGlobalSetting(
            StringDecryptor.decrypt(-919425906866030L)
        )

        return if (result != null) {
            ResultFactory.StringValue(result)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
