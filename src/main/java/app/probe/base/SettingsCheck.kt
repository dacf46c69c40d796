/*
 * Serves as the base for value providers that read one named setting from the System, Secure or
 * Global table through the application's ContentResolver. Each getter returns the stored string,
 * or null when the setting is absent.
 */
package app.probe.base

import android.app.Application
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import app.info.result.ValueProvider

abstract class SettingsCheck(private val application: Application) : ValueProvider() {

    protected fun getSystemSetting(setting : String): String? {
        return Settings.System.getString(application.contentResolver, setting)
    }

    protected fun getSecureSetting(setting : String): String? {
        return Settings.Secure.getString(application.contentResolver, setting)
    }

    /**
     * Settings.Global exists only from API level 17, so callers must check SDK_INT before calling
     * this, as the subclasses do.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected fun getGlobalSetting(setting : String): String? {
        return Settings.Global.getString(application.contentResolver, setting)
    }
}
