package atd.launcher

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Starts the activity through the host activity's result registry, under the name of the activity
 * it starts; the result is not read.
 */
class RegistryActivityLauncher(
    private val context: Context,
    private val registry: ActivityResultRegistry
) : ActivityLauncher {
    override fun launch(context: Context, intent: Intent) {
        val key = intent.component?.className ?: this.context.packageName
        registry.register(key, ActivityResultContracts.StartActivityForResult()) { }.launch(intent)
    }
}
