/*
 * Reports Build.TAGS as a DeviceParameterResult string value through the getDeviceData override of
 * getSDKTransactionID. getDeviceData and the private tags helper alternate writes to two companion
 * counters modulo 128, and only tags tests parity before returning. The nested Token class
 * separately caches Runtime.totalMemory in shared static fields.
 */
package atd.buildinfo

import android.os.Build
import android.os.Process

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

class TagsInfo : getSDKTransactionID() {
    override fun getDeviceData(): DeviceParameterResult {
        // First call: shadowCounter 1 gives counter 112; tags then leaves counter at 48, so
        // shadowCounter ends at 43.
        val before = shadowCounter + 111
        counter = before % 128
        val value = tags()
        val after = counter + 123
        shadowCounter = after % 128
        return value
    }

    private companion object {
        private var chars: CharArray? = null
        private var seed = 0
        private var primaryFlag = false
        private var secondaryFlag = false

        // Control-flow counters; the guarded branch throws.
        private var initShadowCounter = 0
        private var initCounter = 1
        private var counter = 0
        private var shadowCounter = 1

        init {
            initConstants()
            Process.getGidForName("")
            Token(0.toByte())
            val step = initShadowCounter + 53
            initCounter = step % 128
        }

        private fun tags(): DeviceParameterResult.Success.StringValue {
            val before = counter + 117
            shadowCounter = before % 128
            val value = DeviceParameterResult.Success.StringValue(Build.TAGS)
            val after = shadowCounter + 75
            counter = after % 128
            if (after % 2 != 0) {
                (null as Array<Any>?)!!.size
            }
            return value
        }

        internal fun initConstants() {
            chars = charArrayOf('\u83b3', '\u83a2', '\u83af', '\u83a8')
            seed = 1247577074
            primaryFlag = true
            secondaryFlag = true
        }
    }

    class Token private constructor() {
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var callCount = 0

            @JvmField
            var lastTotalMemory = 0

            // Reads the total memory again only once every 6682701 calls.
            @JvmStatic
            fun totalMemory(): Int {
                val i = callCount % 6682701
                callCount++
                if (i != 0) {
                    return lastTotalMemory
                }
                // totalMemory returns a Long byte count; toInt keeps only its low 32 bits, and the
                // cached value stays fixed between refreshes.
                lastTotalMemory = Runtime.getRuntime().totalMemory().toInt()
                return lastTotalMemory
            }
        }
    }
}
