/*
 * Reports whether the Wi-Fi manager supports TDLS, and holds a nested StringDecoder that rebuilds
 * strings at runtime. The value getter checks permission and the manager and updates branch
 * counters in the companion object along the way. StringDecoder's static initializer fills its
 * byte arrays, key ints and substitution table. decodeName and decodeMethodName rebuild ISO-8859-1
 * strings from delta-encoded byte arrays. decodeString maps a slice of the substitution table
 * through reflectively resolved methods and can then rotate, reverse and shift it. passEntryToSet
 * uses these decoders to find a class, a static getter and a Set method, and passes
 * SetEntryHolder's entry to that method. The outer companion's initializer constructs
 * StringDecoder, which loads the nested companion.
 */
package sdk.wifi

import android.app.Application
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import sdk.cipher.CharCursor
import sdk.entry.SetEntryHolder
import sdk.reflect.MethodResolver
import java.lang.reflect.Method

/**
 * Provides whether the device supports Wi-Fi TDLS.
 */
class TdlsSupportedParameter private constructor(
    context: Application,
    deviceDataRequester: getDeviceData
) : WifiParameter(context, deviceDataRequester) {

    constructor(context: Application) : this(context, getSDKAppID(context))

    /**
     * Whether TDLS is supported by the Wi-Fi manager.
     */
    override val value: DeviceParameterResult
        get() {
            // In the shown code branchSeed keeps its starting value of 0, so branchState becomes
            // 25 here and 43 inside the let.
            val seed = branchSeed + 25
            branchState = seed % 128
            // Without permission the result is MISSING_PERMISSION. With permission but a null
            // wifiManager, the elvis yields NULL_OR_BLANK.
            return if (hasPermission())
                wifiManager?.let {
                    val next = branchSeed + 43
                    branchState = next % 128
                    val result = DeviceParameterResult.Success.BooleanValue(
                        it.isTdlsSupported
                    )
                    // Never taken: branchSeed is never changed
                    if (next % 2 == 0) throw NullPointerException()
                    result
                } ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
            else
                DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }

    /**
     * Decodes class, method and string names at runtime.
     */
    class StringDecoder private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            // decodeString reads this table and maps every character of it before slicing.
            private var substitutionTable: CharArray? = null
            private var entryState = 0
            private var entrySeed = 0
            private var nameBytes: ByteArray? = null
            private var nameKey = 0
            private var decodeSeed = 0
            private var decodeState = 0
            private var methodNameBytes: ByteArray? = null
            private var methodNameKey = 0

            // The byte arrays and their keys must be set before any decoder runs, because
            // decodeName and decodeMethodName read them through the nullable fields.
            init {
                initMethodNameBytes()
                decodeSeed = 0
                decodeState = 1
                initNameBytes()
                entryState = 0
                entrySeed = 1
                substitutionTable = charArrayOf()
            }

            /**
             * Resolves a set through reflection and passes the entry of [SetEntryHolder] to one of its methods.
             */
            private fun passEntryToSet() {
                // The entry counters change here, but nothing else in the method reads them.
                val seed = entrySeed + 109
                entryState = seed % 128
                val classNameOut = arrayOfNulls<Any>(1)
                // The same byte of nameBytes serves as both the length factor and the start
                // factor. The source factor is that byte plus one, wrapped to a byte.
                val lengthFactor = nameBytes!![48]
                val startFactor = lengthFactor
                decodeName(lengthFactor, startFactor, (startFactor + 1).toByte().toInt(), classNameOut)
                // The static field's value is discarded. This step matters only for loading the
                // class and for the exception raised if the class or field is absent.
                Class.forName(classNameOut[0] as String).getField("AuthenticationRequestParameters").get(null)
                val next = entryState + 53
                entrySeed = next % 128
                // These inputs match the first decode and nameBytes is unchanged in between, so
                // ownerNameOut gets the same class name.
                val set = try {
                    val ownerNameOut = arrayOfNulls<Any>(1)
                    val ownerLengthFactor = nameBytes!![48]
                    val ownerStartFactor = ownerLengthFactor
                    decodeName(ownerLengthFactor, ownerStartFactor, (ownerStartFactor + 1).toByte().toInt(), ownerNameOut)
                    val owner = Class.forName(ownerNameOut[0] as String)
                    // The getter name uses the byte plus one for both the length and start
                    // factors, and the raw byte as the source factor.
                    val getterFactor = (nameBytes!![48] + 1).toByte()
                    val getterNameOut = arrayOfNulls<Any>(1)
                    decodeName(getterFactor, getterFactor, nameBytes!![48].toInt(), getterNameOut)
                    val getter = owner.getMethod(getterNameOut[0] as String)
                    getter.isAccessible = true
                    // A null receiver means the resolved getter must be static. Its return value
                    // is the set used below.
                    getter.invoke(null)
                } catch (e: Throwable) {
                    // This unwraps the reflection wrapper so callers see the underlying exception.
                    // A throwable with no cause is rethrown as is.
                    throw e.cause ?: e
                }
                val entry = SetEntryHolder::class.java.getField("").get(null)
                try {
                    val methodNameOut = arrayOfNulls<Any>(1)
                    decodeString(intArrayOf(), true, "", methodNameOut)
                    // The decoded name is looked up as a one-argument Set method taking Any. The
                    // Boolean? it returns is discarded.
                    val setMethod = Set::class.java.getMethod((methodNameOut[0] as String).intern(), Any::class.java)
                    setMethod.isAccessible = true
                    setMethod.invoke(set, entry) as Boolean?
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            internal fun initNameBytes() {
                nameBytes = byteArrayOf()
                nameKey = 204
            }

            /**
             * Decodes a name from [nameBytes] and writes it to out[0].
             */
            private fun decodeName(lengthFactor: Byte, startFactor: Byte, sourceFactor: Int, out: Array<Any?>) {
                // The first output byte is 6 * startFactor + 97. For example, startFactor 2 gives
                // 109.
                var current = 6 * startFactor
                current += 97
                // This gives the output length. For example, lengthFactor 2 gives 28 - 18 = 10
                // bytes.
                var length = 28 - 9 * lengthFactor
                var index = 0
                // This is the first index read from nameBytes. Each later byte reads the next
                // index.
                var source = 31 - 27 * sourceFactor
                val data = nameBytes
                val decoded = ByteArray(length)
                length--
                var previous = 0
                var delta = 0
                var emit: Boolean
                if (data == null) {
                    previous = current
                    delta = length
                    emit = false
                } else {
                    emit = true
                }
                // The loop alternates between two steps. An emit step stores current and reads the
                // next delta from data[source]. A compute step advances source and sets current to
                // previous + delta - 5. So byte i equals byte i-1 plus data[start + i - 1] minus
                // 5, truncated to a byte.
                while (true) {
                    if (emit) {
                        decoded[index] = current.toByte()
                        if (index == length) {
                            out[0] = String(decoded, Charsets.ISO_8859_1)
                            return
                        }
                        // The byte just stored becomes the base for the next delta.
                        previous = current
                        index++
                        delta = data!![source].toInt()
                        emit = false
                        continue
                    }
                    source++
                    current = previous + delta - 5
                    emit = true
                }
            }

            /**
             * Decodes a string from the substitution table, guided by [mask], and writes it to out[0].
             */
            private fun decodeString(params: IntArray, reverse: Boolean, mask: String?, out: Array<Any?>) {
                // When mask is non-null, it must have at least length bytes, because the loop
                // indexes it by cursor position.
                val maskBytes = mask?.toByteArray(Charsets.ISO_8859_1)
                val cursor = CharCursor()
                // params holds offset, length, shift and rotation in that order, so it needs at
                // least four elements.
                val offset = params[0]
                val length = params[1]
                val shift = params[2]
                val rotation = params[3]
                // Each character of the substitution table passes through a resolved static method
                // taking an Int and returning a Char. The mapped copy replaces the table only for
                // this call, and substitutionTable itself is left unchanged.
                var table = substitutionTable
                if (table != null) {
                    val source = table
                    val size = source.size
                    val mapped = CharArray(size)
                    var position = 0
                    while (position < size) {
                        val original = source[position]
                        val substituted = try {
                            // MethodResolver.cached is checked first, and resolve is called only
                            // when it returns null.
                            var method = MethodResolver.cached(-979172518)
                            if (method == null) {
                                val nameStart: Byte = 3
                                val nameLength = (nameStart - 3).toByte()
                                method = MethodResolver.resolve(
                                    40 - TextUtils.getOffsetBefore("", 0),
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                    1600 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    -895210627,
                                    false,
                                    decodeMethodName(nameStart.toInt(), nameLength.toInt(), (nameLength - 1).toByte().toShort()),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                )
                            }
                            (method as Method).invoke(null, original.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mapped[position] = substituted
                        position++
                    }
                    table = mapped
                }
                // This takes length characters starting at offset from the (possibly mapped)
                // table.
                var chars = CharArray(length)
                System.arraycopy(table, offset, chars, 0, length)
                if (maskBytes != null) {
                    val seed = decodeSeed + 55
                    decodeState = seed % 128
                    val result = CharArray(length)
                    var previous = '\u0000'
                    cursor.index = 0
                    while (cursor.index < length) {
                        if (maskBytes[cursor.index].toInt() != 1) {
                            val position = cursor.index
                            val current = chars[cursor.index]
                            val carried = previous
                            val decoded = try {
                                var method = MethodResolver.cached(-991190332)
                                if (method == null) {
                                    val nameStart: Byte = 0
                                    val nameLength = nameStart
                                    method = MethodResolver.resolve(
                                        26 + (ViewConfiguration.getLongPressTimeout() shr 16),
                                        (1 - AudioTrack.getMaxVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }).toChar(),
                                        2045 + (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                        -873690397,
                                        false,
                                        decodeMethodName(nameStart.toInt(), nameLength.toInt(), (nameLength - 1).toByte().toShort()),
                                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    )
                                }
                                (method as Method).invoke(null, current.code, carried.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            result[position] = decoded
                            val next = decodeState + 105
                            decodeSeed = next % 128
                        } else {
                            val position = cursor.index
                            val current = chars[cursor.index]
                            val carried = previous
                            val decoded = try {
                                var method = MethodResolver.cached(1775467724)
                                if (method == null) {
                                    val nameStart: Byte = 2
                                    val nameLength = (nameStart - 2).toByte()
                                    method = MethodResolver.resolve(
                                        40 + View.getDefaultSize(0, 0),
                                        (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                                        1600 - TypedValue.complexToFloat(0).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 },
                                        1725191403,
                                        false,
                                        decodeMethodName(nameStart.toInt(), nameLength.toInt(), (nameLength - 1).toByte().toShort()),
                                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    )
                                }
                                (method as Method).invoke(null, current.code, carried.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            result[position] = decoded
                        }
                        // The chain continues from the decoded value, not the raw one.
                        previous = result[cursor.index]
                        try {
                            var method = MethodResolver.cached(1364979164)
                            if (method == null) {
                                method = MethodResolver.resolve(
                                    37 - TextUtils.indexOf("", "", 0),
                                    View.resolveSizeAndState(0, 0, 0).toChar(),
                                    392 - ImageFormat.getBitsPerPixel(0),
                                    1583138299,
                                    false,
                                    "",
                                    arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                                )
                            }
                            // Advances the cursor
                            (method as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    chars = result
                }
                // On the branch whose seed is odd, the slice rotates left by rotation. For
                // example, length 5 and rotation 2 turn "abcde" into "cdeab": copy[2..4] moves to
                // the front and copy[0..1] to the end.
                if (rotation > 0) {
                    val seed = decodeSeed + 111
                    decodeState = seed % 128
                    if (seed % 2 != 0) {
                        val copy = CharArray(length)
                        System.arraycopy(chars, 0, copy, 0, length)
                        System.arraycopy(copy, 0, chars, length - rotation, rotation)
                        System.arraycopy(copy, rotation, chars, 0, length - rotation)
                    } else {
                        val copy = CharArray(length)
                        System.arraycopy(chars, 1, copy, 0, length)
                        System.arraycopy(copy, 1, chars, length * rotation, rotation)
                        System.arraycopy(copy, rotation, chars, 1, length - rotation)
                    }
                }
                // This reverses the slice in place of the rotated result. For example, "cdeab"
                // becomes "baedc".
                if (reverse) {
                    val seed = decodeState + 79
                    decodeSeed = seed % 128
                    val reversed = CharArray(length)
                    cursor.index = 0
                    while (cursor.index < length) {
                        reversed[cursor.index] = chars[length - cursor.index - 1]
                        cursor.index++
                    }
                    chars = reversed
                }
                // On the path that advances the cursor, each character code is lowered by shift.
                // For example, code 104 with shift 3 becomes 101.
                if (shift > 0) {
                    cursor.index = 0
                    while (cursor.index < length) {
                        val seed = decodeSeed + 25
                        decodeState = seed % 128
                        if (seed % 2 == 0) {
                            chars[cursor.index] = (chars[cursor.index].code shr params[2]).toChar()
                            cursor.index /= 1
                            continue
                        }
                        chars[cursor.index] = (chars[cursor.index].code - params[2]).toChar()
                        cursor.index++
                    }
                }
                // The result is built from chars as a UTF-16 string, unlike the ISO-8859-1
                // decoding used by the byte-array decoders.
                out[0] = String(chars)
            }

            internal fun initMethodNameBytes() {
                methodNameBytes = byteArrayOf()
                methodNameKey = 145
            }

            /**
             * Decodes a method name from [methodNameBytes].
             */
            private fun decodeMethodName(start: Int, lengthFactor: Int, offset: Short): String {
                // The first delta is read at offset + 5, because source gains 4 here and 1 more
                // before the first read.
                var source = offset.toInt()
                // Output length is 1 - 4 * lengthFactor. Every call in decodeString passes 0,
                // which gives one byte.
                var length = 1 - 4 * lengthFactor
                var index = 0
                // The first output byte is 121 - start.
                var current = 121 - start
                val data = methodNameBytes
                source += 4
                val decoded = ByteArray(length)
                length--
                var previous = 0
                var delta = 0
                var emit: Boolean
                if (data == null) {
                    previous = current
                    delta = length
                    emit = false
                } else {
                    emit = true
                }
                // The loop runs like decodeName but with no -5 adjustment: byte i equals byte i-1
                // plus the next byte of methodNameBytes. With a one-byte result, it returns after
                // the first emit without reading methodNameBytes.
                while (true) {
                    if (emit) {
                        source++
                        decoded[index] = current.toByte()
                        // The post-increment compares the old index, so the check happens after
                        // exactly length + 1 bytes have been written.
                        if (index++ == length) {
                            return String(decoded, Charsets.ISO_8859_1)
                        }
                        previous = current
                        delta = data!![source].toInt()
                        emit = false
                        continue
                    }
                    // This sum is truncated to a byte when it is stored in decoded.
                    current = previous + delta
                    emit = true
                }
            }
        }
    }

    companion object {
        private var charTable: CharArray? = null
        private var initState = 0
        private var initSeed = 1
        private var branchSeed = 0
        private var branchState = 1

        /**
         * Constructing StringDecoder forces its companion initializer to run here. With initSeed
         * at 1, initState becomes 40.
         */
        init {
            initCharTable()
            StringDecoder(0.toByte())
            val seed = initSeed + 39
            initState = seed % 128
        }

        internal fun initCharTable() {
            charTable = charArrayOf()
        }
    }
}
