/*
 * Reports DisplayMetrics.scaledDensity as a float, the factor for sp units. It includes the user's
 * font scale, so a density of 3.0 at font scale 1.15 gives 3.45.
 */
package display.metrics

import android.app.Application
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class ScaledDensity(application: Application) : DisplayInfo(application) {
    public override fun fetchValue(): InfoResult {
        return getScaledDensity()
    }

    protected fun getScaledDensity(): InfoResult.ResultFactory.FloatValue {
        return InfoResult.ResultFactory.FloatValue(metrics.scaledDensity)
    }

    companion object {
        @JvmField
        val label: String = StringDecryptor.decrypt(-916690012698478L)
    }
}
