/*
 * Abstracts permission lookup so that callers pass only a permission name string.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter

interface DevicePermissions {
    fun hasPermission(permission: String): Boolean
}
