package atd.launcher

import android.content.Context
import android.content.Intent

/**
 * Starts an activity of the SDK from the host's activity.
 */
interface ActivityLauncher {
    fun launch(context: Context, intent: Intent)
}
