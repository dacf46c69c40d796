/*
 * Reports whether the device supports Wi-Fi peer-to-peer, read through WifiManager.isP2pSupported.
 * It uses the same ChallengeStatusReceiver checks as BuildConfig. A missing permission gives
 * MISSING_PERMISSION, and a null WifiManager gives NULL_OR_BLANK. Otherwise the Boolean is wrapped
 * as a success.
 */
package atd.aa

import android.app.Application
import android.os.SystemClock
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

class ChallengeResult private constructor(
    application: Application,
    id: getSDKTransactionID,
) : ChallengeStatusReceiver(application, id) {

    constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.AuthenticationRequestParameters(application),
    )

    override fun getDeviceData(): DeviceParameterResult {
        if (!hasRequiredPermission()) {
            val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
            transactionCounter = (authCounter + 11) % 128
            return result
        }
        val wifiManager = getWifiManager()
            ?: return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val step = transactionCounter + 3
        authCounter = step % 128
        val value = DeviceParameterResult.Success.BooleanValue(wifiManager.isP2pSupported())
        // transactionCounter is odd at every point: it is 1, then 67, then (even authCounter + 11)
        // % 128. authCounter only ever takes even values, so step is always even and this throw is
        // not reached. For example, 67 + 3 = 70.
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    class Marker private constructor() {
        constructor(marker: Byte) : this()
    }

    companion object {
        private var sentinelTime: Long = 0
        private var authCounter = 0
        private var transactionCounter = 0

        init {
            transactionCounter = 1
            initStatics()
            SystemClock.currentThreadTimeMillis()
            Marker(0.toByte())
            val step = authCounter + 67
            transactionCounter = step % 128
            // authCounter still holds its default 0 here, so step is 67, which is odd. Class
            // initialisation therefore finishes with transactionCounter = 67.
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }

        @JvmStatic
        internal fun initStatics() {
            sentinelTime = -4316560159947515789L
        }
    }
}
