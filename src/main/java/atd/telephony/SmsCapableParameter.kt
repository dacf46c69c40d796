/*
 * Reports SMS capability as a boolean success, reading isDeviceSmsCapable on API level 35
 * (VANILLA_ICE_CREAM) and later and isSmsCapable on earlier levels. Both branches give the same
 * NULL_OR_BLANK failure when no telephony manager is available, so callers see one result shape on
 * any level. Class loading fills the character data and key, then constructs an InitMarker.
 */
package atd.telephony

import android.app.Application
import android.os.Build
import android.os.SystemClock
import android.view.KeyEvent
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * Reports whether the device can send and receive SMS, using the API that fits the device's
 * API level.
 */
class SmsCapableParameter constructor(
    application: Application
) : TelephonyParameter(application) {

    /**
     * The level check comes first so the newer property is never read on older devices; an API 34
     * device takes the else branch.
     */
    override fun getDeviceData(): DeviceParameterResult =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            telephonyManager?.let { telephonyManager ->
                DeviceParameterResult.Success.BooleanValue(
                    telephonyManager.isDeviceSmsCapable
                )
            } ?: DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
            )
        } else {
            telephonyManager?.let { telephonyManager ->
                DeviceParameterResult.Success.BooleanValue(telephonyManager.isSmsCapable)
            } ?: DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
            )
        }

    private companion object {

        private var charData: CharArray? = null

        private var charKey = '\u0000'

        init {
            initCharData()
            KeyEvent.keyCodeFromString("")
            SystemClock.elapsedRealtimeNanos()
            InitMarker(0)
        }

        @JvmStatic
        private fun initCharData() {
            charData = charArrayOf('\u4c9a', '\u4ce9', '\u4c98', '\u4c9c')
            charKey = '\u7930'
        }
    }

    class InitMarker private constructor() {

        constructor(marker: Byte) : this()
    }
}
