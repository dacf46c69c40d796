/*
 * Produces one string device parameter, but only on API level Q (29) or later and only when
 * hasPermission passes. The public constructor gives the base class the getSDKAppID result and
 * reads values through an ApplicationStringSource held as timeout. The version check runs before
 * the permission check, so older devices report UNSUPPORTED_OR_DEPRECATED even without permission.
 */
package deviceinfo.wifi

import android.app.Application
import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class SourcedStringParameter private constructor(
    application: Application,
    data: com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData,
    private val timeout: StringSource
) : WifiParameter(application, data) {

    constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID(application),
        ApplicationStringSource(application)
    )

    override fun getDeviceData(): DeviceParameterResult = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
    } else if (!hasPermission()) {
        DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
    } else {
        // Only a null from timeout yields NULL_OR_BLANK; any non-null string is passed through
        // unchanged.
        timeout.getDeviceData()?.let {
            DeviceParameterResult.Success.StringValue(it)
        } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    // Static data; not read within this class.
    companion object {
        private val charKey: CharArray =
            charArrayOf('\ucce9', '\ucc9f', '\uccea', '\uccef')
        private const val charValueKey: Char = '\uf946'
    }
}
