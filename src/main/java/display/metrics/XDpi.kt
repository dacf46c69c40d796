/*
 * Reports DisplayMetrics.xdpi as a float, the physical pixels per inch along the screen's X
 * dimension, read from the metrics captured by DisplayInfo.
 */
package display.metrics

import android.app.Application
import app.info.result.InfoResult
import atd.strings.StringDecryptor

class XDpi(application: Application) : DisplayInfo(application) {
    public override fun fetchValue(): InfoResult {
        return getXdpi()
    }

    protected fun getXdpi(): InfoResult.ResultFactory.FloatValue {
        return InfoResult.ResultFactory.FloatValue(metrics.xdpi)
    }

    companion object {
        @JvmField
        val label: String = StringDecryptor.decrypt(-916763027142510L)
    }
}
