/*
 * Reports whether the telephony service supports hearing aid compatibility as a device parameter,
 * giving a boolean success or a typed failure. getDeviceData reads the telephony manager supplied
 * by the TelephonyParameter base. Below API 23 it reports unsupported without querying, and a null
 * manager yields a NULL_OR_BLANK failure. The companion's static initializer resets the counters
 * and fills the byte tables once, when the class first loads and before any query can run.
 */
package threeds.parameters

import android.app.Application
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class HearingAidCompatibilityParameter(application: Application) : TelephonyParameter(application) {
    override fun getDeviceData(): DeviceParameterResult {
        // Bookkeeping counters; they do not affect the result.
        queryCounter = (querySeed + 23) % 128
        // The property read below exists only from API 23, so older devices are reported as
        // unsupported rather than queried.
        return if (Build.VERSION.SDK_INT < 23) {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            // A null manager falls through the elvis to a NULL_OR_BLANK failure, and querySeed is
            // updated only when a manager exists.
            getTelephonyManager()?.let {
                querySeed = (queryCounter + 61) % 128
                DeviceParameterResult.Success.BooleanValue(it.isHearingAidCompatibilitySupported)
            } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    // Placeholder type instantiated while the class is initialized.
    class Marker private constructor() {
        constructor(b: Byte) : this()
    }

    companion object {
        private lateinit var sdkAppIdBytes: ByteArray
        private lateinit var sdkReferenceBytes: ByteArray
        private var initCounter = 0
        private var sdkAppIdCounter = 1
        private var queryCounter = 0
        private var querySeed = 1
        private fun initTables() {
            sdkAppIdBytes = byteArrayOf(55, -21, 110, -26, 77, 54, 54, 54, 54, -105, -108, 78)
            sdkReferenceBytes = byteArrayOf(-65, -79, 90, 54)
        }
        /**
         * Runs once on first access to the class. The counters are reset before initTables, so
         * initCounter always ends as (1 + 57) % 128 = 58.
         */
        init {
            initCounter = 0
            sdkAppIdCounter = 1
            queryCounter = 0
            querySeed = 1
            initTables()
            ViewConfiguration.getScrollDefaultDelay()
            TypedValue.complexToFraction(0, 0.0f, 0.0f)
            KeyEvent.getModifierMetaStateMask()
            View.MeasureSpec.getMode(0)
            TextUtils.indexOf("", "", 0, 0)
            Marker(0.toByte())
            initCounter = (sdkAppIdCounter + 57) % 128
        }
    }
}
