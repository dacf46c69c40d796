/*
 * Reports the manufacturer and the model together as one string result.
 */
package app.environment

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class DeviceModelInfo : ValueProvider() {

    public override fun fetchValue(): InfoResult {
        return readModel()
    }

    /**
     * The two fields are joined with a single space and are not trimmed. For example, manufacturer
     * "M" and model "X1" give "M X1".
     */
    protected fun readModel(): InfoResult.ResultFactory.StringValue =
        InfoResult.ResultFactory.StringValue("${Build.MANUFACTURER} ${Build.MODEL}")

    companion object {
        @JvmField
        val key: String = StringDecryptor.decrypt(-913455902324590L)
    }
}
