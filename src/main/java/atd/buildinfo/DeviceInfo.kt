/*
 * Reports Build.DEVICE as a DeviceParameterResult string value through the getDeviceData override
 * of getSDKTransactionID. getDeviceData and the private device helper hand two companion counters
 * back and forth modulo 128. Each of them checks the parity of its last sum before returning.
 */
package atd.buildinfo

import android.os.Build

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

class DeviceInfo : getSDKTransactionID() {
    override fun getDeviceData(): DeviceParameterResult {
        val before = counter + 113
        shadowCounter = before % 128
        val value = device()
        val after = shadowCounter + 15
        counter = after % 128
        if (after % 2 != 0) {
            (null as Any?)!!.hashCode()
        }
        return value
    }

    private companion object {
        private var chars: CharArray? = null

        // Control-flow counters; each guarded branch throws.
        private var initCounter = 0
        private var initShadowCounter = 1
        private var counter = 0
        private var shadowCounter = 1

        /**
         * Fills chars before any getDeviceData call can reach device.
         */
        init {
            initConstants()
            Token(0.toByte())
            val step = initShadowCounter + 121
            initCounter = step % 128
        }

        /**
         * First call: shadowCounter 113 gives counter 98, then 223 leaves shadowCounter at 95; 223
         * is odd, so the value is returned, and getDeviceData then sets counter to 110.
         */
        private fun device(): DeviceParameterResult.Success.StringValue {
            val before = shadowCounter + 113
            counter = before % 128
            val value = DeviceParameterResult.Success.StringValue(Build.DEVICE)
            val after = counter + 125
            shadowCounter = after % 128
            if (after % 2 == 0) {
                36 / 0
            }
            return value
        }

        internal fun initConstants() {
            chars = charArrayOf('\u233d', '\u2313', '\u2315', '\u231f')
        }
    }

    class Token private constructor() {
        constructor(b: Byte) : this()
    }
}
