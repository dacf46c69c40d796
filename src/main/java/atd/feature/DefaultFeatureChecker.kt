package atd.feature

/**
 * A feature is there when the class it names can be loaded.
 */
class DefaultFeatureChecker : FeatureChecker {
    override fun isAvailable(name: String): Boolean {
        return try {
            Class.forName(name)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
