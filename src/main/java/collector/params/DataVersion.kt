package collector.params

/**
 * The version of the device-data format that the payload is written in.
 */
enum class DataVersion(private val value: String) {
    V1_5("1.5");

    fun value(): String = value
}
