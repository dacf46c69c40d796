/*
 * Base class for Wi-Fi value providers: it looks up one WifiManager when constructed and offers
 * subclasses a runtime ACCESS_WIFI_STATE check to run before they read from it.
 */
package app.wifi

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import androidx.core.content.PermissionChecker
import app.info.result.ValueProvider

/**
 * Provides access to [WifiManager] and the Wi-Fi state permission check
 */
abstract class WifiStateProvider(
    private val application: Application,
) : ValueProvider() {
    /**
     * The as? cast leaves this null when the service is absent, so callers must use null-aware
     * access.
     */
    private val wifiManager: WifiManager? =
        application.getSystemService(Context.WIFI_SERVICE) as? WifiManager

    fun getWifiManager() = wifiManager

    protected fun hasWifiStatePermission() =
        PermissionChecker.checkSelfPermission(application, Manifest.permission.ACCESS_WIFI_STATE) ==
                PermissionChecker.PERMISSION_GRANTED
}
