/*
 * Reports the platform API level, read from Build.VERSION.SDK_INT, as an integer result through
 * the ValueProvider contract.
 */
package app.sysversion

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class SdkIntInfo : ValueProvider() {

    public override fun fetchValue(): InfoResult {
        return readSdkInt()
    }

    protected fun readSdkInt(): InfoResult.ResultFactory.IntValue = InfoResult.ResultFactory.IntValue(Build.VERSION.SDK_INT)

    companion object {
        // Computed once when the class loads; @JvmField exposes it to Java as a plain static
        // field.
        @JvmField
        val key: String = StringDecryptor.decrypt(-913056470366062L)
    }
}
