/*
 * Reports, as a boolean InfoResult, whether WifiManager says Wi-Fi Direct is supported.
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
 * 检查设备是否支持 Wi-Fi Direct (P2P) 功能。
 */
class P2pReader(application: Application) : WifiStateProvider(application) {

    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-931507649869678L)
    }

    override fun fetchValue(): InfoResult {
        // The LOLLIPOP gate runs before the permission check, so on older releases the permission
        // state never affects the result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        if (!hasWifiStatePermission()) {
            return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
        }

        val wm: WifiManager? = getWifiManager()
        // A null manager maps to NULL_OR_BLANK instead of false, which keeps missing data distinct
        // from a negative answer.
        return if (wm != null) {
            BooleanResultFactory.box(BooleanResultFactory.create(wm.isP2pSupported()))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
