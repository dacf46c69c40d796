/*
 * Reads a key from Android's system settings table through the application's content resolver.
 */
package atd.q

import android.app.Application
import android.provider.Settings

class SystemSettingsProvider(private val application: Application) : SettingsReader {

    override fun getString(key: String): String? = Settings.System.getString(application.contentResolver, key)
}
