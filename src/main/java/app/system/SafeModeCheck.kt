/*
 * Reports whether the device is running in safe mode. The answer is read from
 * PackageManager.isSafeMode and wrapped in the result type imported as BooleanValue, and
 * fetchValue returns that result directly.
 */
package app.system

import android.app.Application
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory.BooleanResultFactory as BooleanValue
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class SafeModeCheck(private val application: Application) : ValueProvider() {
    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-917355732629358L)
    }

    protected fun isSafeModeEnabled() : BooleanValue {
        return BooleanValue(application.packageManager.isSafeMode)
    }

    public override fun fetchValue(): InfoResult {
        return isSafeModeEnabled()
    }
}
