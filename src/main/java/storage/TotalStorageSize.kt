/*
 * Reports the total byte size of the data partition as a long result, with no telephony
 * dependency.
 */
package storage

import android.os.Build
import android.os.Environment
import android.os.StatFs
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class TotalStorageSize : ValueProvider() {

    companion object {
        @JvmField
        val TAG: String = StringDecryptor.decrypt(-927264222181230L)
    }

    override fun fetchValue(): InfoResult {
        // StatFs.getTotalBytes was added in API 18, so older releases get
        // UNSUPPORTED_OR_DEPRECATED. A new StatFs is built on each call, so it reads the
        // partition's current figures.
        return if (Build.VERSION.SDK_INT < 18) {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        } else {
            // Total size of the internal data partition
            InfoResult.ResultFactory.LongValue(
                StatFs(Environment.getDataDirectory().path).totalBytes
            )
        }
    }

}
