/*
 * Reads one global setting as a StringValue, but only inside a bounded API window from 17
 * (JELLY_BEAN_MR1) up to 25, since Android O and later are excluded as well. Outside that window
 * the result is UNSUPPORTED_OR_DEPRECATED; a null lookup gives NULL_OR_BLANK.
 */
package app.settings.probe

import android.app.Application
import android.os.Build
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class RangedStringProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-920259130521454L)

    }

    override fun fetchValue(): InfoResult {
        // Example: SDK 16 and SDK 26 both take the error branch, while SDK 24 goes on to the
        // lookup.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            val result = getGlobalSetting(
                StringDecryptor.decrypt(-920087331829614L)
            )

            if (result != null) {
                ResultFactory.StringValue(result)
            } else {
                ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
            }
        }
    }
}
