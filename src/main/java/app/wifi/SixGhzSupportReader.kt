/*
 * Reports 6 GHz band support on API 30 (R) and later, but as a string InfoResult, not a boolean.
 */
package app.wifi

import android.app.Application
import android.net.wifi.WifiManager
import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.StringValue
import atd.strings.StringDecryptor

/**
 * 检查设备是否支持 Wi-Fi 6E (6GHz) 频段。
 */
class SixGhzSupportReader(application: Application) : WifiStateProvider(application) {

    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-931176937387886L)
    }

    override fun fetchValue(): InfoResult {
        // is6GHzBandSupported exists only from R, which is why this gate is here, and no Wi-Fi
        // state permission check follows it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        val wm: WifiManager? = getWifiManager()
        return if (wm != null) {
            // The boolean picks one of two StringDecryptor.decrypt values, one for supported and
            // one for not, and callers receive that string.
            StringValue.box(StringValue.create(if (wm.is6GHzBandSupported()) StringDecryptor.decrypt(-931159757518702L) else StringDecryptor.decrypt(-931168347453294L)))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
