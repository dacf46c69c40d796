/*
 * Reads a string parameter through a ChallengeStatusReceiver, which here is a CompletionEvent. It
 * checks for API 29 (Q) first and the permission second, so older devices always report
 * unsupported. A null string from the receiver becomes a null-or-blank failure rather than an
 * empty Success. The nested CpuTimeCounter caches the process CPU time in companion fields that
 * every caller shares, so the value stays the same between refreshes.
 */
package atd.ad

import android.app.Application
import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class ChallengeStatusHandler private constructor(
    application: Application,
    id: getSDKAppID,
    private val statusReceiver: ChallengeStatusReceiver,
) : WifiDeviceParameter(application, id) {

    /**
     * Builds both the id and the CompletionEvent receiver from the one application. The private
     * constructor accepts any ChallengeStatusReceiver.
     */
    constructor(application: Application) : this(
        application = application,
        id = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData(application),
        statusReceiver = CompletionEvent(application)
    )

    override fun getDeviceData(): DeviceParameterResult =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            DeviceParameterResult.Failure(
                reason = DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED
            )
        } else if (!hasPermission()) {
            DeviceParameterResult.Failure(
                reason = DeviceParameterResult.Failure.Reason.MISSING_PERMISSION
            )
        } else DeviceParameterResult.Success.StringValue(
            value = statusReceiver.getSDKReferenceNumber() ?: return DeviceParameterResult.Failure(
                reason = DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
            )
        )

    class CpuTimeCounter private constructor() {
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var callCount: Int = 0

            @JvmField
            var cachedValue: Int = 0

            // Reads the process CPU time only once per 9444309 calls, otherwise returns the cached value.
            @JvmStatic
            fun elapsedCpuTime(): Int {
                // Because the remainder is computed before the increment, call 0 reads fresh.
                // Calls 1 to 9444308 return the cached value, and call 9444309 refreshes it.
                val remainder = callCount % 9444309
                callCount++
                if (remainder != 0) {
                    return cachedValue
                }
                // `getElapsedCpuTime` returns a Long in milliseconds, and `toInt` keeps only its
                // low 32 bits.
                cachedValue = android.os.Process.getElapsedCpuTime().toInt()
                return cachedValue
            }
        }
    }
}
