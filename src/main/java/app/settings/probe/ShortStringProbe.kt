/*
 * Looks up a single global setting with getGlobalSetting on API 17 and later and wraps it as a
 * StringValue; earlier versions return UNSUPPORTED_OR_DEPRECATED and a null value returns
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

class ShortStringProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-919017884972910L)

    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        // Reached only on API 17 or newer; the key is decoded on each call rather than stored.
        val result = getGlobalSetting(
            StringDecryptor.decrypt(-918970640332654L)
        )

        return if (result != null) {
            ResultFactory.StringValue(result)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
