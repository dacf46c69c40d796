/*
 * Reads one secure setting through getSecureSetting, using a name decrypted at run time by
 * StringDecryptor, and reports it as an InfoResult with no API level check.
 */
package app.probe.location

import android.app.Application
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import app.info.result.InfoResult.ResultFactory.StringValue
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class ProviderLookupProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY: String = StringDecryptor.decrypt(-923347212007278L)
    }
    /**
     * A null value gives ErrorResult(NULL_OR_BLANK); any other text is normalized before toResult
     * wraps it.
     */
    override fun fetchValue(): InfoResult =
        getSecureSetting(StringDecryptor.decrypt(-923269902595950L))
            ?.let { StringValue.toResult(StringValue.normalize(it)) }
            ?: ErrorResult(FailureReason.NULL_OR_BLANK)
}
