/*
 * Returns the network id of the current Wi-Fi connection as an integer InfoResult, after
 * confirming the Wi-Fi state permission.
 */
package app.wifi

import android.app.Application
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.IntSuccess
import atd.strings.StringDecryptor

/**
 * 采集当前连接的 Wi-Fi 网络的 ID。
 */
class NetworkIdReader(application: Application) : WifiStateProvider(application) {
    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-931799707645806L)
    }

    override fun fetchValue(): InfoResult {
        // There is no API level gate here, so the permission check runs first and returns
        // MISSING_PERMISSION before any manager access.
        if (!hasWifiStatePermission()) {
            return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
        }

        val wm: WifiManager? = getWifiManager()
        val info: WifiInfo? = wm?.getConnectionInfo()
        return if (wm != null && info != null) {
            // getNetworkId returns -1 when there is no current network, and that value is reported
            // as a success, not as an error.
            IntSuccess.box(IntSuccess.create(info.getNetworkId()))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
