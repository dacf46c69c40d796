package collector.params

import app.info.result.InfoResult
import atd.strings.StringDecryptor
import com.adyen.threeds2.Warning
import org.json.JSONArray
import org.json.JSONObject

/**
 * In-memory `deviceData` encapsulation, holds the current device data in-memory and handles
 * version-based device data retrieval.
 *
 * @suppress
 */
class DeviceDataPayload(
    warnings: List<Warning>,
    deviceParameters: Map<String, InfoResult>,
    private val supportedDataVersion: DataVersion
) {
    /**
     * Becomes null after clear(), after which forVersion reports DeviceDataFailure for the
     * supported version.
     */
    private var cachedJson: JSONObject?

    init {
        val json = buildDeviceParameters(deviceParameters)
        json.put(StringDecryptor.decrypt(-910990591096686L), supportedDataVersion.value())
        val array = buildWarningsArray(warnings)
        // With no warnings, the warnings key is left out rather than written as an empty array.
        if (array.length() > 0) {
            json.put(StringDecryptor.decrypt(-911003475998574L), array)
        }
        cachedJson = json
    }

    /**
     * Builds the device parameters from the given `params`.
     *
     * @param params The device parameters.
     * @return The device parameters as a JSON.
     */
    private fun buildDeviceParameters(params: Map<String, InfoResult>): JSONObject {
        val uncheckedParamsJson = JSONObject()
        val paramsJson = JSONObject()
        // Error results go into a separate group holding only their error code. Array results stay
        // JSON arrays, and every other result is stored as its toString text.
        for ((key, value) in params) {
            when (value) {
                is InfoResult.ErrorResult -> {
                    uncheckedParamsJson.put(key, value.errorCode.code)
                }
                is InfoResult.ResultFactory.DeviceParameterArray -> {
                    paramsJson.put(key, JSONArray(value.items))
                }
                is InfoResult.ResultFactory -> {
                    paramsJson.put(key, value.toString())
                }
            }
        }

        val dataGroups = JSONObject()
        // Empty groups are omitted, so an empty parameter map yields JSON holding only the data
        // version.
        if (paramsJson.length() != 0) {
            dataGroups.put(StringDecryptor.decrypt(-911128030050158L), paramsJson)
        }
        if (uncheckedParamsJson.length() != 0) {
            dataGroups.put(StringDecryptor.decrypt(-911140914952046L), uncheckedParamsJson)
        }
        return dataGroups
    }

    /**
     * Builds the IDs of the security warnings from the given [securityWarnings].
     *
     * @param securityWarnings The warnings.
     * @return The security warnings IDs.
     */
    private fun buildWarningsArray(securityWarnings: List<Warning>): JSONArray {
        val securityWarningIdsArray = JSONArray()
        for (warning in securityWarnings) {
            securityWarningIdsArray.put(warning.id)
        }
        return securityWarningIdsArray
    }

    /** Returns the device data if the [dataVersion] matches the supported version.  */
    fun forVersion(dataVersion: DataVersion): DeviceDataResult = when {
        // The version check comes first, so a mismatched version reports unavailable even after
        // clear().
        dataVersion != supportedDataVersion -> DeviceDataResult.DeviceDataUnavailable
        // This hands out the cached object itself, so callers share it with this payload.
        cachedJson != null -> DeviceDataResult.DeviceDataSuccess(cachedJson!!)
        else -> DeviceDataResult.DeviceDataFailure
    }

    /**
     * Clears the device data from memory.
     *
     */
    fun clear() {
        // Keys are removed before the reference is dropped, so they also disappear from any
        // DeviceDataSuccess.data returned earlier, which is this same object.
        cachedJson?.remove(StringDecryptor.decrypt(-911067900508014L))
        cachedJson?.remove(StringDecryptor.decrypt(-911080785409902L))
        cachedJson?.remove(StringDecryptor.decrypt(-911093670311790L))
        cachedJson?.remove(StringDecryptor.decrypt(-911106555213678L))
        cachedJson = null
    }

    companion object {
        private val warningsKey = StringDecryptor.decrypt(-911162389788526L)
        private val deviceParametersKey = StringDecryptor.decrypt(-911175274690414L)
        private val dataVersionKey = StringDecryptor.decrypt(-911188159592302L)
        private val parametersGroupKey = StringDecryptor.decrypt(-911201044494190L)
    }
}
