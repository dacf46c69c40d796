/*
 * Reports the latitude of the location cached by the shared LocationProvider, mapped to an
 * InfoResult through toDeviceParameterResult.
 */
package app.environment

import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class LatitudeInfo(private val location: LocationProvider) : ValueProvider() {

    override fun fetchValue(): InfoResult {
        // The lambda runs with the Location as its receiver, so latitude here selects
        // Location.latitude.
        return location.getLocationField { latitude }.toDeviceParameterResult()
    }

    companion object {
        @JvmField
        val key: String = StringDecryptor.decrypt(-914104442386286L)
    }
}
