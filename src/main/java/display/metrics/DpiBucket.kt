/*
 * Reports Configuration.densityDpi, the density the resources are configured for, as an integer
 * such as 480. On older releases it returns an unsupported error instead.
 */
package display.metrics

import android.app.Application
import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class DpiBucket(private val application: Application) : ValueProvider() {

    override fun fetchValue(): InfoResult {
        // Configuration.densityDpi exists only from API 17, so earlier levels return
        // UNSUPPORTED_OR_DEPRECATED without reading the configuration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return InfoResult.ErrorResult(
                InfoResult.ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED
            )
        }
        val dpi = application.resources.configuration.densityDpi
        return InfoResult.ResultFactory.IntValue(dpi)
    }

    companion object {
        @JvmField
        val label: String = StringDecryptor.decrypt(-916616998254446L)
    }
}
