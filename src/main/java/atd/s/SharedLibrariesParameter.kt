/*
 * Reports how many system shared libraries the package manager lists, as an integer result.
 */
package atd.s

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class SharedLibrariesParameter(private val application: Application) : DeviceParameter() {

    override fun collect(): DeviceParameterResult =
        application.packageManager.systemSharedLibraryNames
            ?.let { DeviceParameterResult.Success.IntValue(it.size) }
            ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
}
