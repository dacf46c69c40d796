/*
 * Reads the local Bluetooth adapter address from the adapter that BluetoothBase sets up, gated on
 * either the Bluetooth permission or LOCAL_MAC_ADDRESS.
 */
package app.info.bluetooth

import android.annotation.SuppressLint
import android.app.Application
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import atd.strings.StringDecryptor

/**
 * 蓝牙地址获取：需要蓝牙权限或 LOCAL_MAC_ADDRESS 权限才能读取 adapter.address。
 */
class BluetoothAddressInfo(application: Application) : BluetoothBase(application) {
    @SuppressLint("MissingPermission", "HardwareIds")
    override fun fetchValue(): InfoResult {
        // Either permission is enough; MISSING_PERMISSION is returned only when both checks fail.
        if (!hasBluetoothPermission() && !hasLocalMacPermission())
            return InfoResult.ErrorResult(FailureReason.MISSING_PERMISSION)

        val address = adapter?.address
        // A missing adapter leaves address null, so both cases end as NULL_OR_BLANK.
        return if (adapter != null && address != null)
            InfoResult.ResultFactory.StringValue(address)
        else InfoResult.ErrorResult(FailureReason.NULL_OR_BLANK)
    }

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-911742210373486L)
    }
}
