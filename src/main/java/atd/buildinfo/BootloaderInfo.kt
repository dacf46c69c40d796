/*
 * Returns the device's bootloader string, Build.BOOTLOADER, wrapped as a DeviceParameterResult
 * string value through the getDeviceData override of getSDKTransactionID. The public method and
 * the private bootloader helper pass two shared companion counters back and forth, each step
 * adding a constant and reducing modulo 128, and each checks the parity of its last sum before
 * returning. The companion init block fills the constants and runs its own counter step once, when
 * the class is first used.
 */
package atd.buildinfo

import android.os.Build
import android.os.Process
import android.view.View

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

class BootloaderInfo : getSDKTransactionID() {
    override fun getDeviceData(): DeviceParameterResult {
        // First call: shadowCounter 1 gives counter 62; bootloader then leaves counter at 52, so
        // after is 137, odd, and shadowCounter becomes 9.
        val before = shadowCounter + 61
        counter = before % 128
        val value = bootloader()
        val after = counter + 85
        shadowCounter = after % 128
        if (after % 2 == 0) {
            7 / 0
        }
        return value
    }

    private companion object {
        private var values: IntArray? = null

        // Control-flow counters; each guarded branch throws.
        private var counter = 0
        private var shadowCounter = 1
        private var initCounter = 0
        private var initShadowCounter = 1

        init {
            initConstants()
            View.resolveSizeAndState(0, 0, 0)
            ElapsedCpu(0.toByte())
            // At load initShadowCounter is 1, so step is 112, which is even, and the branch below
            // is skipped.
            val step = initShadowCounter + 111
            initCounter = step % 128
            if (step % 2 != 0) {
                (null as Array<Any>?)!!.size
            }
        }

        private fun bootloader(): DeviceParameterResult.Success.StringValue {
            val before = counter + 101
            shadowCounter = before % 128
            val value = DeviceParameterResult.Success.StringValue(Build.BOOTLOADER)
            val after = shadowCounter + 17
            counter = after % 128
            if (after % 2 != 0) {
                (null as Any?)!!.hashCode()
            }
            return value
        }

        internal fun initConstants() {
            values = intArrayOf(-1892664005, 462750526, -1150302010, -940219404, 1107101461, 575798244, -1806749293, -982812616, -49977748, -754323980, -301670204, 790206950, -2142921056, -324757120, -1505106880, 992791031, 882533449, -1727896290)
        }
    }

    class ElapsedCpu private constructor() {
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var callCount = 0

            @JvmField
            var lastCpuTime = 0

            // Reads the CPU time again only once every 7127787 calls.
            @JvmStatic
            fun init(): Int {
                val i = callCount % 7127787
                callCount++
                if (i != 0) {
                    return lastCpuTime
                }
                // Process.getElapsedCpuTime returns a Long; toInt narrows it, so lastCpuTime keeps
                // only the low 32 bits until the next refresh.
                lastCpuTime = Process.getElapsedCpuTime().toInt()
                return lastCpuTime
            }
        }
    }
}
