/*
 * Reports the longitude of the location cached by the shared LocationProvider, mapped to an
 * InfoResult through toDeviceParameterResult.
 */
package app.environment

import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class LongitudeInfo(private val location: LocationProvider) : ValueProvider() {

    override fun fetchValue(): InfoResult {
        // The lambda runs with the Location as its receiver, so longitude here selects
        // Location.longitude.
        return location.getLocationField { longitude }.toDeviceParameterResult()
    }

    companion object {
        @JvmField
        val key: String = StringDecryptor.decrypt(-915079399962478L)
    }
}
