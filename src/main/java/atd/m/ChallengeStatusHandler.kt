/*
 * Reports the display's width and height as one formatted string, succeeding only when both lie in
 * 0 until 1,000,000 and otherwise failing with NULL_OR_BLANK. The format string is built at run
 * time by decodeFormat, which derives a mask from the first four bytes of a companion array
 * through a chain of helper methods obtained from getMessageVersion, shifts each character by it,
 * then optionally rotates and reverses the text. Decoding helpers that pass work through a shared
 * state object repeat this pattern: a Method is looked up by id, resolved from arguments when the
 * lookup gives null, then invoked with the state. The nested getSDKAppID class has its own
 * decoders, used by its static getSDKTransactionID to load a class by name, obtain a receiver from
 * it and call a Set method on that receiver with an entry from AuthenticationRequestParameters.
 * The outer companion's init fills its arrays before constructing a getSDKAppID, which also runs
 * the nested companion's init.
 */
package atd.m

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.decoding.BuildConfig
import atd.decoding.ChallengeResultCompleted
import atd.reflection.getMessageVersion
import atd.registry.AuthenticationRequestParameters
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
import java.lang.reflect.Method

/**
 * The Application is held only so getDeviceData can read its resources' displayMetrics on each
 * call.
 */
class ChallengeStatusHandler(private val application: Application) : getSDKTransactionID() {

    /**
     * The no-argument constructor is private, so code outside the class can create instances only
     * through the Byte constructor.
     */
    class getSDKAppID private constructor() {

        /**
         * The marker is not stored or read; calling this constructor, as the outer companion does
         * with getSDKAppID(0), initializes this class's companion.
         */
        constructor(marker: Byte) : this()

        companion object {
            // Character table used by decodeString; when non-null, each entry is first mapped
            // through a helper method and the mapped copy is indexed as rows of width key.
            private var deviceData: CharArray? = null
            // Its char code is passed to a helper whose Char result becomes key, the row width and
            // wrap modulus of the table lookups in decodeString.
            private var sdkAppId: Char = '\u0000'
            // Source bytes for decodeIdentifier; being lateinit, it must be assigned by
            // initEncodedBytesA before any identifier is decoded.
            private lateinit var encodedBytesA: ByteArray
            private var encodedLengthA = 0
            // Source bytes for decodeHelperName, assigned by initEncodedKeyBytes.
            private lateinit var encodedKeyBytes: ByteArray
            private var encodedKeyLength = 0

            // Both byte arrays are assigned before deviceData and sdkAppId, so they exist before
            // any decode routine can run.
            init {
                initEncodedKeyBytes()
                initEncodedBytesA()
                deviceData = charArrayOf()
                sdkAppId = '\u7930'
            }

            // Passes the registered entry to a Set method, on a set obtained by reflection.
            @JvmStatic
            fun getSDKTransactionID(CARD_NUMBER: Long, DEVICE_ID: Long) {
                // Each decode routine returns its text through out[0], so a one-element array is
                // allocated per decoded name.
                val fieldOwnerName = arrayOfNulls<Any>(1)
                decodeIdentifier(
                    encodedBytesA[20],
                    (-encodedBytesA[28]).toByte().toInt(),
                    encodedBytesA[20].toInt(),
                    fieldOwnerName,
                )
                // Loads the class named by the decoded text and reads one of its static fields,
                // discarding the value; Class.forName also runs that class's static
                // initialization.
                Class.forName(fieldOwnerName[0] as String).getField("").get(null)
                // The receiver for the Set call is produced by a public static no-argument method
                // of the same decoded class; invoke rejects it unless it implements Set.
                val registry = try {
                    val ownerName = arrayOfNulls<Any>(1)
                    decodeIdentifier(
                        encodedBytesA[20],
                        (-encodedBytesA[28]).toByte().toInt(),
                        encodedBytesA[20].toInt(),
                        ownerName,
                    )
                    val owner = Class.forName(ownerName[0] as String)
                    val accessorName = arrayOfNulls<Any>(1)
                    decodeIdentifier(encodedBytesA[28], 16, encodedBytesA[28].toInt(), accessorName)
                    val accessor = owner.getMethod(accessorName[0] as String)
                    accessor.isAccessible = true
                    accessor.invoke(null)
                } catch (e: Throwable) {
                    // Reflection wraps failures of the invoked code in InvocationTargetException;
                    // rethrowing the cause, or the throwable itself when there is none, lets
                    // callers see the original exception.
                    throw e.cause ?: e
                }
                // The static field getSDKReferenceNumber of AuthenticationRequestParameters
                // supplies the single argument passed to the Set method.
                val entry = AuthenticationRequestParameters::class.java.getField("getSDKReferenceNumber").get(null)
                try {
                    val args = arrayOf<Any?>(entry)
                    val methodName = arrayOfNulls<Any>(1)
                    // Both the offset and length given to decodeString subtract a
                    // ViewConfiguration value shifted right by 16 bits from a constant.
                    decodeString(
                        (40 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toByte(),
                        3 - (ViewConfiguration.getTapTimeout() shr 16),
                        "",
                        methodName,
                    )
                    // The name is interned and matched against Set methods taking one Object
                    // parameter; the Boolean result of the call is cast and then dropped.
                    val method = Set::class.java.getMethod((methodName[0] as String).intern(), Any::class.java)
                    method.isAccessible = true
                    method.invoke(registry, *args) as Boolean?
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Reassigns the source array and its recorded length, as the companion init does
            // before decodeIdentifier is used.
            internal fun initEncodedBytesA() {
                encodedBytesA = byteArrayOf()
                encodedLengthA = 194
            }

            // Decodes an identifier from encodedBytesA into out[0].
            private fun decodeIdentifier(lengthSeed: Byte, indexSeed: Int, valueSeed: Int, out: Array<Any?>) {
                // The output holds 13 * lengthSeed + 18 bytes, so lengthSeed 0 yields 18 bytes;
                // last is then lowered to the index of the final byte.
                var last = 13 * lengthSeed + 18
                val source = encodedBytesA
                // index is incremented before it is used, so the first source byte read is at
                // indexSeed + 5.
                var index = indexSeed + 4
                // Each later byte equals the previous value minus source[index] minus 5, a running
                // difference starting from 97 - 32 * valueSeed; toByte keeps only the low 8 bits.
                var value = 97 - 32 * valueSeed
                var position = 0
                val result = ByteArray(last)
                last--
                while (true) {
                    result[position] = value.toByte()
                    index++
                    if (position == last) {
                        // ISO_8859_1 maps every byte to exactly one char from 0 to 255, so the
                        // string length equals the byte count.
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    position++
                    value = value - source[index] - 5
                }
            }

            // Decodes text in character pairs through the character table into out[0].
            private fun decodeString(offset: Byte, length: Int, text: String?, out: Array<Any?>) {
                // A null text is accepted only when length is 0; with any positive length the
                // chars!! uses below throw NullPointerException.
                val chars = text?.toCharArray()
                // One mutable state object carries the pair index, the two current characters and
                // the row and column fields that the helper methods read and write.
                val state = BuildConfig()
                var table: CharArray? = deviceData
                // When the table is present, a mapped copy replaces it for this call only;
                // deviceData itself is left unchanged.
                if (table != null) {
                    val source: CharArray = table
                    val copy = CharArray(source.size)
                    var index = 0
                    while (index < source.size) {
                        val decoded = try {
                            val args = arrayOf<Any?>(source[index].code)
                            // A null result from getMessageVersion.getSDKTransactionID makes the
                            // code resolve the Method with getMessageVersion.getDeviceData, given
                            // a name and the parameter types of an Int-taking method.
                            var resolved: Any? = getMessageVersion.getSDKTransactionID(153642760)
                            if (resolved == null) {
                                // These system values contribute only their sign, minus one, zero
                                // or one, to the resolution arguments.
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                resolved = getMessageVersion.getDeviceData(
                                    2954 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                                    (-1 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
                                    28 + ImageFormat.getBitsPerPixel(0),
                                    1143711838,
                                    false,
                                    decodeHelperName(0, 0, 1),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType),
                                )
                            }
                            (resolved as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        copy[index] = decoded
                        index++
                    }
                    table = copy
                }
                val lookup = table
                var remaining = length
                // key is computed once per call and reused: key.code is the row width when turning
                // row and column into a table index, and the modulus when columns wrap.
                val key = try {
                    val args = arrayOf<Any?>(sdkAppId.code)
                    var resolved: Any? = getMessageVersion.getSDKTransactionID(153642760)
                    if (resolved == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        resolved = getMessageVersion.getDeviceData(
                            2954 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            ExpandableListView.getPackedPositionType(0L).toChar(),
                            28 + TextUtils.lastIndexOf("", '0'),
                            1143711838,
                            false,
                            decodeHelperName(0, 0, 1),
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType),
                        )
                    }
                    (resolved as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // For an odd length the last character is only shifted down by offset and pairs
                // cover the rest; length 5 gives pairs 0 and 1, then 2 and 3, and index 4 alone.
                val result = CharArray(remaining)
                if (remaining % 2 != 0) {
                    remaining--
                    result[remaining] = (chars!![remaining].code - offset).toChar()
                }
                if (remaining > 1) {
                    state.AuthenticationRequestParameters = 0
                    while (state.AuthenticationRequestParameters < remaining) {
                        state.getSDKTransactionID = chars!![state.AuthenticationRequestParameters]
                        state.getDeviceData = chars[state.AuthenticationRequestParameters + 1]
                        // When both characters of a pair are equal, each is shifted by offset and
                        // the table is not consulted.
                        if (state.getSDKTransactionID == state.getDeviceData) {
                            result[state.AuthenticationRequestParameters] = (state.getSDKTransactionID.code - offset).toChar()
                            result[state.AuthenticationRequestParameters + 1] = (state.getDeviceData.code - offset).toChar()
                        } else {
                            // This helper receives state and key and returns a value compared with
                            // state.BuildConfig to choose among the three lookup cases below.
                            val row = try {
                                val args = arrayOf<Any?>(
                                    state, state, key.code, state, state, key.code, state,
                                    state, key.code, state, state, key.code, state,
                                )
                                var resolved: Any? = getMessageVersion.getSDKTransactionID(313714765)
                                if (resolved == null) {
                                    resolved = getMessageVersion.getDeviceData(
                                        2769 - TextUtils.lastIndexOf("", '0', 0, 0),
                                        ExpandableListView.getPackedPositionType(0L).toChar(),
                                        24 - (ViewConfiguration.getTouchSlop() shr 8),
                                        1605445403,
                                        false,
                                        decodeHelperName(0, 0, 0),
                                        arrayOf<Class<*>?>(
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Any::class.java,
                                        ),
                                    )
                                }
                                (resolved as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // In this case the first character's index comes from another helper
                            // call and the second is row getSDKAppID, column BuildConfig, i.e.
                            // getSDKAppID * key + BuildConfig.
                            if (row == state.BuildConfig) {
                                val first = try {
                                    val args = arrayOf<Any?>(
                                        state, state, key.code, key.code, state, state,
                                        key.code, key.code, state, key.code, state,
                                    )
                                    var resolved: Any? = getMessageVersion.getSDKTransactionID(-1111212541)
                                    if (resolved == null) {
                                        resolved = getMessageVersion.getDeviceData(
                                            5096 - View.MeasureSpec.getMode(0),
                                            (-16777216 - Color.rgb(0, 0, 0)).toChar(),
                                            27 - TextUtils.getOffsetBefore("", 0),
                                            -255332011,
                                            false,
                                            "",
                                            arrayOf<Class<*>?>(
                                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                            ),
                                        )
                                    }
                                    (resolved as Method).invoke(null, *args) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                val second = state.getSDKAppID * key.code + state.BuildConfig
                                result[state.AuthenticationRequestParameters] = lookup!![first]
                                result[state.AuthenticationRequestParameters + 1] = lookup[second]
                            } else if (state.getSDKReferenceNumber == state.getSDKAppID) {
                                state.ChallengeResult = (state.ChallengeResult + key.code - 1) % key.code
                                state.BuildConfig = (state.BuildConfig + key.code - 1) % key.code
                                // The table index is row * key + column; with key 5, row 2 and
                                // column 3 give index 13, which must be below the table size.
                                val first = state.getSDKReferenceNumber * key.code + state.ChallengeResult
                                val second = state.getSDKAppID * key.code + state.BuildConfig
                                result[state.AuthenticationRequestParameters] = lookup!![first]
                                result[state.AuthenticationRequestParameters + 1] = lookup[second]
                            } else {
                                val first = state.getSDKReferenceNumber * key.code + state.BuildConfig
                                val second = state.getSDKAppID * key.code + state.ChallengeResult
                                result[state.AuthenticationRequestParameters] = lookup!![first]
                                result[state.AuthenticationRequestParameters + 1] = lookup[second]
                            }
                        }
                        // Advances by two because each pass fills two result positions.
                        state.AuthenticationRequestParameters += 2
                    }
                }
                // After the table step, every character, including the odd trailing one, is XORed
                // with the same 16-bit constant.
                var index = 0
                while (index < result.size) {
                    result[index] = (result[index].code xor 0x359a).toChar()
                    index++
                }
                out[0] = String(result)
            }

            // Reassigns the source array and length used by decodeHelperName, as the companion
            // init does.
            internal fun initEncodedKeyBytes() {
                encodedKeyBytes = byteArrayOf()
                encodedKeyLength = 32
            }

            // Decodes a helper method name from encodedKeyBytes.
            private fun decodeHelperName(indexSeed: Int, lengthSeed: Short, valueSeed: Short): String {
                // The output holds 1 - 3 * lengthSeed bytes, so lengthSeed 0 yields one byte and
                // -1 yields four; a positive lengthSeed gives a negative size and
                // NegativeArraySizeException.
                var value = 120 - 6 * valueSeed
                var last = 1 - 3 * lengthSeed
                val source = encodedKeyBytes
                var index = 4 * indexSeed + 4
                var position = 0
                val result = ByteArray(last)
                last--
                while (true) {
                    result[position] = value.toByte()
                    // The end check comes before any source read, so a one-byte result depends on
                    // valueSeed alone and source is not touched.
                    if (position == last) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    // index starts at 4 * indexSeed + 4, so indexSeed 0 reads source from offset 4
                    // onward, one byte per output byte after the first.
                    val step = source[index]
                    position++
                    index++
                    value -= step
                }
            }
        }
    }

    // Reports the screen size when both dimensions are within range.
    override fun getDeviceData(): DeviceParameterResult {
        val displayMetrics = application.resources.displayMetrics

        // A metric counts as valid only in the range 0 until 1,000,000; height is checked here and
        // width in the return condition.
        val REFERENCE_NUMBER_LENGTH = displayMetrics.heightPixels >= 0 && displayMetrics.heightPixels < 1000000
        return if (REFERENCE_NUMBER_LENGTH && displayMetrics.widthPixels >= 0 && displayMetrics.widthPixels < 1000000) {
            // rotation is 1 minus the measure spec built from zero size and mode 0, and is passed
            // as the left-rotation count for the decoded format text.
            val rotation = 1 - View.MeasureSpec.makeMeasureSpec(0, 0)
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val formatOut = arrayOfNulls<Any>(1)
            // The length argument is 6 minus the sign of the boot clock, so a positive clock gives
            // a five-character result.
            decodeFormat(
                rotation,
                false,
                6 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                "",
                257 - TextUtils.indexOf("", ""),
                formatOut,
            )
            val format = (formatOut[0] as String).intern()
            // The decoded format receives width first and height second.
            val PUBLIC_KEY_ID2 = String.format(format, *arrayOf<Any?>(displayMetrics.widthPixels, displayMetrics.heightPixels))
            DeviceParameterResult.Success.StringValue(PUBLIC_KEY_ID2)
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    companion object {
        /**
         * decodeFormat reads its first four bytes: three feed the helper chain and the fourth
         * supplies the top byte of the mask.
         */
        private lateinit var getDeviceData: ByteArray
        private lateinit var encodedNameBytes: ByteArray
        private var encodedNameLength = 0

        /**
         * The arrays are assigned first because getSDKAppID(0) starts the nested class's
         * initialization, and decodeFormat relies on them; the TextUtils and PointF results are
         * discarded.
         */
        init {
            initEncodedNameBytes()
            getSDKReferenceNumber()
            TextUtils.lastIndexOf("", '0')
            TextUtils.indexOf("", '0')
            PointF.length(0.0f, 0.0f)
            getSDKAppID(0.toByte())
        }

        /**
         * Reassigns the byte array read by decodeFormat.
         */
        internal fun getSDKReferenceNumber() {
            getDeviceData = byteArrayOf()
        }

        // Decodes text into out[0], optionally rotated and reversed.
        private fun decodeFormat(
            rotation: Int,
            reverse: Boolean,
            length: Int,
            text: String?,
            base: Int,
            out: Array<Any?>,
        ) {
            // A null text works only with length 0; otherwise chars!! in the loop throws
            // NullPointerException.
            val chars = text?.toCharArray()
            // The state carries the loop index, the current character and the rotation count, and
            // is passed twice to a per-character helper.
            val state = ChallengeResultCompleted()
            val firstByte = getDeviceData[0]
            // The mask is built in a chain: stepOne comes from byte 0, stepTwo from stepOne with
            // byte 1, and stepThree from stepTwo with byte 2, each through its own resolved
            // helper.
            val stepOne = try {
                val args = arrayOf<Any?>(firstByte.toInt())
                var resolved: Any? = getMessageVersion.getSDKTransactionID(-1406475046)
                if (resolved == null) {
                    val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val nameSeed: Byte = 3
                    val nameOffset = (nameSeed - 3).toByte()
                    resolved = getMessageVersion.getDeviceData(
                        672 - (Process.myPid() shr 22),
                        (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1).toChar(),
                        34 + (ViewConfiguration.getTouchSlop() shr 8),
                        -517395572,
                        false,
                        decodeOperationName(nameSeed, nameOffset.toShort(), nameOffset.toInt()),
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType),
                    )
                }
                (resolved as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val secondByte = getDeviceData[1]
            val stepTwo = try {
                val args = arrayOf<Any?>(stepOne, secondByte.toInt())
                var resolved: Any? = getMessageVersion.getSDKTransactionID(-535034446)
                if (resolved == null) {
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val nameSeed: Byte = 0
                    val nameOffset = nameSeed
                    resolved = getMessageVersion.getDeviceData(
                        1172 + TextUtils.indexOf("", "", 0),
                        (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                        38 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                        -1390425372,
                        false,
                        decodeOperationName(nameSeed, nameOffset.toShort(), nameOffset.toInt()),
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType),
                    )
                }
                (resolved as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val thirdByte = getDeviceData[2]
            val stepThree = try {
                val args = arrayOf<Any?>(stepTwo, thirdByte.toInt())
                var resolved: Any? = getMessageVersion.getSDKTransactionID(539340879)
                if (resolved == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val maxVolume = AudioTrack.getMaxVolume()
                    val nameSeed: Byte = 2
                    val nameOffset = (nameSeed - 2).toByte()
                    resolved = getMessageVersion.getDeviceData(
                        1013 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                        (21741 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                        16777253 + Color.rgb(0, 0, 0),
                        1831239449,
                        false,
                        decodeOperationName(nameSeed, nameOffset.toShort(), nameOffset.toInt()),
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType),
                    )
                }
                (resolved as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Byte 3 is XORed with a 64-bit constant, truncated to its low 8 bits and shifted to
            // bits 24 to 31, then ORed with stepThree.
            val mask = stepThree or
                (((getDeviceData[3].toLong() xor 0x3686c8da0a5dce7bL).toInt().toByte().toInt() and 0xff) shl 24)
            var result = CharArray(length)
            state.getDeviceData = 0
            // The loop body never increments state.getDeviceData itself, so the loop ends only if
            // the helper invoked with the state advances it.
            while (state.getDeviceData < length) {
                state.getSDKReferenceNumber = chars!![state.getDeviceData]
                // Each output char is base plus the input char code minus mask, truncated to 16
                // bits by toChar.
                result[state.getDeviceData] = (base + state.getSDKReferenceNumber.code).toChar()
                result[state.getDeviceData] = (result[state.getDeviceData].code - mask).toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    var resolved: Any? = getMessageVersion.getSDKTransactionID(344357050)
                    if (resolved == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val nameSeed = encodedNameBytes.size.toByte()
                        val nameOffset = (nameSeed - 4).toByte()
                        resolved = getMessageVersion.getDeviceData(
                            3252 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            (-1 - Process.getGidForName("")).toChar(),
                            19 - View.combineMeasuredStates(0, 0),
                            1501935596,
                            false,
                            decodeOperationName(nameSeed, nameOffset.toShort(), nameOffset.toInt()),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java),
                        )
                    }
                    (resolved as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation places: length 5, rotation 1 turns abcde into bcdea, since
            // copy[0] goes to the end and copy[1..4] to the front; a rotation above length makes
            // arraycopy throw.
            if (rotation > 0) {
                state.AuthenticationRequestParameters = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(
                    copy, 0, result, length - state.AuthenticationRequestParameters,
                    state.AuthenticationRequestParameters,
                )
                System.arraycopy(
                    copy, state.AuthenticationRequestParameters, result, 0,
                    length - state.AuthenticationRequestParameters,
                )
            }
            // Reversal runs after rotation, so with both options abcde becomes bcdea and then
            // aedcb.
            if (reverse) {
                val reversed = CharArray(length)
                state.getDeviceData = 0
                while (state.getDeviceData < length) {
                    reversed[state.getDeviceData] = result[length - state.getDeviceData - 1]
                    state.getDeviceData++
                }
                result = reversed
            }
            out[0] = String(result)
        }

        /**
         * Reassigns the source array and length used by decodeOperationName.
         */
        internal fun initEncodedNameBytes() {
            encodedNameBytes = byteArrayOf()
            encodedNameLength = 53
        }

        // Decodes a helper method name from encodedNameBytes.
        private fun decodeOperationName(valueSeed: Byte, indexSeed: Short, lengthSeed: Int): String {
            // Output length is 2 * lengthSeed + 1, so lengthSeed 0 yields one byte from 111 -
            // valueSeed alone, which is what the first three callers in decodeFormat request.
            var value = 111 - valueSeed
            val source = encodedNameBytes
            // Reading starts at 4 - 2 * indexSeed and moves forward one byte per output byte after
            // the first; lengthSeed 2 gives five bytes and reads four source bytes.
            var index = 4 - 2 * indexSeed
            var position = -1
            val last = 2 * lengthSeed
            val result = ByteArray(last + 1)
            while (true) {
                position++
                result[position] = value.toByte()
                if (position == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                // Each later byte is the previous value minus the next source byte, so the string
                // depends on the bytes read so far.
                value -= source[index]
                index++
            }
        }
    }
}
