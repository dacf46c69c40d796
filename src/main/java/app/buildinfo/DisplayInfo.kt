/*
 * Reports Build.DISPLAY wrapped in a StringValue, and leaves blank handling to the ValueProvider
 * base class.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * 构建显示标识。
 */
class DisplayInfo : ValueProvider() {
    /**
     * @return StringValue display identifier.
     */
    protected val display: InfoResult.ResultFactory.StringValue
        get() = InfoResult.ResultFactory.StringValue(Build.DISPLAY)

    public override fun fetchValue(): InfoResult = display

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912279081285486L)
    }
}
