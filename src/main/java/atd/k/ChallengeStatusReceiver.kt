/*
 * Reports the device's supported 32-bit ABIs as a list of strings through its getDeviceData
 * override.
 */
package atd.k

import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

class ChallengeStatusReceiver internal constructor() : getSDKTransactionID() {
    class AuthenticationRequestParameters private constructor() {
        constructor(b: Byte) : this()
    }

    override fun getDeviceData(): DeviceParameterResult {
        // The safe call turns a null array into null instead of throwing, and an empty array still
        // gives an empty list.
        val abis = Build.SUPPORTED_32_BIT_ABIS?.toList()
        return if (abis != null) {
            DeviceParameterResult.Success.StringsListValue(abis)
        } else {
            // Only a null array reaches this failure, which is labelled NULL_OR_BLANK.
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    companion object {
        private var charData = charArrayOf('\u8276', '\u8265', '\u8262', '\u8261')
        private var magic = 1247577013
        private var flagA = true
        private var flagB = true
    }
}
