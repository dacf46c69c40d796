/*
 * Returns the Passpoint FQDN of the current Wi-Fi connection as a string InfoResult. The checks
 * run in this order: API 29, Wi-Fi state permission, then the presence of manager, connection info
 * and FQDN.
 */
package app.wifi

import android.app.Application
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.StringValue
import atd.strings.StringDecryptor

/**
 * 采集当前连接的 Passpoint (Hotspot 2.0) 网络的 FQDN。
 * API 29 (Android 10) 引入。
 */
class PasspointFqdnReader(application: Application) : WifiStateProvider(application) {
    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-931872722089838L)
    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < 29) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        if (!hasWifiStatePermission()) {
            return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
        }

        val wm: WifiManager? = getWifiManager()
        val info: WifiInfo? = wm?.getConnectionInfo()
        // getPasspointFqdn returns null when the current network is not a Passpoint network, and
        // that case ends up as NULL_OR_BLANK.
        val fqdn: String? = info?.getPasspointFqdn()
        // A null manager, a null info or a null FQDN each produce the same NULL_OR_BLANK error.
        return if (wm != null && info != null && fqdn != null) {
            StringValue.box(StringValue.create(fqdn))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
