/*
 * Reports the SIM carrier id as an integer InfoResult on API 28 and up. Older releases get
 * UNSUPPORTED_OR_DEPRECATED, and a missing TelephonyManager gets NULL_OR_BLANK.
 */
package app.telephony

import android.app.Application
import android.os.Build
import android.telephony.TelephonyManager
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.IntSuccess
import atd.strings.StringDecryptor

/**
 * 采集 SIM 卡的运营商 ID。
 * API 28 (Android 9) 引入。
 */
class SimCarrierIdReader(application: Application) : BaseTelephonyInfo(application) {
    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-929334396417902L)
    }

    override fun fetchValue(): InfoResult {
        // The version gate comes before getTelephonyManager because getSimCarrierId is absent
        // before API 28.
        if (Build.VERSION.SDK_INT < 28) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val tm: TelephonyManager? = getTelephonyManager()
        return if (tm != null) {
            // The platform's integer is passed through unchanged, including -1 for an unknown
            // carrier.
            IntSuccess.box(IntSuccess.create(tm.getSimCarrierId()))
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
