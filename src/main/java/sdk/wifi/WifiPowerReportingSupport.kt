/*
 * Reports whether the device supports enhanced Wi-Fi power reporting as a DeviceParameterResult,
 * using hasPermission and getWifiManager from the WifiDeviceParameter base. The companion sets
 * four char fields on first load and steps shared modulo-128 counters on each getResult branch.
 * The nested CpuTimeCache holds a process CPU-time reading that is renewed only on some calls.
 */
package sdk.wifi

import android.app.Application
import android.telephony.cdma.CdmaCellLocation
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class WifiPowerReportingSupport private constructor(
    application: Application,
    deviceData: getDeviceData
) : WifiDeviceParameter(application, deviceData) {

    /**
     * Takes only the Application and fills the second base argument from getSDKAppID.
     */
    @Suppress("unused")
    constructor(application: Application) : this(
        application,
        getSDKAppID(application)
    )

    companion object {
        private var cipherKey0: Char = '\u0000'
        private var cipherKey1: Char = '\u0000'
        private var cipherKey2: Char = '\u0000'
        private var cipherKey3: Char = '\u0000'
        private var initCounter: Int = 0
        private var checkCounter: Int = 0
        private var checkState: Int = 1
        private var initState: Int = 1

        @JvmStatic
        internal fun initKeys() {
            // Called first in the init block, so these values are in place before any other member
            // of the companion runs.
            cipherKey0 = 0x65e0.toChar()
            cipherKey1 = 0x5d0d.toChar()
            cipherKey2 = 0x346a.toChar()
            cipherKey3 = 0xd8a1.toChar()
        }

        // initCounter is 0, so step is 5 and initState is 5; 5 is odd, so the throw is not
        // reached.
        init {
            initKeys()
            // The return value of this call is discarded.
            CdmaCellLocation.convertQuartSecToDecDegrees(0)
            CpuTimeCache(0x00)
            val step = initCounter + 5
            initState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * Checks permission first and returns MISSING_PERMISSION when it is missing. Then it returns
     * the isEnhancedPowerReportingSupported flag if getWifiManager gives a manager, or
     * NULL_OR_BLANK if it does not.
     */
    override fun getResult(): DeviceParameterResult {
        // checkState starts at 1, so the first call sets checkCounter to 114.
        checkCounter = (checkState + 113) % 128
        if (!hasPermission()) {
            val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
            checkCounter = (checkState + 9) % 128
            return result
        }
        val wifiManager = getWifiManager()

        return if (wifiManager != null) {
            checkCounter = (checkState + 23) % 128
            DeviceParameterResult.Success.BooleanValue(wifiManager.isEnhancedPowerReportingSupported)
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    // Returns the elapsed CPU time, refreshed every 8653696 calls
    class CpuTimeCache private constructor() {
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var calls: Int = 0
            @JvmField
            var value: Int = 0

            @JvmStatic
            fun next(): Int {
                // Because calls starts at 0, the first call takes a reading, and after that only
                // counts that are multiples of 8653696 take a new one.
                val mod = calls % 8653696
                calls++
                if (mod == 0) {
                    // getElapsedCpuTime returns milliseconds as a long; toInt keeps only the low
                    // 32 bits.
                    value = android.os.Process.getElapsedCpuTime().toInt()
                }
                return value
            }
        }
    }
}
