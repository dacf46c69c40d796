/*
 * Reports, as a boolean InfoResult, whether WifiManager claims support for enhanced power
 * reporting.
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
 * 检查设备是否支持增强型功耗报告功能。
 */
class EnhancedPowerReader(application: Application) : WifiStateProvider(application) {

    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-931434635425646L)
    }

    override fun fetchValue(): InfoResult {
        // The checks run in a fixed order: API level, then permission, then manager. An old device
        // therefore reports UNSUPPORTED_OR_DEPRECATED even without the permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        if (!hasWifiStatePermission()) {
            return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
        }

        val wm: WifiManager? = getWifiManager()
        return if (wm != null) {
            // The platform boolean is wrapped with create and then box, as in the other readers.
            BooleanResultFactory.box(BooleanResultFactory.create(wm.isEnhancedPowerReportingSupported()))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
