/*
 * Reports whether the device booted in safe mode, as read from the package manager, and always
 * wraps it as a boolean success.
 */
package atd.s

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class SafeModeParameter(private val application: Application) : DeviceParameter() {

    override fun collect(): DeviceParameterResult = isInSafeMode()

    private fun isInSafeMode() = DeviceParameterResult.Success.BooleanValue(application.packageManager.isSafeMode)
}
