/*
 * Chooses a source by platform level: below API 23 it returns UNSUPPORTED_OR_DEPRECATED, from 23
 * to 27 it reads the telephony manager's flag, and from 28 on it asks the telecom manager, but
 * only after hasRequiredPermission passes. Either source gives a nullable Boolean, which becomes a
 * boolean result or NULL_OR_BLANK.
 */
package app.telephony

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.telecom.TelecomManager
import androidx.core.content.PermissionChecker
import app.info.result.InfoResult
import atd.strings.StringDecryptor

/*
 * Reports whether the device supports TTY mode.
 */
class TtyMode (application: Application) : BaseTelephonyInfo(application) {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-928239179757422L)
    }

    private val app : Application = application

    /**
     * Either of the two permissions is enough, and the second check runs only when the first is
     * not granted.
     */
    private fun hasRequiredPermission() : Boolean {
        return PermissionChecker.checkSelfPermission(
            app,
            StringDecryptor.decrypt(-927882697471854L)
        ) == PermissionChecker.PERMISSION_GRANTED ||
            PermissionChecker.checkSelfPermission(
                app,
                StringDecryptor.decrypt(-928037316294510L)
            ) == PermissionChecker.PERMISSION_GRANTED
    }

    @SuppressLint("MissingPermission")
    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < 23) {
            return InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }

        val modeSupported: Boolean? = when {
            Build.VERSION.SDK_INT < 28 -> getTelephonyManager()?.isTtyModeSupported
            // This return leaves fetchValue at once. So on API 30 with neither permission, the
            // result is MISSING_PERMISSION and no service is looked up.
            !hasRequiredPermission() ->
                return InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.MISSING_PERMISSION)
            else -> {
                // The safe cast turns an absent or differently typed service into null, which ends
                // as NULL_OR_BLANK.
                val tm = app.getSystemService(StringDecryptor.decrypt(-927848337733486L)) as? TelecomManager
                tm?.isTtySupported
            }
        }

        return if (modeSupported != null) {
            InfoResult.ResultFactory.BooleanResultFactory(modeSupported)
        } else {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }
}
