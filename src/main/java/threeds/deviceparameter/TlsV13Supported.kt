/*
 * Reports whether the Wi-Fi manager says TLS 1.3 is supported. Below UPSIDE_DOWN_CAKE it returns
 * an UNSUPPORTED_OR_DEPRECATED failure. Otherwise it returns a boolean success, or a NULL_OR_BLANK
 * failure when WifiParameter's wifiManager is null. The companion's init block runs once, on first
 * access to the companion.
 */
package threeds.deviceparameter

import android.app.Application
import android.graphics.Color
import android.os.Build
import android.view.ViewConfiguration
import atd.wifi.WifiParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class TlsV13Supported(application: Application) : WifiParameter(application) {

    override fun getDeviceData(): DeviceParameterResult =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            wifiManager?.isTlsV13Supported?.let { DeviceParameterResult.Success.BooleanValue(it) }
                ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }

    class Token private constructor() {
        /**
         * The tag argument is not stored.
         */
        constructor(tag: Byte) : this()
    }

    private companion object {
        val cipherBytes: ByteArray = byteArrayOf(
            110,
            110,
            110,
            110,
            110,
            110,
            110,
            110,
            110,
            110,
            110,
            110,
            -63,
            67,
        )

        init {
            // The results of these calls are discarded.
            Color.blue(0)
            ViewConfiguration.getScrollBarFadeDuration()
            Token(0)
        }
    }
}
