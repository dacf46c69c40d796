/*
 * Reports the primary locale of the application's resources as "language-country". It reads the
 * locale through the API that matches the running SDK level. It fails with NULL_OR_BLANK unless
 * both parts are non-empty.
 */
package app.environment

import android.app.Application
import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class LocaleInfo(private val application: Application) : ValueProvider() {

    override fun fetchValue(): InfoResult {
        // From API 24 onward the configuration holds a LocaleList; index 0 is the top-priority
        // locale.
        val locale = if (Build.VERSION.SDK_INT >= 24) {
            application.resources.configuration.locales[0]
        } else {
            // Before API 24 only the single, later deprecated, locale field exists.
            application.resources.configuration.locale
        }

        val language = locale.language
        val country = locale.country

        return when {
            // For example, "en" and "US" give "en-US". A locale with the language only, such as
            // "en" with an empty country, falls to the error branch.
            language.isNotEmpty() && country.isNotEmpty() ->
                InfoResult.ResultFactory.StringValue("$language-$country")
            else -> ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }

    companion object {
        @JvmField
        val key: String = StringDecryptor.decrypt(-914250471274350L)
    }
}
