/*
 * Reports a device setting as a boolean result. getDeviceData builds a setting key with
 * decodeString, reads that key through the SettingsReader, and returns a Success.BooleanValue or a
 * NULL_OR_BLANK Failure. decodeString runs a 64-bit block routine over pairs of ints; its key
 * transform, round function and chaining index are Methods fetched from atd.reflect.MethodCache
 * and called reflectively, and decodeName builds the name passed for each lookup from nameTable.
 * The companion init fills nameTable and keyTable before any instance exists, so both decoders see
 * them set. The companion counters are static state shared by all instances and rewritten on each
 * call.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method

class BuildConfig private constructor(
    application: Application,
    private val valueSource: atd.q.SettingsReader
) : getSDKTransactionID() {

    /**
     * Public entry point: the Application is wrapped in an atd.q.SecureSettingsProvider, which
     * becomes the reader used by getDeviceData.
     */
    constructor(application: Application) : this(application, atd.q.SecureSettingsProvider(application))

    override fun getDeviceData(): DeviceParameterResult {
        val source = valueSource
        // decodeString returns nothing; it writes its output into slot 0 of this one-element
        // array.
        val decoded = arrayOfNulls<Any>(1)
        // The key is decoded at call time. The second argument is the count of chars kept from the
        // decoded buffer.
        decodeString(intArrayOf(), 10 + TextUtils.indexOf("", '0', 0, 0), decoded)
        // intern() returns the canonical String instance for the decoded key. A null from
        // getString means the setting is absent, and that case falls through to the Failure below.
        val value = source.getString((decoded[0] as String).intern())
        if (value != null) {
            // Steps are taken modulo 128, so the counters stay in 0..127. For example,
            // resultCounter 0 gives step 125, which is stored as resultParity 125.
            val step = resultCounter + 125
            resultParity = step % 128
            if (step % 2 == 0) {
            }
            val flag: Boolean? =
                com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag(value)
            // A null flag is handled the same way as a missing setting.
            if (flag != null) {
                return DeviceParameterResult.Success.BooleanValue(flag)
            }
        }
        // Both a missing setting and an unparsed value end here, so the Failure reason does not
        // tell them apart.
        val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val step = resultParity + 109
        resultCounter = step % 128
        if (step % 2 != 0) {
        }
        return result
    }

    companion object {
        /**
         * Round keys for decodeString. Each block reads keys[17] down to keys[0], so decoding
         * needs at least 18 entries after the transform.
         */
        private var keyTable: IntArray? = null
        private var resultCounter: Int = 0
        private var resultParity: Int = 0
        private var initCounter: Int = 0
        private var initParity: Int = 0
        private var decodeParity: Int = 0
        private var decodeCounter: Int = 0
        /**
         * Byte deltas that decodeName adds one by one, starting at index 2 * offset + 4.
         */
        private var nameTable: ByteArray? = null
        private var nameTableKey: Int = 0

        /**
         * Both init helpers only assign fields. They run here so that both tables are set before
         * the first decodeString or decodeName call.
         */
        init {
            initNameTable()
            decodeParity = 0
            decodeCounter = 1
            initCounter = 0
            initParity = 1
            resultCounter = 0
            resultParity = 1
            initKeyTable()
            AndroidCharacter.getMirror('0')
            val step = initCounter + 15
            initParity = step % 128
            if (step % 2 == 0) {
            }
        }

        private fun initKeyTable() {
            keyTable = intArrayOf()
        }

        /**
         * Decodes a string packed as pairs of ints, using the key table and round
         * functions that are resolved by reflection. The result is stored in result[0].
         */
        private fun decodeString(encoded: IntArray, length: Int, result: Array<Any?>) {
            // CipherState carries the block cursor (getSDKAppID) and the left and right halves
            // (getSDKReferenceNumber_3, AuthenticationRequestParameters). It is passed to the
            // reflective round and index methods, which read it from there.
            val state = atd.cipher.CipherState()
            val block = CharArray(4)
            // Each int of encoded holds two chars, so this buffer has twice as many chars as ints;
            // only the first length chars become the result.
            val chars = CharArray(encoded.size * 2)
            var table = keyTable
            // Each keyTable entry is passed through the Int-to-Int method with id 1905055711,
            // producing a transformed copy. keyTable itself is never reassigned here.
            if (table != null) {
                val source = table
                val size = source.size
                val mapped = IntArray(size)
                for (index in 0 until size) {
                    val step = decodeCounter + 53
                    decodeParity = step % 128
                    if (step % 2 != 0) {
                    }
                    val entry = source[index]
                    val value = try {
                        val args = arrayOf<Any?>(entry)
                        // A cached Method comes back for this id, or null. On null it is obtained
                        // from MethodCache.getDeviceData with these numbers, a name from
                        // decodeName and the parameter types.
                        var method = atd.reflect.MethodCache.getSDKTransactionID(1905055711)
                        if (method == null) {
                            val first = 3486 + View.combineMeasuredStates(0, 0)
                            val second = KeyEvent.keyCodeFromString("").toChar()
                            val third = 25 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                            val b: Byte = 0
                            val b1 = (b + 1).toByte()
                            method = atd.reflect.MethodCache.getDeviceData(
                                first, second, third, 1016010889, false,
                                decodeName(b.toInt(), b1, (b1 - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps the target's exception in an
                        // InvocationTargetException. Rethrowing its cause surfaces the original
                        // error, and a Throwable with no cause is rethrown as is.
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                }
                table = mapped
                val step = decodeParity + 47
                decodeCounter = step % 128
                if (step % 2 == 0) {
                    val unused = 5 + 3
                }
            }
            // keys only takes its size from the first transformed table. The loop below transforms
            // keyTable again through the same method id, and that second copy is what fills keys.
            val keys = IntArray(table!!.size)
            var currentTable = keyTable
            if (currentTable != null) {
                val source = currentTable
                val size = source.size
                val mapped = IntArray(size)
                var index = 0
                while (index < size) {
                    val entry = source[index]
                    val value = try {
                        val args = arrayOf<Any?>(entry)
                        var method = atd.reflect.MethodCache.getSDKTransactionID(1905055711)
                        if (method == null) {
                            val first = 3486 - Color.green(0)
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val second = (-1 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                            val third = 25 - View.resolveSizeAndState(0, 0, 0)
                            val b: Byte = 0
                            val b1 = (b + 1).toByte()
                            method = atd.reflect.MethodCache.getDeviceData(
                                first, second, third, 1016010889, false,
                                decodeName(b.toInt(), b1, (b1 - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                    index++
                }
                currentTable = mapped
            }
            System.arraycopy(currentTable, 0, keys, 0, keys.size)
            // The cursor starts at 2 and moves in steps of 2, so encoded must have an even size.
            // With 4 ints, one block runs at cursor 2: it reads encoded[2] and encoded[3], chains
            // with encoded[0], and writes chars 0..3.
            state.getSDKAppID = 2
            val step = decodeCounter + 43
            decodeParity = step % 128
            if (step % 2 != 0) {
                val unused = 5 shr 5
            }
            while (state.getSDKAppID < encoded.size) {
                // Splitting an int into its high and low chars and joining them with shl 16 gives
                // back the same 32-bit value. The halves are therefore encoded[cursor] and
                // encoded[cursor + 1].
                block[0] = (encoded[state.getSDKAppID] shr 16).toChar()
                block[1] = encoded[state.getSDKAppID].toChar()
                block[2] = (encoded[state.getSDKAppID + 1] shr 16).toChar()
                block[3] = encoded[state.getSDKAppID + 1].toChar()
                state.getSDKReferenceNumber_3 = (block[0].code shl 16) + block[1].code
                state.AuthenticationRequestParameters = (block[2].code shl 16) + block[3].code
                // There are sixteen rounds, using keys[17] down to keys[2]. Each round XORs the
                // left half with a key, mixes it, and passes the state and the mixed value to the
                // round method. The old right half then becomes the left half, and the method's
                // result becomes the right half.
                var round = 17
                while (round > 1) {
                    state.getSDKReferenceNumber_3 = state.getSDKReferenceNumber_3 xor keys[round]
                    val mixed = atd.cipher.CipherState.mix(state.getSDKReferenceNumber_3)
                    val value = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = state
                        args[2] = state
                        args[1] = mixed
                        args[0] = state
                        // Argument order matches the lookup's parameter types (Any, Int, Any,
                        // Any): state goes in slots 0, 2 and 3, and the mixed value goes in slot
                        // 1.
                        var method = atd.reflect.MethodCache.getSDKTransactionID(973372631)
                        if (method == null) {
                            val first = 2394 - TextUtils.getCapsMode("", 0, 0)
                            val second = (10433 - TextUtils.getOffsetBefore("", 0)).toChar()
                            val third = 17 - Color.alpha(0)
                            val b: Byte = 0
                            val b1 = (b + 2).toByte()
                            method = atd.reflect.MethodCache.getDeviceData(
                                first, second, third, 1996993409, false,
                                decodeName(b.toInt(), b1, (b1 - 2).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.getSDKReferenceNumber_3 = state.AuthenticationRequestParameters
                    state.AuthenticationRequestParameters = value
                    round--
                }
                // The final swap undoes the last round's exchange. keys[1] and keys[0] then whiten
                // the right and left halves, as in a Feistel network.
                val swapped = state.getSDKReferenceNumber_3
                state.getSDKReferenceNumber_3 = state.AuthenticationRequestParameters
                state.AuthenticationRequestParameters = swapped
                state.AuthenticationRequestParameters = state.AuthenticationRequestParameters xor keys[1]
                state.getSDKReferenceNumber_3 = state.getSDKReferenceNumber_3 xor keys[0]
                // The previous pair's first int is XORed into the left half, which chains each
                // block to the ints before it.
                state.getSDKReferenceNumber_3 = state.getSDKReferenceNumber_3 xor encoded[state.getSDKAppID - 2]
                val right = state.AuthenticationRequestParameters
                // The index of the int XORed into the right half comes from a reflective call on
                // state, not from a local computation.
                val index = try {
                    val args = arrayOf<Any?>(state)
                    var method = atd.reflect.MethodCache.getSDKTransactionID(700011036)
                    if (method == null) {
                        val first = 2980 + KeyEvent.getDeadChar(0, 0)
                        val second = (53934 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                        val third = 23 + Color.red(0)
                        val b: Byte = 0
                        val b1 = b
                        method = atd.reflect.MethodCache.getDeviceData(
                            first, second, third, 1689951562, false,
                            decodeName(b.toInt(), b1, b1.toInt()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                state.AuthenticationRequestParameters = right xor encoded[index]
                block[0] = (state.getSDKReferenceNumber_3 ushr 16).toChar()
                block[1] = state.getSDKReferenceNumber_3.toChar()
                block[2] = (state.AuthenticationRequestParameters ushr 16).toChar()
                block[3] = state.AuthenticationRequestParameters.toChar()
                // Each block fills four chars at offset (cursor - 2) * 2; for example, cursor 4
                // writes chars 4..7.
                chars[(state.getSDKAppID - 2) * 2] = block[0]
                chars[(state.getSDKAppID - 2) * 2 + 1] = block[1]
                chars[(state.getSDKAppID - 2) * 2 + 2] = block[2]
                chars[(state.getSDKAppID - 2) * 2 + 3] = block[3]
                state.getSDKAppID += 2
            }
            // length must not exceed chars.size, or the String constructor throws.
            result[0] = String(chars, 0, length)
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameTableKey = 235
        }

        /** Builds a name from the running sums of the name table, starting at the given offset. */
        private fun decodeName(offset: Int, seed: Byte, lengthParam: Int): String {
            // Byte i + 1 is byte i plus the next nameTable entry. For example, lengthParam -1
            // gives 4 bytes: seed + 97, then that value plus table[2 * offset + 4], then plus
            // table[2 * offset + 5], and so on.
            var current = seed.toInt()
            current += 97
            val table = nameTable
            // The byte count is 1 - 3 * lengthParam, and last is then lowered to the final index,
            // so a negative lengthParam gives a longer name.
            var last = 1 - 3 * lengthParam
            var index = 0
            var position = 2 * offset
            position += 4
            val bytes = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var emit: Int
            if (table == null) {
                base = position
                delta = last
                emit = 0
            } else {
                emit = 1
            }
            // Each loop pass either stores current and loads the next delta (emit set), or adds
            // the delta to form the next byte (emit clear).
            while (true) {
                if (emit != 0) {
                    bytes[index] = current.toByte()
                    if (index++ == last) {
                        // With a high byte of 0, this String constructor turns each byte into a
                        // char in 0..255 without applying a charset.
                        return java.lang.String(bytes, 0) as String
                    }
                    base = current
                    delta = table!![position].toInt()
                    emit = 0
                    continue
                }
                position++
                current = base + delta
                emit = 1
            }
        }
    }
}
