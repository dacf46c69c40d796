/*
 * Reports a yes/no install-related flag, choosing its source by API level. Below Android O it
 * parses a secure setting whose text must match one of two decoded literals. From O on it asks
 * PackageManager.canRequestPackageInstalls, but only after confirming the app's manifest requests
 * a particular permission. Each path yields either a BooleanResultFactory or a typed ErrorResult.
 */
package app.probe.location

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class InstallSourceProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-922256290314094L)

    }

    private val application = application

    /**
     * Maps the setting text to true or false by exact match against two decoded literals; any
     * other text, including a different letter case, gives null.
     */
    private fun parseBoolean(value: String): Boolean? {
        return when {
            value == StringDecryptor.decrypt(-922050131883886L) -> true
            value == StringDecryptor.decrypt(-922058721818478L) -> false
            else -> null
        }
    }

    private fun hasInstallPermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false

        val packageManager = application.packageManager
        val perms = packageManager.getPackageInfo(
            application.packageName,
            PackageManager.GET_PERMISSIONS
        )?.requestedPermissions

        // requestedPermissions lists what the manifest asks for, not what was granted; a null
        // array means none were requested, so the search yields null.
        val result = perms?.find {
            it == StringDecryptor.decrypt(-922067311753070L)
        }

        return result != null && result.isNotEmpty()
    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val setting = getSecureSetting(
                StringDecryptor.decrypt(-921947052668782L)
            )

            val bool = setting?.let {
                parseBoolean(it)
            }

            return if (setting != null && bool != null) {
                ResultFactory.BooleanResultFactory(
                    bool
                )
            } else {
                ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
            }
        } else {
            // Without the manifest entry the result is MISSING_PERMISSION rather than a false
            // reading.
            if (!hasInstallPermission()) return ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)

            return ResultFactory.BooleanResultFactory(
                application.packageManager.canRequestPackageInstalls()
            )
        }

    }
}
