/*
 * Reads the handset's hardware identifier through the inherited telephony manager and wraps it in
 * an InfoResult. Below API 26 fetchValue uses the deprecated deviceId getter, and from 26 it calls
 * getPhoneIdentifier, which picks MEID or IMEI by radio type. A null identifier becomes
 * NULL_OR_BLANK, and a SecurityException from either path becomes MISSING_PERMISSION.
 */
package app.telephony

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import androidx.annotation.RequiresPermission
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class DeviceId (application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-927337236625262L)
    }

    @SuppressLint("HardwareIds", "MissingPermission")
    override fun fetchValue(): InfoResult {
        return try {
            val value = if (Build.VERSION.SDK_INT < 26) {
                @Suppress("DEPRECATION")
                getTelephonyManager()?.deviceId
            } else {
                @Suppress("DEPRECATION")
                getPhoneIdentifier()
            }
            if (value != null) {
                InfoResult.ResultFactory.StringValue(value)
            } else {
                InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
            }
        } catch (err: SecurityException) {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.MISSING_PERMISSION)
        }
    }

    @RequiresPermission("android.permission.READ_PRIVILEGED_PHONE_STATE")
    @RequiresApi(26)
    private fun getPhoneIdentifier() : String? {
        // The elvis return turns a missing telephony manager into null. A phone type other than
        // CDMA or GSM, such as PHONE_TYPE_NONE, also gives null, which fetchValue reports as
        // NULL_OR_BLANK.
        return when (getTelephonyManager()?.phoneType ?: return null) {
            TelephonyManager.PHONE_TYPE_CDMA -> getTelephonyManager()?.meid
            TelephonyManager.PHONE_TYPE_GSM -> getTelephonyManager()?.imei
            else -> null
        }
    }

}
