/*
 * Reports the build type, read from Build.TYPE, as a string result through the ValueProvider
 * contract.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class BuildTypeInfo : ValueProvider() {

    public override fun fetchValue(): InfoResult {
        return readType()
    }

    protected fun readType(): InfoResult.ResultFactory.StringValue = InfoResult.ResultFactory.StringValue(Build.TYPE)

    companion object {
        // Computed once when the class loads; @JvmField exposes it to Java as a plain static
        // field.
        @JvmField
        val key: String = StringDecryptor.decrypt(-912837427033966L)
    }
}
