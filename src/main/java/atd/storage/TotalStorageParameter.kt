/*
 * Reports the total byte size of the device's data partition as a long device parameter.
 * getDeviceData delegates to the companion's totalDataBytes, which reads StatFs for
 * Environment.getDataDirectory(). The modulo arithmetic around that call only rewrites the shared
 * counters counterA and counterB and never alters the returned value. The companion init block
 * seeds those counters and keyBytes once, before any method can use them, and the nested
 * IdGenerator caches an uptime reading in shared static fields.
 */
package atd.storage

import android.graphics.Color
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

class TotalStorageParameter : getSDKTransactionID() {

    override fun getDeviceData(): DeviceParameterResult {
        // The % 128 keeps the counters in 0..127; from the initial counterA of 0, i1 is 3 and
        // counterB becomes 3.
        val i1 = counterA + 3
        counterB = i1 % 128
        if (i1 % 2 == 0) {
        }
        val value: DeviceParameterResult.Success.LongValue = totalDataBytes()
        val i2 = counterB + 51
        counterA = i2 % 128
        if (i2 % 2 != 0) {
        }
        return value
    }

    // Returns the device uptime, refreshed only once every 6315733 calls.
    class IdGenerator private constructor() {

        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var counter: Int = 0

            @JvmField
            var lastId: Int = 0

            @JvmStatic
            fun nextId(): Int {
                // Only a zero remainder re-reads the clock, so calls with counter 0, 6315733 and
                // 12631466 refresh lastId while every other call returns the cached value; toInt
                // keeps only the low 32 bits of the millisecond uptime.
                val id: Int = counter % 6315733
                counter += 1
                return if (id == 0) {
                    lastId = SystemClock.uptimeMillis().toInt()
                    lastId
                } else {
                    lastId
                }
            }
        }
    }

    companion object {
        private lateinit var keyBytes: ByteArray
        private var counterA: Int
        private var counterB: Int
        private var indexA: Int
        private var indexB: Int

        init {
            indexA = 0
            indexB = 1
            counterA = 0
            counterB = 1
            initKeyBytes()
            Color.argb(0, 0, 0, 0)
            IdGenerator(0.toByte())
            // With the initial indexB of 1, i is 116, which is even, so the branch below is
            // skipped on first load.
            val i = indexB + 115
            indexA = i % 128
            // Odd counter values fail on purpose.
            if (i % 2 != 0) {
                val length = (null as Array<Any>?)!!.size
            }
        }

        // Total size of the data partition in bytes.
        private fun totalDataBytes(): DeviceParameterResult.Success.LongValue {
            val value = DeviceParameterResult.Success.LongValue(
                StatFs(Environment.getDataDirectory().path).totalBytes
            )
            val i1 = counterB + 89
            counterA = i1 % 128
            if (i1 % 2 != 0) {
            }
            return value
        }

        @JvmStatic
        internal fun initKeyBytes() {
            keyBytes = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
        }
    }
}
