package app.info.result

/**
 * Result of reading one device parameter: its value, or the reason it could not be read.
 */
sealed interface InfoResult {

    class ErrorResult(val errorCode: FailureReason) : InfoResult {
        /**
         * Reasons a parameter is not sent, with the codes of the 3-D Secure SDK device information
         * format.
         */
        enum class FailureReason(val code: String) {
            RESTRICTED("RE01"),
            UNSUPPORTED_OR_DEPRECATED("RE02"),
            MISSING_PERMISSION("RE03"),
            NULL_OR_BLANK("RE04")
        }
    }

    /**
     * A value that was read. toString gives the raw value as it goes into the device data.
     */
    sealed interface ResultFactory : InfoResult {
        @JvmInline
        value class StringValue(val value: String) : ResultFactory {
            override fun toString() = value

            companion object {
                fun create(value: String) = value
                fun box(value: String) = StringValue(value)
                fun normalize(value: String) = value
                fun toResult(value: String) = StringValue(value)
                fun parse(value: String) = value
                fun success(value: String) = StringValue(value)
            }
        }

        @JvmInline
        value class BooleanResultFactory(val value: Boolean) : ResultFactory {
            override fun toString() = value.toString()

            companion object {
                fun create(value: Boolean) = value
                fun box(value: Boolean) = BooleanResultFactory(value)
                fun encode(value: Boolean) = value
                fun toResult(value: Boolean) = BooleanResultFactory(value)
            }
        }

        @JvmInline
        value class IntSuccess(val value: Int) : ResultFactory {
            override fun toString() = value.toString()

            companion object {
                fun create(value: Int) = value
                fun box(value: Int) = IntSuccess(value)
            }
        }

        @JvmInline
        value class IntValue(val value: Int) : ResultFactory {
            override fun toString() = value.toString()
        }

        @JvmInline
        value class LongValue(val value: Long) : ResultFactory {
            override fun toString() = value.toString()
        }

        @JvmInline
        value class FloatValue(val value: Float) : ResultFactory {
            override fun toString() = value.toString()
        }

        @JvmInline
        value class DoubleValue(val value: Double) : ResultFactory {
            override fun toString() = value.toString()
        }

        class DeviceParameterArray(val items: List<String>) : ResultFactory
    }
}
