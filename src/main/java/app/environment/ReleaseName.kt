/*
 * Reports Build.VERSION.RELEASE, the user-visible Android version string such as "13", as a string
 * value. It is read again on each fetchValue call, and the label comes from StringDecryptor.
 */
package app.environment

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class ReleaseName : ValueProvider() {
    public override fun fetchValue(): InfoResult {
        return getRelease()
    }

    protected fun getRelease(): InfoResult.ResultFactory.StringValue {
        return InfoResult.ResultFactory.StringValue(Build.VERSION.RELEASE)
    }

    companion object {
        @JvmField
        val label: String = StringDecryptor.decrypt(-915508896692078L)
    }
}
