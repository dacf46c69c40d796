/*
 * Reports, as a boolean InfoResult, whether WifiManager says TDLS is supported, after an API level
 * check and a permission check.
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
 * 检查设备是否支持 Tunneling Direct Link Setup (TDLS)。
 */
class TdlsReader(application: Application) : WifiStateProvider(application) {

    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-931726693201774L)
    }

    override fun fetchValue(): InfoResult {
        // Below LOLLIPOP the result is UNSUPPORTED_OR_DEPRECATED whatever the permissions are,
        // because this gate runs first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        if (!hasWifiStatePermission()) {
            return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
        }

        val wm: WifiManager? = getWifiManager()
        return if (wm != null) {
            // Here false means the platform answered no. A missing manager is reported separately
            // as NULL_OR_BLANK, so callers can tell the two cases apart.
            BooleanResultFactory.box(BooleanResultFactory.create(wm.isTdlsSupported()))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
