/*
 * Turns a detector's answer into a warning check: isTriggered reports true when detect returns
 * false, and getWarning always supplies the negated-check warning.
 */
package atd.check

import android.content.Context
import atd.detection.Detector
import atd.warnings.Warnings
import com.adyen.threeds2.Warning

/**
 * Check that is triggered when the wrapped detector does not detect its condition.
 */
public class NegatedWarningCheck(private val detector: Detector) : WarningCheck() {

    override fun getWarning(): Warning {
        return Warnings.NEGATED_CHECK as Warning
    }

    @Suppress("TooGenericExceptionCaught")
    override fun isTriggered(context: Context): Boolean {
        // Catching Throwable rather than Exception means errors thrown by detect also become a
        // failed Result.
        val result = try {
            Result.success(!detector.detect(context))
        } catch (exception: Throwable) {
            Result.failure(exception)
        }

        // A failing detector counts as triggered.
        return result.getOrDefault(true)
    }
}
