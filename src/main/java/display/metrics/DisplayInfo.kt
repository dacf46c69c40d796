/*
 * Base for display providers that share one DisplayMetrics reference, taken from the application's
 * resources when the provider is constructed.
 */
package display.metrics

import android.app.Application
import android.util.DisplayMetrics
import app.info.result.ValueProvider

abstract class DisplayInfo(application: Application) : ValueProvider() {
    @get:Suppress("WeakerAccess")
    val metrics: DisplayMetrics = application.resources.displayMetrics
}
