/*
 * Reads one numeric device setting and reports it as a float device-parameter result.
 * getDeviceData builds the setting name at run time with decodeInto, looks that name up through
 * the settings reader and parses the value. decodeInto mixes bytes from the companion's key tables
 * with static helper methods reached by reflection, and returns its text through a one-slot array.
 * The companion's counters are mutable state shared by every instance, and each call to
 * getDeviceData or decodeInto updates some of them.
 */
package atd.p

import android.app.Application
import android.graphics.ImageFormat
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

/**
 * The primary constructor takes any SettingsReader as delegate, and the public constructor below
 * supplies one built from the application.
 */
class AuthenticationRequestParameters private constructor(application: Application, private val delegate: atd.q.SettingsReader) : com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter() {
    companion object {
        /**
         * decodeInto and refByte read entries 0 to 11 by index, so this array needs at least
         * twelve entries.
         */
        private var referenceKeyBytes: ByteArray = byteArrayOf()
        /**
         * Whether this is null chooses the table decodeInto reads: the byte table when present,
         * shortValues when null.
         */
        private var dataBytes: ByteArray? = null
        private var shortValues: ShortArray? = null
        /**
         * The key that decryptString adds up. A null value changes how the first character is
         * formed.
         */
        private var stringKeyBytes: ByteArray? = byteArrayOf()
        private var stringKeySeed: Int = 30
        /**
         * These counters are updated as (other counter + constant) % 128, so they stay in 0..127.
         */
        private var cancelledCounter: Int = 0
        private var resultCounter: Int = 1
        private var ephemeralCounter: Int = 0
        private var versionCounter: Int = 1
        private var rotateA: Int = 0
        private var rotateB: Int = 1
        /**
         * Every use converts the XOR result with toInt().toByte() or toShort(), so only the low 8
         * or 16 bits of this mask reach any result.
         */
        private const val KEY: Long = 0x66A1E8092BACCA36L

        /**
         * The string key is reset before the reference tables. The platform calls that follow
         * discard their results.
         */
        init {
            initStringKey()
            initReferenceKeys()
            ViewConfiguration.getEdgeSlop()
            TextUtils.indexOf("", "", 0, 0)
            View.combineMeasuredStates(0, 0)
            ViewConfiguration.getGlobalActionKeyTimeout()
            KeyEvent.getModifierMetaStateMask()
            Marker(0.toByte())
            // With versionCounter at 1 this is 118, so ephemeralCounter becomes 118 and the
            // odd-value branch is not taken.
            val counter = versionCounter + 117
            ephemeralCounter = counter % 128
            if (counter % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }

        private fun initReferenceKeys() {
            referenceKeyBytes = ByteArray(0)
            dataBytes = ByteArray(0)
        }

        private fun initStringKey() {
            stringKeyBytes = ByteArray(0)
            stringKeySeed = 30
        }

        // Builds a string from the running sums of the key bytes, one byte per character.
        private fun decryptString(seed: Short, indexSeed: Int, len: Short): String {
            // With indexSeed 0 the index starts at 3 and is pre-incremented before each key byte
            // is read.
            var index: Int = 3 - 3 * indexSeed
            val keyBytes = stringKeyBytes
            var key = 121 - 4 * seed
            var decodedIndex = 0
            // len 0 gives a length of 1, and a negative len gives a longer output.
            val length: Int = 1 - 2 * len
            val result = ByteArray(length)
            var base = 0
            var step = 0
            var emit: Boolean
            // With no key, the loop starts by adding, so the first emitted byte is key + index
            // rather than key.
            if (keyBytes == null) {
                base = key
                step = index
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    index++
                    result[decodedIndex++] = key.toByte()
                    if (decodedIndex == length) {
                        // ISO_8859_1 maps each byte to exactly one char in 0..255, so the string
                        // length equals length.
                        return String(result, Charsets.ISO_8859_1)
                    }
                    base = key
                    // The next character is the previous character plus this key byte, truncated
                    // to a byte when stored. A length of one returns before any key byte is read.
                    step = keyBytes!![index].toInt()
                    emit = false
                    continue
                }
                key = base + step
                emit = true
            }
        }
    }

    // Decodes an obfuscated string into out[0], resolving helper methods by reflection.
    private fun decodeInto(
        xorKey: Byte,
        charOffset: Int,
        shortOffset: Short,
        startIndex: Int,
        lengthSeed: Int,
        out: Array<Any?>
    ) {
        // Scratch holder. Its fields carry the read position, the current char, the previous char
        // and the loop counter, both here and into the reflected helper.
        val details = atd.bc.AdditionalDetails()
        val sb = StringBuilder()
        val byteValue = referenceKeyBytes[0]
        val intValue: Int = try {
            // A null from this lookup falls back to resolving the method by its parameter types.
            // The result is cast to Method and invoked with a null receiver, so it must be static.
            var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(-789222422)
            if (method == null) {
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                method = atd.reflect.MethodCache.getDeviceData(
                    3003 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                    29 - TextUtils.indexOf("", '0'),
                    -1644780356,
                    false,
                    decryptString(0.toShort(), 0, 0.toShort()),
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                )
            }
            (method as Method).invoke(null, byteValue.toInt()) as Int
        } catch (th: Throwable) {
            // Reflection wraps the helper's exception, so the cause is rethrown to surface the
            // original error.
            throw th.cause ?: th
        }
        // The three helpers are chained: each takes the previous result plus the next reference
        // byte, bytes 0, 1 and 2 in turn.
        val byteValue2 = referenceKeyBytes[1]
        val intValue2: Int = try {
            var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(1721471413)
            if (method == null) {
                method = atd.reflect.MethodCache.getDeviceData(
                    247 + SystemClock.elapsedRealtime().compareTo(0L),
                    (37379 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toChar(),
                    32 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                    731406051,
                    false,
                    "",
                    arrayOf<Class<*>>(
                        Int::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!
                    )
                )
            }
            (method as Method).invoke(null, intValue, byteValue2.toInt()) as Int
        } catch (th: Throwable) {
            throw th.cause ?: th
        }
        val byteValue3 = referenceKeyBytes[2]
        val intValue3: Int = try {
            var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(-2077284351)
            if (method == null) {
                method = atd.reflect.MethodCache.getDeviceData(
                    5096 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                    View.MeasureSpec.getSize(0).toChar(),
                    27 - TextUtils.getTrimmedLength(""),
                    -919804073,
                    false,
                    "",
                    arrayOf<Class<*>>(
                        Int::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!
                    )
                )
            }
            (method as Method).invoke(null, intValue2, byteValue3.toInt()) as Int
        } catch (th: Throwable) {
            throw th.cause ?: th
        }
        // Reference byte 3 fills the top 8 bits. Bytes 4 to 7 and 8 to 11 form little-endian ints,
        // so bytes 01 00 00 00 give a lengthShift of 1.
        val indexShift = intValue3 or (refByte(3) shl 24)
        val lengthShift = refByte(4) or (refByte(5) shl 8) or (refByte(6) shl 16) or (refByte(7) shl 24)
        val charShift = refByte(8) or (refByte(9) shl 8) or (refByte(10) shl 16) or (refByte(11) shl 24)
        // A sum of exactly -1 means the real length is stored in the table rather than given by
        // the arguments.
        var count = lengthSeed + lengthShift
        val wrapped = if (count == -1) 1 else 0
        if (wrapped != 0) {
            var bytes = dataBytes
            if (bytes != null) {
                val length = bytes.size
                val decoded = ByteArray(length)
                var index = 0
                while (index < length) {
                    val turn = rotateB + 73
                    rotateA = turn % 128
                    if (turn % 2 != 0) {
                        decoded[index] = (bytes[index].toLong() or KEY).toInt().toByte()
                        index *= 1
                        continue
                    }
                    decoded[index] = (bytes[index].toLong() xor KEY).toInt().toByte()
                    index++
                }
                bytes = decoded
            }
            // The stored length entry is decoded and lengthShift is added. The sum is truncated to
            // a byte or short, so it can become negative.
            if (bytes != null) {
                count = ((dataBytes!![startIndex + indexShift].toLong() xor KEY).toInt().toByte() + lengthShift).toByte().toInt()
                rotateA = (rotateB + 113) % 128
            } else {
                count = ((shortValues!![startIndex + indexShift].toLong() xor KEY).toInt().toShort() + lengthShift).toShort().toInt()
            }
        }
        // A count of zero or less skips decoding, and out[0] receives an empty string.
        if (count > 0) {
            // Reading walks backward from here. For example, startIndex 10, count 3, indexShift 0
            // and not wrapped start at 11, then read 10.
            details.sdkReferenceNumber = startIndex + count - 2 + indexShift + (if (wrapped != 0) 1 else 0)
            // The first character comes only from the arguments and the reference bytes, never
            // from the table.
            details.authenticationRequestParameters = (charOffset + charShift).toChar()
            sb.append(details.authenticationRequestParameters)
            details.deviceDataChar = details.authenticationRequestParameters
            var bytes = dataBytes
            if (bytes != null) {
                val turn = rotateB + 101
                rotateA = turn % 128
                val length = bytes.size
                val decoded = ByteArray(length)
                var index = if (turn % 2 != 0) 1 else 0
                while (index < length) {
                    val step = rotateB + 61
                    rotateA = step % 128
                    decoded[index] = (bytes[index].toLong() xor KEY).toInt().toByte()
                    if (step % 2 != 0) {
                        index -= 0
                        continue
                    }
                    index++
                }
                bytes = decoded
            }
            val decodeByte = bytes != null
            // The counter runs from 1 to count - 1, so together with the first character the
            // result has count characters.
            details.sdkTransactionId = 1
            while (details.sdkTransactionId < count) {
                if (decodeByte) {
                    // On the byte path, the helper receives details, and the append below uses
                    // whatever char details holds after the call.
                    val keyByte = (dataBytes!![details.sdkReferenceNumber--].toLong() xor KEY).toInt().toByte()
                    try {
                        var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(-785044240)
                        if (method == null) {
                            method = atd.reflect.MethodCache.getDeviceData(
                                203 - ImageFormat.getBitsPerPixel(0),
                                (-1 - android.os.Process.getGidForName("")).toChar(),
                                44 - KeyEvent.normalizeMetaState(0),
                                -1674124378,
                                false,
                                "",
                                arrayOf<Class<*>>(
                                    Any::class.java,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!
                                )
                            )
                        }
                        (method as Method).invoke(null, details, details, keyByte.toInt(), shortOffset.toInt(), xorKey.toInt())
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                } else {
                    val shortValue = (shortValues!![details.sdkReferenceNumber--].toLong() xor KEY).toInt().toShort()
                    // The next char is the previous char plus ((entry + shortOffset) as a short,
                    // XOR xorKey). For example, previous 97, entry 3, offset 0 and key 0 give 100.
                    details.authenticationRequestParameters = (details.deviceDataChar.code + ((shortValue + shortOffset).toShort().toInt() xor xorKey.toInt())).toChar()
                    rotateA = (rotateB + 5) % 128
                }
                sb.append(details.authenticationRequestParameters)
                details.deviceDataChar = details.authenticationRequestParameters
                details.sdkTransactionId++
            }
        }
        // The result is passed back through the array slot because the method returns nothing.
        out[0] = sb.toString()
    }

    override fun getDeviceData(): DeviceParameterResult {
        val counter = cancelledCounter + 61
        resultCounter = counter % 128
        val delegate = delegate
        // Each argument comes from platform values: a right shift by 16, or compareTo, which
        // yields only -1, 0 or 1.
        val totalPausePoint: Byte = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toByte()
        val groupPositionZero: Long = ExpandableListView.getPackedPositionForGroup(0)
        val groupPositionZeroInt: Int = groupPositionZero.compareTo(0L) - 18632011
        // The trimmed length of "" is 0, so maxSize is 71.
        val maxSize: Short = (71 - TextUtils.getTrimmedLength("")).toShort()
        val childPositionZero: Long = ExpandableListView.getPackedPositionForChild(0, 0)
        val childPositionZeroInt: Int = childPositionZero.compareTo(0L) - 933533907
        val longPressPoint: Int = (ViewConfiguration.getTapTimeout() shr 16) - 54
        val objArr: Array<Any?> = arrayOfNulls(1)
        decodeInto(totalPausePoint, groupPositionZeroInt, maxSize, childPositionZeroInt, longPressPoint, objArr)
        // The decoded name is interned before the lookup. A null setting skips straight to the
        // failure result.
        val string: String? = delegate.getString((objArr[0] as String).intern())
        if (string != null) {
            val turn = resultCounter + 9
            cancelledCounter = turn % 128
            // toFloatOrNull gives null for text that is not a number instead of throwing.
            val parseFloat: Float? = string.toFloatOrNull()
            if (turn % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            if (parseFloat != null) {
                return DeviceParameterResult.Success.FloatValue(parseFloat)
            }
        }
        // Both a missing setting and a value that does not parse as a float end here.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    constructor(application: Application) : this(application, atd.q.SystemSettingsProvider(application) as atd.q.SettingsReader)

    /**
     * Holds no state. The companion init creates one and discards it.
     */
    class Marker private constructor() {
        constructor(b: Byte) : this()
    }

    private fun refByte(i: Int): Int {
        // XOR with the low byte of KEY, then masking with 255, gives an unsigned value in 0..255
        // that is safe to shift into the int fields above.
        return (referenceKeyBytes[i].toLong() xor KEY).toInt().toByte().toInt() and 255
    }
}
