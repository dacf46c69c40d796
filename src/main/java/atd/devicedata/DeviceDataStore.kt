/*
 * Builds two JSON device-data payloads from collected device parameters and warnings, keeps them,
 * and hands them out by requested data version. The constructor builds both payloads up front. The
 * V1_6 payload leaves out every parameter whose key is in deviceDataKeys, and the V1_7 payload
 * takes the full map. getParameters returns Unsupported for versions outside the supported set,
 * Available with the stored JSON, or Released once clear has passed that payload to CallDispatcher
 * and dropped it. JSON key names come from the companion's string helpers, which read charTable
 * and byteTable, so the companion's init block must run before any key is built.
 */
package atd.devicedata

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cursor.IndexCursor
import atd.cursor.PairCursor
import atd.dispatch.CallDispatcher
import atd.reflection.MethodCache
import com.adyen.threeds2.Warning
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
import java.lang.reflect.Method
import org.json.JSONArray
import org.json.JSONObject

class DeviceDataStore {

    /**
     * Acts as a gate in getParameters: a version missing from this set is reported Unsupported
     * even though its payload was still built.
     */
    private val supportedVersions: Set<DataVersion>

    /**
     * Holds the V1_6 payload; it is null only after clear has run.
     */
    private var sdkTransactionIdJson: JSONObject? = null

    private var authenticationRequestParametersJson: JSONObject? = null

    constructor(
        warnings: List<Warning>,
        deviceParameters: Map<String, DeviceParameterResult>,
        supportedDataVersions: Set<DataVersion>
    ) {
        this.supportedVersions = supportedDataVersions

        // Version 1.6 leaves out the parameters listed in deviceDataKeys
        this.sdkTransactionIdJson = buildDeviceData(
            DataVersion.V1_6,
            deviceParameters.filterKeys { key ->
                key !in deviceDataKeys
            }, warnings
        )

        // Builds the V1_7 payload from the unfiltered map, so its parameter entries are a superset
        // of the V1_6 ones. Both payloads also carry their own version value under the same key.
        this.authenticationRequestParametersJson = buildDeviceData(
            DataVersion.V1_7,
            deviceParameters, warnings
        )
    }

    /**
     * Example: with supportedVersions = {V1_7}, asking for V1_6 gives Unsupported even while
     * sdkTransactionIdJson is non-null. Asking for V1_7 gives Available before clear and Released
     * after it.
     */
    fun getParameters(dataVersion: DataVersion): AuthenticationRequestParameters =
        when {
            dataVersion !in supportedVersions -> {
                AuthenticationRequestParameters.Unsupported
            }
            else -> when (dataVersion) {
                DataVersion.V1_6 -> {
                    val json = sdkTransactionIdJson
                    // A null payload can only come from clear, so null is reported as Released
                    // rather than Unsupported.
                    json?.let { AuthenticationRequestParameters.Available(it) } ?: AuthenticationRequestParameters.Released
                }
                DataVersion.V1_7 -> {
                    authenticationRequestParametersJson?.let {
                        AuthenticationRequestParameters.Available(it)
                    } ?: AuthenticationRequestParameters.Released
                }
            }
        }

    /**
     * Each payload is passed to CallDispatcher.dispatch, wrapped in a one-element array, before
     * its field is nulled. Because of the null checks, a second call dispatches nothing.
     */
    fun clear() {
        sdkTransactionIdJson?.let {
            CallDispatcher.dispatch(
                -1492038939 * -846330380, arrayOf<Any>(it), 1492038939 * -846330380,
                getSDKTransactionID.getSDKAppID(), getSDKTransactionID.getSDKAppID(),
                getSDKTransactionID.getSDKAppID(), getSDKTransactionID.getSDKAppID()
            )
        }
        // After this, getParameters answers Released for V1_6 whenever V1_6 is supported.
        sdkTransactionIdJson = null

        authenticationRequestParametersJson?.let {
            CallDispatcher.dispatch(
                -1492038939 * -846330380, arrayOf<Any>(it), 1492038939 * -846330380,
                getSDKTransactionID.getSDKAppID(), getSDKTransactionID.getSDKAppID(),
                getSDKTransactionID.getSDKAppID(), getSDKTransactionID.getSDKAppID()
            )
        }
        authenticationRequestParametersJson = null
    }

    companion object {
        /**
         * Used only in maskedKeyByte, whose result keeps just the low 8 bits, so only this value's
         * lowest byte affects any key.
         */
        private val KEY_MASK: Long = 0xf7624a6c5b2b670auL.toLong()

        /**
         * Holds the running differences that decodeName subtracts one by one.
         */
        private val nameBytes: ByteArray = byteArrayOf()
        /**
         * Source characters for decodeChars; null until initTables runs.
         */
        private var charTable: CharArray? = null
        private var byteTable: ByteArray? = null

        /**
         * Companion initializers run in textual order, so this block runs before deviceDataKeys is
         * built. decodeBlock dereferences byteTable with !!, so building the keys before this
         * block would throw during class initialization.
         */
        init {
            initTables()
        }

        /**
         * Holds the parameter keys left out of the V1_6 payload. Strings are interned, but the
         * filter in the constructor relies on Set membership, which uses equals and hashCode.
         */
        private val deviceDataKeys: Set<String> = setOf(
            decodeBlock("", 4 - java.lang.Long.signum(ExpandableListView.getPackedPositionForGroup(0))).intern(),
            decodeBlock("", 5 + TextUtils.lastIndexOf("", '0', 0, 0)).intern(),
            decodeChars(true, "", intArrayOf()).intern(),
            decodeChars(true, "", intArrayOf()).intern(),
            decodeBlock("", 5 - java.lang.Long.signum(SystemClock.elapsedRealtime())).intern(),
            decodeBlock("", 4 - (ViewConfiguration.getLongPressTimeout() shr 16)).intern(),
            decodeBlock("", 4 - View.MeasureSpec.getSize(0)).intern(),
            decodeChars(true, "", intArrayOf()).intern(),
            decodeChars(false, "", intArrayOf()).intern(),
            decodeChars(true, "", intArrayOf()).intern(),
            decodeChars(true, "", intArrayOf()).intern(),
            decodeBlock("", 4 + (ViewConfiguration.getTapTimeout() shr 16)).intern(),
            decodeChars(true, "", intArrayOf()).intern(),
            decodeChars(false, "", intArrayOf()).intern()
        )

        private fun initTables() {
            charTable = charArrayOf()
            byteTable = byteArrayOf()
        }

        /**
         * Combines the parameter sections, the version value and, only when there are warnings, an
         * array of their IDs. With an empty warning list, the warnings entry is left out entirely.
         */
        private fun buildDeviceData(
            dataVersion: DataVersion,
            parameters: Map<String, DeviceParameterResult>,
            warnings: List<Warning>
        ): JSONObject {
            val json = buildParameters(parameters)
            json.put(decodeChars(true, "", intArrayOf()).intern(), dataVersion.value)
            val warningIds = toWarningIds(warnings)
            if (warningIds.length() > 0) {
                val uptimeMillis = SystemClock.uptimeMillis()
                json.put(decodeBlock("", 3 - java.lang.Long.signum(uptimeMillis)).intern(), warningIds)
            }
            return json
        }

        // Splits the parameters into collected values and failure codes
        private fun buildParameters(parameters: Map<String, DeviceParameterResult>): JSONObject {
            // Collects the failure reason codes, keyed by the same parameter names as the values.
            val failures = JSONObject()
            val values = JSONObject()
            for ((key, result) in parameters) {
                // StringsListValue is a subtype of Success, so its branch must come before the
                // general Success branch. Otherwise lists would be stored as their toString text
                // rather than as a JSONArray.
                when (result) {
                    is DeviceParameterResult.Failure -> failures.put(key, result.reason.code)
                    is DeviceParameterResult.Success.StringsListValue -> values.put(key, JSONArray(result.value))
                    is DeviceParameterResult.Success -> values.put(key, result.toString())
                }
            }
            val json = JSONObject()
            // Empty sections are left out. An empty parameter map therefore gives an empty object,
            // which buildDeviceData then fills with only the version and warnings.
            if (values.length() != 0) {
                json.put(decodeChars(false, "", intArrayOf()).intern(), values)
            }
            if (failures.length() != 0) {
                json.put(decodeBlock("", 16777220 + Color.rgb(0, 0, 0)).intern(), failures)
            }
            return json
        }

        /**
         * Keeps the list order and any duplicate IDs, one array entry per warning.
         */
        private fun toWarningIds(warnings: List<Warning>): JSONArray {
            val array = JSONArray()
            for (warning in warnings) {
                array.put(warning.getID())
            }
            return array
        }

        // Reflective calls report the target's own exception where there is one
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Method.invoke wraps a target's exception in InvocationTargetException, so its
                // cause is rethrown. An exception without a cause, such as one from MethodCache
                // itself, is rethrown unchanged.
                throw e.cause ?: e
            }

        /**
         * NaN fails both comparisons and so maps to -1.
         */
        private fun floatSign(value: Float): Int =
            if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * The byte is sign-extended before the XOR. For example, byte -1 becomes all ones, so the
         * result is the complement of KEY_MASK's lowest byte, always within 0..255.
         */
        private fun maskedKeyByte(value: Byte): Int =
            (value.toLong() xor KEY_MASK).toInt().toByte().toInt() and 0xff

        // Decodes a string from the char table: optional mask pass, rotation, reversal and shift
        private fun decodeChars(reverse: Boolean, key: String?, params: IntArray): String {
            val mask = key?.toByteArray(charset(""))
            val counter = IndexCursor()
            // Layout of params: [0] start offset in the table, [1] output length, [2] amount
            // subtracted from each char, [3] left-rotation count.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            // Every table char is passed through the reflective method on each call, so the cost
            // grows with the whole table size, not with length.
            var table = charTable
            if (table != null) {
                val source = table
                val converted = CharArray(source.size)
                for (i in source.indices) {
                    converted[i] = unwrapping {
                        // The cache is consulted by ID first, and load is called only on a miss.
                        var method = MethodCache.lookup(-1121329178)
                        if (method == null) {
                            method = MethodCache.load(
                                2544 + View.combineMeasuredStates(0, 0),
                                (13252 + Gravity.getAbsoluteGravity(0, 0)).toChar(),
                                31 - View.getDefaultSize(0, 0),
                                -265678672, false, decodeName(0, 2, 0),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, source[i].code) as Char
                    }
                }
                table = converted
            }
            var chars = CharArray(length)
            // Needs offset + length to be at most the table size, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(table, offset, chars, 0, length)
            // Each output char is computed from the current char and the previously decoded char,
            // so every char depends on the whole chain before it.
            if (mask != null) {
                val decoded = CharArray(length)
                var previous = '\u0000'
                counter.index = 0
                while (counter.index < length) {
                    val index = counter.index
                    val current = chars[counter.index]
                    // Needs the mask to be at least length bytes long. A mask byte of 1 selects
                    // one two-argument method, and any other byte selects the other.
                    if (mask[counter.index] == 1.toByte()) {
                        decoded[index] = unwrapping {
                            var method = MethodCache.lookup(193834281)
                            if (method == null) {
                                method = MethodCache.load(
                                    2770 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    ExpandableListView.getPackedPositionType(0L).toChar(),
                                    24 + TextUtils.getTrimmedLength(""),
                                    1183736447, false, decodeName(0, 3, 0),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        }
                    } else {
                        decoded[index] = unwrapping {
                            var method = MethodCache.lookup(157573365)
                            if (method == null) {
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val uptimeMillis = SystemClock.uptimeMillis()
                                method = MethodCache.load(
                                    5095 - java.lang.Long.signum(packedPositionForChild),
                                    (1 - java.lang.Long.signum(uptimeMillis)).toChar(),
                                    27 - View.resolveSize(0, 0),
                                    1147645859, false, "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        }
                    }
                    // Chains on the decoded output, not the input, so changing the order of these
                    // steps would change every later char.
                    previous = decoded[counter.index]
                    // Advances the counter
                    unwrapping {
                        var method = MethodCache.lookup(1217531346)
                        if (method == null) {
                            method = MethodCache.load(
                                2953 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                TextUtils.getCapsMode("", 0, 0).toChar(),
                                27 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                93438596, false, decodeName(0, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, counter, counter)
                    }
                }
                chars = decoded
            }
            // Rotates left by rotation. Example: length 5 and rotation 2 turn "abcde" into
            // "cdeab". A rotation greater than length makes arraycopy throw.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
            }
            // Reversal runs after rotation. For "cdeab" it yields "baedc", so swapping the two
            // steps gives a different string.
            if (reverse) {
                val reversed = CharArray(length)
                counter.index = 0
                while (counter.index < length) {
                    reversed[counter.index] = chars[length - counter.index - 1]
                    counter.index++
                }
                chars = reversed
            }
            // Uses params[2] just like shift. Example: with a shift of 3, 'd' becomes 'a'.
            if (shift > 0) {
                counter.index = 0
                while (counter.index < length) {
                    chars[counter.index] = (chars[counter.index].code - params[2]).toChar()
                    counter.index++
                }
            }
            return String(chars)
        }

        // Decodes a string in two-char blocks with a 16-round cipher keyed from the byte table
        private fun decodeBlock(encoded: String, length: Int): String {
            val input = encoded.toCharArray()
            val cursor = PairCursor()
            // The first two input chars only seed the XOR chain and are never output. The
            // remaining count must be even, because each step reads input[index + 1].
            val output = CharArray(input.size - 2)
            // Relies on the companion init block having filled this table. The !! throws if it has
            // not been filled.
            val table = byteTable!!
            val first = unwrapping {
                var method = MethodCache.lookup(-1208719892)
                if (method == null) {
                    val base = 3105 - KeyEvent.getModifierMetaStateMask().toByte()
                    val key = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                    val maxVolume = AudioTrack.getMaxVolume()
                    method = MethodCache.load(
                        base, key, 21 - floatSign(maxVolume),
                        -84432198, false, decodeName(0, 0x1e, 0),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, table[0].toInt()) as Int
            }
            // key0 is built from two reflective calls on table[0] and table[1]. key1 through key3
            // each join two 8-bit parts into one 16-bit char.
            val key0 = unwrapping {
                var method = MethodCache.lookup(1176550706)
                if (method == null) {
                    val base = 1877 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    method = MethodCache.load(
                        base, (61413 + floatSign(fraction)).toChar(),
                        25 - KeyEvent.keyCodeFromString(""),
                        186872420, false, decodeName(0, 0x22, 0),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                }
                (method as Method).invoke(null, first, table[1].toInt()) as Char
            }
            val second = unwrapping {
                var method = MethodCache.lookup(-1208719892)
                if (method == null) {
                    method = MethodCache.load(
                        3106 + KeyEvent.normalizeMetaState(0),
                        (android.os.Process.myPid() shr 22).toChar(),
                        20 - ExpandableListView.getPackedPositionGroup(0L),
                        -84432198, false, decodeName(0, 0x1e, 0),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, table[2].toInt()) as Int
            }
            // Here second is the low part and the masked table[3] the high part. This only works
            // if second fits in 8 bits, since OR would otherwise merge the bits.
            val key1 = (second or (maskedKeyByte(table[3]) shl 8)).toChar()
            val key2 = (maskedKeyByte(table[4]) or (maskedKeyByte(table[5]) shl 8)).toChar()
            val key3 = (maskedKeyByte(table[6]) or (maskedKeyByte(table[7]) shl 8)).toChar()
            // Starts at 2 because chars 0 and 1 are the chain seed rather than data.
            cursor.index = 2
            val pair = CharArray(2)
            while (cursor.index < input.size) {
                pair[0] = input[cursor.index]
                pair[1] = input[cursor.index + 1]
                // Each round first updates pair[1] from pair[0] using key2 and key3, then updates
                // pair[0] from the new pair[1] using key0 and key1. Converting to Char truncates
                // every result to 16 bits.
                var sum = 58224
                for (round in 0 until 16) {
                    pair[1] = (pair[1].code - ((pair[0].code + sum) xor ((pair[0].code shl 4) + key2.code)
                            xor ((pair[0].code ushr 5) + key3.code))).toChar()
                    pair[0] = (pair[0].code - ((pair[1].code + sum) xor ((pair[1].code shl 4) + key0.code)
                            xor ((pair[1].code ushr 5) + key1.code))).toChar()
                    // Over 16 rounds, sum drops by 16 × 40503 = 648048 from its start of 58224.
                    sum -= 40503
                }
                // Each decoded pair is XORed with the input pair just before it, so the first data
                // pair uses the two seed chars.
                output[cursor.index - 2] = (pair[0].code xor input[cursor.index - 2].code).toChar()
                output[cursor.index - 2 + 1] = (pair[1].code xor input[cursor.index - 2 + 1].code).toChar()
                // Advances the cursor to the next block
                unwrapping {
                    var method = MethodCache.lookup(1862455933)
                    if (method == null) {
                        method = MethodCache.load(
                            3105 - ImageFormat.getBitsPerPixel(0),
                            View.resolveSizeAndState(0, 0, 0).toChar(),
                            20 + floatSign(TypedValue.complexToFloat(0)),
                            570498347, false, decodeName(0, 0x1a, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                }
            }
            // Returns only the first length chars. This requires length to be at most input.size -
            // 2, or the String constructor throws.
            return String(output, 0, length)
        }

        // Builds a method name from running differences over nameBytes
        private fun decodeName(seed: Byte, start: Short, offset: Int): String {
            var value = 103 - start
            val bytes = nameBytes
            // Every call here passes seed 0, so last is 0. The loop then writes one byte and
            // returns a one-character string without reading nameBytes.
            val last = 2 * seed
            // The starting index into nameBytes depends on offset. Each later char is the previous
            // value minus the next byte.
            var index = 4 - 3 * offset
            var position = -1
            val out = ByteArray(last + 1)
            while (true) {
                position++
                out[position] = value.toByte()
                if (position == last) {
                    // Each byte becomes one char with a zero high byte
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                // Subtraction is done in Int and then truncated to a byte when stored, so the
                // running value may go negative without error.
                value -= bytes[index]
                index++
            }
        }
    }
}
