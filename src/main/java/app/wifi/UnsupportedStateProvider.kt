package app.wifi

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * Provider for values not supported on this device or by de-facto API
 */
class UnsupportedStateProvider : ValueProvider() {
    /**
     * Always reports UNSUPPORTED_OR_DEPRECATED without querying the device; the narrowed return
     * type means no value is produced.
     */
    override fun fetchValue(): InfoResult.ErrorResult {
        return InfoResult.ErrorResult(FailureReason.UNSUPPORTED_OR_DEPRECATED)
    }

    companion object {
        @JvmField
        val label = StringDecryptor.decrypt(-932040225814382L)
    }
}
