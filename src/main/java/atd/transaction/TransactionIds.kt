/*
 * Holds four optional identifier strings, each wrapped in a StringHolder, and hands them out only
 * through public methods that route every call through the companion's dispatch. Each public
 * method packs the instance into a one-element args array and passes constant products and
 * DispatchKeys.Source values as keys. dispatch mixes the keys into a selector that picks one
 * private decode routine or a copy step. Each decode routine reads one holder field, returns null
 * when it is absent, and otherwise asks StringHolder.dispatch for the string. Every routine also
 * advances two counters shared by all instances in the companion.
 */
package atd.transaction

import atd.holder.StringHolder
import atd.runtime.TokenSource as DispatchKeys
import atd.runtime.TokenSource as PadValues

class TransactionIds {
    /**
     * Each field is null exactly when the matching constructor argument was null, and the decode
     * routines treat null as "no value".
     */
    private val sdkTransactionIdParams: StringHolder?
    private val serverTransactionIdParams: StringHolder?
    private val acsTransactionIdParams: StringHolder?
    private val acsReferenceNumberParams: StringHolder?

    constructor(sdkTransactionId: String?, serverTransactionId: String?, acsTransactionId: String?, acsReferenceNumber: String?) {
        // let runs only for a non-null argument, so a null string leaves the field null instead of
        // wrapping it in a StringHolder.
        sdkTransactionIdParams = sdkTransactionId?.let { StringHolder(it) }
        serverTransactionIdParams = serverTransactionId?.let { StringHolder(it) }
        acsTransactionIdParams = acsTransactionId?.let { StringHolder(it) }
        acsReferenceNumberParams = acsReferenceNumber?.let { StringHolder(it) }
    }

    /**
     * The byte argument is never read; this constructor always yields an instance whose four
     * holders are all null.
     */
    constructor(ignored: Byte) : this(null, null, null, null)

    /**
     * Delegates through the byte constructor, so a default instance makes every decode routine
     * return null.
     */
    constructor() : this(0.toByte())

    fun sdkAppId(): String? {
        // The decode routines expect args[0] to be a TransactionIds and cast it back from this
        // array.
        val args = arrayOf<Any?>(this)
        val firstPad = DispatchKeys.Source.value()
        val secondPad = DispatchKeys.Source.value()
        // The constant products are Int multiplications that wrap on overflow, and the cast throws
        // if dispatch returns something other than a String or null.
        return dispatch(-788886703 * -60639962, DispatchKeys.Source.value(), firstPad, DispatchKeys.Source.value(), secondPad, 788886703 * 899487605, args) as String?
    }

    fun sdkTransactionId(): String? {
        val args = arrayOf<Any?>(this)
        val firstPad = DispatchKeys.Source.value()
        val secondPad = DispatchKeys.Source.value()
        return dispatch(-1551639245 * 1080314473, DispatchKeys.Source.value(), firstPad, DispatchKeys.Source.value(), secondPad, 1551639245 * -33417096, args) as String?
    }

    fun deviceData(): String? {
        val args = arrayOf<Any?>(this)
        val firstPad = DispatchKeys.Source.value()
        val secondPad = DispatchKeys.Source.value()
        return dispatch(1755119401 * 1425562220, DispatchKeys.Source.value(), firstPad, DispatchKeys.Source.value(), secondPad, -1755119401 * 1425562220, args) as String?
    }

    fun serverReferenceNumber(): String? {
        val args = arrayOf<Any?>(this)
        val firstPad = DispatchKeys.Source.value()
        val secondPad = DispatchKeys.Source.value()
        return dispatch(123096407 * -1443047648, DispatchKeys.Source.value(), firstPad, DispatchKeys.Source.value(), secondPad, -123096407 * 953691933, args) as String?
    }

    fun withDispatch(): TransactionIds {
        val args = arrayOf<Any?>(this)
        val firstPad = DispatchKeys.Source.value()
        val secondPad = DispatchKeys.Source.value()
        // The cast is non-nullable, so a null result from dispatch throws here instead of being
        // returned.
        return dispatch(1573163859 * 365901786, DispatchKeys.Source.value(), firstPad, DispatchKeys.Source.value(), secondPad, -1573163859 * 1245242916, args) as TransactionIds
    }

    fun ephemeralPublicKey() {
        val args = arrayOf<Any?>(this)
        val firstPad = DispatchKeys.Source.value()
        val secondPad = DispatchKeys.Source.value()
        // The dispatch result is discarded, so this call matters only for its side effects on the
        // shared counters and holders.
        dispatch(1604579261 * 789750410, DispatchKeys.Source.value(), firstPad, DispatchKeys.Source.value(), secondPad, -1604579261 * 1652921398, args)
    }

    companion object {
        // Rolling counters advanced on every operation
        private var stateA: Int = 0
        /**
         * Both counters start non-negative and only ever get a positive constant added before %
         * 128, so they stay within 0 to 127.
         */
        private var stateB: Int = 1

        private fun decodeSdkAppId(args: Array<Any?>): String? {
            val thiz = args[0] as TransactionIds
            // Worked example from the initial state: with stateB = 1, stateA becomes 122 % 128 =
            // 122, and a null holder then sets stateB to (122 + 97) % 128 = 91.
            stateA = (stateB + 121) % 128
            val params = thiz.sdkTransactionIdParams
            if (params == null) {
                stateB = (stateA + 97) % 128
                return null
            }
            stateB = (stateA + 105) % 128
            val pad = PadValues.Source.value()
            val pad1 = PadValues.Source.value()
            val pad2 = PadValues.Source.value()
            // Every single-value decode routine uses this same key pair, and only the holder
            // passed in args differs between them.
            val value = StringHolder.dispatch(PadValues.Source.value(), arrayOf<Any?>(params), 643319499 * -500275287, pad, pad1, -643319499 * 1303321344, pad2) as String?
            stateA = (stateB + 83) % 128
            return value
        }

        private fun decodeSdkTransactionId(args: Array<Any?>): String? {
            val thiz = args[0] as TransactionIds
            stateA = (stateB + 107) % 128
            // This routine reads serverTransactionIdParams, not sdkTransactionIdParams.
            val params = thiz.serverTransactionIdParams
            if (params == null) {
                stateA = (stateB + 91) % 128
                return null
            }
            stateB = (stateA + 53) % 128
            val pad = PadValues.Source.value()
            val pad1 = PadValues.Source.value()
            val pad2 = PadValues.Source.value()
            // The result is returned directly, so unlike decodeSdkAppId no counter update follows
            // the StringHolder call.
            return StringHolder.dispatch(PadValues.Source.value(), arrayOf<Any?>(params), 643319499 * -500275287, pad, pad1, -643319499 * 1303321344, pad2) as String?
        }

        private fun decodeDeviceData(args: Array<Any?>): String? {
            val thiz = args[0] as TransactionIds
            stateA = (stateB + 113) % 128
            // This routine reads acsTransactionIdParams.
            val params = thiz.acsTransactionIdParams
            if (params == null) {
                stateA = (stateB + 31) % 128
                return null
            }
            val pad = PadValues.Source.value()
            val pad1 = PadValues.Source.value()
            val pad2 = PadValues.Source.value()
            val value = StringHolder.dispatch(PadValues.Source.value(), arrayOf<Any?>(params), 643319499 * -500275287, pad, pad1, -643319499 * 1303321344, pad2) as String?
            stateA = (stateB + 57) % 128
            return value
        }

        /**
         * Visits all four holders in a fixed order and calls StringHolder.dispatch on each one
         * that is present. Each branch, taken or not, also advances one counter.
         */
        private fun decodeServerReferenceNumber(args: Array<Any?>): String? {
            val thiz = args[0] as TransactionIds
            stateA = (stateB + 89) % 128
            val sdkParams = thiz.sdkTransactionIdParams
            if (sdkParams != null) {
                stateB = (stateA + 3) % 128
                val pad = PadValues.Source.value()
                val pad1 = PadValues.Source.value()
                val pad2 = PadValues.Source.value()
                // This key pair differs from the one the value-returning routines use, and the
                // result is not kept.
                StringHolder.dispatch(PadValues.Source.value(), arrayOf<Any?>(sdkParams), 460754327 * -927101216, pad, pad1, -460754327 * 2025901241, pad2)
                // Return values are discarded
                DispatchKeys.Source.value()
                DispatchKeys.Source.value()
            } else {
                stateA = (stateB + 113) % 128
            }
            val serverParams = thiz.serverTransactionIdParams
            if (serverParams != null) {
                stateA = (stateB + 117) % 128
                val pad = PadValues.Source.value()
                val pad1 = PadValues.Source.value()
                val pad2 = PadValues.Source.value()
                StringHolder.dispatch(PadValues.Source.value(), arrayOf<Any?>(serverParams), 460754327 * -927101216, pad, pad1, -460754327 * 2025901241, pad2)
            } else {
                stateB = (stateA + 21) % 128
            }
            val acsParams = thiz.acsTransactionIdParams
            if (acsParams != null) {
                stateA = (stateB + 27) % 128
                val pad = PadValues.Source.value()
                val pad1 = PadValues.Source.value()
                val pad2 = PadValues.Source.value()
                StringHolder.dispatch(PadValues.Source.value(), arrayOf<Any?>(acsParams), 460754327 * -927101216, pad, pad1, -460754327 * 2025901241, pad2)
            } else {
                stateB = (stateA + 79) % 128
            }
            val acsReferenceParams = thiz.acsReferenceNumberParams
            if (acsReferenceParams != null) {
                stateA = (stateB + 55) % 128
                val pad = PadValues.Source.value()
                val pad1 = PadValues.Source.value()
                val pad2 = PadValues.Source.value()
                StringHolder.dispatch(PadValues.Source.value(), arrayOf<Any?>(acsReferenceParams), 460754327 * -927101216, pad, pad1, -460754327 * 2025901241, pad2)
                stateA = (stateB + 77) % 128
            } else {
                stateB = (stateA + 73) % 128
            }
            // Always returns null, whatever the holders contain. The routine's only lasting
            // effects are the StringHolder calls and the counter changes.
            return null
        }

        private fun decodeAcsReferenceNumber(args: Array<Any?>): String? {
            val thiz = args[0] as TransactionIds
            stateB = (stateA + 17) % 128
            // This routine reads acsReferenceNumberParams.
            val params = thiz.acsReferenceNumberParams
            if (params == null) {
                stateA = (stateB + 67) % 128
                return null
            }
            stateA = (stateB + 99) % 128
            val pad = PadValues.Source.value()
            val pad1 = PadValues.Source.value()
            val pad2 = PadValues.Source.value()
            return StringHolder.dispatch(PadValues.Source.value(), arrayOf<Any?>(params), 643319499 * -500275287, pad, pad1, -643319499 * 1303321344, pad2) as String?
        }

        // Derives the operation number from the key arguments
        @JvmStatic
        fun dispatch(key: Int, pad1: Int, pad2: Int, pad3: Int, pad4: Int, keyOffset: Int, args: Array<Any?>): Any? {
            // mixed feeds the squared terms below. All arithmetic is on Int, so the products and
            // the square wrap on overflow and never throw.
            val mixed = keyOffset + key + pad4 + 111814883 * pad1 + 1975835455 * pad3
            // The bitwise terms combine keyOffset with key and pad2, so the selector depends on
            // the bit patterns of the keys as well as their sums.
            val termA = (keyOffset.inv() or key.inv()).inv() or (keyOffset or key).inv() or (keyOffset or pad2).inv()
            val termB = keyOffset or key.inv()
            val termC = (pad2.inv() or keyOffset).inv() or (keyOffset or key).inv()
            val encoded = -60187382 + 961080817 * keyOffset + 961079119 * key + 566 * termA + -1132 * termB + 566 * termC +
                961079685 * pad4 + 1618335983 * pad1 + 193609403 * pad3 + 1988296704 * (mixed * mixed)
            // The selector is a fixed polynomial in the keys, the bitwise terms, mixed squared and
            // encoded squared. The same inputs therefore always pick the same branch.
            val selector = -1583611904 + -1960851331 * keyOffset + 47848387 * key + -2101222338 * termA + -92522620 * termB +
                -2101222338 * termC + -2053373952 * pad4 + -648806400 * pad1 + 1432616960 * pad3 +
                442957824 * (mixed * mixed) + 176226304 * (encoded * encoded)
            // Only the values 1 to 5 map to named branches. Any other selector falls through to
            // decodeDeviceData.
            return when (selector) {
                1 -> decodeSdkAppId(args)
                2 -> {
                    val thiz = args[0] as TransactionIds
                    // Builds a new instance from four public getters, each of which re-enters
                    // dispatch. A getter that returns null leaves the matching field of the new
                    // instance null.
                    TransactionIds(thiz.sdkAppId(), thiz.sdkTransactionId(), thiz.deviceData(), thiz.serverReferenceNumber())
                        .also { stateA = (stateB + 45) % 128 }
                }
                3 -> decodeSdkTransactionId(args)
                4 -> decodeServerReferenceNumber(args)
                5 -> decodeAcsReferenceNumber(args)
                else -> decodeDeviceData(args)
            }
        }
    }
}
