/*
 * Collects the hardware addresses of Bluetooth devices bonded to the phone and reports them as a
 * string-list device parameter. getDeviceData runs the inherited permission check first. It then
 * reads the adapter cached by BluetoothSupport and takes its bonded set through findBondedDevices.
 * It keeps each non-null address that ChallengeResult.getSDKTransactionID accepts.
 */
package atd.o

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.view.View
import android.view.ViewConfiguration

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * The private constructor takes the helper that BluetoothSupport queries for permissions; the
 * public constructor builds that helper from the application itself.
 */
public class BluetoothDeviceParameter private constructor(
    application: Application,
    deviceParameter: com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
) : BluetoothSupport(application, deviceParameter) {

    public constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData(application)
    )

    override fun getDeviceData(): DeviceParameterResult {
        val entry = flowCount + 87
        flowMark = entry % 128
        if (entry % 2 == 0) {
        }
        // A missing permission ends in a Failure with MISSING_PERMISSION rather than an empty
        // Success, so callers can tell a denied check from a phone with nothing bonded.
        if (!checkPermission()) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }
        // Stays empty when there is no adapter, no bonded set, or no address passes the filter,
        // and the empty list is still returned as Success.
        val list: MutableList<String> = ArrayList()
        val bluetoothAdapter = bluetoothAdapter()
        if (bluetoothAdapter != null) {
            val bondedDevices = findBondedDevices(bluetoothAdapter)
            if (bondedDevices != null) {
                val loopEntry = flowCount + 117
                flowMark = loopEntry % 128
                if (loopEntry % 2 == 0) {
                }
                // The set is typed with nullable elements, so null devices and null addresses are
                // skipped one by one instead of failing the whole read.
                for (bluetoothDevice in bondedDevices) {
                    if (bluetoothDevice != null) {
                        val address: String? = bluetoothDevice.address
                        if (address != null) {
                            if (ChallengeResult.getSDKTransactionID(address)) {
                                val step = flowMark + 17
                                flowCount = step % 128
                                if (step % 2 != 0) {
                                    list.add(address)
                                    val trap = 43 / 0
                                } else {
                                    list.add(address)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Order follows the iteration order of the bonded set, which the code does not sort.
        return DeviceParameterResult.Success.StringsListValue(list)
    }

    public class Marker private constructor() {
        public constructor(flag: Byte) : this()
    }

    /**
     * Companion state is static, so the counters are shared by every instance; flowCount and
     * flowMark only ever hold 0 to 127 because each update takes a non-negative sum modulo 128.
     */
    companion object {
        private lateinit var values: CharArray
        private var valueKey = '\u0000'
        private var flowCount = 0
        private var flowMark = 0
        private var initCount = 0
        private var initMark = 0

        init {
            initMark = 1
            flowCount = 0
            flowMark = 1
            initPointer()
            ViewConfiguration.getTapTimeout()
            View.MeasureSpec.getMode(0)
            Marker(0.toByte())
            val step = initCount + 53
            initMark = step % 128
            if (step % 2 == 0) {
                val trap = 23 / 0
            }
        }

        /**
         * Called from the companion's init block before anything else there runs.
         */
        internal fun initPointer() {
            values = charArrayOf()
            valueKey = '\u7930'
        }

        /**
         * Lint's missing-permission warning is silenced because the only caller, getDeviceData,
         * has already passed checkPermission; the adapter's bonded set is returned as it is, null
         * included, and the caller handles the null.
         */
        @SuppressLint("MissingPermission")
        private fun findBondedDevices(bluetoothAdapter: BluetoothAdapter): Set<BluetoothDevice?>? {
            val entry = flowCount + 103
            flowMark = entry % 128
            val bondedDevices: Set<BluetoothDevice?>?
            if (entry % 2 == 0) {
                bondedDevices = bluetoothAdapter.bondedDevices
                val trap = 20 / 0
            } else {
                bondedDevices = bluetoothAdapter.bondedDevices
            }
            val exit = flowMark + 17
            flowCount = exit % 128
            if (exit % 2 != 0) {
            }
            return bondedDevices
        }
    }
}
