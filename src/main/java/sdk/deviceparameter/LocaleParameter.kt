/*
 * Reads the device locale through a LocaleProvider, picking the provider call by API level, and
 * reports it as a language-country string. The public constructor uses DefaultLocaleProvider,
 * while the private one accepts any provider.
 */
package sdk.deviceparameter

import android.app.Application
import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

/**
 * Obtains the device locale as a `language-country` device data parameter.
 *
 * @param application Application the default locale provider is created from.
 * @param localeProvider Supplies the device locale.
 */
class LocaleParameter private constructor(
    application: Application,
    private val localeProvider: LocaleProvider
) : getSDKTransactionID() {

    constructor(application: Application) : this(application, DefaultLocaleProvider(application))

    override fun getDeviceData(): DeviceParameterResult {
        // API 24 (N) and later use getCurrentLocale, and older releases use getLegacyLocale.
        val deviceLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localeProvider.getCurrentLocale()
        } else {
            localeProvider.getLegacyLocale()
        }
        val language = deviceLocale.language
        val country = deviceLocale.country

        // An empty language or an empty country gives the same NULL_OR_BLANK failure, so a partial
        // locale is never reported.
        if (language.isEmpty()) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }

        return if (country.isEmpty()) {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } else {
            // For example, language en and country GB give en-GB.
            DeviceParameterResult.Success.StringValue("${language}-$country")
        }
    }
}
