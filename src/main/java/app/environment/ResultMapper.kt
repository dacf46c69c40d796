@file:JvmName("ResultMapper")

package app.environment

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult

/**
 * Values become doubles, while permission denial and missing data map to distinct failure reasons.
 */
fun DeviceParameterResult.toDeviceParameterResult(): InfoResult = when (this) {
    is DeviceParameterResult.Value -> InfoResult.Success.DoubleValue(value)
    NullResult -> ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
    PermissionDeniedResult -> ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
}
