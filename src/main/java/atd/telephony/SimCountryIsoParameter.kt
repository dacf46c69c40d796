/*
 * Returns the SIM country ISO code from the inherited telephony manager as a string success when
 * it has exactly two characters, otherwise a NULL_OR_BLANK failure; class loading fills the key
 * bytes and constructs an InitMarker.
 */
package atd.telephony

import android.app.Application
import android.media.AudioTrack
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * Provides the two-letter SIM country code reported by the [android.telephony.TelephonyManager].
 */
class SimCountryIsoParameter constructor(
    application: Application
) : TelephonyParameter(application) {

    override fun getDeviceData(): DeviceParameterResult {
        val simCountryIso: String? = telephonyManager?.simCountryIso
        // Only the length is tested, not letters or case, so "us" or "12" are returned as they are
        // while "" or "usa" fail.
        return if (simCountryIso != null && simCountryIso.length == 2) {
            DeviceParameterResult.Success.StringValue(simCountryIso)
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
            AudioTrack.getMaxVolume()
            InitMarker(0)
        }

        @JvmStatic
        private fun initKeyBytes() {
            keyBytes = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
        }
    }

    class InitMarker private constructor() {

        constructor(marker: Byte) : this()
    }
}
