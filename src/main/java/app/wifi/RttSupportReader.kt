/*
 * Reports Wi-Fi RTT support as a boolean InfoResult and picks its source by API level. From P
 * onward it asks PackageManager about a system feature. On LOLLIPOP through O_MR1 it uses the
 * deprecated WifiManager check. It keeps the Application as a field to reach PackageManager.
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
 * 检查设备是否支持 Wi-Fi RTT (Round-Trip Time) 功能。
 */
class RttSupportReader(private val application: Application) : WifiStateProvider(application) {

    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-931361620981614L)
    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val b: Boolean? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // hasSystemFeature returns a plain boolean, so on P and later b is never null, and no
            // Wi-Fi permission or manager is consulted.
            application.getPackageManager().hasSystemFeature(StringDecryptor.decrypt(-931249951831918L))
        } else {
            val wm: WifiManager? = getWifiManager()
            // Below P, a missing manager leaves b null, which falls through to NULL_OR_BLANK.
            @Suppress("DEPRECATION")
            if (wm != null) wm.isDeviceToApRttSupported() else null
        }

        return if (b != null) {
            BooleanResultFactory.box(BooleanResultFactory.create(b))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
