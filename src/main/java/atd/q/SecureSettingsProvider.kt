/*
 * Reads keys from Android's secure settings table through the application's content resolver. Its
 * companion also keeps a shared call counter that hands out a cached random reference number.
 */
package atd.q

import android.app.Application
import android.provider.Settings
import java.util.Random

class SecureSettingsProvider(private val application: Application) : SettingsReader {

    override fun getString(key: String): String? = Settings.Secure.getString(application.contentResolver, key)

    companion object {
        @JvmField
        var transactionCount = 0

        @JvmField
        var referenceNumber = 0

        // Draws a new random number once every 7225851 calls and hands back the cached one otherwise.
        @JvmStatic
        fun nextReferenceNumber(): Int {
            // The check runs before the increment, so the very first call (count 0) draws a value,
            // and calls 2 through 7225851 reuse it.
            val isTransactionNumberAtGivenInterval = transactionCount % 7225851 == 0

            transactionCount++

            return if (isTransactionNumberAtGivenInterval) {
                Random().nextInt().also { referenceNumber = it }
            } else {
                referenceNumber
            }
        }
    }
}
