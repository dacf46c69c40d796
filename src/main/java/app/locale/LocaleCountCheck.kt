/*
 * Reports how many locales the application's current configuration lists, as an IntValue. Devices
 * below API level N get an UNSUPPORTED_OR_DEPRECATED error instead.
 */
package app.locale

import android.app.Application
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.IntValue
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class LocaleCountCheck(private val application : Application) : ValueProvider() {
    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-917042200016750L)
    }

    override fun fetchValue(): InfoResult {
        // Configuration.locales exists only from API level N (24), so older devices are reported
        // as unsupported rather than given a count.
        return if (SDK_INT < Build.VERSION_CODES.N) {
            ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        else {
            val curLocales = application.resources.configuration.locales
            IntValue(curLocales.size())
        }
    }
}
