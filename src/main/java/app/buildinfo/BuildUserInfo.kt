/*
 * Reports the build user, read from Build.USER, as a string result through the ValueProvider
 * contract.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class BuildUserInfo : ValueProvider() {

    public override fun fetchValue(): InfoResult {
        return readUser()
    }

    protected fun readUser(): InfoResult.ResultFactory.StringValue = InfoResult.ResultFactory.StringValue(Build.USER)

    companion object {
        // Computed once when the class loads; @JvmField exposes it to Java as a plain static
        // field.
        @JvmField
        val key: String = StringDecryptor.decrypt(-912880376706926L)
    }
}
