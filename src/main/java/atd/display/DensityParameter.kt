/*
 * Reports the display's logical density as a float device parameter, taken from the metrics that
 * DisplayMetricsParameter supplies, and never returns a failure.
 */
package atd.display

import android.app.Application
import android.media.AudioTrack
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class DensityParameter(application: Application) : DisplayMetricsParameter(application) {
    private fun density() = getDisplayMetrics().density

    override fun getDeviceData(): DeviceParameterResult =
        DeviceParameterResult.Success.FloatValue(density())

    companion object {

        // Runs once, when the companion is first initialised. initByteArrays comes first so that
        // the lateinit sdkAppId is assigned before anything else in this block runs.
        init {
            initByteArrays()
            // Static framework call; its result is not used.
            AudioTrack.getMaxVolume()
            ByteMarker(0)
        }

        private  lateinit var sdkAppId: ByteArray

        private fun initByteArrays() {
            sdkAppId = byteArrayOf(-49, -30, 31, -12, 86, 106, 96, -87)
        }

    }

    class ByteMarker private constructor(){
        constructor(b: Byte) : this()
    }
}
