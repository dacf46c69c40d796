package collector.params

import com.adyen.threeds2.parameters.ConfigParameters

/**
 * Reads the collection settings that the host gives in the configuration parameters.
 */
object ParameterSources {
    /**
     * Returns the IDs of the parameters that must not be collected, or null when none is
     * restricted. The configuration parameters hold no such list, so none is.
     */
    fun collect(configParameters: ConfigParameters): Collection<String>? = null
}
