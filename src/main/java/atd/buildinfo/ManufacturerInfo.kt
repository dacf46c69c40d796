/*
 * Reports Build.MANUFACTURER as a DeviceParameterResult string value through the getDeviceData
 * override of getSDKTransactionID. getDeviceData and the private manufacturer helper update two
 * shared companion counters modulo 128. Unlike the sibling readers, neither of them checks parity,
 * so the value is returned unconditionally.
 */
package atd.buildinfo

import android.os.Build
import android.view.ViewConfiguration

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

class ManufacturerInfo : getSDKTransactionID() {
    override fun getDeviceData(): DeviceParameterResult {
        val before = counter + 17
        shadowCounter = before % 128
        val value = manufacturer()
        val after = shadowCounter + 5
        counter = after % 128
        return value
    }

    private companion object {
        private var chars: CharArray? = null
        private var seed = 0
        private var primaryFlag = false
        private var secondaryFlag = false

        // Control-flow counters.
        private var initCounter = 0
        private var initShadowCounter = 1
        private var counter = 0
        private var shadowCounter = 1

        /**
         * Runs once on class load, after the counters take their starting values; its step result
         * of 82 is only stored.
         */
        init {
            initConstants()
            ViewConfiguration.getScrollBarSize()
            Token(0.toByte())
            val step = initShadowCounter + 81
            initCounter = step % 128
        }

        /**
         * Both steps here write shadowCounter and read only counter, so counter changes only in
         * getDeviceData; the first call leaves shadowCounter at 69 and then counter at 74.
         */
        private fun manufacturer(): DeviceParameterResult.Success.StringValue {
            val before = counter + 3
            shadowCounter = before % 128
            val value = DeviceParameterResult.Success.StringValue(Build.MANUFACTURER)
            val after = counter + 69
            shadowCounter = after % 128
            return value
        }

        internal fun initConstants() {
            chars = charArrayOf('\u833f', '\u832e', '\u832b')
            seed = 1247576958
            primaryFlag = true
            secondaryFlag = true
        }
    }

    class Token private constructor() {
        constructor(b: Byte) : this()
    }
}
