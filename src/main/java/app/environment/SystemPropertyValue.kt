/*
 * Returns a fixed string value produced in two steps on the same StringDecryptor object. The first
 * step is decrypt for a constant key, and the second transform is called through the import alias
 * on that result. The label is another constant from decrypt.
 */
package app.environment

import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor
import atd.strings.StringDecryptor as Deobfuscator

class SystemPropertyValue : ValueProvider() {
    public override fun fetchValue(): InfoResult {
        return getSystemProperty()
    }

    protected fun getSystemProperty(): InfoResult.ResultFactory.StringValue {
        return InfoResult.ResultFactory.StringValue(
            Deobfuscator.deobfuscate(StringDecryptor.decrypt(-915762299762542L))
        )
    }

    companion object {
        @JvmField
        val label: String = StringDecryptor.decrypt(-916419429758830L)
    }
}
