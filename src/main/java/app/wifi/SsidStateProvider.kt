/*
 * Reports the SSID of the current Wi-Fi connection once the inherited ACCESS_WIFI_STATE check
 * passes, with no API level gate.
 */
package app.wifi

import android.app.Application
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import atd.strings.StringDecryptor

class SsidStateProvider(
    application: Application
) : WifiStateProvider(application) {

    override fun fetchValue(): InfoResult {
        return when {
            !hasWifiStatePermission() ->
                InfoResult.ErrorResult(FailureReason.MISSING_PERMISSION)
            else -> {
                // The deprecated getConnectionInfo path is used on every API level.
                @Suppress("DEPRECATION")
                val ssid = getWifiManager()?.connectionInfo?.ssid
                // Any non-null SSID, including an empty one, is returned unchanged, while a null
                // manager or null connection info gives NULL_OR_BLANK.
                if (ssid != null) {
                    InfoResult.ResultFactory.StringValue(ssid)
                } else {
                    InfoResult.ErrorResult(FailureReason.NULL_OR_BLANK)
                }
            }
        }
    }

    companion object {
        @JvmField
        val label = StringDecryptor.decrypt(-932018750977902L)
    }
}
