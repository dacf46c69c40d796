/*
 * Picks one last-known device location when the provider is constructed and serves fields from it
 * afterwards. Construction asks every enabled location provider for its last fix. It keeps the
 * newest fix, or the first one on old SDK levels. The permission is checked each time a field is
 * read, not when the location is picked, so a cached location is still hidden once permission is
 * missing.
 */
package app.environment

import android.annotation.SuppressLint
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Build
import androidx.core.content.PermissionChecker
import atd.strings.StringDecryptor

/**
 * Provides the device [Location], picking the most recent known location once at construction.
 *
 * Most recent meaning the highest value in [Location.getElapsedRealtimeNanos].
 */
class LocationProvider(private val application: Application) {
    /**
     * Filled during construction and never refreshed. Every later read sees the same snapshot, or
     * null when no fix was found.
     */
    private val lastLocation: Location? = findBestLocation()

    /**
     * The checks are joined with OR, so either one of the two permissions is enough.
     */
    private fun hasLocationPermission(): Boolean {
        return PermissionChecker.checkSelfPermission(
            application,
            StringDecryptor.decrypt(-914362140424046L)
        ) == PermissionChecker.PERMISSION_GRANTED ||
                PermissionChecker.checkSelfPermission(
                    application,
                    StringDecryptor.decrypt(-914542529050478L)
                ) == PermissionChecker.PERMISSION_GRANTED
    }

    @SuppressLint("MissingPermission")
    private fun findBestLocation(): Location? {
        // A safe cast means that a service which is not a LocationManager yields no location
        // instead of throwing.
        val locationManager =
            application.getSystemService(StringDecryptor.decrypt(-914714327742318L)) as? LocationManager
                ?: return null

        // Only enabled providers are queried. Providers with no last fix return null and are
        // dropped, and an empty list gives null.
        return locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .run {
                if (isEmpty()) null else getNewestOrFirst()
            }
    }

    /**
     * Before API 17 there is no elapsedRealtimeNanos, so the first fix in provider order is used.
     * Otherwise fixes at 5e9 ns and 9e9 ns yield the 9e9 ns one.
     */
    private fun List<Location>.getNewestOrFirst(): Location {
        if (Build.VERSION.SDK_INT < 17) {
            return this[0]
        }
        return maxBy { it.elapsedRealtimeNanos }
    }

    /**
     * The permission is tested first, then the cache. getField picks which Double to read, such as
     * latitude or longitude.
     */
    fun getLocationField(getField: Location.() -> Double): DeviceParameterResult {
        return when {
            !hasLocationPermission() -> PermissionDeniedResult
            lastLocation != null -> DeviceParameterResult.Value(lastLocation.getField())
            else -> NullResult
        }
    }
}
