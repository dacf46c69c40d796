package atd.runtime

/**
 * Tells whether a class of the given name can be loaded.
 */
interface ClassChecker {
    fun isClassPresent(canonicalName: String): Boolean
}
