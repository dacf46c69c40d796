/*
 * Reports, as a boolean InfoResult, whether WifiManager claims support for preferred network
 * offload.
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
 * 检查设备是否支持首选网络卸载功能。
 */
class PreferredNetworkOffloadReader(application: Application) : WifiStateProvider(application) {

    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-931580664313710L)
    }

    override fun fetchValue(): InfoResult {
        // The order decides the reported reason. Pre-LOLLIPOP gives UNSUPPORTED_OR_DEPRECATED,
        // then a missing Wi-Fi state permission gives MISSING_PERMISSION, and only after both is
        // the manager fetched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        if (!hasWifiStatePermission()) {
            return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
        }

        val wm: WifiManager? = getWifiManager()
        return if (wm != null) {
            // Either true or false from the platform is a success, and only a null manager becomes
            // NULL_OR_BLANK.
            BooleanResultFactory.box(BooleanResultFactory.create(wm.isPreferredNetworkOffloadSupported()))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
