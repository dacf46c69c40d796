/*
 * Reads a secure setting through getSecureSetting and, when present, returns it as a one-element
 * DeviceParameterArray rather than a plain string; a null lookup yields NULL_OR_BLANK.
 */
package app.probe.location

import android.app.Application
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult
import app.info.result.InfoResult.ResultFactory
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

class ListedStringProbe(application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY_NAME = StringDecryptor.decrypt(-921659289859950L)

    }

    override fun fetchValue(): InfoResult {
        val result = getSecureSetting(
            StringDecryptor.decrypt(-921564800579438L)
        )

        return if (result != null) {
            // For example a value "x" is returned as listOf("x"), so consumers see a list of
            // exactly one entry.
            ResultFactory.DeviceParameterArray(
                listOf(result)
            )
        } else {
            ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }

    }

}
