/*
 * Turns one system setting into an InfoResult: the key is decrypted on every call, the value read
 * via the base class, then parsed or reported missing.
 */
package app.probe.device

import android.app.Application
import app.info.result.InfoResult
import app.probe.base.SettingsCheck

class PropertyCheck12(application: Application) : SettingsCheck(application) {

    override fun fetchValue(): InfoResult {
        val raw = getSystemSetting(atd.strings.StringDecryptor.decrypt(-926899149961070L))
        // The null branch returns NULL_OR_BLANK; a blank but non-null value is not caught here and
        // reaches parse.
        return if (raw == null) {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
        } else {
            InfoResult.ResultFactory.StringValue.success(
                InfoResult.ResultFactory.StringValue.parse(raw)
            )
        }
    }

    companion object {
        @JvmField
        val LOOKUP_KEY: String = atd.strings.StringDecryptor.decrypt(-926959279503214L)
    }
}
