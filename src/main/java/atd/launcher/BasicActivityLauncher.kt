package atd.launcher

import android.content.Context
import android.content.Intent

/**
 * Starts the activity from the given context.
 */
class BasicActivityLauncher : ActivityLauncher {
    override fun launch(context: Context, intent: Intent) {
        context.startActivity(intent)
    }
}
