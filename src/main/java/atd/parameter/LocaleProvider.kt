/*
 * Declares a primary and a secondary locale that callers can ask for, without fixing how an
 * implementation chooses them.
 */
package atd.parameter

import java.util.Locale

interface LocaleProvider {
    fun getPrimaryLocale(): Locale

    fun getSecondaryLocale(): Locale
}
