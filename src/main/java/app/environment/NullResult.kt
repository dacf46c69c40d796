/*
 * Marks a location field that could not be read because no location was available.
 */
package app.environment

object NullResult : DeviceParameterResult
