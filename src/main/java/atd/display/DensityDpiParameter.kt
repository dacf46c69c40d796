/*
 * Reports the screen density in dpi as an int device parameter, read from the application's
 * current Configuration rather than from display metrics. When that value is negative it returns a
 * null-or-blank failure. It extends getSDKTransactionID directly instead of
 * DisplayMetricsParameter.
 */
package atd.display

import android.app.Application
import android.media.AudioTrack
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * getDeviceData accepts 0 and any positive densityDpi. For example, 420 becomes IntValue(420),
 * while -1 yields Failure(NULL_OR_BLANK).
 */
class DensityDpiParameter (
    private val context: Application
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID() {

    // A negative density is reported as missing
    override fun getDeviceData(): DeviceParameterResult =

            context.resources.configuration.densityDpi.takeIf { it >= 0 }?.let {densityDpi->
                DeviceParameterResult.Success.IntValue(densityDpi)
            }?:  DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)


    companion object {

        init {
            initByteArrays()
            // Static framework call; its result is not used.
            AudioTrack.getMinVolume()
            ByteMarker(0)
        }

        private  lateinit var sdkAppId: ByteArray

        private fun initByteArrays() {
            sdkAppId = byteArrayOf(12, -41, 34, -22, -83, -94, -31, 22)
        }

    }

    class ByteMarker private constructor(){
        constructor(b: Byte) : this()
    }
}
