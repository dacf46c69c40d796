/*
 * Reports the device build tags, read from Build.TAGS, as a string result through the
 * ValueProvider contract.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class BuildTagsInfo : ValueProvider() {

    public override fun fetchValue(): InfoResult {
        return readTags()
    }

    protected fun readTags(): InfoResult.ResultFactory.StringValue = InfoResult.ResultFactory.StringValue(Build.TAGS)

    companion object {
        // Computed once when the class loads; @JvmField exposes it to Java as a plain static
        // field.
        @JvmField
        val key: String = StringDecryptor.decrypt(-912773002524526L)
    }
}
