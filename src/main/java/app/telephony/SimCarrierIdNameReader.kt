/*
 * Reports the SIM carrier name as a string InfoResult. It returns UNSUPPORTED_OR_DEPRECATED below
 * API 28, and NULL_OR_BLANK when the manager or the name is missing.
 */
package app.telephony

import android.app.Application
import android.os.Build
import android.telephony.TelephonyManager
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.StringValue
import atd.strings.StringDecryptor

/**
 * 采集 SIM 卡的运营商名称。
 * API 28 (Android 9) 引入。
 */
class SimCarrierIdNameReader(application: Application) : BaseTelephonyInfo(application) {
    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-929407410861934L)
    }

    override fun fetchValue(): InfoResult {
        // getSimCarrierIdName exists only from API 28, so this check has to run before the manager
        // is touched.
        if (Build.VERSION.SDK_INT < 28) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val tm: TelephonyManager? = getTelephonyManager()
        // The CharSequence is turned into a String, and a null manager or a null name
        // short-circuits the chain to null.
        val carrierName: String? = tm?.getSimCarrierIdName()?.toString()
        return if (tm != null && carrierName != null) {
            StringValue.box(StringValue.create(carrierName))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
