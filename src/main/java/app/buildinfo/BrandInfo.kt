/*
 * Returns Build.BRAND as a StringValue; the brand getter builds a new wrapper on every call and
 * holds no state.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * 品牌标识数据提供者。
 */
class BrandInfo : ValueProvider() {
    protected val brand: InfoResult.ResultFactory.StringValue
        get() = InfoResult.ResultFactory.StringValue(Build.BRAND)

    public override fun fetchValue(): InfoResult = brand

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912171707103086L)
    }
}
