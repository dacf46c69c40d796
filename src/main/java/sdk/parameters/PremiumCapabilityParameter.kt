/*
 * Reads, on API 34 and up and only after the base class's permission check passes, whether the
 * telephony manager reports premium capability 34 as available for purchase, and wraps the answer
 * in a DeviceParameterResult. Each way of stopping early maps to its own Failure reason. The
 * companion sets its counters and byte array once, when the class is first loaded.
 */
package sdk.parameters

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.os.Process
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import atd.v.InitializeResultFailure as TelephonyDeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * Reports whether premium capability 34 is available for purchase.
 * Needs API 34 and the permission checked by the base class; returns
 * [DeviceParameterResult.Failure.Reason.MISSING_PERMISSION] when that check fails.
 */
class PremiumCapabilityParameter private constructor(
    application: Application,
    id: com.adyen.threeds2.internal.deviceinfo.parameter.DevicePermissions
) : TelephonyDeviceParameter(application, id) {

    /**
     * Constructor.
     * @param[application] The Application.
     */
    constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.AndroidDevicePermissions(application)
    )

    /**
     * Each early return skips the final wrapping. A version or permission failure therefore never
     * falls through to the NULL_OR_BLANK fallback.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val capableForPurchase = if (Build.VERSION.SDK_INT >= 34) { // Build.VERSION_CODES.UPSIDE_DOWN_CAKE
            // the build is higher or equal to Build.VERSION_CODES.UPSIDE_DOWN_CAKE, so calling
            // isPremiumCapabilityAvailableForPurchase is safe
            if (isSdkEphemeralKeyAvailable()) {
                // This yields null when getTelephonyManager returns null, and the last statement
                // turns that null into NULL_OR_BLANK.
                getTelephonyManager()?.isPremiumCapable(34)
            } else {
                return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
            }
        } else {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }

        // Both true and false become BooleanValue. Only null becomes a failure, so a false answer
        // still counts as a success.
        return capableForPurchase?.let { DeviceParameterResult.Success.BooleanValue(it) }
            ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * The only caller reaches this after hasRequiredPermission returns true and after the API 34
     * check. That is why the lint permission warning is silenced here and RequiresApi matches that
     * level.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(34)
    private fun TelephonyManager.isPremiumCapable(capability: Int) = isPremiumCapabilityAvailableForPurchase(capability)

    class InitMarker private constructor() {
        constructor(b: Byte) : this()
    }

    companion object {
        private var sdkAppIdBytes = ByteArray(0)

        private var deviceDataCounter = 0
        private var sdkReferenceNumber = 0
        private var messageVersionCounter = 0
        private var challengeResultCounter = 0

        /**
         * Kotlin runs companion init blocks in source order, so these values are already set when
         * the next block reads challengeResultCounter.
         */
        init {
            messageVersionCounter = 0
            challengeResultCounter = 1
            deviceDataCounter = 0
            sdkReferenceNumber = 1
            initSdkAppIdBytes()
        }

        init {
            Process.getThreadPriority(0)
            InitMarker((0).toByte())
            // challengeResultCounter is 1 at this point, so i is 112 and messageVersionCounter
            // becomes 112. Because 112 is even, the branch below is not taken.
            val i = challengeResultCounter + 111
            messageVersionCounter = i % 128
            // throws a NullPointerException when the counter sum is odd
            if (i % 2 != 0) (null as Array<*>?)!!.size else Unit
        }

        internal fun initSdkAppIdBytes() {
            // corresponds to -43, -92, 127, 73, 92, 46, 107, 78
            sdkAppIdBytes = byteArrayOf(-43, -92, 127, 73, 92, 46, 107, 78)
        }
    }
}
