/*
 * Reads a key from Android's global settings table through the application's content resolver.
 */
package atd.q

import android.app.Application
import android.provider.Settings

class GlobalSettingsProvider(private val application: Application) : SettingsReader {

    override fun getString(key: String): String? = Settings.Global.getString(application.contentResolver, key)
}
