/*
 * Reports the display's vertical dots per inch as a float device parameter and never returns a
 * failure. The companion init assigns sdkAppId and constructs a CpuCounterHolder once, when the
 * class loads. CpuCounterHolder keeps static mutable state, a call counter and a cached CPU time,
 * which nextValue reads and updates together on every call.
 */
package atd.display

import android.app.Application
import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class YdpiParameter(application: Application) : DisplayMetricsParameter(application) {
    private fun ydpi() = getDisplayMetrics().ydpi

    override fun getDeviceData(): DeviceParameterResult =
        DeviceParameterResult.Success.FloatValue(ydpi())

    companion object {

        init {
            initByteArrays()
            // Static framework calls; their results are not used.
            ExpandableListView.getPackedPositionChild(0L)
            ViewConfiguration.getMinimumFlingVelocity()
            TextUtils.indexOf("", "", 0)
            CpuCounterHolder(0)
        }

        private  lateinit var sdkAppId: ByteArray

        private fun initByteArrays() {
            sdkAppId = byteArrayOf(-63, 123, 123, 123)
        }

    }

    class CpuCounterHolder private constructor(){
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var counter = 0
            @JvmField
            var cachedTime =0

            // Refreshes the cached CPU time once every 7840867 calls
            @JvmStatic
            fun nextValue(): Int {
                // counter is post-incremented, so the first call sees 0 and refreshes the cached
                // value. The next refresh comes when counter reaches 7840867. After counter wraps
                // past Int.MAX_VALUE it becomes negative, and rem then returns negative
                // remainders.
                val nextCounter = (counter++.rem(7840867))
                if (nextCounter == 0) {
                    // The Long CPU time in milliseconds is cut to its low 32 bits by toInt.
                    cachedTime = Process.getElapsedCpuTime().toInt()
                }
                return cachedTime
            }
        }
    }
}
