/*
 * Lists the aliases of bonded Bluetooth devices as a DeviceParameterArray; it checks the release
 * first, then the Bluetooth permission, then whether any alias was found.
 */
package app.info.bluetooth

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import atd.strings.StringDecryptor

/**
 * 获取已配对设备的别名列表。
 *
 * BluetoothDevice.getAlias 自 Android 11（R）起可用，低于此版本返回不支持。
 */
class BondedNameInfo(application: Application) : BluetoothBase(application) {
    @SuppressLint("MissingPermission")
    override fun fetchValue(): InfoResult {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The permission check comes after the version check, so pre-R devices report
            // UNSUPPORTED_OR_DEPRECATED even without the permission.
            if (!hasBluetoothPermission())
                InfoResult.ErrorResult(FailureReason.MISSING_PERMISSION)
            else {
                val names = ArrayList<String>()
                // Devices whose alias is null are skipped; if none remain, or if the adapter or
                // bonded set is null, the result is NULL_OR_BLANK.
                adapter?.bondedDevices?.forEach { dev ->
                    dev?.alias?.let { names.add(it) }
                }
                if (names.isNotEmpty())
                    InfoResult.ResultFactory.DeviceParameterArray(names)
                else InfoResult.ErrorResult(FailureReason.NULL_OR_BLANK)
            }
        } else InfoResult.ErrorResult(FailureReason.UNSUPPORTED_OR_DEPRECATED)
    }

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-911828109719406L)
    }
}
