/*
 * Builds a DeviceDataPayload by collecting parameter sources from the config and resolving them
 * through a ParameterRegistry bound to the application, with the payload pinned to data version
 * V1_5.
 */
package collector.params

import android.app.Application
import com.adyen.threeds2.Warning
import com.adyen.threeds2.parameters.ConfigParameters

/**
 * Device data factory
 *
 */
object DeviceDataFactory {
    /**
     * Warnings pass through unchanged, and forVersion on the result gives data only when asked for
     * V1_5.
     */
    fun create(
        application: Application,
        configParameters: ConfigParameters,
        warnings: List<Warning>
    ): DeviceDataPayload = DeviceDataPayload(
        warnings,
        ParameterRegistry(application, ParameterSources.collect(configParameters)).parameters,
        DataVersion.V1_5
    )
}
