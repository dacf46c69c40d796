/*
 * Reports the default WebView user-agent string for an Application as a string device parameter.
 * getDeviceData calls userAgentString, which passes the stored application to
 * WebSettings.getDefaultUserAgent and wraps the result. Both methods also rewrite the companion's
 * shared indexA and indexB, which its init block seeds once before first use.
 */
package atd.useragent

import android.app.Application
import android.view.ViewConfiguration
import android.webkit.WebSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID

public class UserAgentParameter constructor(application: Application) : getSDKTransactionID() {

    /**
     * Kept so the user agent is read from this context on each getDeviceData call.
     */
    private final val application: Application = application

    private fun userAgentString(): DeviceParameterResult.Success.StringValue {
        val i1 = indexA + 89
        indexB = i1 % 128
        if (i1 % 2 == 0) {
        }
        val value: String = WebSettings.getDefaultUserAgent(this.application)
        val result = DeviceParameterResult.Success.StringValue(value)
        val i2 = indexB + 39
        indexA = i2 % 128
        // Odd counter values fail on purpose.
        if (i2 % 2 != 0) {
            val i3 = 64 / 0
        }
        return result
    }

    public override fun getDeviceData(): DeviceParameterResult {
        // Starting from indexB of 1, i1 is 116 and indexA becomes 116, so the else branch runs;
        // userAgentString then sets indexB to 77 and indexA back to 116.
        val i1 = indexB + 115
        indexA = i1 % 128
        val value: DeviceParameterResult.Success.StringValue
        if (i1 % 2 != 0) {
            value = userAgentString()
            (null as Any?)!!.hashCode()
        } else {
            value = userAgentString()
        }
        return value
    }

    class InitMarker private constructor() {

        constructor(b: Byte) : this()
    }

    companion object {
        private lateinit var keyBytes: ByteArray
        private var indexA: Int
        private var indexB: Int
        private var counterC: Int = 0
        private var indexC: Int

        init {
            indexC = 1
            indexA = 0
            indexB = 1
            initKeyBytes()
            ViewConfiguration.getGlobalActionKeyTimeout()
            InitMarker(0.toByte())
            // From counterC of 0, i is 81, so indexC ends at 81.
            val i = counterC + 81
            indexC = i % 128
            if (i % 2 == 0) {
            }
        }

        @JvmStatic
        internal fun initKeyBytes() {
            keyBytes = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
        }
    }
}
