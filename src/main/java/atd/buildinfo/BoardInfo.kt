/*
 * Reports Build.BOARD as a DeviceParameterResult string value through the getDeviceData override
 * of getSDKTransactionID. The companion keeps two counters stepped modulo 128. getDeviceData and
 * the private board helper each update one of them and test a sum's parity before returning.
 */
package atd.buildinfo

import android.os.Build
import android.view.MotionEvent

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

class BoardInfo : getSDKTransactionID() {
    override fun getDeviceData(): DeviceParameterResult {
        val before = counter + 53
        shadowCounter = before % 128
        val value = board()
        val after = shadowCounter + 81
        counter = after % 128
        if (after % 2 != 0) {
            (null as Any?)!!.hashCode()
        }
        return value
    }

    private companion object {
        private var bytes: ByteArray? = null

        // Control-flow counters; each guarded branch throws.
        private var initCounter = 0
        private var initShadowCounter = 1
        private var counter = 0
        private var shadowCounter = 1

        init {
            initConstants()
            // The result of axisFromString is discarded.
            MotionEvent.axisFromString("")
            Token(0.toByte())
            val step = initShadowCounter + 101
            initCounter = step % 128
        }

        private fun board(): DeviceParameterResult.Success.StringValue {
            // Reads counter, not the shadowCounter just written by getDeviceData: on the first
            // call 0 plus 3 is 3, which is odd, so the value is returned and getDeviceData sets
            // counter to 84.
            val before = counter + 3
            shadowCounter = before % 128
            val value = DeviceParameterResult.Success.StringValue(Build.BOARD)
            if (before % 2 == 0) {
                (null as Any?)!!.hashCode()
            }
            return value
        }

        internal fun initConstants() {
            bytes = byteArrayOf(-37, -106, -93, -123, 28, 57, -6, 96)
        }
    }

    class Token private constructor() {
        constructor(b: Byte) : this()
    }
}
