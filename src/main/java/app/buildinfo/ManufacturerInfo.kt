/*
 * Supplies Build.MANUFACTURER as a StringValue; the provider does no checks of its own and relies
 * on getValue to flag an empty name as NULL_OR_BLANK.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * 厂商标识（Build.MANUFACTURER），通常反映 OEM 来源。
 */
class ManufacturerInfo : ValueProvider() {
    /**
     * Read the manufacturer name.
     * @return StringValue manufacturer name.
     */
    protected val manufacturer: InfoResult.ResultFactory.StringValue
        get() = InfoResult.ResultFactory.StringValue(Build.MANUFACTURER)

    public override fun fetchValue(): InfoResult = manufacturer

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912523894421358L)
    }
}
