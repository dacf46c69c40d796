/*
 * Reports whether the device can make voice calls, as a boolean device parameter, by reading the
 * telephony manager supplied by TelephonyParameter. getDeviceData picks the property by API level:
 * from API 35 it reads isDeviceVoiceCapable, from 22 through 34 it reads isVoiceCapable, and below
 * 22 it fails as unsupported. In either reading branch, a null manager gives a NULL_OR_BLANK
 * failure. The companion initializer sets the counters and tables once, at class load.
 */
package threeds.parameters

import android.app.Application
import android.os.Build
import android.view.ViewConfiguration

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class VoiceCapabilityParameter(application: Application) : TelephonyParameter(application) {
    companion object {
        private lateinit var sdkAppIdChars: CharArray
        private var deviceDataValue = 0
        private var sdkReferenceFlag = false
        private var cancelledFlag = false
        private var initCounter = 0
        private var canceled = 1
        private var queryCounter = 0
        private var querySeed = 1
        private fun initTables() {
            sdkAppIdChars = charArrayOf('\u827a', '\u8269', '\u826b', '\u8277')
            deviceDataValue = 1247577017
            sdkReferenceFlag = true
            cancelledFlag = true
        }
        /**
         * With canceled reset to 1, step is 90, so initCounter becomes 90.
         */
        init {
            initCounter = 0
            canceled = 1
            queryCounter = 0
            querySeed = 1
            initTables()
            ViewConfiguration.getEdgeSlop()
            Marker(0.toByte())
            val step = canceled + 89
            initCounter = step % 128
            // Unreachable: step is even here.
            if (step % 2 != 0) {
                12 / 0
            }
        }
    }
    // Bookkeeping counters are updated along the way; they do not affect the result.
    override fun getDeviceData(): DeviceParameterResult =
        if (Build.VERSION.SDK_INT >= 35) {
            getTelephonyManager()?.let {
                querySeed = (queryCounter + 97) % 128
                DeviceParameterResult.Success.BooleanValue(it.isDeviceVoiceCapable)
            } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } else if (Build.VERSION.SDK_INT < 22) DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED) else {
            // On a first call, querySeed 1 makes queryCounter (1 + 95) % 128 = 96. If a manager
            // exists, querySeed then becomes (96 + 37) % 128 = 5.
            queryCounter = (querySeed + 95) % 128
            getTelephonyManager()?.let {
                querySeed = (queryCounter + 37) % 128
                DeviceParameterResult.Success.BooleanValue(it.isVoiceCapable)
            } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    // Placeholder type instantiated while the class is initialized.
    class Marker private constructor() {
        constructor(b: Byte) : this()
    }
}
