package app.info.bluetooth

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import androidx.core.content.PermissionChecker
import app.info.result.ValueProvider

/**
 * 蓝牙基类：
 * - 初始化 BluetoothAdapter
 * - 提供权限检查工具方法
 *
 * @param application 应用上下文
 */
abstract class BluetoothBase(private val application: Application) : ValueProvider() {

    /**
     * 系统蓝牙适配器引用，可能为 null。
     */
    val adapter: BluetoothAdapter? = findAdapter()

    /**
     * 根据系统版本获取蓝牙适配器。
     * @return BluetoothAdapter? 当前设备蓝牙适配器。
     */
    private fun findAdapter(): BluetoothAdapter? {
        // From API 18 the adapter comes from BluetoothManager; a missing service or wrong type
        // yields null through the safe cast instead of throwing.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // JELLY_BEAN_MR2 及以上版本通过 BluetoothManager 获取 BluetoothAdapter
            val manager = application.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            // Null on devices without Bluetooth, so every subclass must handle a null adapter.
            manager?.adapter
        } else {
            // Android 4.3 以前只能用 getDefaultAdapter
            @Suppress("DEPRECATION")
            BluetoothAdapter.getDefaultAdapter()
        }
    }

    /**
     * 检查基本蓝牙权限。
     *
     * Android 12（S）及以上需要 BLUETOOTH_CONNECT 权限，
     * 低版本使用传统 BLUETOOTH 权限。
     *
     * @return Boolean 是否已授予蓝牙相关权限。
     */
    protected fun hasBluetoothPermission(): Boolean {
        // Only one permission is checked per level: BLUETOOTH_CONNECT from Android 12, BLUETOOTH
        // below it.
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_CONNECT
            else Manifest.permission.BLUETOOTH
        return PermissionChecker.checkSelfPermission(application, permission) ==
                PermissionChecker.PERMISSION_GRANTED
    }

    /**
     * 检查扩展的 LOCAL_MAC 权限，用于读取本机蓝牙地址。
     * @return Boolean 是否已授予 LOCAL_MAC_ADDRESS。
     */
    protected fun hasLocalMacPermission(): Boolean {
        // Checked by its string name. BluetoothAddressInfo accepts this in place of the basic
        // Bluetooth permission.
        return PermissionChecker.checkSelfPermission(application, "android.permission.LOCAL_MAC_ADDRESS") ==
                PermissionChecker.PERMISSION_GRANTED
    }
}
