/*
 * Counts the system features the package manager reports as available and returns that size as an
 * integer success, with no failure branch.
 */
package atd.s

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class SystemFeatureCountParameter(private val application: Application) : DeviceParameter() {

    override fun collect(): DeviceParameterResult = featureCount()

    private fun featureCount(): DeviceParameterResult.Success.IntValue = DeviceParameterResult.Success.IntValue( application.packageManager.systemAvailableFeatures.size)
}
