/*
 * Returns a constant string value from StringDecryptor on every call without reading any device
 * state. The label also comes from StringDecryptor and is exposed to Java as a static field.
 */
package app.environment

import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class PlatformName : ValueProvider() {
    public override fun fetchValue(): InfoResult {
        return getPlatform()
    }

    protected fun getPlatform(): InfoResult.ResultFactory.StringValue {
        return InfoResult.ResultFactory.StringValue(StringDecryptor.decrypt(-915706465187694L))
    }

    companion object {
        @JvmField
        val label: String = StringDecryptor.decrypt(-915740824926062L)
    }
}
