/*
 * Reports whether the Bluetooth adapter is switched on, as a boolean result read from
 * BluetoothBase's adapter.
 */
package app.info.bluetooth

import android.app.Application
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import atd.strings.StringDecryptor

/**
 * 蓝牙是否启用。
 */
class BluetoothEnabledInfo(application: Application) : BluetoothBase(application) {
    override fun fetchValue(): InfoResult {
        // false is a real answer; only a null adapter gives NULL_OR_BLANK.
        return if (adapter != null)
            InfoResult.ResultFactory.BooleanResultFactory(adapter.isEnabled)
        else InfoResult.ErrorResult(FailureReason.NULL_OR_BLANK)
    }

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912008498345838L)
    }
}
