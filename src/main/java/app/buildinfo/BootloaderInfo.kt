/*
 * Wraps Build.BOOTLOADER in a StringValue through a getter that rereads the field on each
 * fetchValue call.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * Bootloader 版本标识。
 */
class BootloaderInfo : ValueProvider() {
    protected val bootloader: InfoResult.ResultFactory.StringValue
        get() = InfoResult.ResultFactory.StringValue(Build.BOOTLOADER)

    /**
     * Empty strings are left to ValueProvider.getValue, which maps them to NULL_OR_BLANK.
     */
    public override fun fetchValue(): InfoResult = bootloader

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912124462462830L)
    }
}
