/*
 * Counts the features in PackageManager.systemAvailableFeatures and returns the count as an
 * IntValue. There is no error branch, so an empty array gives 0.
 */
package app.system

import android.app.Application
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory.IntValue
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class SystemFeatureCheck(private val application: Application) : ValueProvider() {

    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-917209703741294L)
    }

    protected fun countSystemFeatures(): IntValue {
        return IntValue(application.packageManager.systemAvailableFeatures.size)
    }

    public override fun fetchValue(): InfoResult {
        val featureCount = countSystemFeatures()
        return featureCount
    }
}
