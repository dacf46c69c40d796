/*
 * Builds an error-type message whose JSON adds an error code and description from an ErrorInfo,
 * two fixed strings produced by the companion's decipher routine, and a detail string returned by
 * dispatching on the request parameters. The constructor hands MessageType.ERROR, the version, the
 * transaction status and the optional details to Message; toJson extends the base JSON, and clear
 * resets the base, drops the ErrorInfo and dispatches again on the request parameters. Each
 * instance method steps the shared companion counters indexA and indexB, and some branch on their
 * parity. The companion also reflectively resolves a class and method from decoded names and adds
 * a Registry field value to the Set the method returns.
 */
package atd.message

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState
import atd.dispatch.Dispatch
import atd.json.JsonField
import atd.model.ErrorInfo
import atd.model.MessageType
import atd.reflect.MethodCache
import atd.registry.Registry
import atd.value.StringValue
import atd.version.MessageVersion
import java.lang.reflect.Method
import org.json.JSONException
import org.json.JSONObject

/**
 * Error message that adds the error code, component, description, message type and detail to the base JSON.
 */
class ErrorMessage(
    private var sdkAppId: ErrorInfo?,
    messageVersion: MessageVersion,
    private val requestParameters: StringValue,
    transStatus: String,
    errorDetails: String?
) : Message(
    MessageType.ERROR,
    messageVersion,
    StringValue(transStatus),
    errorDetails?.let {
        /**
         * A null errorDetails reaches the base class as null rather than as an empty StringValue.
         */
        StringValue(it)
    }
) {
    // Always returns false; the two counter steps only advance the shared indexes. From the
    // initial indexB of 1, counter is 34 so indexA becomes 34, then counterAfter is 81 so indexB
    // becomes 81.
    override fun isSuccessful(): Boolean {
        val counter = indexB + 33
        indexA = counter % 128
        if (counter % 2 != 0) {
        }
        val counterAfter = indexA + 47
        indexB = counterAfter % 128
        if (counterAfter % 2 == 0) {
        }
        return false
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        // Starts from the base JSON so the error fields sit alongside the base message keys in one
        // object.
        val json = super.toJson()
        val codeKey = JsonField.ERROR_CODE.key()
        val errorInfo = sdkAppId
        // The code is null when no ErrorInfo was supplied or clear has already run.
        val code: String? = if (errorInfo == null) {
            null
        } else {
            // The counter step happens before code() is read; on an even counter the exception is
            // thrown after code() has run.
            val counter = indexA + 97
            indexB = counter % 128
            val value = errorInfo.code()
            if (counter % 2 == 0) {
                // Deliberately throws NullPointerException
                (null as Any?)!!.hashCode()
            }
            value
        }
        // JSONObject.put with a null value removes the key, so a missing ErrorInfo leaves no error
        // code in the output.
        json.put(codeKey, code)
        val componentKey = JsonField.ERROR_COMPONENT.key()
        val component = arrayOfNulls<Any>(1)
        // The one-slot array is the out parameter; decipher stores its String in slot 0, which the
        // next line casts.
        decipher(intArrayOf(), -Process.getGidForName(""), component)
        // intern returns the canonical pooled instance of the deciphered text.
        json.put(componentKey, (component[0] as String).intern())
        // As with the code, a null description leaves this key out of the JSON.
        json.put(
            JsonField.ERROR_DESCRIPTION.key(),
            sdkAppId?.description()
        )
        val messageTypeKey = JsonField.ERROR_MESSAGE_TYPE.key()
        val messageType = arrayOfNulls<Any>(1)
        // Color.green(0) is 0, so the requested length here is 4 characters.
        decipher(intArrayOf(), 4 - Color.green(0), messageType)
        json.put(messageTypeKey, (messageType[0] as String).intern())
        val detailKey = JsonField.ERROR_DETAIL.key()
        // The request parameters are the only element of the argument array passed to the
        // dispatcher.
        val detailArgs = arrayOf<Any?>(requestParameters)
        // The three ints are fetched before the call and passed in fixed positions alongside two
        // constant products; the result is cast to String, so any other return type throws
        // ClassCastException.
        val firstArgument = Dispatch.Arguments.intValue()
        val secondArgument = Dispatch.Arguments.intValue()
        val thirdArgument = Dispatch.Arguments.intValue()
        json.put(
            detailKey,
            StringValue.dispatch(
                Dispatch.Arguments.intValue(), detailArgs, 643319499 * -500275287, firstArgument,
                secondArgument, -643319499 * 1303321344, thirdArgument
            ) as String
        )
        // Final counter step; its parity branch has no effect on the returned JSON.
        val counterAfter = indexA + 11
        indexB = counterAfter % 128
        if (counterAfter % 2 == 0) {
        }
        return json
    }

    // Resets the base message first, then this class's own state.
    override fun clear() {
        val counter = indexB + 77
        indexA = counter % 128
        super.clear()
        // Dropping the ErrorInfo makes any later toJson omit both the error code and the
        // description.
        sdkAppId = null
        // Dispatches on the same request parameters as toJson but with different constants, and
        // the result is discarded.
        val clearArgs = arrayOf<Any?>(requestParameters)
        val firstArgument = Dispatch.Arguments.intValue()
        val secondArgument = Dispatch.Arguments.intValue()
        val thirdArgument = Dispatch.Arguments.intValue()
        StringValue.dispatch(
            Dispatch.Arguments.intValue(), clearArgs, 460754327 * -927101216, firstArgument,
            secondArgument, -460754327 * 2025901241, thirdArgument
        )
        // This parity test uses the counter computed at the start of clear, so it runs only after
        // the reset and dispatch have completed.
        if (counter % 2 != 0) {
            // Deliberately throws NullPointerException
            (null as Array<Any?>?)!!.size
        }
    }

    companion object {
        /**
         * The byte tables and their length constants feed decodeString and decodeMethodName; the
         * counter pairs are shared by all instances and by the companion routines.
         */
        private val stringDataB: ByteArray = byteArrayOf()
        private val stringDataLengthB: Int = 93
        private var counterA: Int = 0
        private var counterB: Int = 1
        private val stringDataA: ByteArray = byteArrayOf()
        private val stringDataLengthA: Int = 227
        private var indexA: Int = 0
        private var indexB: Int = 1
        /**
         * Nullable; decipher requires it to be non-null, since it sizes its key array with table!!
         * and throws otherwise.
         */
        private var keyTable: IntArray? = intArrayOf()

        /**
         * Decodes a class name, reads a static field on it, then decodes a holder class and getter
         * name, calls the getter and adds the Registry value to the result.
         */
        @JvmStatic
        fun probeReflection(first: Long, second: Long) {
            val counter = indexA + 63
            indexB = counter % 128
            val seed = stringDataA[20]
            val className = arrayOfNulls<Any>(1)
            decodeString(seed.toInt(), seed, (-stringDataA[28]).toByte().toInt(), className)
            // The field value is discarded; only the lookup, with any reflective exception it
            // throws, matters here.
            Class.forName(className[0] as String).getField("").get(null)
            if (counter % 2 == 0) {
                // Deliberately throws NullPointerException
                (null as Any?)!!.hashCode()
            }
            val counterAfter = indexB + 109
            indexA = counterAfter % 128
            val padding = if (counterAfter % 2 != 0) 3 shl 3 else 2 % 2
            val target: Any?
            try {
                val holderSeed = stringDataA[20]
                val holderName = arrayOfNulls<Any>(1)
                decodeString(holderSeed.toInt(), holderSeed, (-stringDataA[28]).toByte().toInt(), holderName)
                val holderClass = Class.forName(holderName[0] as String)
                val getterSeed = (-stringDataA[28]).toByte()
                val getterName = arrayOfNulls<Any>(1)
                decodeString(getterSeed.toInt(), getterSeed, stringDataA[20].toInt(), getterName)
                val getter = holderClass.getMethod(getterName[0] as String)
                getter.isAccessible = true
                target = getter.invoke(null)
            } catch (e: Throwable) {
                // Rethrowing the cause unwraps InvocationTargetException so callers see the
                // exception the invoked method itself threw.
                throw e.cause ?: e
            }
            // The value read from Registry's static field is what gets added to the target.
            val flag = Registry::class.java.getField("AuthenticationRequestParameters").get(null)
            try {
                val setMethodName = arrayOfNulls<Any>(1)
                decipher(intArrayOf(), 3 + View.resolveSize(0, 0), setMethodName)
                // The Set method is looked up with a single Object parameter and invoked on the
                // getter's result, so that result must be a Set or the call throws.
                val setMethod = Set::class.java.getMethod((setMethodName[0] as String).intern(), Any::class.java)
                setMethod.isAccessible = true
                setMethod.invoke(target, flag) as Boolean?
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Decrypts [encrypted] with a 16-round Feistel cipher keyed by [keyTable]; the first [length] chars go to out[0].
        private fun decipher(encrypted: IntArray, length: Int, out: Array<Any?>) {
            // Decodes keyTable twice through a reflective int-to-int method, runs each pair of
            // encrypted ints through 16 Feistel rounds, and writes four chars per pair; only the
            // first length chars are kept.
            val state = CipherState()
            val block = CharArray(4)
            val chars = CharArray(encrypted.size * 2)
            var table = keyTable
            if (table != null) {
                val counter = counterB + 103
                counterA = counter % 128
                if (counter % 2 != 0) {
                }
                val source = table
                val decoded = IntArray(source.size)
                // Each table entry is passed through the same cached method, so the decoded table
                // has the same length as keyTable.
                for (position in source.indices) {
                    decoded[position] = try {
                        // MethodCache is checked first, and the method is resolved only on a miss,
                        // so later entries and later calls reuse it.
                        var method = MethodCache.lookup(1905055711)
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            // PointF.length(0, 0) is 0, so the id passed to resolve is 3486.
                            val id = 3486 + (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                            val marker = TextUtils.getOffsetAfter("", 0).toChar()
                            val size = 25 + KeyEvent.normalizeMetaState(0)
                            // 93 and 3 is 1, so nameLength is 0 and decodeMethodName returns a
                            // one-byte name.
                            val nameSeed = (stringDataLengthB and 3).toByte()
                            val nameLength = (nameSeed - 1).toByte()
                            method = MethodCache.resolve(
                                id, marker, size, 1016010889, false,
                                decodeMethodName(nameSeed, nameLength, (nameLength - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, source[position]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = decoded
                val counterAfter = counterB + 63
                counterA = counterAfter % 128
                if (counterAfter % 2 != 0) {
                }
            }
            // The key array takes the decoded table's length, and the second decoding below
            // supplies its contents.
            val key = IntArray(table!!.size)
            var keySource = keyTable
            if (keySource != null) {
                val source = keySource
                val decoded = IntArray(source.size)
                for (position in source.indices) {
                    decoded[position] = try {
                        var method = MethodCache.lookup(1905055711)
                        if (method == null) {
                            val id = 3486 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            val marker = Color.alpha(0).toChar()
                            val size = 25 - ExpandableListView.getPackedPositionType(0L)
                            val nameSeed = (stringDataLengthB and 3).toByte()
                            val nameLength = (nameSeed - 1).toByte()
                            method = MethodCache.resolve(
                                id, marker, size, 1016010889, false,
                                decodeMethodName(nameSeed, nameLength, (nameLength - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, source[position]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                keySource = decoded
                val counter = counterA + 51
                counterB = counter % 128
                if (counter % 2 == 0) {
                }
            }
            // Copies exactly key.size entries, so the second decoding must be at least as long as
            // the first.
            System.arraycopy(keySource, 0, key, 0, key.size)
            // Decoding starts at index 2; each pass consumes two ints and uses the int two
            // positions back as its chaining value.
            state.index = 2
            while (state.index < encrypted.size) {
                // Each 32-bit int is split into a high and a low 16-bit char, giving a four-char
                // block per pair.
                block[0] = (encrypted[state.index] shr 16).toChar()
                block[1] = encrypted[state.index].toChar()
                block[2] = (encrypted[state.index + 1] shr 16).toChar()
                block[3] = encrypted[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // The rounds use key[17] down to key[2], and key[0] and key[1] are applied
                // afterwards, so the key needs at least 18 entries.
                for (round in 17 downTo 2) {
                    state.left = state.left xor key[round]
                    val mixed = CipherState.mix(state.left)
                    val roundResult = try {
                        var method = MethodCache.lookup(973372631)
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val id = 2394 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                            val marker = (10432 - TextUtils.lastIndexOf("", '0')).toChar()
                            val size = 16 - TextUtils.lastIndexOf("", '0', 0, 0)
                            val nameSeed: Byte = 0
                            val nameLength = nameSeed
                            method = MethodCache.resolve(
                                id, marker, size, 1996993409, false,
                                decodeMethodName(nameSeed, nameLength, (nameLength - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The standard Feistel step: the old right half becomes the left, and the
                    // round function's output becomes the new right.
                    state.left = state.right
                    state.right = roundResult
                }
                // Swapping back undoes the final round's exchange before the outer key words are
                // applied.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor key[1]
                state.left = state.left xor key[0]
                state.left = state.left xor encrypted[state.index - 2]
                val right = state.right
                // The index used to mix the right half comes from a reflectively resolved method
                // called with the cipher state.
                val position = try {
                    var method = MethodCache.lookup(700011036)
                    if (method == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val id = 2981 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)
                        val markerTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val marker = (53935 - (if (markerTimeout < 0L) -1 else if (markerTimeout == 0L) 0 else 1)).toChar()
                        val size = 22 - MotionEvent.axisFromString("")
                        // nameSeed 2 with nameLength 0 again yields a one-byte method name.
                        val nameSeed: Byte = 2
                        val nameLength = (nameSeed - 2).toByte()
                        method = MethodCache.resolve(
                            id, marker, size, 1689951562, false,
                            decodeMethodName(nameSeed, nameLength, (nameLength - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                state.right = right xor encrypted[position]
                // ushr keeps the high half unsigned when each half is split back into chars.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                // Output position (index - 2) * 2 gives each input pair its own four chars,
                // starting at offset 0.
                chars[(state.index - 2) * 2] = block[0]
                chars[(state.index - 2) * 2 + 1] = block[1]
                chars[(state.index - 2) * 2 + 2] = block[2]
                chars[(state.index - 2) * 2 + 3] = block[3]
                state.index += 2
            }
            // length must not exceed encrypted.size * 2, or the String constructor throws
            // IndexOutOfBoundsException.
            out[0] = String(chars, 0, length)
        }

        // Rebuilds a string from running differences in [stringDataA].
        private fun decodeString(seed: Int, lengthSeed: Byte, offset: Int, out: Array<Any?>) {
            // The start index, first byte and length all derive from the arguments; for example,
            // lengthSeed 0 gives 13 * 0 + 18 = 18 bytes.
            var index = 21 - 17 * offset
            val data = stringDataA
            var position = 0
            var value = 97 - 32 * seed
            var last = 13 * lengthSeed
            last += 18
            val bytes = ByteArray(last)
            // last becomes the final write position, so the loop returns right after the byte at
            // that position is stored.
            last--
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each following byte is the previous value plus the next table byte minus 5.
                position++
                value = value + data[index] - 5
                index++
            }
        }

        // Rebuilds a method name from running differences in [stringDataB].
        private fun decodeMethodName(seed: Byte, lengthSeed: Byte, start: Int): String {
            // The index is incremented before each write, so the first difference read comes from
            // start + 5.
            var index = start + 4
            var value = 99 - seed
            val data = stringDataB
            // For lengthSeed 0 the size is 1, and the name is the single byte 99 - seed, returned
            // before any table read.
            val size = 2 * lengthSeed + 1
            var position = 0
            val bytes = ByteArray(size)
            while (true) {
                index++
                bytes[position++] = value.toByte()
                if (position == size) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has exactly size
                    // characters.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value -= data[index]
            }
        }
    }
}
