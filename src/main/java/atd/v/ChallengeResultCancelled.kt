/*
 * Reports whether the device is network roaming as a device parameter. getDeviceData asks
 * getMessageVersion for a TelephonyManager and wraps its isNetworkRoaming flag in a BooleanValue,
 * or returns a NULL_OR_BLANK failure when none is available. Shared companion counters are updated
 * on each call and during static initialization, which also fills sdkAppId.
 */
package atd.v

import android.app.Application
import android.telephony.TelephonyManager
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class ChallengeResultCancelled(application: Application) : InitializeResultFailure(application) {
    override fun getDeviceData(): DeviceParameterResult {
        val i = sdkReferenceCounter + 5
        // deviceDataCounter keeps the sum modulo 128; with sdkReferenceCounter at 1, i is 6, so
        // the counter becomes 6 and the even branch runs.
        deviceDataCounter = i % 128
        val messageVersion: TelephonyManager?
        if (i % 2 != 0) {
            messageVersion = getMessageVersion()
            // Always throws ArithmeticException before the null check.
            28 / 0
            if (messageVersion != null) {
                return DeviceParameterResult.Success.BooleanValue(messageVersion.isNetworkRoaming)
            }
        } else {
            messageVersion = getMessageVersion()
            if (messageVersion != null) {
                return DeviceParameterResult.Success.BooleanValue(messageVersion.isNetworkRoaming)
            }
        }
        // Reached when getMessageVersion returns null; the counter is set again, for example 1 +
        // 29 = 30.
        val result: DeviceParameterResult =
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val i2 = sdkReferenceCounter + 29
        deviceDataCounter = i2 % 128
        return result
    }

    class Marker private constructor() {
        constructor(b: Byte) : this()
    }

    companion object {
        private var sdkAppId: CharArray? = null
        private var deviceDataCounter: Int = 0
        private var sdkReferenceCounter: Int = 1
        private var buildCounter: Int = 0
        private var challengeResultCounter: Int = 1

        init {
            initSdkAppId()
            Marker(0.toByte())
            // With challengeResultCounter at 1, i is 86, so buildCounter becomes 86 and the odd
            // branch is skipped.
            val i = challengeResultCounter + 85
            buildCounter = i % 128
            if (i % 2 != 0) {
                // Always throws ArithmeticException.
                25 / 0
            }
        }

        @JvmStatic
        fun initSdkAppId() {
            sdkAppId = charArrayOf('\u233e', '\u231d', '\u231f', '\u2316')
        }
    }
}
