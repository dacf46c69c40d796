package atd.delegate

import kotlin.reflect.KProperty

class ClearableStringDelegate(
    value: String
) {
    /**
     * Nulled by clear, after which every read throws instead of returning the old string.
     */
    private var value: String? = value

    fun transactionId(): String =
        referenceNumber()

    /**
     * The property argument is ignored, so every delegated property reads the same held string.
     */
    fun propertyValue(
        property: KProperty<*>
    ): String =
        referenceNumber()

    /**
     * @throws ValueClearedException if [clear] has been called
     */
    private fun referenceNumber(): String =
        value ?: throw ValueClearedException()

    fun clear() {
        value = null
    }
}
