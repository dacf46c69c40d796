/*
 * Reports the security patch level of the platform. It returns an unsupported error below Android
 * M, where the field is not available.
 */
package app.sysversion

import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class SecurityPatchInfo : ValueProvider() {

    override fun fetchValue(): InfoResult {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 Build.VERSION.SECURITY_PATCH does not exist, so no value is read.
            ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            // The value is the patch level as a date string, passed through unchanged.
            InfoResult.ResultFactory.StringValue(Build.VERSION.SECURITY_PATCH)
        }
    }

    companion object {
        @JvmField
        val key: String = StringDecryptor.decrypt(-913142369711982L)
    }
}
