/*
 * Reports the display's scaled density as a float device parameter, or an
 * unsupported-or-deprecated failure from API level 34 on. getDeviceData reads the metrics that
 * DisplayMetricsParameter supplies. The companion init runs once, when the class is first loaded.
 * It assigns both lateinit byte arrays before its framework calls and before it constructs a
 * ByteMarker.
 */
package atd.display

import android.app.Application
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class ScaledDensityParameter(application :Application) : DisplayMetricsParameter(application) {
    /**
     * takeIf turns any SDK level of 34 or more into null, which skips the let so the elvis returns
     * the failure. For example, SDK 33 yields FloatValue(scaledDensity), while SDK 34 yields
     * Failure(UNSUPPORTED_OR_DEPRECATED).
     */
    override fun getDeviceData(): DeviceParameterResult {
        // From API 34 on the scaled density is reported as unsupported
        val fontScaleFloatValue =
            Build.VERSION.SDK_INT.takeIf { it < 34 }?.let {
                DeviceParameterResult.Success.FloatValue(getDisplayMetrics().scaledDensity)
            } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        return fontScaleFloatValue
    }

    companion object {

        init {
            initByteArrays()
            // Static framework calls; their results are not used.
            TypedValue.complexToFloat(0)
            Color.argb(0, 0, 0, 0)
            ViewConfiguration.getScrollBarSize()
            TextUtils.lastIndexOf("", '0', 0)
            ViewConfiguration.getScrollBarFadeDuration()
            ByteMarker(0)
        }

        private  lateinit var sdkAppId: ByteArray
        private  lateinit var deviceData: ByteArray

        private fun initByteArrays() {
            sdkAppId = byteArrayOf(-83, -42, -120, 28, 99, 54, 54, 54, 43, -78, 90, 111)
            deviceData = byteArrayOf(-103, 4, 2, 20)
        }
    }

    class ByteMarker private constructor(){
        constructor(b: Byte) : this()
    }
}
