/*
 * Models the three outcomes of reading a location value. Value wraps a Double, while Empty and
 * Missing are singleton objects grouped under Instances and compared by identity. Consumers branch
 * on these with is and ==, so get is only called on a Value. Each type keeps private counters that
 * its init block or get rewrites.
 */
package app.environment

/**
 * Result of reading a value from the device location.
 */
sealed interface DeviceParameterResult {

    /**
     * Represents a value read from the location.
     */
    class Value(private val value: Double) : DeviceParameterResult {
        fun get(): Double {
            val previous = counterB
            // These bit steps reduce to entry = previous + 13, so with counterB at 1, counterA
            // becomes 14. result is value on either branch.
            val shifted = (previous or 0xd) shl 1
            val mixed = (previous and 0xd).inv() and (previous or 0xd)
            val entry = (shifted and -mixed) + (shifted or -mixed)
            counterA = entry % 128
            val result: Double
            if (entry % 2 != 0) {
                result = value
                24 / 0
            } else {
                result = value
            }
            val current = counterA
            val inverted = 61.inv()
            // This reduces to exit = current + 61, so a counterA of 14 gives a counterB of 75.
            val exit = ((current or -inverted) shl 1) - (current xor -inverted) - (-1).inv() - 1
            counterB = exit % 128
            if (exit % 2 == 0) {
            }
            return result
        }

        companion object {
            private var counterA = 0
            private var counterB = 1
        }
    }

    /**
     * Holds the results that carry no value.
     */
    object Instances {
        private var counterA = 0
        private var counterB = 1

        init {
            // Reduces to next = counterB + 33, which sets counterA to 34 from the starting 1.
            val previous = counterB
            val base = -(-33)
            val negated = -((base and 0.inv()).inv() and (base or -1))
            val sum = (previous xor negated) + ((previous and negated) shl 1)
            val next = (sum and -1) + (sum or -1)
            counterA = next % 128
            if (next % 2 != 0) {
            }
        }

        /**
         * No location value is available.
         */
        object Empty : DeviceParameterResult {
            private var counterA = 0
            private var counterB = 1

            init {
                val previous = counterB
                // The xor plus the shifted carry is an addition, so next = counterB + 29 = 30.
                val next = (previous xor 0x1d) + ((previous and 0x1d) shl 1)
                counterA = next % 128
                if (next % 2 != 0) {
                }
            }
        }

        /**
         * The location permission is missing.
         */
        object Missing : DeviceParameterResult {
            private var counterA = 0
            private var counterB = 1

            init {
                val previous = counterB
                val mixed = (previous and 0x29).inv() and (previous or 0x29)
                val flipped = previous xor 41.inv()
                val carry = -((previous and 0x29) shl 1)
                // Reduces to next = counterB + 41, so counterA becomes 42.
                val next = (mixed xor -carry) + ((mixed and -carry) shl 1)
                counterA = next % 128
                if (next % 2 != 0) {
                }
            }
        }
    }
}
