/*
 * Reports how many locales the application's current configuration holds as a device parameter, or
 * an UNSUPPORTED_OR_DEPRECATED failure on API levels below N. getDeviceData reads the
 * configuration again on every call, so the count follows configuration changes. The companion's
 * counters are stepped around each return but never feed the result. The nested Counter keeps its
 * cached value in static fields shared by all callers.
 */
package atd.locale

import android.app.Application
import android.os.Build
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class LocaleCountParameter(private val application: Application) : DeviceParameter() {

    /**
     * The version check must come first because Configuration.getLocales exists only from API 24,
     * so older devices get a failure result instead of a missing-method error.
     */
    override fun getDeviceData(): DeviceParameterResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            val result: DeviceParameterResult =
                DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
            val i1 = resultCounter + 43
            resultState = i1 % 128
            if (i1 % 2 == 0) {
            }
            return result
        }
        // Number of locales in the application's configuration
        val value = DeviceParameterResult.Success.IntValue(application.resources.configuration.locales.size())
        val i1 = resultState + 11
        resultCounter = i1 % 128
        if (i1 % 2 != 0) {
        }
        return value
    }

    /** Caches [Runtime.maxMemory], refreshing it every 5790966 calls. */
    class Counter private constructor() {
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var counter = 0

            @JvmField
            var value = 0

            @JvmStatic
            fun next(): Int {
                // counter is read before it is incremented, so the first call (counter 0) has
                // remainder 0 and loads maxMemory, calls 2 through 5790966 return the cached
                // value, and the next call reloads.
                val i = counter % 5790966
                counter++
                if (i != 0) {
                    return value
                }
                // maxMemory returns a Long; toInt keeps only the low 32 bits, so a limit above
                // Int.MAX_VALUE wraps.
                value = Runtime.getRuntime().maxMemory().toInt()
                return value
            }
        }
    }

    companion object {
        private var emptyInts: IntArray? = null

        // Branch counters; their values are not used otherwise
        private var resultCounter = 0
        private var resultState = 0
        private var staticCounter = 0
        private var staticState = 0

        /**
         * Runs once when the class loads: it resets the counters, creates the empty array and
         * constructs one Counter, whose constructors have empty bodies.
         */
        init {
            staticState = 1
            resultCounter = 0
            resultState = 1
            initEmptyInts()
            ViewConfiguration.getKeyRepeatDelay()
            Counter(0.toByte())
            val i = staticCounter + 79
            staticState = i % 128
            if (i % 2 == 0) {
            }
        }

        @JvmStatic
        internal fun initEmptyInts() {
            emptyInts = IntArray(0)
        }
    }
}
