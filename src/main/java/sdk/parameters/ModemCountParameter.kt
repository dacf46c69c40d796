/*
 * Reports how many modems the device has, reading activeModemCount on API 30 and up and phoneCount
 * on API 23 to 29. The result is an IntValue or a Failure, and counts outside 0 to 5 are handled
 * the same way as a null read. The companion sets counters and a byte array once, at class load.
 */
package sdk.parameters

import android.app.Application
import android.os.Build
import android.text.TextUtils
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * Reports the number of active modems (phone count before API 30), accepted only in the range 0 to 5.
 */
class ModemCountParameter private constructor(
    application: Application,
    id: com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
) : TelephonyDeviceParameter(application, id) {

    /**
     * Constructor.
     * @param[application] The Application.
     */
    constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData(application)
    )

    override fun getDeviceData(): DeviceParameterResult {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) { // Build.VERSION_CODES.M
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }

        // The when picks the source by API level, and the range filter and wrapping below apply to
        // both branches. takeIf drops a count such as 6, and a dropped or null count becomes
        // NULL_OR_BLANK, while a count of 0 still succeeds.
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> { // Build.VERSION_CODES.R
                getTelephonyManager()?.activeModemCount
            }
            else -> getTelephonyManager()?.phoneCount
        }
            ?.takeIf { it in 0 until 6 }
            ?.let { DeviceParameterResult.Success.IntValue(it) }
            ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    class InitMarker private constructor() {
        constructor(b: Byte) : this()
    }

    companion object {
        private var dataBytes = ByteArray(0)

        private var appIdCounter = 0
        private var deviceDataCounter = 0
        private var challengeResultCounter = 0
        private var challengeCancelledCounter = 0
        init {
            challengeCancelledCounter = 1
            appIdCounter = 0
            deviceDataCounter = 1
            initDataBytes()
        }

        /**
         * The first block never sets challengeResultCounter, so it is still 0 here. That makes i
         * 121 and challengeCancelledCounter 121.
         */
        init {
            TextUtils.lastIndexOf("", '0', 0)
            InitMarker((0).toByte())
            val i = challengeResultCounter + 121
            challengeCancelledCounter = i % 128
        }

        internal fun initDataBytes() {
            dataBytes = byteArrayOf(-77, -126, 70, 1, 115, -100, -106, 14)
        }
    }
}
