/*
 * Reports the display resolution as a string built from the application's DisplayMetrics, with
 * height before width, so a screen 1080 pixels wide and 2400 pixels tall gives "2400x1080".
 */
package app.environment

import android.app.Application
import android.util.DisplayMetrics
import app.info.result.InfoResult
import app.info.result.ValueProvider

class DisplaySize(private val application: Application) : ValueProvider() {

    override fun fetchValue(): InfoResult {
        val displayMetrics: DisplayMetrics =
            application.resources.displayMetrics
        val resolutionSize: String = String.format(
            "%dx%d",
            displayMetrics.heightPixels,
            displayMetrics.widthPixels
        )
        return InfoResult.ResultFactory.StringValue(resolutionSize)
    }

    companion object
}
