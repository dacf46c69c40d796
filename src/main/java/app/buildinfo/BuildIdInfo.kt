/*
 * Supplies Build.ID as a StringValue from fetchValue, leaving empty-value handling and exception
 * mapping to ValueProvider.getValue.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * 构建 ID。
 */
class BuildIdInfo : ValueProvider() {
    /**
     * @return StringValue build id string.
     */
    protected val buildId: InfoResult.ResultFactory.StringValue
        get() = InfoResult.ResultFactory.StringValue(Build.ID)

    public override fun fetchValue(): InfoResult = buildId

    /**
     * tag holds the result of StringDecryptor.decrypt for a fixed constant, computed once when the
     * class is initialized.
     */
    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912446585010030L)
    }
}
