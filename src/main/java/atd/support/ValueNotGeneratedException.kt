/*
 * Exception with a fixed message saying a value is not generated yet.
 */
package atd.support

class ValueNotGeneratedException : Exception(
    "The value is not generated yet.",
)
