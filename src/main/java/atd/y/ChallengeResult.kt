/*
 * Reports whether the app may request package installs, read from the Application's PackageManager
 * when the ChallengeResultTimeout method is called.
 */
package atd.y

import android.app.Application
import androidx.annotation.RequiresApi

class ChallengeResult(private val context: Application) : ChallengeResultTimeout {
    /**
     * canRequestPackageInstalls exists only from API 26 onward, so callers must check the SDK
     * level before calling this method.
     */
    @RequiresApi(26)
    override fun AuthenticationRequestParameters()
            : Boolean {
        val i = counterA + 71
        counterB = i % 128
        val canRequestPackageInstalls = context.packageManager.canRequestPackageInstalls()
        val i2 = counterA + 101
        counterB = i2 % 128
        if (i2 % 2 == 0) {
            (null as Any?)!!.hashCode()
        }
        return canRequestPackageInstalls
    }

    companion object {
        // Counters that drive the obfuscation's opaque predicates
        private var counterA = 0
        private var counterB = 1
    }
}
