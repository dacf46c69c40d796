/*
 * Always reports UNSUPPORTED_OR_DEPRECATED under its decrypted KEY; it extends ValueProvider
 * directly and needs no Application.
 */
package app.probe.location

import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class UnsupportedProbe : ValueProvider() {
    companion object {
        @JvmField
        val KEY: String = StringDecryptor.decrypt(-922900535408494L)
    }
    /**
     * Declared to return ErrorResult rather than InfoResult, since no lookup is ever made.
     */
    override fun fetchValue(): ErrorResult =
        ErrorResult(FailureReason.UNSUPPORTED_OR_DEPRECATED)
}
