/*
 * Reports the build timestamp, read from Build.TIME (milliseconds since the epoch), as a long
 * result through the ValueProvider contract.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class BuildTimeInfo : ValueProvider() {

    public override fun fetchValue(): InfoResult {
        return readTime()
    }

    protected fun readTime(): InfoResult.ResultFactory.LongValue = InfoResult.ResultFactory.LongValue(Build.TIME)

    companion object {
        // Computed once when the class loads; @JvmField exposes it to Java as a plain static
        // field.
        @JvmField
        val key: String = StringDecryptor.decrypt(-912794477361006L)
    }
}
