/*
 * Reports the SIM's carrier id name from the telephony manager on API 28 and up, either as a
 * string result or as a Failure with a reason. The nested TimeCache hands out a cached
 * elapsed-realtime value and refreshes it only when its shared call counter is a multiple of
 * 6636961. The companion init blocks run once at class load, in order, setting counters and a byte
 * array.
 */
package sdk.parameters

import android.app.Application
import android.os.Build
import android.os.SystemClock
import android.view.View
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * Reports the carrier id name of the SIM.
 */
class SimCarrierIdNameParameter(application: Application) : TelephonyDeviceParameter(application) {

    override fun getDeviceData(): DeviceParameterResult {
        // Below API 28 the simCarrierIdName property is never read.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.P)) { // Build.VERSION_CODES.P
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }

        // A missing telephony manager and a null name both end in NULL_OR_BLANK. An empty name has
        // no blank check, so it is returned as an empty StringValue.
        return getTelephonyManager()
            ?.simCarrierIdName
            ?.toString()
            ?.let { DeviceParameterResult.Success.StringValue(it) }
            ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    class TimeCache private constructor() {
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var callCounter = 0

            @JvmField
            var cachedTime = 0

            /**
             * Returns the elapsed realtime as an int, re-read only once every 6636961 calls.
             */
            @JvmStatic
            fun currentTimeStamp(): Int {
                // On the first call callCounter is 0, so the clock is read then, and the next
                // 6636960 calls return that same value. toInt keeps only the low 32 bits of the
                // millisecond count.
                if (callCounter % 6636961 == 0) {
                    cachedTime = SystemClock.elapsedRealtime().toInt()
                    callCounter++
                    return cachedTime
                }

                callCounter++
                return cachedTime
            }
        }
    }

    companion object {
        private var dataBytes = ByteArray(0)
        private var referenceCounter = 0
        private var appIdCounter = 0
        private var challengeCancelledCounter = 0
        private var ephemeralKeyCounter = 0
        init {
            challengeCancelledCounter = 0
            ephemeralKeyCounter = 1
            referenceCounter = 0
            appIdCounter = 1
            initDataBytes()
        }

        init {
            View.MeasureSpec.getMode(0)
            ExpandableListView.getPackedPositionForChild(0, 0)
            TimeCache((0).toByte())
            // ephemeralKeyCounter was set to 1 by the block above, so i is 96 and
            // challengeCancelledCounter becomes 96.
            val i = ephemeralKeyCounter + 95
            challengeCancelledCounter = i % 128
            if (i % 2 != 0) {
            }
        }

        internal fun initDataBytes() {
            // corresponds to 5, -106, -26, -70, 35, 67, -38, 112, 110, 110, 110, 110, 110, 110
            dataBytes = byteArrayOf(5, -106, -26, -70, 35, 67, -38, 112, 110, 110, 110, 110, 110, 110)
        }
    }
}
