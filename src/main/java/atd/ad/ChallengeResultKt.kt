/*
 * Reads a string parameter through a ChallengeStatusReceiver, after checking the API level and
 * then the permission. Because of that order, a device below API 29 (Q) reports unsupported even
 * if the permission is missing. A null string from the receiver becomes a null-or-blank failure.
 * The nested MemoryCounter caches the runtime's maximum memory in companion fields that every
 * caller in the process shares.
 */
package atd.ad

import android.app.Application
import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class ChallengeResultKt private constructor(
    application: Application,
    id: getSDKAppID,
    private val statusReceiver: ChallengeStatusReceiver,
) : WifiDeviceParameter(application, id) {

    /**
     * Fixes the receiver to an ApplicationStatusReceiver built from the same application. The
     * private constructor accepts any ChallengeStatusReceiver.
     */
    constructor(application: Application) : this(
        application = application,
        id = com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData(application),
        statusReceiver = ApplicationStatusReceiver(application),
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

    class MemoryCounter private constructor() {
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var callCount: Int = 0

            @JvmField
            var cachedValue: Int = 0

            // Reads the runtime's max memory only once per 5197686 calls, otherwise returns the cached value.
            @JvmStatic
            fun maxMemory(): Int {
                // The remainder is taken before the increment. The first call (count 0) reads the
                // runtime value, the next 5197685 calls return the cache, and the call at count
                // 5197686 reads again.
                val remainder = callCount % 5197686
                callCount++
                if (remainder != 0) {
                    return cachedValue
                }
                // `maxMemory` returns a Long byte count, and `toInt` keeps only its low 32 bits.
                cachedValue = Runtime.getRuntime().maxMemory().toInt()
                return cachedValue
            }
        }
    }
}
