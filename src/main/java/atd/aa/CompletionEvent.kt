/*
 * Supplies a device parameter whose result is a Failure with reason UNSUPPORTED_OR_DEPRECATED.
 * getDeviceData delegates to the companion's getSDKTransactionID, and both write the shared
 * flowParity from flowCounter, which the companion init sets to 21.
 */
package atd.aa

import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKAppID

class CompletionEvent : getSDKAppID() {

    class AuthenticationRequestParameters private constructor() {
        constructor(b: Byte) : this()
    }

    /**
     * With flowCounter at 21, 21+123=144 sets flowParity to 16, then 21+79=100 is even, so the
     * Failure is returned without throwing.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val i1 = flowCounter + 123
        flowParity = i1 % 128
        if (i1 % 2 != 0) {
        }
        val sdkTransactionID: DeviceParameterResult = getSDKTransactionID()
        val i2 = flowCounter + 79
        flowParity = i2 % 128
        // Odd parity dereferences null and throws
        if (i2 % 2 != 0) {
            (null as Array<Any>?)!!.size
        }
        return sdkTransactionID
    }

    companion object {
        private var referenceNumber: Long = 0
        private var flowParity = 0
        private var flowCounter = 0

        /**
         * With flowCounter at 21, 21+107=128 gives flowParity 0 and an even sum, so the Failure is
         * returned.
         */
        private fun getSDKTransactionID(): DeviceParameterResult.Failure {
            val failure = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
            val i1 = flowCounter + 107
            flowParity = i1 % 128
            // Odd parity dereferences null and throws
            if (i1 % 2 != 0) {
                (null as Any?)!!.hashCode()
            }
            return failure
        }

        @JvmStatic
        internal fun setReferenceNumber() {
            referenceNumber = 3444984248627469950L
        }

        init {
            flowCounter = 1
            setReferenceNumber()
            ViewConfiguration.getTapTimeout()
            AuthenticationRequestParameters(0.toByte())
            // flowParity is still 0 here, so flowCounter becomes 21 % 128 = 21 and stays there,
            // since nothing else writes it.
            val i = flowParity + 21
            flowCounter = i % 128
            if (i % 2 == 0) {
            }
        }
    }
}
