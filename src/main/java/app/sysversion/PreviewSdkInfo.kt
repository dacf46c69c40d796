/*
 * Reports the preview SDK level of the platform. It returns an unsupported error below Android M,
 * where the field is not available.
 */
package app.sysversion

import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class PreviewSdkInfo : ValueProvider() {

    override fun fetchValue(): InfoResult {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 Build.VERSION.PREVIEW_SDK_INT does not exist, so no value is read.
            ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            // This is 0 on release builds and non-zero only on preview builds.
            InfoResult.ResultFactory.IntValue(Build.VERSION.PREVIEW_SDK_INT)
        }
    }

    companion object {
        @JvmField
        val key: String = StringDecryptor.decrypt(-913034995529582L)
    }
}
