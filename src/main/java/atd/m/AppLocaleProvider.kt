/*
 * Reads the application's current locale from its resource configuration, either as the first
 * entry of the locale list or from the older single-locale field.
 */
package atd.m

import android.app.Application
import androidx.annotation.RequiresApi
import atd.parameter.LocaleProvider
import java.util.Locale

class AppLocaleProvider(private val application: Application) : LocaleProvider {

    @RequiresApi(24)
    override fun getPrimaryLocale(): Locale {
        // Index 0 is the highest-priority locale in the list. Reading the list needs API 24, so
        // callers must check the SDK level first.
        val locale: Locale = application.resources.configuration.locales[0]
        return locale
    }

    @Deprecated(message = "Locale! is deprecated in Java.", replaceWith = ReplaceWith(expression = "getLocales()", imports = []))
    override fun getSecondaryLocale(): Locale {
        val locale: Locale = application.resources.configuration.locale
        return locale
    }
}
