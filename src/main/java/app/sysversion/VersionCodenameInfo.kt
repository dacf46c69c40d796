/*
 * Reports the platform version codename, read from Build.VERSION.CODENAME, as a string result
 * through the ValueProvider contract.
 */
package app.sysversion

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class VersionCodenameInfo : ValueProvider() {

    public override fun fetchValue(): InfoResult {
        return readCodename()
    }

    /**
     * On release builds this is "REL"; on preview builds it holds the preview codename.
     */
    protected fun readCodename(): InfoResult.ResultFactory.StringValue =
        InfoResult.ResultFactory.StringValue(Build.VERSION.CODENAME)

    companion object {
        @JvmField
        val key: String = StringDecryptor.decrypt(-912940506249070L)
    }
}
