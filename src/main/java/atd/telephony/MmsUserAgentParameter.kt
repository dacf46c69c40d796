/*
 * Returns the MMS user agent from the inherited telephony manager as a string success, or a
 * NULL_OR_BLANK failure when none is available. Loading the class runs the companion initializer,
 * which fills the key bytes and constructs a CachedRandom. The CachedRandom companion holds a call
 * counter and a stored value that all nextValue calls share.
 */
package atd.telephony

import android.app.Application
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.util.Random

/**
 * Provides the MMS user agent reported by the [android.telephony.TelephonyManager].
 */
class MmsUserAgentParameter constructor(
    application: Application
) : TelephonyParameter(application) {

    /**
     * A missing manager and a null user agent give the same failure; an empty string is not null
     * and counts as a success.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val mmsUserAgent: String? = telephonyManager?.mmsUserAgent
        return if (mmsUserAgent != null) {
            DeviceParameterResult.Success.StringValue(mmsUserAgent)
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
            ViewConfiguration.getFadingEdgeLength()
            CachedRandom(0)
        }

        @JvmStatic
        private fun initKeyBytes() {
            keyBytes = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
        }
    }

    /** Hands out a random value that is renewed once every 7267630 calls. */
    class CachedRandom private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            @JvmField
            var callCount = 0

            @JvmField
            var cachedValue = 0

            @JvmStatic
            fun nextValue(): Int {
                // The count is read before it is incremented, so the first call (count 0) draws a
                // new value and the next 7267629 calls return it.
                val phase = callCount % 7267630
                callCount++
                return when (phase) {
                    0 -> {
                        cachedValue = Random().nextInt(1786147726)
                        cachedValue
                    }
                    else -> cachedValue
                }
            }
        }
    }
}
