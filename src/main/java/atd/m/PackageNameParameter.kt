/*
 * Reports the host application's package name as a device parameter. collect hands off to a
 * private helper, which reads the name from the Application given at construction. The helper
 * wraps the name unchanged in a string success value.
 */
package atd.m

import android.app.Application
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class PackageNameParameter(private val application: Application) : DeviceParameter() {

    override fun collect(): DeviceParameterResult {
        return encodedPackageName()
    }

    private fun encodedPackageName(): DeviceParameterResult.Success.StringValue {
        val packageName: String = application.packageName
        return DeviceParameterResult.Success.StringValue(packageName)
    }

    class Marker private constructor() {

        constructor(b: Byte) : this()
    }

    companion object {
        private val encodedChars: CharArray = charArrayOf('\u4c9b', '\u4c98', '\u4c99', '\u4ceb')
        private val encodedChar: Char = '\u7930'

        /**
         * Runs once, when the companion is first loaded. The values these calls return are
         * discarded.
         */
        init {
            ViewConfiguration.getMinimumFlingVelocity()
            android.os.Process.getElapsedCpuTime()
            Marker(0.toByte())
        }
    }
}
