/*
 * Reports one device parameter whose value comes from an AdditionalDetailsProvider, here a
 * ChallengeResultError built from the application. getSDKReferenceNumber checks the API level
 * first, then the permission check inherited from ChallengeStatusReceiver, and only then asks the
 * provider. The nested counter keeps a cached process uid.
 */
package atd.ab

import android.app.Application
import android.os.Build
import android.os.Process
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

/**
 * Only the secondary constructor is public, so callers cannot choose the data source or the
 * provider.
 */
class ChallengeResultTimeout private constructor(
    application: Application,
    data: getDeviceData,
    private val details: AdditionalDetailsProvider
) : ChallengeStatusReceiver(
    application,
    data
) {

    constructor(application: Application) : this(
        application,
        getSDKAppID(application),
        ChallengeResultError(
            application
        )
    )

    override fun getSDKReferenceNumber(): DeviceParameterResult {
        // Below API level 29 the result is UNSUPPORTED_OR_DEPRECATED, and neither hasPermission
        // nor the provider is called.
        if (Build.VERSION.SDK_INT < 29) {
            return DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED
            )
        }
        if (!hasPermission()) {
            return DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.MISSING_PERMISSION
            )
        }
        // A null from the provider becomes NULL_OR_BLANK. Any non-null string, for example "abc",
        // is wrapped as a StringValue.
        return details.additionalDetails()?.let {
            DeviceParameterResult.Success.StringValue(it)
        } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    class TimeoutCounter private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            @JvmField
            var uid = 0

            @JvmField
            var counter = 0

            // Refreshes the cached uid once every 5517356 calls.
            @JvmStatic
            fun currentUid(): Int {
                // counter starts at 0, so call 1 reads Process.myUid(). Calls 2 to 5517356 reuse
                // the cached uid, and call 5517357 reads it again.
                return (counter++).rem(5517356).let {
                    if (it == 0) {
                        uid = Process.myUid()
                    }
                    uid
                }
            }
        }
    }
}
