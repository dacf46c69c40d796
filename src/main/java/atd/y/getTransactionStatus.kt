/*
 * Reports a boolean device setting as a DeviceParameterResult, reading it from one of two settings
 * readers chosen by the Android API level. The key to look up is not written in the code:
 * getDeviceData has decryptInto build it into a one-slot array, and decryptInto in turn resolves
 * helper methods by reflection, naming them through decodeLiteral. All decoding state lives in the
 * companion object: byte tables filled by its init block and several counters that each update
 * wraps into 0..127 and whose parity picks between branches. The public constructor wires the
 * global and system settings providers, while the private one takes both readers directly.
 */
package atd.y

import android.app.Application
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method

internal class getTransactionStatus private constructor(
    application: Application,
    private val sdkReferenceNumberParameters: atd.q.SettingsReader,
    private val deviceDataParameters: atd.q.SettingsReader,
) : getSDKTransactionID() {

    constructor(
        application: Application,
    ) : this(
        application = application,
        sdkReferenceNumberParameters = atd.q.GlobalSettingsProvider(application),
        deviceDataParameters = atd.q.SystemSettingsProvider(application),
    )

    class AuthenticationRequestParameters private constructor() {
        constructor(value: Byte) : this()
    }

    /**
     * Returns Success.BooleanValue only when the chosen reader has a value for the decoded key and
     * parseBooleanFlag accepts it; a missing or unparseable value gives Failure NULL_OR_BLANK, and
     * API levels below R give UNSUPPORTED_OR_DEPRECATED without reading anything.
     */
    override fun getDeviceData(): DeviceParameterResult {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // decryptInto writes its decoded string into element 0 of this array, which the lookup
            // below casts to String and interns.
            val output = arrayOfNulls<Any>(1)
            decryptInto(
                1888934287 - Process.getGidForName(""),
                "\u0000\u0000\u0000\u0000",
                (11618 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                "",
                "",
                output,
            )
            // On API 34 and higher the key is read through deviceDataParameters, the system
            // settings reader when the public constructor is used.
            val settingValue = deviceDataParameters.getString((output[0] as String).intern())
            if (settingValue != null) {
                val flag = com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag(settingValue)
                if (flag != null) {
                    return DeviceParameterResult.Success.BooleanValue(flag)
                }
            }
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Advances the shared counter pair, and the parity of step picks which decode call
            // runs; for example nextSequence 0 gives step 125, odd, so the else branch runs and
            // lastSequence becomes 125.
            val step = nextSequence + 125
            lastSequence = step % 128
            val output = arrayOfNulls<Any>(1)
            if (step % 2 == 0) {
                val uptimeMillis = SystemClock.uptimeMillis()
                decryptInto(
                    1888934287 % uptimeMillis.compareTo(1L),
                    "\u0000\u0000\u0000\u0000",
                    (2072 - TextUtils.indexOf("", 'T', 1)).toChar(),
                    "",
                    "",
                    output,
                )
            } else {
                val uptimeMillis = SystemClock.uptimeMillis()
                decryptInto(
                    1888934287 + uptimeMillis.compareTo(0L),
                    "\u0000\u0000\u0000\u0000",
                    (11620 + TextUtils.indexOf("", '0', 0)).toChar(),
                    "",
                    "",
                    output,
                )
            }
            // On API 30 through 33 the same lookup goes through sdkReferenceNumberParameters, the
            // global settings reader by default.
            val settingValue = sdkReferenceNumberParameters.getString((output[0] as String).intern())
            if (settingValue != null) {
                val flag = com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag(settingValue)
                if (flag != null) {
                    // Only the successful path advances nextSequence here; the failure return
                    // below leaves it unchanged.
                    val returnStep = lastSequence + 13
                    nextSequence = returnStep % 128
                    return DeviceParameterResult.Success.BooleanValue(flag)
                }
            }
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } else {
            // Below API 30 no key is decoded and no reader is touched.
            val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
            val step = lastSequence + 59
            nextSequence = step % 128
            return result
        }
    }

    companion object {
        /**
         * Byte table that decodeLiteral subtracts from when building reflected method names.
         */
        private lateinit var stringTable: ByteArray
        private var stringTableSize = 0
        private var decryptSequence = 0
        private var decryptStep = 0
        private var initSequence = 0
        private var initStep = 0
        /**
         * Counters for getDeviceData; like the other pairs, every assignment after init is reduced
         * modulo 128.
         */
        private var nextSequence = 0
        private var lastSequence = 0
        /**
         * Key bytes for decryptInto: indexes 0 to 2 feed the reflective chain and 3 to 13 are
         * packed into longKey, intKey and charKey, so at least 14 bytes are read.
         */
        private lateinit var stringBytes: ByteArray

        /**
         * Both tables are assigned here, before any decode can run; reading either lateinit
         * property earlier would throw UninitializedPropertyAccessException.
         */
        init {
            initStringTable()
            decryptSequence = 0
            decryptStep = 1
            initSequence = 0
            initStep = 1
            nextSequence = 0
            lastSequence = 1
            initStringBytes()
            TextUtils.lastIndexOf("", '0', 0, 0)
            ViewConfiguration.getLongPressTimeout()
            AuthenticationRequestParameters(0.toByte())
            val step = initStep + 33
            initSequence = step % 128
            if (step % 2 != 0) {
                74 / 0
            }
        }

        private fun initStringBytes() {
            stringBytes = byteArrayOf()
        }

        private fun initStringTable() {
            stringTable = byteArrayOf()
            // 236 and 0x1A is 8, the seed decryptInto passes to decodeLiteral inside its loop.
            stringTableSize = 236
        }

        /**
         * Decodes an obfuscated string into output[0], using key material derived
         * from [stringBytes] through reflectively resolved methods.
         */
        private fun decryptInto(
            keyOffset: Int,
            payload: String?,
            separatorNumber: Char,
            primarySeed: String?,
            secondarySeed: String?,
            output: Array<Any?>,
        ) {
            // Each decode advances decryptSequence and decryptStep, keeping both in 0..127.
            var step = decryptStep + 95
            decryptSequence = step % 128
            var secondarySeedChars: CharArray? = null
            if (secondarySeed != null) {
                step = decryptSequence + 1
                decryptStep = step % 128
                secondarySeedChars = secondarySeed.toCharArray()
                if (step % 2 == 0) {
                    71 / 0
                }
            }
            val primarySeedChars = primarySeed?.toCharArray()
            var payloadChars: CharArray? = null
            if (payload != null) {
                step = decryptStep + 25
                decryptSequence = step % 128
                payloadChars = payload.toCharArray()
            }
            // CipherState carries the loop index in getDeviceData and the latest generated char in
            // getSDKReferenceNumber, and is passed to the reflected method that yields each
            // payload index.
            val receiver = atd.cipher.CipherState()
            // Only the low byte of this mask, 0x6E, survives the and 0xff applied to each key byte
            // below.
            val mask = 0x8424389f89153f6eUL.toLong()

            val firstKey = stringBytes[0]
            // Three reflected static methods are chained: the first maps stringBytes[0] to a Long
            // and each later one combines the previous Long with the next byte. Each is fetched
            // from MethodCache by id, and only when that returns null is it resolved by a name
            // from decodeLiteral with the listed parameter types.
            val firstValue: Long = try {
                val method = atd.reflect.MethodCache.getSDKTransactionID(-1738494112)
                    ?: atd.reflect.MethodCache.getDeviceData(
                        3225 - TextUtils.getCapsMode("", 0, 0),
                        (24974 + TextUtils.indexOf("", '0', 0)).toChar(),
                        27 + MotionEvent.axisFromString(""),
                        -714907594,
                        false,
                        decodeLiteral(0, 0, -1),
                        arrayOf<Class<*>>(Int::class.java),
                    )
                (method as Method).invoke(null, firstKey.toInt()) as Long
            } catch (e: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException, so the underlying
                // cause is rethrown when there is one.
                throw e.cause ?: e
            }

            val secondKey = stringBytes[1]
            val secondValue: Long = try {
                val method = atd.reflect.MethodCache.getSDKTransactionID(-1020899132)
                    ?: run {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        atd.reflect.MethodCache.getDeviceData(
                            1825 - TextUtils.indexOf("", "", 0),
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar(),
                            27 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            -1910136942,
                            false,
                            decodeLiteral(3, 0, -1),
                            arrayOf<Class<*>>(Long::class.java, Int::class.java),
                        )
                    }
                (method as Method).invoke(null, firstValue, secondKey.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val thirdKey = stringBytes[2]
            val thirdValue: Long = try {
                val method = atd.reflect.MethodCache.getSDKTransactionID(-1963792699)
                    ?: atd.reflect.MethodCache.getDeviceData(
                        2515 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        (29873 - KeyEvent.normalizeMetaState(0)).toChar(),
                        29 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        -940496493,
                        false,
                        decodeLiteral(2, 0, -1),
                        arrayOf<Class<*>>(Long::class.java, Int::class.java),
                    )
                (method as Method).invoke(null, secondValue, thirdKey.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Bytes 3 to 7, each xored with 0x6E and masked to 8 bits so sign extension is cut
            // off, are ORed into bits 24 to 63 over thirdValue; a byte of 0x01 becomes 0x6F at
            // bits 24 to 31.
            val longKey = thirdValue or
                (((stringBytes[3].toLong() xor mask) and 0xffL) shl 24) or
                (((stringBytes[4].toLong() xor mask) and 0xffL) shl 32) or
                (((stringBytes[5].toLong() xor mask) and 0xffL) shl 40) or
                (((stringBytes[6].toLong() xor mask) and 0xffL) shl 48) or
                (((stringBytes[7].toLong() xor mask) and 0xffL) shl 56)
            // Bytes 8 to 11 form a little-endian Int and bytes 12 and 13 a 16-bit char, with the
            // same 0x6E xor per byte.
            val intKey = ((stringBytes[8].toLong() xor mask) and 0xffL).toInt() or
                (((stringBytes[9].toLong() xor mask) and 0xffL).toInt() shl 8) or
                (((stringBytes[10].toLong() xor mask) and 0xffL).toInt() shl 16) or
                (((stringBytes[11].toLong() xor mask) and 0xffL).toInt() shl 24)
            val charKey = (((stringBytes[12].toLong() xor mask) and 0xffL).toInt() or
                (((stringBytes[13].toLong() xor mask) and 0xffL).toInt() shl 8)).toChar()

            // The copies are the mutable generator state; the !! calls require all three strings
            // to be non-null, and once the loop runs, indexes 0 to 3 of both copies are used.
            val secondarySeedCopy = CharArray(secondarySeedChars!!.size)
            val payloadCopy = CharArray(payloadChars!!.size)
            System.arraycopy(secondarySeedChars, 0, secondarySeedCopy, 0, secondarySeedCopy.size)
            System.arraycopy(payloadChars, 0, payloadCopy, 0, payloadCopy.size)
            // separatorNumber is xored into the first seed char and keyOffset, truncated to 16
            // bits by toChar, is added to the third payload char with 16-bit wraparound, so each
            // call site starts the generator from its own state.
            secondarySeedCopy[0] = (secondarySeedCopy[0].code xor separatorNumber.code).toChar()
            payloadCopy[2] = (payloadCopy[2].code + keyOffset.toChar().code).toChar()
            // Output length equals that of primarySeed; each of its chars is combined with one
            // generated char.
            val length = primarySeedChars!!.size
            val decoded = CharArray(length)
            receiver.getDeviceData = 0
            step = decryptStep + 75
            decryptSequence = step % 128
            while (receiver.getDeviceData < length) {
                val index: Int = try {
                    val method = atd.reflect.MethodCache.getSDKTransactionID(-1457980234)
                        ?: run {
                            val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val resolveOffset = 2698 + actionKeyTimeout.compareTo(0L)
                            val resolveChar = (16949 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                            val secondActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val resolveLength = 21 + secondActionKeyTimeout.compareTo(0L)
                            atd.reflect.MethodCache.getDeviceData(
                                resolveOffset,
                                resolveChar,
                                resolveLength,
                                -467979296,
                                false,
                                decodeLiteral((stringTableSize and 0x1a).toByte(), 0, -1),
                                arrayOf<Class<*>>(Any::class.java),
                            )
                        }
                    (method as Method).invoke(null, receiver) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // ring runs 3, 0, 1, 2 as the index goes 0, 1, 2, 3, always the slot just before
                // the index modulo 4.
                val ring = (receiver.getDeviceData + 3) % 4
                // Multiply-with-carry step: the new char is (seed[i mod 4] * 32718 +
                // payload[index]) mod 65535, while the ring slot's product plus the same payload
                // char, divided by 65535, is stored back as carry; seed 2 and payload 100 give
                // 65536, so char 1 and carry 1.
                receiver.getSDKReferenceNumber = ((secondarySeedCopy[receiver.getDeviceData % 4].code * 32718 +
                    payloadCopy[index].code) % 65535).toChar()
                payloadCopy[ring] = ((secondarySeedCopy[ring].code * 32718 + payloadCopy[index].code) / 65535).toChar()
                secondarySeedCopy[ring] = receiver.getSDKReferenceNumber
                // Xors the primary char with the fresh ring value and all three packed keys; only
                // the low 16 bits survive toInt().toChar().
                decoded[receiver.getDeviceData] = ((primarySeedChars[receiver.getDeviceData].code xor
                    secondarySeedCopy[ring].code).toLong() xor longKey xor intKey.toLong() xor
                    charKey.code.toLong()).toInt().toChar()
                receiver.getDeviceData++
            }
            // The result is handed back only through output[0].
            output[0] = String(decoded)
            step = decryptSequence + 31
            decryptStep = step % 128
            if (step % 2 == 0) {
                56 / 0
            }
        }

        /** Rebuilds a member name from [stringTable] as a Latin-1 string. */
        private fun decodeLiteral(
            seed: Byte,
            length: Short,
            tableOffset: Int,
        ): String {
            val table = stringTable
            // The first byte is seed+102 and each next one is the previous value minus the next
            // table byte, wrapped by toByte; table reads start at tableOffset+5, so a tableOffset
            // of -1 first reads index 4.
            var value = seed + 102
            // Length 0 gives a single byte, returned before any table read.
            val out = ByteArray(2 * length + 1)
            var offset = tableOffset + 4
            var written = 0
            while (true) {
                offset++
                out[written] = value.toByte()
                if (++written == out.size) {
                    return out.toString(Charsets.ISO_8859_1)
                }
                value -= table[offset]
            }
        }
    }
}
