package atd.m

import java.util.Locale

/**
 * Gives the application's current locale, from the locale list (API 24) or the older single-locale field.
 */
interface LocaleProvider {
    fun getLocale(): Locale

    fun getLegacyLocale(): Locale
}
