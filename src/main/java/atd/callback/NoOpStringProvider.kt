/*
 * Implements StringProvider by packing the receiver and any arguments into an array and passing it
 * to the companion's dispatch, together with four values from ChallengeResult.current.token() and
 * two constant products. dispatch folds these seven integers into one key and runs its case-1
 * branch only when that key is exactly 1, otherwise dispatchDefault. Neither path calls the
 * callback, and the only value either returns is null. Both paths read flowStateLow and overwrite
 * flowStateHigh. The companion also keeps a call counter that throttles how often
 * Runtime.totalMemory is read.
 */
package atd.callback

import atd.runtime.TokenSource as ChallengeResult

class NoOpStringProvider : StringProvider {
    /**
     * Slot order in args matters: dispatch's case-1 branch reads args[0] as the provider and
     * args[1] as the callback.
     */
    override fun request(callback: (String) -> Unit) {
        val args = arrayOf<Any?>(this, callback)
        // The fourth and third tokens are drawn before the two passed inline, so reordering these
        // lines changes which token() result fills each dispatch parameter.
        val fourthToken = ChallengeResult.current.token()
        val thirdToken = ChallengeResult.current.token()
        // The selector and modifier are given as products of Int constants that wrap modulo 2^32;
        // dispatch mixes them with the four tokens to choose its branch.
        dispatch(
            ChallengeResult.current.token(),
            ChallengeResult.current.token(),
            1451085251 * 93269579,
            args,
            -1451085251 * 2082186080,
            thirdToken,
            fourthToken
        )
    }

    override fun release() {
        // Only the receiver goes into args here; dispatchDefault reads nothing beyond args[0].
        val args = arrayOf<Any?>(this)
        val fourthToken = ChallengeResult.current.token()
        val thirdToken = ChallengeResult.current.token()
        dispatch(
            ChallengeResult.current.token(),
            ChallengeResult.current.token(),
            -84875377 * -582028524,
            args,
            84875377 * -582028524,
            thirdToken,
            fourthToken
        )
    }

    companion object {
        /**
         * Incremented on every sampleTotalMemory call; being a public JvmField, outside code can
         * reset it and so move the next refresh.
         */
        @JvmField
        var callCount = 0

        /**
         * Holds the last totalMemory value stored by sampleTotalMemory, cut down from Long to Int.
         */
        @JvmField
        var cachedTotalMemory = 0

        /**
         * flowStateLow is only read within this class, so it stays 0; each branch writes a value
         * of the form n % 128 into flowStateHigh.
         */
        private var flowStateLow = 0
        private var flowStateHigh = 1

        // Refreshes the cached total memory only once every 9263549 calls.
        @JvmStatic
        fun sampleTotalMemory(): Int {
            // The remainder is taken before the increment, so the first call (count 0) refreshes
            // the cache. Calls with counts 1 to 9263548 return the cached value, and the call that
            // sees count 9263549 refreshes again.
            val remainder = callCount % 9263549
            callCount++
            if (remainder != 0) {
                return cachedTotalMemory
            }
            // toInt keeps only the low 32 bits, so a total above Int.MAX_VALUE bytes wraps.
            cachedTotalMemory = Runtime.getRuntime().totalMemory().toInt()
            return cachedTotalMemory
        }

        private fun dispatchDefault(args: Array<Any?>): Any? {
            val provider = args[0] as NoOpStringProvider
            // With flowStateLow at 0, step is 87, which is odd, so the else branch returns null
            // and flowStateHigh becomes 87.
            val step = flowStateLow + 87
            flowStateHigh = step % 128
            when (if (step % 2 == 0) 71 else 97) {
                71 -> {
                    try {
                        val length = (null as Array<Any?>?)!!.size
                        return null
                    } catch (e: Throwable) {
                        throw e
                    }
                }
                else -> return null
            }
        }

        // Routes a call by a selector value computed from all of the arguments.
        @JvmStatic
        fun dispatch(
            firstToken: Int,
            secondToken: Int,
            selector: Int,
            args: Array<Any?>,
            modifier: Int,
            thirdToken: Int,
            fourthToken: Int
        ): Any? {
            // The when key combines selector, modifier and all four tokens through wrapping
            // multiplication, OR/NOT terms and squared sums. Changing any one argument can move
            // the key off 1 and send the call to dispatchDefault.
            val result: Any?
            when (-666828800 + -1835184368 * selector + -962678542 * modifier
                    + -1711230735 * (selector or modifier.inv() or fourthToken.inv())
                    + 1711230735 * ((modifier.inv() or fourthToken).inv() or (fourthToken.inv() or selector).inv())
                    + 1711230735 * ((selector.inv() or modifier.inv() or fourthToken.inv()).inv()
                    or (selector or fourthToken).inv())
                    + 748552192 * thirdToken + -1967783936 * firstToken + -2092695552 * secondToken
                    + -870252544 * ((selector + modifier + thirdToken + -160716491 * firstToken + 1883135422 * secondToken)
                    * (selector + modifier + thirdToken + -160716491 * firstToken + 1883135422 * secondToken))
                    + 1929838592 * ((750996803 + 1975847376 * selector + 1975845642 * modifier
                    + -867 * (selector or modifier.inv() or fourthToken.inv())
                    + 867 * ((modifier.inv() or fourthToken).inv() or (fourthToken.inv() or selector).inv())
                    + 867 * ((selector.inv() or modifier.inv() or fourthToken.inv()).inv()
                    or (selector or fourthToken).inv())
                    + 1975846509 * thirdToken + -526956143 * firstToken + 972447206 * secondToken
                    + -1341325312 * ((selector + modifier + thirdToken + -160716491 * firstToken + 1883135422 * secondToken)
                    * (selector + modifier + thirdToken + -160716491 * firstToken + 1883135422 * secondToken)))
                    * (750996803 + 1975847376 * selector + 1975845642 * modifier
                    + -867 * (selector or modifier.inv() or fourthToken.inv())
                    + 867 * ((modifier.inv() or fourthToken).inv() or (fourthToken.inv() or selector).inv())
                    + 867 * ((selector.inv() or modifier.inv() or fourthToken.inv()).inv()
                    or (selector or fourthToken).inv())
                    + 1975846509 * thirdToken + -526956143 * firstToken + 972447206 * secondToken
                    + -1341325312 * ((selector + modifier + thirdToken + -160716491 * firstToken + 1883135422 * secondToken)
                    * (selector + modifier + thirdToken + -160716491 * firstToken + 1883135422 * secondToken))))) {
                1 -> {
                    val callArgs = args
                    // These casts fail with ClassCastException if args was built in the wrong
                    // order. The callback is cast but not invoked.
                    val provider = callArgs[0] as NoOpStringProvider
                    val callback = callArgs[1] as Function1<*, *>?
                    val state = flowStateLow
                    val minusOne = -1
                    val one = -minusOne
                    // flipped is state xor 1 and carry is (state and 1) shl 1, so sum = 2*(flipped
                    // or carry) - (flipped xor carry) = state + 1. With state 0: flipped 1, carry
                    // 0, sum 2 - 1 = 1, and flowStateHigh becomes 1.
                    val flipped = (state and one.inv()) or (one and state.inv())
                    val oneAgain = -minusOne
                    val inverted = state xor oneAgain.inv()
                    val carry = (state and oneAgain) shl 1
                    val sum = ((flipped or carry) shl 1) - (flipped xor carry)
                    flowStateHigh = sum % 128
                    if (sum % 2 == 0) {
                    }
                    val current = flowStateLow
                    val minusNinetyFive = -95
                    val ninetyFive = -minusNinetyFive
                    val invertedXor = current xor ninetyFive.inv()
                    // common + combined equals current + 95, so total is current + 95. With
                    // current 0: common 0, combined 95, total 95, and flowStateHigh ends at 95.
                    val common = current and ninetyFive
                    val combined = current or -minusNinetyFive
                    val total = (common xor combined) + ((common and combined) shl 1)
                    flowStateHigh = total % 128
                    if (total % 2 == 0) {
                    }
                    result = null
                }
                else -> result = dispatchDefault(args)
            }
            return result
        }
    }
}
