/*
 * Reports the network operator string, except on CDMA phones, where it returns NULL_OR_BLANK
 * without reading the value.
 */
package app.telephony

import android.app.Application

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

class NetworkOperatorInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-928969324197742L)
    }

    override fun fetchValue(): InfoResult {
        // A null manager makes isCdmaPhone false, so control goes on to the read, where the null
        // manager then gives NULL_OR_BLANK.
        if (isCdmaPhone()) {
            return ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

        val tm = getTelephonyManager()
        val networkOperator = tm?.networkOperator

        return if (networkOperator != null) {
            ResultFactory.StringValue(networkOperator)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
