/*
 * Reports whether a class with the given name can be found through this class's own class loader,
 * without initializing it. Every call also rewrites the two shared companion counters, each
 * reduced modulo 128, so their values carry over from one call to the next.
 */
package atd.runtime

class ClassPresenceChecker : ClassChecker {

    companion object {
        /**
         * Written on every call and read by the final step that sets counterB.
         */
        private var counterA: Int = 0
        private var counterB: Int = 1
    }

    override fun isClassPresent(canonicalName: String): Boolean {
        val toggle = counterB
        // flipped equals toggle xor 0x5f, and -negated equals twice (toggle and 0x5f), so second
        // works out to counterB + 95.
        val flipped = (toggle and 95.inv()) or (0x5f and toggle.inv())
        val andNot = toggle xor 95.inv()
        val negated = -((toggle and 0x5f) shl 1)
        val second = ((flipped or -negated) shl 1) - (flipped xor -negated)

        // For example, counterB 1 gives second 96, which is stored as 96.
        counterA = second % 128
        if (second % 2 != 0) {
            // no-op
        }

        val loaded = try {
            // Passing false as the initialize flag keeps the looked-up class's static initializers
            // from running. A missing class and a linkage failure both map to false instead of
            // propagating.
            Class.forName(canonicalName, false, javaClass.classLoader)
            true
        } catch (e: ClassNotFoundException) {
            false
        } catch (e: LinkageError) {
            false
        }

        // Only a successful lookup advances the counter here
        if (loaded) {
            val step1 = counterB
            val step2 = (step1 and 0x4d).inv() and (step1 or 0x4d)
            val step3 = step1 xor 77.inv()
            val negated2 = -((step1 and 0x4d) shl 1)
            // step2 is step1 xor 0x4d and -negated2 is twice their AND, so diff is counterB + 77.
            // For example, 1 becomes 78.
            val diff = (step2 and -negated2) + (step2 or -negated2)

            counterA = diff % 128
            when (if (diff % 2 != 0) 1 else 0) {
                1 -> {
                    val noop2 = 4 % 2
                }
                else -> {
                }
            }
        }

        val ret = loaded
        val current = counterA
        val minus = -23
        val plus = -minus
        // This reduces to counterA + 23. Starting from counterB 1, a found class ends with
        // counterB 101 (78 + 23), and a missing one ends with 119 (96 + 23).
        val next = ((current or -minus) shl 1) - (-((current and plus).inv() and (current or plus))).inv() - 1

        counterB = next % 128
        if (next % 2 == 0) {
            // no-op
        }

        return ret
    }
}
