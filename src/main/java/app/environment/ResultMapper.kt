/*
 * Converts a DeviceParameterResult into an InfoResult. A value becomes a DoubleValue, an empty or
 * null outcome becomes NULL_OR_BLANK, and a missing permission becomes MISSING_PERMISSION.
 */
@file:JvmName("ResultMapper")

package app.environment

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult

fun DeviceParameterResult.toDeviceParameterResult(): InfoResult = when (this) {
    is DeviceParameterResult.Value -> InfoResult.ResultFactory.DoubleValue(get())
    // Both the null marker and Instances.Empty collapse to the same failure reason.
    NullResult, DeviceParameterResult.Instances.Empty -> ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
    PermissionDeniedResult, DeviceParameterResult.Instances.Missing -> ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
}
