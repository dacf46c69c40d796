/*
 * Reports whether the device's Wi-Fi stack supports WPA Personal. The deviceData getter gives
 * UNSUPPORTED_OR_DEPRECATED below API 35, a boolean success when the superclass supplies a
 * WifiManager, and NULL_OR_BLANK otherwise. Along the way it advances counters kept in the
 * companion object. Those counters are shared by every instance, so their values depend on earlier
 * calls.
 */
package atd.ad

import android.app.Application
import android.net.wifi.WifiManager
import android.os.Build
import android.view.ViewConfiguration

import atd.wifi.WifiParameter as WifiDeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * Reports whether the Wi-Fi stack supports WPA Personal (API 35 and up).
 */
class WpaPersonalSupportParameter(application: Application) : WifiDeviceParameter(application) {

    override fun getDeviceData(): DeviceParameterResult
        {
            // This gate must run first, because isWpaPersonalSupported exists only from API 35.
            if (Build.VERSION.SDK_INT < 35) {
                return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
            }
            val manager: WifiManager? = wifiManager
            if (manager != null) {
                // With the initial refCounter of 0, i1 is 45 and appCounter becomes 45. That value
                // is odd, so the first branch builds the result.
                val i1 = refCounter + 45
                appCounter = i1 % 128
                val value: DeviceParameterResult
                if (i1 % 2 != 0) {
                    value = DeviceParameterResult.Success.BooleanValue(manager.isWpaPersonalSupported)
                } else {
                    value = DeviceParameterResult.Success.BooleanValue(manager.isWpaPersonalSupported)
                    null!!.hashCode()
                }
                return value
            }
            val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
            // From the initial appCounter of 1, i1 is 76 and refCounter becomes 76. The empty
            // branch leaves the returned failure unchanged either way.
            val i1 = appCounter + 75
            refCounter = i1 % 128
            if (i1 % 2 != 0) {
            }
            return result
        }

    class Marker private constructor() {
        constructor(b: Byte) : this()
    }

    /**
     * Counters declared here are static. Calls on any instance read and update the same values.
     */
    companion object {
        private var msgCounter = 0
        private var ephemeralCounter = 1
        private var refCounter = 0
        private var appCounter = 1
        private lateinit var intData: IntArray

        init {
            msgCounter = 0
            ephemeralCounter = 1
            refCounter = 0
            appCounter = 1
            // Fills the lateinit table while the class initializes, before any member can read it.
            initData()
            ViewConfiguration.getKeyRepeatDelay()
            Marker(0.toByte())
            // Starting from ephemeralCounter 1, i is 102 and msgCounter becomes 102.
            val i = ephemeralCounter + 101
            msgCounter = i % 128
            // Even with the initial counters, so nothing is thrown here.
            if (i % 2 != 0) {
                null!!.hashCode()
            }
        }

        fun initData() {
            intData = intArrayOf(
                1981764328, -2037183925, -35710736, -799058635, 285321975, -1513646966, -409240273,
                1904230553, 1307782195, -582281210, -2018298950, -2134783804, 259214179, 1379264400, -191620224,
                1799057651, -2071489914, -1018594119
            )
        }
    }

}
