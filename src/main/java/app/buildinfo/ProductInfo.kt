/*
 * Returns Build.PRODUCT as a StringValue; the getter rereads Build on every call, and
 * ValueProvider.getValue handles an empty result.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * 产品标识。
 */
class ProductInfo : ValueProvider() {
    /**
     * @return StringValue product name value.
     */
    protected val product: InfoResult.ResultFactory.StringValue
        get() = InfoResult.ResultFactory.StringValue(Build.PRODUCT)

    public override fun fetchValue(): InfoResult = product

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912579728996206L)
    }
}
