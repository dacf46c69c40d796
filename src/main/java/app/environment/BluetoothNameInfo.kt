/*
 * Reports the name of the local Bluetooth adapter. It uses the permission check and adapter
 * inherited from BluetoothBase, and it turns a missing permission or a missing name into an
 * ErrorResult instead of a value.
 */
package app.environment

import android.annotation.SuppressLint
import android.app.Application
import app.info.bluetooth.BluetoothBase
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import atd.strings.StringDecryptor

class BluetoothNameInfo(application: Application) : BluetoothBase(application) {

    /**
     * The lint warning is suppressed because the permission is checked at runtime on the next
     * branch.
     */
    @SuppressLint("MissingPermission")
    override fun fetchValue(): InfoResult {
        return when {
            // The permission is tested before the adapter is touched. A null adapter or a null
            // name becomes NULL_OR_BLANK, and any non-null name becomes a string value.
            !hasBluetoothPermission() -> ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
            else -> adapter?.name?.let { InfoResult.ResultFactory.StringValue(it) }
                ?: ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }

    companion object {
        @JvmField
        val key: String = StringDecryptor.decrypt(-913528916768622L)
    }
}
