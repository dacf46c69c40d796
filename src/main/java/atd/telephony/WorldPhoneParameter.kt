/*
 * Returns the telephony manager's world-phone flag as a boolean success once two gates pass: the
 * API level must be at least M and the isPermissionGranted check must succeed. The private
 * constructor hands the application and a PermissionChecker to TelephonyParameter, and the public
 * one supplies an ApplicationPermissionChecker built from the same application.
 */
package atd.telephony

import android.app.Application
import android.os.Build
import android.view.View
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.ApplicationPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker

/**
 * Reports whether the device is a world phone. Needs API level 23 and the required permission.
 */
class WorldPhoneParameter private constructor(
    application: Application,
    permissionChecker: PermissionChecker
) : TelephonyParameter(application, permissionChecker) {

    constructor(application: Application) : this(
        application,
        ApplicationPermissionChecker(application)
    )

    /**
     * The order fixes which failure is reported: below M the result is UNSUPPORTED_OR_DEPRECATED
     * even without the permission, and a missing telephony manager only shows as NULL_OR_BLANK
     * after both gates pass.
     */
    override fun getDeviceData(): DeviceParameterResult =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED
            )
        } else if (!isPermissionGranted()) {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        } else {
            telephonyManager
                ?.let {
                    // isWorldPhone is reached only on M or later with the permission granted,
                    // since the earlier branches return first.
                    DeviceParameterResult.Success.BooleanValue(it.isWorldPhone)
                }
                ?: DeviceParameterResult.Failure(
                    DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
                )
        }

    private companion object {

        /** Key bytes, set during class initialization. */
        private var keyBytes: ByteArray? = null

        init {
            initKeyBytes()
            View.combineMeasuredStates(0, 0)
            ViewConfiguration.getMinimumFlingVelocity()
            ViewConfiguration.getDoubleTapTimeout()
            InitMarker(0)
        }

        @JvmStatic
        private fun initKeyBytes() {
            keyBytes = byteArrayOf(0, 0, 0, 0)
        }
    }

    class InitMarker private constructor() {

        constructor(marker: Byte) : this()
    }
}
