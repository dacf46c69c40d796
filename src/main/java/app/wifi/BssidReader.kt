/*
 * Returns the BSSID of the current Wi-Fi connection as a string InfoResult. It first checks the
 * Wi-Fi state permission from WifiStateProvider, then reads the connection info from WifiManager.
 */
package app.wifi

import android.app.Application
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.StringValue
import atd.strings.StringDecryptor

/**
 * 获取当前连接的 Wi-Fi 网络的 BSSID (基站/接入点MAC)。
 */
class BssidReader(application: Application) : WifiStateProvider(application) {

    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-931013728630638L)
    }

    override fun fetchValue(): InfoResult {
        // 访问 BSSID 同样需要状态权限
        if (!hasWifiStatePermission()) {
            return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
        }

        val wm: WifiManager? = getWifiManager()
        // Each ?. step yields null if the step before it did, so a missing manager or missing
        // connection info ends in a null bssid.
        val wifiInfo: WifiInfo? = wm?.getConnectionInfo()
        val bssid = wifiInfo?.getBSSID()
        
        // All three values must be non-null. Any null gives the same NULL_OR_BLANK, with no hint
        // of which one failed.
        return if (wm != null && wifiInfo != null && bssid != null) {
            StringValue.box(StringValue.create(bssid))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
