/*
 * Reports DisplayMetrics.ydpi as a float, the physical pixels per inch along the screen's Y
 * dimension, read from the metrics captured by DisplayInfo.
 */
package display.metrics

import android.app.Application
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class YDpi(application: Application) : DisplayInfo(application) {
    public override fun fetchValue(): InfoResult {
        return getYdpi()
    }

    protected fun getYdpi(): InfoResult.ResultFactory.FloatValue {
        return InfoResult.ResultFactory.FloatValue(metrics.ydpi)
    }

    companion object {
        @JvmField
        val label: String = StringDecryptor.decrypt(-916836041586542L)
    }
}
