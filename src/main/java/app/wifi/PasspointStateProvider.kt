/*
 * Reports the Passpoint provider friendly name of the current Wi-Fi connection through the
 * WifiManager inherited from WifiStateProvider. The API level check runs before the permission
 * check, so devices below Android 10 (API 29) report UNSUPPORTED_OR_DEPRECATED whether or not the
 * permission is granted.
 */
package app.wifi

import android.app.Application
import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import atd.strings.StringDecryptor

class PasspointStateProvider(
    application: Application
) : WifiStateProvider(application) {

    override fun fetchValue(): InfoResult {
        return when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ->
                InfoResult.ErrorResult(FailureReason.UNSUPPORTED_OR_DEPRECATED)
            !hasWifiStatePermission() ->
                InfoResult.ErrorResult(FailureReason.MISSING_PERMISSION)

            else -> {
                // A missing WifiManager, missing connection info or absent name all become null
                // here and give NULL_OR_BLANK.
                val passpointName = getWifiManager()?.connectionInfo?.passpointProviderFriendlyName
                if (passpointName != null) {
                    InfoResult.ResultFactory.StringValue(passpointName)
                } else {
                    InfoResult.ErrorResult(FailureReason.NULL_OR_BLANK)
                }
            }
        }
    }

    companion object {
        @JvmField
        val label = StringDecryptor.decrypt(-931945736533870L)
    }
}
