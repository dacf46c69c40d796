/*
 * Reads one setting from the authentication request parameters, using a key recovered at runtime
 * by decryptString, and reports it as an integer device parameter. getDeviceData is the entry
 * point: it decrypts the key, looks it up through requestParameters, and returns Success.IntValue
 * when the value parses as an integer, otherwise Failure with NULL_OR_BLANK. Decryption takes its
 * key material from keyData, which the companion's init block sets, and reaches helper methods
 * reflectively through MethodCache, naming them with decodeName over nameData. Several companion
 * counters step modulo 128 along the way and only steer which branch runs.
 */
package sdk.parameters

import android.app.Application
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method
import atd.cipher.CipherState
import atd.reflect.MethodCache
import atd.q.SettingsReader as AuthenticationRequestParameters
import atd.q.GlobalSettingsProvider as DefaultAuthenticationRequestParameters

class IntValueParameter private constructor(
    application: Application,
    private val requestParameters: AuthenticationRequestParameters
) : com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter() {

    /**
     * With only an Application, the settings source is a DefaultAuthenticationRequestParameters
     * built over that same Application.
     */
    constructor(application: Application) : this(application, DefaultAuthenticationRequestParameters(application))

    override fun getDeviceData(): DeviceParameterResult {
        // lookupSeed stays in 0..127, so selector is 23..150; its parity picks the length handed
        // to decryptString, and the remainder is kept in lookupState for the later step.
        val selector = lookupSeed + 23
        lookupState = selector % 128
        val value: String?
        if (selector % 2 != 0) {
            val out = arrayOfNulls<Any>(1)
            // TextUtils.lastIndexOf on an empty string gives -1, so this branch asks for 116 % -1
            // = 0 characters while the other asks for 27 - (-1) = 28; the decrypted text is
            // interned before it is used as the settings key.
            decryptString("", 116 % TextUtils.lastIndexOf("", 'L'), out)
            value = requestParameters.getString((out[0] as String).intern())
        } else {
            val out = arrayOfNulls<Any>(1)
            decryptString("", 27 - TextUtils.lastIndexOf("", '0'), out)
            value = requestParameters.getString((out[0] as String).intern())
        }
        // A missing setting and a value that does not parse as an integer both reach the same
        // NULL_OR_BLANK failure, so callers cannot tell them apart.
        if (value != null) {
            val parsed = com.adyen.threeds2.internal.deviceinfo.parameter.parseIntOrNull(value)
            if (parsed != null) {
                val before = lookupState + 47
                lookupSeed = before % 128
                // The two counter steps around this line change only lookupSeed and have no effect
                // on the value returned.
                val result = DeviceParameterResult.Success.IntValue(parsed.toInt())
                val after = lookupState + 99
                lookupSeed = after % 128
                return result
            }
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Keeps a process-wide cached thread id behind a call counter; the Byte constructor just
     * delegates to the private one.
     */
    class ThreadIdCache private constructor() {

        constructor(b: Byte) : this()

        companion object {
            // Counts getThreadId calls; as an Int it wraps after Int.MAX_VALUE, and the remainder
            // test still refreshes only where callCount is an exact multiple.
            @JvmField
            var callCount: Int = 0

            // Last value from Process.myTid(); 0 until the first getThreadId call.
            @JvmField
            var cachedTid: Int = 0

            // Refreshes the cached thread id only once every 5002768 calls.
            @JvmStatic
            fun getThreadId(): Int {
                // The remainder is taken before the increment, so the first call (callCount 0)
                // refreshes; between refreshes every caller gets the id of whichever thread
                // refreshed last, not necessarily its own.
                val remainder = callCount % 5002768
                callCount++
                if (remainder != 0) {
                    return cachedTid
                }
                cachedTid = android.os.Process.myTid()
                return cachedTid
            }
        }
    }

    companion object {
        /**
         * Source bytes for decodeName; when null, decodeName starts with a step instead of
         * emitting.
         */
        private var nameData: ByteArray? = null
        private var nameDataValue: Int = 0
        /**
         * Key material read at indexes 0 to 7 by decryptString; lateinit, so initKeyData must run
         * first, which the init block does.
         */
        private lateinit var keyData: ByteArray
        /**
         * lookupState and lookupSeed update each other modulo 128 in getDeviceData.
         */
        private var lookupState: Int = 0
        private var lookupSeed: Int = 0
        private var initState: Int = 0
        private var initSeed: Int = 0
        /**
         * branchSeed is read and branchState written at each branch point in decryptString, so
         * both stay in 0..127.
         */
        private var branchSeed: Int = 0
        private var branchState: Int = 0

        /**
         * nameData and keyData are set before any decoding can run, then the counters get their
         * starting values; the last step leaves initState at (1 + 91) % 128 = 92.
         */
        init {
            initNameData()
            branchSeed = 0
            branchState = 1
            initState = 0
            initSeed = 1
            lookupState = 0
            lookupSeed = 1
            initKeyData()
            View.MeasureSpec.makeMeasureSpec(0, 0)
            ThreadIdCache(0.toByte())
            val seed = initSeed + 91
            initState = seed % 128
        }

        @JvmStatic
        internal fun initKeyData() {
            keyData = byteArrayOf()
        }

        @JvmStatic
        internal fun initNameData() {
            nameData = byteArrayOf()
            nameDataValue = 140
        }

        // Decrypts the encoded string two characters at a time and stores the first `length` characters in out[0].
        @JvmStatic
        private fun decryptString(s: String?, length: Int, out: Array<Any?>) {
            // The input is read as character pairs: the first two characters seed the chaining and
            // each later pair is one block, so its length must be even and at least 2 for the pair
            // reads and the result array to stay in bounds.
            var source: Any? = s
            val selector = branchSeed + 43
            branchState = selector % 128
            if (selector % 2 == 0) {
                (null as Array<Any>?)!!.size
                if (source != null) {
                    source = (source as String).toCharArray()
                }
            } else {
                if (source != null) {
                    source = (source as String).toCharArray()
                }
            }
            val chars = source as CharArray
            val state = CipherState()
            // Two characters shorter than the input because the leading pair only feeds the
            // chaining.
            val result = CharArray(chars.size - 2)

            val firstByte = keyData[0]
            val firstValue: Int
            try {
                val args = arrayOf<Any?>(firstByte.toInt())
                // Each helper is looked up in MethodCache by a numeric id and built with
                // MethodCache.loadMethod, from a decodeName result and the listed parameter types,
                // only when that lookup returns null; TextUtils.indexOf on an empty string is -1,
                // so offset here is 3107 - 1 = 3106.
                var method: Any? = MethodCache.getMethod(-1208719892)
                if (method == null) {
                    val offset = 3107 + TextUtils.indexOf("", '0')
                    val tag = View.MeasureSpec.getMode(0).toChar()
                    val size = 20 + TextUtils.getOffsetBefore("", 0)
                    val nameStart: Byte = 0
                    val nameShift: Byte = nameStart
                    method = MethodCache.loadMethod(offset, tag, size, -84432198, false,
                        decodeName(nameStart, nameShift.toShort(), (nameShift + 1).toShort()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                }
                firstValue = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Reflective invoke wraps what the helper throws, so the cause is rethrown to
                // surface the original error; a failure with no cause, such as a bad cast of the
                // result, is rethrown as is.
                throw e.cause ?: e
            }

            val secondByte = keyData[1]
            val keyChar: Char
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = secondByte.toInt()
                args[0] = firstValue
                // Combines firstValue with the second key byte into the single character keyChar
                // used by the rounds.
                var method: Any? = MethodCache.getMethod(1176550706)
                if (method == null) {
                    val offset = 1877 + View.resolveSize(0, 0)
                    val complexToFloat = TypedValue.complexToFloat(0)
                    // TypedValue.complexToFloat(0) is 0.0, so the sign term adds 0 and tag is
                    // 61413.
                    val tag = (61413 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar()
                    val size = 25 - TextUtils.getTrimmedLength("")
                    val nameStart: Byte = 0
                    val nameShift: Byte = nameStart
                    method = MethodCache.loadMethod(offset, tag, size, 186872420, false,
                        decodeName(nameStart, nameShift.toShort(), nameShift.toShort()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                }
                keyChar = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val thirdByte = keyData[2]
            val thirdValue: Int
            try {
                val args = arrayOf<Any?>(thirdByte.toInt())
                // Same helper id as the first lookup, applied to the third key byte; the result
                // becomes the low part of keyPart1.
                var method: Any? = MethodCache.getMethod(-1208719892)
                if (method == null) {
                    val offset = 3106 + TextUtils.indexOf("", "")
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val tag = (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                    val size = 19 - KeyEvent.getModifierMetaStateMask().toByte()
                    val nameStart: Byte = 0
                    val nameShift: Byte = nameStart
                    method = MethodCache.loadMethod(offset, tag, size, -84432198, false,
                        decodeName(nameStart, nameShift.toShort(), (nameShift + 1).toShort()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                }
                thirdValue = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // keyData[3] to keyData[7] are each XORed with the same 64-bit constant and cut to
            // their low 8 bits, then packed in pairs as low or (high shl 8) into 16-bit
            // characters; keyPart1 instead takes thirdValue as its low part.
            val keyPart1 = (thirdValue or
                (((keyData[3].toLong() xor 0xf7624a6c5b2b670aUL.toLong()).toInt().toByte().toInt() and 0xff) shl 8)).toChar()
            val keyPart2 = (((keyData[4].toLong() xor 0xf7624a6c5b2b670aUL.toLong()).toInt().toByte().toInt() and 0xff) or
                (((keyData[5].toLong() xor 0xf7624a6c5b2b670aUL.toLong()).toInt().toByte().toInt() and 0xff) shl 8)).toChar()
            val keyPart3 = (((keyData[6].toLong() xor 0xf7624a6c5b2b670aUL.toLong()).toInt().toByte().toInt() and 0xff) or
                (((keyData[7].toLong() xor 0xf7624a6c5b2b670aUL.toLong()).toInt().toByte().toInt() and 0xff) shl 8)).toChar()

            // state.index marks the current pair and starts at 2 to skip the leading chaining
            // pair.
            state.index = 2
            val block = CharArray(2)
            while (state.index < chars.size) {
                block[0] = chars[state.index]
                block[1] = chars[state.index + 1]
                // Each of the 16 rounds corrects block[1] from block[0] with keyPart2 and
                // keyPart3, then block[0] from block[1] with keyChar and keyPart1, with toChar
                // keeping values to 16 bits; sum falls by 40503 per round, reaching 58224 - 15 *
                // 40503 = -549321 in the last.
                var sum = 58224
                for (round in 0 until 16) {
                    val roundSelector = branchSeed + 49
                    branchState = roundSelector % 128
                    block[1] = (block[1].code - ((block[0].code + sum) xor
                        ((block[0].code shl 4) + keyPart2.code) xor
                        ((block[0].code ushr 5) + keyPart3.code))).toChar()
                    block[0] = (block[0].code - ((block[1].code + sum) xor
                        ((block[1].code shl 4) + keyChar.code) xor
                        ((block[1].code ushr 5) + keyPart1.code))).toChar()
                    sum -= 40503
                }
                // Each deciphered pair is XORed with the pair before it in the input, so the first
                // block uses the leading two characters and later blocks use the previous block.
                result[state.index - 2] = (block[0].code xor chars[state.index - 2].code).toChar()
                result[state.index - 2 + 1] = (block[1].code xor chars[state.index - 2 + 1].code).toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // This helper gets state as both arguments; nothing else in the loop changes
                    // state.index, so the loop ends only if this call advances it.
                    var method: Any? = MethodCache.getMethod(1862455933)
                    if (method == null) {
                        val offset = 3106 - Drawable.resolveOpacity(0, 0)
                        val tag = (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        val size = 20 + View.MeasureSpec.getSize(0)
                        val nameStart: Byte = 0
                        val nameShift: Byte = nameStart
                        method = MethodCache.loadMethod(offset, tag, size, 570498347, false,
                            decodeName(nameStart, nameShift.toShort(), (nameShift + 2).toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val loopSelector = branchSeed + 35
                branchState = loopSelector % 128
            }
            // Only the first length characters are kept, so length must not exceed the input size
            // minus 2.
            out[0] = String(result, 0, length)
        }

        // Builds a short method name from the encoded name data.
        @JvmStatic
        private fun decodeName(b: Byte, s: Short, s1: Short): String {
            // Every call site passes b = 0 and s = 0, so size is 1 - 4 * 0 = 1 and one byte is
            // returned before nameData is read; the first byte is 4 * s1 + 69, so the sites differ
            // only in s1, which is 0, 1 or 2.
            val data = nameData
            var index = 0
            val size = 1 - 4 * s
            var offset = 2 * b
            offset += 4
            var current = 4 * s1
            current += 69
            val bytes = ByteArray(size)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (data == null) {
                previous = offset
                delta = size
                emit = false
            } else {
                emit = true
            }
            // The loop alternates emitting and stepping: each emit stores current cut to 8 bits,
            // and each step advances offset and sets current to the previous byte minus a delta
            // read from nameData, until size bytes exist.
            while (true) {
                if (emit) {
                    bytes[index++] = current.toByte()
                    if (index == size) {
                        // Each byte becomes one character with a zero high byte.
                        return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    previous = current
                    delta = data!![offset].toInt()
                    emit = false
                    continue
                }
                offset++
                current = previous - delta
                emit = true
            }
        }
    }
}
