/*
 * Gives the telephony readers one shared TelephonyManager and the permission and capability checks
 * they use. The manager is looked up once, when each instance is built, and may be null, so every
 * subclass reads it through getTelephonyManager and handles null itself. The checks return false
 * instead of throwing when the API level is too low or the manager is missing.
 */
package app.telephony

import android.app.Application
import android.os.Build
import android.telephony.TelephonyManager

import androidx.core.content.PermissionChecker

import app.info.result.ValueProvider

abstract class BaseTelephonyInfo(private val application: Application) : ValueProvider() {

    /**
     * The as? cast turns a missing service, or one of another type, into null instead of a
     * ClassCastException.
     */
    private val telephonyManager: TelephonyManager? =
        application.getSystemService(atd.strings.StringDecryptor.decrypt(-930137555302254L)) as? TelephonyManager

    protected fun getTelephonyManager(): TelephonyManager? = telephonyManager

    protected fun hasCarrierPrivileges(): Boolean {
        // hasCarrierPrivileges exists only from API 22; on lower levels the && stops before the
        // call and the result is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 &&
               telephonyManager?.hasCarrierPrivileges() == true
    }

    protected fun isCdmaPhone(): Boolean {
        // With no manager the left side is null, which never equals PHONE_TYPE_CDMA, so the result
        // is false.
        return telephonyManager?.phoneType == TelephonyManager.PHONE_TYPE_CDMA
    }

    protected fun hasPrimaryPermission(): Boolean {
        return PermissionChecker.checkSelfPermission(application, atd.strings.StringDecryptor.decrypt(-930163325106030L)) ==
            PermissionChecker.PERMISSION_GRANTED
    }

    protected fun hasSecondaryPermission(): Boolean {
        return PermissionChecker.checkSelfPermission(application, atd.strings.StringDecryptor.decrypt(-930317943928686L)) ==
            PermissionChecker.PERMISSION_GRANTED
    }

    protected fun hasApi26Permission(): Boolean {
        // Below API 26 this returns false without asking PermissionChecker at all.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
               PermissionChecker.checkSelfPermission(application, atd.strings.StringDecryptor.decrypt(-930438203012974L)) ==
                   PermissionChecker.PERMISSION_GRANTED
    }
}
