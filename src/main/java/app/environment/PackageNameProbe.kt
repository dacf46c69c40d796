/*
 * Reports the application's package name as a string value. fetchValue delegates to
 * getPackageName, which reads Application.packageName on each call, so the provider keeps no state
 * besides the application reference.
 */
package app.environment

import android.app.Application
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class PackageNameProbe(private val application: Application) : ValueProvider() {
    public override fun fetchValue(): InfoResult {
        return getPackageName()
    }

    protected fun getPackageName(): InfoResult.ResultFactory.StringValue {
        return InfoResult.ResultFactory.StringValue(application.packageName)
    }

    companion object {
        @JvmField
        val label: String = StringDecryptor.decrypt(-915684990351214L)
    }
}
