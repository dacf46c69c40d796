/*
 * Reports whether the app currently holds a given Android permission, checked against the
 * application context.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter

import android.app.Application
import androidx.core.content.PermissionChecker

class AndroidDevicePermissions(private val application: Application) : DevicePermissions {

    override fun hasPermission(permission: String): Boolean {
        // Both denied and app-op-denied results map to false.
        return when (PermissionChecker.checkSelfPermission(application, permission)) {
            PermissionChecker.PERMISSION_GRANTED -> true
            else -> false
        }
    }
}
