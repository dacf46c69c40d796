/*
 * Reports the primary external storage state string from Environment.getExternalStorageState as a
 * StringValue. There is no error branch.
 */
package app.storage

import android.os.Environment
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory.StringValue
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class ExternalStorageCheck : ValueProvider() {

    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-916969185572718L)
    }

    public override fun fetchValue(): InfoResult {
        return readStorageState()
    }

    /**
     * Returns the narrower StringValue type, and fetchValue hands it on unchanged as an
     * InfoResult.
     */
    protected fun readStorageState() : StringValue {
        return StringValue(Environment.getExternalStorageState())
    }
}
