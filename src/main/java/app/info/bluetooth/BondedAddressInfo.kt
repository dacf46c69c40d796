/*
 * Collects the addresses of the devices bonded with the local adapter into a DeviceParameterArray,
 * after checking the Bluetooth permission from BluetoothBase.
 */
package app.info.bluetooth

import android.annotation.SuppressLint
import android.app.Application
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import atd.strings.StringDecryptor

/**
 * Bonded（已配对）设备地址列表采集。
 *
 * 枚举系统已知已配对蓝牙设备；若无权限或空列表则返回错误状态。
 */
class BondedAddressInfo(application: Application) : BluetoothBase(application) {
    @SuppressLint("MissingPermission")
    override fun fetchValue(): InfoResult {
        if (!hasBluetoothPermission())
            return InfoResult.ErrorResult(FailureReason.MISSING_PERMISSION)

        val list = ArrayList<String>()
        // A null adapter or a null bonded set skips the loop, and devices with a null address are
        // dropped, so three bonded devices with one null address yield two entries.
        adapter?.bondedDevices?.forEach { dev ->
            dev?.address?.let { list.add(it) }
        }
        return if (list.isNotEmpty())
            InfoResult.ResultFactory.DeviceParameterArray(list)
        else InfoResult.ErrorResult(FailureReason.NULL_OR_BLANK)
    }

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-911935483901806L)
    }
}
