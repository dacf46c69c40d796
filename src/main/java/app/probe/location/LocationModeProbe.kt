/*
 * Reports whether location is enabled, choosing its source by API level: below KITKAT it is
 * unsupported, up to API 27 it normalizes a secure setting, and from API 28 it asks a
 * LocationManager obtained from the Application. Every branch that yields null ends in the single
 * NULL_OR_BLANK elvis after the when.
 */
package app.probe.location

import android.app.Application
import android.location.LocationManager
import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import app.info.result.InfoResult.ResultFactory.BooleanResultFactory
import app.info.result.InfoResult.ResultFactory.StringValue
import app.probe.base.SettingsCheck
import atd.strings.StringDecryptor

/**
 * The Application is kept as a property because the newest branch calls getSystemService on it.
 */
class LocationModeProbe(private val application: Application) : SettingsCheck(application) {
    companion object {
        @JvmField
        val KEY: String = StringDecryptor.decrypt(-922428089005934L)
    }
    /**
     * On API 28 and later the service name is decrypted at run time; if getSystemService returns
     * null or an object that is not a LocationManager, the safe cast gives null and the result is
     * NULL_OR_BLANK. Otherwise isLocationEnabled is encoded by BooleanResultFactory and wrapped by
     * its toResult.
     */
    override fun fetchValue(): InfoResult =
        when {
            // Checked first, so API 18 and below return UNSUPPORTED_OR_DEPRECATED without any
            // lookup.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ->
                ErrorResult(FailureReason.UNSUPPORTED_OR_DEPRECATED)

            // Before API 28 the state is read from a secure setting, later from LocationManager
            Build.VERSION.SDK_INT < Build.VERSION_CODES.P -> {
                // Covers API 19 through 27; a null secure setting skips both lets and falls to the
                // elvis below the when.
                getSecureSetting(StringDecryptor.decrypt(-922329304758126L))
                    ?.let { StringValue.normalize(it) }
                    ?.let { StringValue.toResult(it) }
            }

            else -> {
                (application.getSystemService(StringDecryptor.decrypt(-922389434300270L)) as? LocationManager)
                    ?.let { manager ->
                        BooleanResultFactory.encode(manager.isLocationEnabled())
                            .let { BooleanResultFactory.toResult(it) }
                    }
            }
        } ?: ErrorResult(FailureReason.NULL_OR_BLANK)
}
