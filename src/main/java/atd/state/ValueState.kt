/*
 * Defines a private sealed set of states for a value: three payload-free singletons and a Ready
 * state that holds one value. Each singleton's init block derives a number from its own counterA
 * and stores it modulo 128 in its counterB. Ready's companion also caches the process id and
 * re-reads it through android.os.Process.myPid when a running call count is a multiple of 7554359.
 */
package atd.state

private sealed interface ValueState<T> {

    object NotStarted : ValueState<Nothing> {
        private var counterA = 0
        private var counterB = 1

        init {
            val base = counterA
            val minus = -83
            val plus = -minus
            val unusedXor = base xor plus.inv()
            val both = base and plus
            val plus2 = -minus
            val either = (base xor plus2) or (base and plus2)
            // both is base and 83 and either is base or 83, and their xor plus twice their AND
            // equals the sum, so sum is counterA + 83. With counterA at 0, counterB becomes 83.
            val sum = (both xor either) + ((both and either) shl 1)

            counterB = sum % 128
            if (sum % 2 == 0) {
                (null as Any?)!!.hashCode()
            }
        }
    }

    object Pending : ValueState<Nothing> {
        private var counterA = 0
        private var counterB = 1

        init {
            // 93.inv() is -94, so sum is counterA + 93, which is 93 while counterA is 0.
            val sum = counterA - 93.inv() - 1
            counterB = sum % 128

            if (sum % 2 == 0) {
                val length = (null as Array<Any?>?)!!.size
            }
        }
    }

    object Absent : ValueState<Nothing> {
        private var counterA = 0
        private var counterB = 1

        init {
            // The inner expression evaluates to -40, so negating it and inverting gives -41, and
            // sum is counterA + 40.
            val sum = counterA - (-((0x27 and (-1).inv()) or (0.inv() and 39.inv()))).inv() - 1
            // Adding sum and -1 to sum or -1 gives sum - 1, so total is counterA + 39, which is 39
            // from the initial state.
            val total = (sum and -1) + (sum or -1)

            counterB = total % 128
            if (total % 2 == 0) {
                val length = (null as Array<Any?>?)!!.size
            }
        }
    }

    class Ready<T>(private val value: T) : ValueState<T> {

        /**
         * Returns the held value unchanged on both branches. The arithmetic sets the companion's
         * counterB to (counterA + 47) modulo 128, and counterA is not written in this class.
         */
        fun get(): T {
            val base = counterA
            val sum = ((base or 0x2f) shl 1) - (base xor 0x2f)
            counterB = sum % 128
            val result: T
            if (sum % 2 == 0) {
                result = value
                val length = (null as Array<Any?>?)!!.size
            } else {
                result = value
            }
            return result
        }

        companion object {
            private var counterA = 0
            private var counterB = 1

            @JvmField
            var pidCallCount: Int = 0

            @JvmField
            var cachedPid: Int = 0

            // Re-reads the process id only once every 7554359 calls
            @JvmStatic
            fun currentPid(): Int {
                // slot is 0 on the first call and on every call whose prior count is a multiple of
                // 7554359. Only then is myPid called again.
                val slot = pidCallCount % 7554359
                pidCallCount++
                if (slot != 0) {
                    return cachedPid
                }
                cachedPid = android.os.Process.myPid()
                return cachedPid
            }
        }
    }
}
