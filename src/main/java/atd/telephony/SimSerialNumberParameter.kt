/*
 * Reads the SIM serial number with no permission check up front. A SecurityException thrown during
 * the read becomes a missing-permission failure, and a null manager or null serial becomes a
 * null-or-blank failure. A nested cache keeps its counter and time in shared companion state and
 * refreshes the elapsed realtime only once every 7602608 calls.
 */
package atd.telephony

import android.annotation.SuppressLint
import android.app.Application
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.Gravity

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class SimSerialNumberParameter(application: Application) : TelephonyParameter(application) {

    override fun getDeviceData(): DeviceParameterResult {
        // The try covers the whole chain, so a SecurityException from any step maps to
        // MISSING_PERMISSION.
        return try {
            getTelephonyManager()
                ?.let(::readSimSerialNumber)
                ?.let { DeviceParameterResult.Success.StringValue(it) }
                ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } catch (ex: SecurityException) {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }
    }

    class ElapsedRealtimeCache {
        companion object {
            /**
             * The counter starts at 0, so the first call to nextTime always reads the clock.
             */
            var counter = 0
            var cachedTime = 0

            /**
             * Returns the elapsed realtime, read anew only once every 7602608 calls.
             */
            fun nextTime(): Int {
                // The remainder is taken before the increment. Calls 1 and 7602609 see count 0 and
                // refresh, while calls 2 through 7602608 return the cached value.
                val count = counter % 7602608
                counter++
                if (count != 0) return cachedTime

                // toInt keeps the low 32 bits of the elapsed milliseconds, so values above
                // Int.MAX_VALUE come out negative.
                cachedTime = SystemClock.elapsedRealtime().toInt()
                return cachedTime
            }
        }
    }

    companion object {
        /**
         * HardwareIds lint is suppressed along with the permission warning. Permission denials
         * surface as the SecurityException caught in getDeviceData.
         */
        @SuppressLint("MissingPermission", "HardwareIds")
        private fun readSimSerialNumber(manager: TelephonyManager) = manager.getSimSerialNumber()

        init {
            SystemClock.elapsedRealtime()
            Gravity.getAbsoluteGravity(0, 0)
        }
    }
}
