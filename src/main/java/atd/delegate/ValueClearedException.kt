package atd.delegate

/**
 * Thrown when a cleared value is read.
 */
class ValueClearedException : IllegalStateException()
