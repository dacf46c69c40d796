/*
 * Reports, as a boolean InfoResult, whether WifiManager.isScanAlwaysAvailable says scanning stays
 * available while Wi-Fi is off.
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
 * 采集系统是否设置为始终允许扫描。
 */
class ScanAlwaysReader(application: Application) : WifiStateProvider(application) {

    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-931653678757742L)
    }

    override fun fetchValue(): InfoResult {
        // The gate is JELLY_BEAN_MR2 (API 18), lower than the LOLLIPOP gate in the sibling
        // readers, and matches the API level that isScanAlwaysAvailable needs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        if (!hasWifiStatePermission()) {
            return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
        }

        val wm: WifiManager? = getWifiManager()
        return if (wm != null) {
            // This reflects a setting that can change between calls, and nothing is cached, so
            // each call queries the manager again.
            BooleanResultFactory.box(BooleanResultFactory.create(wm.isScanAlwaysAvailable()))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
