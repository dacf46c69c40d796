/*
 * Exposes Build.BOARD as a StringValue; fetchValue returns it unchanged, and
 * ValueProvider.getValue turns an empty board string into NULL_OR_BLANK.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * 构建主板标识。
 */
class BoardInfo : ValueProvider() {
    /**
     * Read the board name.
     * @return StringValue BOARD value.
     */
    protected val board: InfoResult.ResultFactory.StringValue
        get() = InfoResult.ResultFactory.StringValue(Build.BOARD)

    public override fun fetchValue(): InfoResult = board

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912055742986094L)
    }
}
