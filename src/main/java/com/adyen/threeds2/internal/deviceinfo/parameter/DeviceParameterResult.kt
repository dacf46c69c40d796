/*
 * The result of reading one device parameter: a value, or the reason there is none.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter

/**
 * Because the class is sealed, a when over it can cover Success and Failure without an else
 * branch.
 */
sealed class DeviceParameterResult {

    /**
     * Each value type's toString gives only the value. For example, IntValue(5) prints 5, and
     * StringsListValue of a and b prints [a, b].
     */
    sealed class Success : DeviceParameterResult() {

        class StringValue(val value: String) : Success() {
            override fun toString(): String = value
        }

        class StringsListValue(val value: List<String>) : Success() {
            override fun toString(): String = value.toString()
        }

        class BooleanValue(val value: Boolean) : Success() {
            override fun toString(): String = value.toString()
        }

        class IntValue(val value: Int) : Success() {
            override fun toString(): String = value.toString()
        }

        class FloatValue(val value: Float) : Success() {
            override fun toString(): String = value.toString()
        }
    }

    /**
     * Holds only a reason and no value, so a caller can tell why a parameter is absent but gets
     * nothing to send.
     */
    class Failure(val reason: Reason) : DeviceParameterResult() {

        enum class Reason {
            NULL_OR_BLANK,
            UNSUPPORTED_OR_DEPRECATED,
            MISSING_PERMISSION
        }
    }
}
