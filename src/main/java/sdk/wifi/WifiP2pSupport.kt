/*
 * Reports whether the device supports Wi-Fi peer-to-peer as a DeviceParameterResult, using
 * hasPermission and getWifiManager from the WifiDeviceParameter base. The public constructor
 * passes the application and the value from getSDKAppID on to the private one. The companion
 * counters are stepped modulo 128 around each branch and are shared by every instance. The nested
 * RandomCache holds one random integer that several callers can read.
 */
package sdk.wifi

import android.app.Application
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.util.Random

class WifiP2pSupport private constructor(
    application: Application,
    deviceData: getDeviceData
) : WifiDeviceParameter(application, deviceData) {

    /**
     * Reflection-style entry point that needs only the Application; the second base argument comes
     * from getSDKAppID.
     */
    @Suppress("unused")
    constructor(application: Application) : this(
        application,
        getSDKAppID(application)
    )

    companion object {
        private lateinit var intTable: IntArray
        private var checkCounter: Int = 0
        private var checkState: Int = 1
        private var initCounter: Int = 0
        private var initState: Int = 1

        @JvmStatic
        internal fun initTable() {
            intTable = intArrayOf()
        }

        // Runs once, on first use of the class. initCounter starts at 0, so step is 29 and
        // initState is 29; 29 is odd, so the throw is skipped.
        init {
            initTable()
            ViewConfiguration.getTapTimeout()
            // The Byte argument is ignored, and building an instance here loads RandomCache along
            // with this class.
            RandomCache(0x00)
            val step = initCounter + 29
            initState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * Gives MISSING_PERMISSION when hasPermission fails, NULL_OR_BLANK when no WifiManager is
     * available, and otherwise the isP2pSupported flag.
     */
    override fun getResult(): DeviceParameterResult {
        // On the first call checkCounter is 0, so step is 77 and checkState becomes 77.
        val step = checkCounter + 77
        checkState = step % 128
        if (!hasPermission()) {
            val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
            checkCounter = (checkState + 111) % 128
            return result
        }
        val wifiManager = getWifiManager()

        return if (wifiManager != null) {
            DeviceParameterResult.Success.BooleanValue(wifiManager.isP2pSupported)
        } else {
            val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
            val next = checkCounter + 113
            checkState = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            result
        }
    }

    // Returns a random value that is refreshed every 7309890 calls
    class RandomCache private constructor() {
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var calls: Int = 0
            @JvmField
            var value: Int = 0

            @JvmStatic
            fun next(): Int {
                // calls starts at 0, so the first call draws a new value in [0, 1229206596), and
                // so does each call whose count is a multiple of 7309890; every other call returns
                // the stored value.
                val mod = calls % 7309890
                calls++
                if (mod == 0) {
                    value = Random().nextInt(1229206596)
                }
                return value
            }
        }
    }

}
