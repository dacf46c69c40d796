/*
 * Reports the internal build increment, read from Build.VERSION.INCREMENTAL, as a string result
 * through the ValueProvider contract.
 */
package app.sysversion

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class VersionIncrementalInfo : ValueProvider() {

    public override fun fetchValue(): InfoResult {
        return readIncremental()
    }

    protected fun readIncremental(): InfoResult.ResultFactory.StringValue =
        InfoResult.ResultFactory.StringValue(Build.VERSION.INCREMENTAL)

    companion object {
        // Computed once when the class loads; @JvmField exposes it to Java as a plain static
        // field.
        @JvmField
        val key: String = StringDecryptor.decrypt(-913013520693102L)
    }
}
