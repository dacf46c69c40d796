/*
 * Never reads the device: collect always returns a failure tagged RESTRICTED and has no success
 * path.
 */
package atd.s

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class RestrictedParameter : DeviceParameter() {

    override fun collect(): DeviceParameterResult = restrictedFailure()

    private fun restrictedFailure() = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.RESTRICTED)
}
