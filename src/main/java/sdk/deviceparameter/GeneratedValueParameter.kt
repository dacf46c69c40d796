/*
 * Supplies a device data parameter whose string value is produced afresh on every getDeviceData
 * call by a ParameterValueGenerator built from the application context and the SdkConfiguration
 * instance.
 */
package sdk.deviceparameter

import android.app.Application
import android.content.Context
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
import sdk.config.SdkConfiguration
import sdk.generator.ParameterValueGenerator

class GeneratedValueParameter(
    private val application: Application
) : getSDKTransactionID() {

    // The value is produced from the application context and the shared SDK configuration.
    private fun createValue(): DeviceParameterResult.Success.StringValue {
        val context: Context = application
        // The configuration is looked up on every call rather than kept in a field.
        val configuration = SdkConfiguration.getInstance()
        return DeviceParameterResult.Success.StringValue(
            ParameterValueGenerator(context, configuration).generate()
        )
    }

    /**
     * This never returns a Failure, and any exception thrown by the generator reaches the caller.
     */
    override fun getDeviceData(): DeviceParameterResult {
        return createValue()
    }
}
