/*
 * Looks up a device settings value by key, possibly returning null.
 */
package atd.q

interface SettingsReader {
    fun getString(key: String): String?
}
