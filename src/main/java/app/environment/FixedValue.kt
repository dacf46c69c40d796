/*
 * Returns the same string value on every call, taken from StringDecryptor for a fixed key. The
 * label is another fixed string from StringDecryptor, exposed to Java as a static field through
 * @JvmField.
 */
package app.environment

import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class FixedValue : ValueProvider() {
    public override fun fetchValue(): InfoResult {
        return getFixedValue()
    }

    protected fun getFixedValue(): InfoResult.ResultFactory.StringValue {
        return InfoResult.ResultFactory.StringValue(StringDecryptor.decrypt(-916440904595310L))
    }

    companion object {
        @JvmField
        val label: String = StringDecryptor.decrypt(-916470969366382L)
    }
}
