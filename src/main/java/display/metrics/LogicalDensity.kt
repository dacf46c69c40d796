/*
 * Reports DisplayMetrics.density from the metrics held by DisplayInfo as a float, the dp-to-pixel
 * factor, so a 480 dpi screen gives 3.0. The label is a fixed string from StringDecryptor.
 */
package display.metrics

import android.app.Application
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class LogicalDensity(application: Application) : DisplayInfo(application) {
    public override fun fetchValue(): InfoResult {
        return getDensity()
    }

    protected fun getDensity(): InfoResult.ResultFactory.FloatValue {
        return InfoResult.ResultFactory.FloatValue(metrics.density)
    }

    companion object {
        @JvmField
        val label: String = StringDecryptor.decrypt(-916543983810414L)
    }
}
