package atd.feature

/**
 * Tells whether a feature of the platform or of a library is there, by its name.
 */
interface FeatureChecker {
    fun isAvailable(name: String): Boolean
}
