/*
 * The outcome of asking a DeviceDataPayload for its data: either a success holding the JSON or one
 * of two error objects.
 */
package collector.params

import app.failure.CryptoError
import org.json.JSONObject

/**
 * @suppress
 */
interface DeviceDataResult {
    class DeviceDataSuccess(val data: JSONObject) : DeviceDataResult
    interface ErrorResult : DeviceDataResult {
        val errorCode: CryptoError
    }
    /**
     * Returned when the requested version differs from the supported one. It shares its error code
     * with DeviceDataFailure, so only the type tells them apart.
     */
    object DeviceDataUnavailable : ErrorResult {
        override val errorCode = CryptoError.DEVICE_DATA_FAILURE
    }

    /**
     * Returned when the version matches but clear has already dropped the cached JSON.
     */
    object DeviceDataFailure : ErrorResult {
        override val errorCode = CryptoError.DEVICE_DATA_FAILURE
    }
}
