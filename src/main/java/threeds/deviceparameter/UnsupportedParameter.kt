/*
 * Reports every request as an UNSUPPORTED_OR_DEPRECATED failure and never reads the device. The
 * nested MemorySampler keeps a static call counter and a cached free-memory reading for callers of
 * nextValue.
 */
package threeds.deviceparameter

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class UnsupportedParameter : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID() {

    override fun getDeviceData(): DeviceParameterResult = makeFailure()

    private fun makeFailure() =
        DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)

    private companion object {
        val cipherChars: CharArray = CharArray(0)

        init {
            // The tag argument is ignored and only the private no-argument constructor runs.
            MemorySampler(0)
        }
    }

    class MemorySampler private constructor() {
        constructor(tag: Byte) : this()

        companion object {
            @JvmField
            var callCount: Int = 0

            @JvmField
            var cachedFreeMemory: Int = 0

            // Re-reads the free memory only once every 9449995 calls.
            @JvmStatic
            fun nextValue(): Int {
                // A count of 0 reads memory, counts 1 to 9449994 return the cached value, and
                // 9449995 reads again.
                if ((callCount % 9449995) != 0) {
                    callCount++
                    return cachedFreeMemory
                }
                // toInt keeps only the low 32 bits of the Long byte count.
                cachedFreeMemory = Runtime.getRuntime().freeMemory().toInt()
                callCount++
                return cachedFreeMemory
            }
        }
    }
}
