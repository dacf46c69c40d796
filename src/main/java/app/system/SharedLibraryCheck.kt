/*
 * Counts the shared libraries the system declares through PackageManager and reports the count as
 * an IntValue.
 */
package app.system

import android.app.Application
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.IntValue
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class SharedLibraryCheck(private val application: Application) : ValueProvider() {

    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-917282718185326L)
    }

    override fun fetchValue(): InfoResult {
        // Check for shared system libraries
        val sharedLibs = application.packageManager.systemSharedLibraryNames
        // systemSharedLibraryNames may be null, and that case becomes a NULL_OR_BLANK error. An
        // empty array is not null, so it still gives IntValue(0).
        return sharedLibs?.run {
            IntValue(this.size)
        } ?: ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
    }
}
