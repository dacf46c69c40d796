/*
 * Returns the SIM operator code from the inherited telephony manager as a string success only when
 * it is non-null, no longer than six characters and all digits; every other case is a
 * NULL_OR_BLANK failure. Class loading fills the key bytes and constructs an InitMarker.
 */
package atd.telephony

import android.app.Application
import android.media.AudioTrack
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * Provides the SIM operator code reported by the [android.telephony.TelephonyManager], as long
 * as it has at most 6 characters, all of them digits.
 */
class SimOperatorParameter constructor(
    application: Application
) : TelephonyParameter(application) {

    override fun getDeviceData(): DeviceParameterResult {
        val simOperator: String? = telephonyManager?.simOperator
        // The checks short-circuit in order: "310260" passes, "3102601" fails on length, "31A"
        // fails the digit test, and an empty string passes because all() is true when there are no
        // characters.
        return if (simOperator != null && simOperator.length <= 6 && simOperator.isValidSimOperator) {
            DeviceParameterResult.Success.StringValue(simOperator)
        } else {
            DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
            )
        }
    }

    private companion object {

        /** Key bytes, set during class initialization. */
        private var keyBytes: ByteArray? = null

        init {
            initKeyBytes()
            AudioTrack.getMinVolume()
            InitMarker(0)
        }

        @JvmStatic
        private fun initKeyBytes() {
            keyBytes = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
        }

        /** Checks if [this] String only contains digit characters. */
        private val String.isValidSimOperator: Boolean
            get() = all { char -> char.isDigit() }
    }

    class InitMarker private constructor() {

        constructor(marker: Byte) : this()
    }
}
