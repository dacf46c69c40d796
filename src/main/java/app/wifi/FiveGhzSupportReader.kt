/*
 * Reports whether the Wi-Fi hardware supports the 5 GHz band, as a boolean InfoResult on LOLLIPOP
 * and later.
 */
package app.wifi

import android.app.Application
import android.net.wifi.WifiManager
import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.BooleanResultFactory
import atd.strings.StringDecryptor

/**
 * 检查设备是否支持 5GHz 频段。
 */
class FiveGhzSupportReader(application: Application) : WifiStateProvider(application) {

    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-931086743074670L)
    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        // Unlike P2pReader or TdlsReader, this reader checks no Wi-Fi state permission. Only a
        // null manager leads to NULL_OR_BLANK.
        val wm: WifiManager? = getWifiManager()
        return if (wm != null) {
            BooleanResultFactory.box(BooleanResultFactory.create(wm.is5GHzBandSupported()))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
