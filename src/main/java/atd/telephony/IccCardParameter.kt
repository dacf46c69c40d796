/*
 * Reports ICC card presence by returning the telephony manager's hasIccCard() as a boolean
 * success, or a NULL_OR_BLANK failure when no manager is available. On class load the companion
 * initializer sets the character data, key and both flags, then constructs an InitMarker.
 */
package atd.telephony

import android.app.Application
import android.view.View
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * Reports whether an ICC card is present, as seen by the [android.telephony.TelephonyManager].
 */
class IccCardParameter constructor(
    application: Application
) : TelephonyParameter(application) {

    /**
     * A false from hasIccCard() is still a success; only a missing telephony manager produces the
     * failure.
     */
    override fun getDeviceData(): DeviceParameterResult =
        telephonyManager?.let { telephonyManager ->
            DeviceParameterResult.Success.BooleanValue(telephonyManager.hasIccCard())
        } ?: DeviceParameterResult.Failure(
            DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
        )

    private companion object {

        private var charData: CharArray? = null
        private var dataKey = 0
        private var dataEnabled = false
        private var dataChecked = false

        init {
            initCharData()
            View.MeasureSpec.getSize(0)
            InitMarker(0)
        }

        @JvmStatic
        private fun initCharData() {
            charData = charArrayOf('\u8222', '\u8251', '\u8253', '\u8252')
            dataKey = 1247576673
            dataEnabled = true
            dataChecked = true
        }
    }

    class InitMarker private constructor() {

        constructor(marker: Byte) : this()
    }
}
