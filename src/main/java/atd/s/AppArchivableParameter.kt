/*
 * Reports whether this app's own package can be archived, as a boolean, on API levels that offer
 * the check.
 */
package atd.s

import android.app.Application
import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class AppArchivableParameter(private val application: Application) : DeviceParameter() {

    override fun getDeviceData(): DeviceParameterResult {
        // Below the Vanilla Ice Cream level the call isn't available, so the result is an
        // unsupported failure instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            application.packageManager?.let {
                DeviceParameterResult.Success.BooleanValue(it.isAppArchivable(application.packageName))
            } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }
    }
}
