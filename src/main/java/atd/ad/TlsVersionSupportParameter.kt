/*
 * Reports whether the device's Wi-Fi stack lets a minimum TLS version be set. The deviceData
 * getter rejects platforms below API 34, asks the WifiManager from the superclass, and reports
 * NULL_OR_BLANK when no manager is available. The getter and the companion's init block also
 * advance static counters that every instance shares.
 */
package atd.ad

import android.app.Application
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils

import atd.wifi.WifiParameter as WifiDeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * Reports whether the Wi-Fi stack supports a minimum TLS version setting (API 34 and up).
 */
class TlsVersionSupportParameter(application: Application) : WifiDeviceParameter(application) {

    override fun getDeviceData(): DeviceParameterResult
        {
            // From the initial state appCounter is 1, so i2 is 46 and refCounter becomes 46. The
            // modulo keeps each counter in 0..127.
            val i2 = appCounter + 45
            refCounter = i2 % 128
            if (i2 % 2 != 0) {
            }
            // The level check must come before any WifiManager call, because
            // isTlsMinimumVersionSupported exists only from API 34.
            if (Build.VERSION.SDK_INT < 34) {
                return DeviceParameterResult.Failure(
                    DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED
                )
            }
            val i4 = refCounter + 37
            appCounter = i4 % 128
            if (i4 % 2 == 0) {
            }
            val manager: WifiManager? = wifiManager
            if (manager != null) {
                return DeviceParameterResult.Success.BooleanValue(manager.isTlsMinimumVersionSupported)
            }
            // Reached only when wifiManager returned null. The reason marks a missing value,
            // not an unsupported platform.
            val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
            val i3 = refCounter + 23
            appCounter = i3 % 128
            if (i3 % 2 == 0) {
                null!!.hashCode()
            }
            return result
        }

    class Marker private constructor() {
        constructor(b: Byte) : this()
    }

    companion object {
        private var msgCounter = 0
        private var ephemeralCounter = 1
        private var refCounter = 0
        private var appCounter = 1
        private lateinit var intData: ByteArray

        init {
            msgCounter = 0
            ephemeralCounter = 1
            refCounter = 0
            appCounter = 1
            initData()
            TextUtils.indexOf("", '0', 0, 0)
            Marker(0.toByte())
            val i = ephemeralCounter + 119
            msgCounter = i % 128
            // Even with the initial counters, so the division is not reached here.
            if (i % 2 != 0) {
                57 / 0
            }
        }

        fun initData() {
            intData = byteArrayOf(-92, 99, 7, -92, -128, 92, -46, -5)
        }
    }

}
