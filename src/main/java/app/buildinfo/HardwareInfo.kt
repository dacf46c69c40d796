/*
 * Wraps Build.HARDWARE in a StringValue for the ValueProvider flow, which checks the string for
 * emptiness after fetchValue returns.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * 平台/硬件标识。
 */
class HardwareInfo : ValueProvider() {
    /**
     * @return StringValue hardware value.
     */
    protected val hardware: InfoResult.ResultFactory.StringValue
        get() = InfoResult.ResultFactory.StringValue(Build.HARDWARE)

    public override fun fetchValue(): InfoResult = hardware

    /**
     * tag is computed once through StringDecryptor.decrypt.
     */
    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912412225271662L)
    }
}
