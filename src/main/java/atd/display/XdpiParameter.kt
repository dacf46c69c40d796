/*
 * Reports the display's horizontal dots per inch as a float device parameter and never returns a
 * failure. The companion init assigns sdkAppId and constructs an ElapsedCounter when the class
 * loads. ElapsedCounter's companion holds a shared call counter and a cached time, which nextValue
 * updates together.
 */
package atd.display

import android.app.Application
import android.os.SystemClock
import android.text.TextUtils
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class XdpiParameter (application: Application) : DisplayMetricsParameter(application) {

    private fun xdpi() = getDisplayMetrics().xdpi


    override fun getDeviceData(): DeviceParameterResult =
        DeviceParameterResult.Success.FloatValue(xdpi())

    companion object {

        init {
            initByteArrays()
            // Static framework calls; their results are not used.
            ExpandableListView.getPackedPositionForChild(0, 0)
            SystemClock.uptimeMillis()
            TextUtils.indexOf("", '0', 0, 0)
            ElapsedCounter(0)
        }

        private  lateinit var sdkAppId: ByteArray

        private fun initByteArrays() {
            sdkAppId = byteArrayOf(117, 123, 123, 123)
        }

    }

    class ElapsedCounter private constructor() {
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var counter = 0
            @JvmField
            var cachedTime = 0

            // Refreshes the cached elapsed time once every 5663150 calls
            @JvmStatic
            fun nextValue(): Int {
                // Because of the post-increment, the first call sees 0 and reads the clock. Every
                // later call returns the cached value until counter reaches 5663150, then
                // 11326300, and so on.
                val nextCounter = (counter++.rem(5663150))
                if (nextCounter == 0) {
                    // elapsedRealtime counts milliseconds since boot, and toInt keeps only its low
                    // 32 bits.
                    cachedTime = SystemClock.elapsedRealtime().toInt()
                }
                return cachedTime
            }
        }
    }
}
