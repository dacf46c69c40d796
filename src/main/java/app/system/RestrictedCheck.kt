/*
 * Always returns a RESTRICTED ErrorResult without reading anything from the device. The ID is
 * still decoded when the companion object loads.
 */
package app.system

import app.info.result.InfoResult.ErrorResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class RestrictedCheck : ValueProvider() {
    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-917063674853230L)
    }

    override fun fetchValue(): ErrorResult { return ErrorResult(ErrorResult.FailureReason.RESTRICTED) }
}
