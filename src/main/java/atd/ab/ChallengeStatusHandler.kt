/*
 * Reports one device parameter taken from a CompletedDetails provider. Before asking the provider,
 * getSDKReferenceNumber requires API level 29 or higher and a passing inherited permission check.
 * The nested UptimeHolder keeps a call counter and a cached uptime, which it refreshes on a fixed
 * interval of calls.
 */
package atd.ab

import android.app.Application
import android.os.Build
import android.os.SystemClock
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class ChallengeStatusHandler private constructor(
    application: Application,
    data: getDeviceData,
    private val details: AdditionalDetailsProvider
) :
    ChallengeStatusReceiver(
        application,
        data
    ) {

    /**
     * The private no-argument constructor is reachable only through the Byte overload. All state
     * lives in the companion, so every instance shares it.
     */
    class UptimeHolder private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            @JvmField
            var counter: Int = 0

            @JvmField
            var uptime: Int = 0

            // Refreshes the cached uptime once every 8923571 calls.
            @JvmStatic
            fun currentUptime(): Int {
                // counter is read before the increment. The values 0, 8923571, 17847142 and so on
                // trigger a refresh, so the first call always reads the clock.
                val id = counter++
                if (id.rem(8923571) == 0) {
                    // uptimeMillis returns a Long, and toInt keeps only its low 32 bits. After
                    // about 24.8 days of uptime (2^31 ms), the cached value turns negative.
                    uptime = SystemClock.uptimeMillis().toInt()
                }
                return uptime
            }
        }
    }

    constructor(application: Application) : this(
        application,
        getSDKAppID(application),
        CompletedDetails(
            application
        )
    )

    override fun getSDKReferenceNumber(): DeviceParameterResult {
        // The checks run in a fixed order: version, then permission, then provider. A device below
        // API 29 gets UNSUPPORTED_OR_DEPRECATED even when the permission is missing.
        return if (Build.VERSION.SDK_INT < 29) {
            DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED
            )
        } else if (!hasPermission()) {
            DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.MISSING_PERMISSION
            )
        } else {
            // Only a null value maps to NULL_OR_BLANK. Any non-null string is returned unchanged
            // inside StringValue.
            details.additionalDetails()?.let {
                DeviceParameterResult.Success.StringValue(it)
            } ?: DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
            )
        }
    }

}
