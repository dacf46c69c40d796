/*
 * Reports the primary external storage's current mount state as a string result. It has no failure
 * branch and needs no application context.
 */
package atd.r

import android.os.Environment
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class ExternalStorageParameter : DeviceParameter() {

    override fun collect(): DeviceParameterResult = readStorageState()

    private fun readStorageState(): DeviceParameterResult.Success.StringValue = DeviceParameterResult.Success.StringValue(Environment.getExternalStorageState())
}
