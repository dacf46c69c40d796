/*
 * Marks a location field that was withheld because the location permission is missing.
 */
package app.environment

object PermissionDeniedResult : DeviceParameterResult
