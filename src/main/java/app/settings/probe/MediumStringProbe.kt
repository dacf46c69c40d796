/*
 * Gates on API 17, then looks up one global setting with getGlobalSetting and converts it into an
 * InfoResult: StringValue for text, NULL_OR_BLANK for null, UNSUPPORTED_OR_DEPRECATED for older
 * releases.
 */
package app.settings.probe

import android.app.Application
import android.os.Build
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class MediumStringProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-919172503795566L)

    }

    override fun fetchValue(): InfoResult {
        // For example on API 16 this returns immediately and the lookup below never runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val result = getGlobalSetting(
            StringDecryptor.decrypt(-919090899416942L)
        )

        return if (result != null) {
            ResultFactory.StringValue(result)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
