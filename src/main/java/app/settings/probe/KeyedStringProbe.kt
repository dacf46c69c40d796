/*
 * Reads one global setting through the inherited getGlobalSetting helper and returns it as a
 * StringValue, on API 17 (JELLY_BEAN_MR1) or newer only; older releases get
 * UNSUPPORTED_OR_DEPRECATED and a null lookup gives NULL_OR_BLANK.
 */
package app.settings.probe

import android.app.Application
import android.os.Build
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class KeyedStringProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-919863993530222L)

    }

    override fun fetchValue(): InfoResult {
        // The version check comes first, so on API 16 the key is never decoded and the helper
        // never called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val result = getGlobalSetting(
            StringDecryptor.decrypt(-919795274053486L)
        )

        return if (result != null){
            ResultFactory.StringValue(result)
        }
        else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
