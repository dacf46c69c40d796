/*
 * Reports the network operator name as a string, refusing CDMA phones with NULL_OR_BLANK before
 * the value is read.
 */
package app.telephony

import android.app.Application

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory

class NetworkOperatorNameInfo(application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val key: String = atd.strings.StringDecryptor.decrypt(-929042338641774L)
    }

    override fun fetchValue(): InfoResult {
        // The CDMA case and a missing value return the same reason, so callers can't tell them
        // apart from the result. A null manager is not CDMA and reaches the read.
        if (isCdmaPhone()) {
            return ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

        val tm = getTelephonyManager()
        val networkOperatorName = tm?.networkOperatorName

        return if (networkOperatorName != null) {
            ResultFactory.StringValue(networkOperatorName)
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
