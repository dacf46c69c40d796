/*
 * Reports one device parameter as a Boolean result. getDeviceData asks a ParameterSource for its
 * value and wraps a non-null value as a success. A null value yields a NULL_OR_BLANK failure. The
 * public constructor always uses an ApplicationParameterSource, and the private constructor
 * accepts any source.
 */
package atd.aa

import android.app.Application
import android.view.View
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class AuthenticationRequestParameters private constructor(
    application: Application,
    private val parameterSource: ParameterSource,
) : ChallengeStatusReceiver(application) {

    /**
     * The source is fixed here, so only the private constructor can supply a different
     * ParameterSource.
     */
    constructor(application: Application) : this(application, ApplicationParameterSource(application))

    override fun getDeviceData(): DeviceParameterResult {
        referenceNumber = (deviceDataCounter + 73) % 128
        val sdkAppId = parameterSource.getSDKAppID()
            ?: return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        referenceNumber = (deviceDataCounter + 107) % 128
        return DeviceParameterResult.Success.BooleanValue(sdkAppId)
    }

    class Marker private constructor() {
        constructor(marker: Byte) : this()
    }

    companion object {
        private var transactionIdChars: CharArray? = null
        private var appIdChar: Char = '\u0000'
        private var referenceNumber = 0
        private var deviceDataCounter = 0

        init {
            referenceNumber = 0
            deviceDataCounter = 1
            initStatics()
            View.resolveSize(0, 0)
            View.resolveSize(0, 0)
            Marker(0.toByte())
            referenceNumber = (deviceDataCounter + 87) % 128
        }

        @JvmStatic
        internal fun initStatics() {
            transactionIdChars = charArrayOf()
            appIdChar = '\u769d'
        }
    }
}
