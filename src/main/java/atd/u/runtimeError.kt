/*
 * Reads one authentication request parameter for device data collection and reports it as a
 * boolean result or a NULL_OR_BLANK failure. getDeviceData first asks the companion's
 * decryptString for the lookup key, which is written into a one-slot array. It passes that key to
 * the injected AuthenticationRequestParameters and converts the returned string. The companion's
 * static counters (resultSeed/resultState and cipherSeed/cipherState) are shared by every instance
 * and every call, and the companion init must run before any decoding because it fills the tables
 * decryptString reads.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.q.AuthenticationRequestParameters
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * The parameters object is held for the instance's lifetime and is read on every getDeviceData
 * call.
 */
class runtimeError private constructor(
    application: Application,
    private val requestParameters: AuthenticationRequestParameters
) : getSDKTransactionID() {
    /**
     * Public entry point: the parameters come from atd.q.getSDKReferenceNumber for the given
     * application.
     */
    constructor(application: Application) : this(
        application,
        atd.q.getSDKReferenceNumber(application)
    )

    /**
     * The result is a Success.BooleanValue only when both the parameter lookup and its conversion
     * give non-null values; every other path returns the same Failure.
     */
    override fun getDeviceData(): DeviceParameterResult {
        // resultSeed starts at 0 and is only ever set to an even value at the exit step, so
        // entryStep is odd on each sequential call (0 + 83 = 83), and the second decryptString
        // branch is the one that runs.
        val entryStep = resultSeed + 83
        resultState = entryStep % 128
        val decoded = arrayOfNulls<Any>(1)
        if (entryStep % 2 == 0) {
            decryptString(
                (22 ushr ViewConfiguration.getDoubleTapTimeout() * 89).toByte(),
                110 shr KeyEvent.keyCodeFromString(""),
                "",
                decoded
            )
        } else {
            decryptString(
                (51 + (ViewConfiguration.getDoubleTapTimeout() shr 16)).toByte(),
                10 + KeyEvent.keyCodeFromString(""),
                "",
                decoded
            )
        }
        // The decoded key is interned before lookup; a null result skips straight to the failure
        // path.
        val sdkTransactionID: String? = requestParameters.getSDKTransactionID((decoded[0] as String).intern())
        if (sdkTransactionID != null) {
            // Turns the raw parameter string into the value wrapped as a boolean result; a null
            // here also falls through to the failure.
            val value = com.adyen.threeds2.internal.deviceinfo.parameter.AuthenticationRequestParameters.AuthenticationRequestParameters(
                sdkTransactionID
            )
            if (value != null) {
                return DeviceParameterResult.Success.BooleanValue(value)
            }
        }
        // NULL_OR_BLANK covers both a missing parameter and a value that could not be converted.
        val result: DeviceParameterResult =
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        // Worked trace from the first call: resultState 83 + 71 = 154, and 154 % 128 = 26, so
        // resultSeed stays even, and the following branch is not taken.
        val exitStep = resultState + 71
        resultSeed = exitStep % 128
        if (exitStep % 2 != 0) {
            (null as Array<Any?>?)!!.size
        }
        return result
    }

    /**
     * The Byte constructor ignores its argument and delegates to the private no-arg constructor;
     * companion init builds one instance and discards it.
     */
    class Marker private constructor() {
        constructor(flag: Byte) : this()
    }

    companion object {
        /**
         * Must run before decryptString: it sets the character table and the key character that
         * the first two decoding stages read.
         */
        private fun initChars() {
            encryptedChars = charArrayOf()
            keyChar = '\u7936'
        }

        /**
         * Sets the byte source that decodeString reads through encryptedBytes.
         */
        private fun initBytes() {
            encryptedBytes = byteArrayOf()
            keyLength = 74
        }

        // Decodes an obfuscated string and stores the result in rawBytes[0].
        private fun decryptString(
            b: Byte,
            i: Int,
            s: String?,
            rawBytes: Array<Any?>
        ) {
            // The characters of s are the cipher input; the loops below read up to i of them, so s
            // must hold at least i characters.
            val charData = s?.toCharArray()
            // One scratch object carries the pair index and the per-pair positions across the loop
            // and into the reflected helpers.
            val config = atd.bc.BuildConfig()
            // Stage one maps each character of encryptedChars through a reflected Int-to-Char
            // method, building the lookup table used later.
            var charArray: CharArray? = encryptedChars
            if (charArray != null) {
                // cipherSeed is set to 1 in init and never reassigned here, so every cipherState
                // update below is a fixed value.
                cipherState = (cipherSeed + 113) % 128
                val decoded1 = charArray
                val length = decoded1.size
                val decrypted = CharArray(length)
                var decodedIndex = 0
                while (decodedIndex < length) {
                    // With cipherSeed fixed at 1, step is always 28, which is even, so the odd
                    // branch is skipped and each character is handled by the block after it.
                    val step = cipherSeed + 27
                    cipherState = step % 128
                    val encryptedChar = decoded1[decodedIndex]
                    if (step % 2 != 0) {
                        decrypted[decodedIndex] = try {
                            var method = atd.e.getMessageVersion.getSDKTransactionID(153642760)
                            if (method == null) {
                                method = atd.e.getMessageVersion.getDeviceData(
                                    16780169 + Color.rgb(0, 0, 0),
                                    TextUtils.getOffsetAfter("", 0).toChar(),
                                    27 + View.MeasureSpec.makeMeasureSpec(0, 0),
                                    1143711838,
                                    false,
                                    decodeString(0, 0, 0),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                                )
                            }
                            (method as Method).invoke(null, encryptedChar.code) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps a thrown exception, so the cause is rethrown to
                            // surface the original error; the same pattern follows every reflected
                            // call here.
                            throw e.cause ?: e
                        }
                        decodedIndex = decodedIndex shr 1
                        continue
                    }
                    decrypted[decodedIndex] = try {
                        var method = atd.e.getMessageVersion.getSDKTransactionID(153642760)
                        if (method == null) {
                            method = atd.e.getMessageVersion.getDeviceData(
                                2953 - View.MeasureSpec.getSize(0),
                                (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
                                26 - ExpandableListView.getPackedPositionChild(0L),
                                1143711838,
                                false,
                                decodeString(0, 0, 0),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, encryptedChar.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedIndex++
                }
                charArray = decrypted
            }
            // table is either encryptedChars as is (when null) or its mapped copy, and every later
            // index into it must stay below its size.
            val table = charArray
            var decodedChars = i
            val key = keyChar
            // The key character is mapped through the same reflected method, and its code becomes
            // blockSize, the row width of the table.
            val keyValue = try {
                var method = atd.e.getMessageVersion.getSDKTransactionID(153642760)
                if (method == null) {
                    method = atd.e.getMessageVersion.getDeviceData(
                        2952 + SystemClock.elapsedRealtimeNanos().sign,
                        View.resolveSizeAndState(0, 0, 0).toChar(),
                        27 + ((Process.getThreadPriority(0) + 20) shr 6),
                        1143711838,
                        false,
                        decodeString(0, 0, 0),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, key.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val blockSize = keyValue.code
            // The output has exactly i characters, regardless of the length of s.
            val decrypted1 = CharArray(decodedChars)
            // With an odd count, the last character is shifted down by b on its own, so the pair
            // loop only sees an even number of characters.
            if (decodedChars % 2 != 0) {
                cipherState = (cipherSeed + 83) % 128
                decodedChars--
                decrypted1[decodedChars] = (charData!![decodedChars].code - b).toChar()
            }
            if (decodedChars > 1) {
                cipherState = (cipherSeed + 77) % 128
                config.AuthenticationRequestParameters = 0
                while (config.AuthenticationRequestParameters < decodedChars) {
                    // pairStep is always 10 (cipherSeed 1 + 9), so the pair's second character is
                    // always read from index + 1.
                    val pairStep = cipherSeed + 9
                    cipherState = pairStep % 128
                    config.getSDKTransactionID = charData!![config.AuthenticationRequestParameters].code
                    if (pairStep % 2 != 0) {
                        config.getDeviceData = charData[config.AuthenticationRequestParameters / 1].code
                    } else {
                        config.getDeviceData = charData[config.AuthenticationRequestParameters + 1].code
                    }
                    // Two equal characters are never looked up in the table; each is only shifted
                    // down by b.
                    if (config.getSDKTransactionID == config.getDeviceData) {
                        decrypted1[config.AuthenticationRequestParameters] =
                            (config.getSDKTransactionID - b).toChar()
                        decrypted1[config.AuthenticationRequestParameters + 1] =
                            (config.getDeviceData - b).toChar()
                    } else {
                        // The helper receives the scratch object and blockSize; after it returns,
                        // the code reads the scratch fields as row positions
                        // (getSDKReferenceNumber, getSDKAppID) and column positions
                        // (ChallengeResult, BuildConfig).
                        val lookup = try {
                            var method = atd.e.getMessageVersion.getSDKTransactionID(313714765)
                            if (method == null) {
                                method = atd.e.getMessageVersion.getDeviceData(
                                    2769 - ImageFormat.getBitsPerPixel(0),
                                    (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                                    24 - View.MeasureSpec.getMode(0),
                                    1605445403,
                                    false,
                                    decodeString(0, 0, 1),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                        Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(
                                null,
                                config, config, blockSize,
                                config, config, blockSize,
                                config, config, blockSize,
                                config, config, blockSize,
                                config
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Three cases follow: the helper's result equals the second column; the
                        // two rows are equal; or neither holds.
                        if (lookup == config.BuildConfig) {
                            val firstIndex = try {
                                var method = atd.e.getMessageVersion.getSDKTransactionID(-1111212541)
                                if (method == null) {
                                    method = atd.e.getMessageVersion.getDeviceData(
                                        5097 + TextUtils.indexOf("", '0', 0),
                                        (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                                        27 + (ViewConfiguration.getLongPressTimeout() shr 16),
                                        -255332011,
                                        false,
                                        "",
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                            Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                            Any::class.java, Int::class.javaPrimitiveType!!,
                                            Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(
                                    null,
                                    config, config, blockSize, blockSize,
                                    config, config, blockSize, blockSize,
                                    config, blockSize, config
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Table positions are row * blockSize + column, so with blockSize 5,
                            // row 2 and column 1 give index 11.
                            val secondIndex = config.getSDKAppID * blockSize + config.BuildConfig
                            decrypted1[config.AuthenticationRequestParameters] = table!![firstIndex]
                            decrypted1[config.AuthenticationRequestParameters + 1] = table[secondIndex]
                        } else if (config.getSDKReferenceNumber == config.getSDKAppID) {
                            config.ChallengeResult = (config.ChallengeResult + blockSize - 1) % blockSize
                            config.BuildConfig = (config.BuildConfig + blockSize - 1) % blockSize
                            val firstIndex = config.getSDKReferenceNumber * blockSize + config.ChallengeResult
                            val secondIndex = config.getSDKAppID * blockSize + config.BuildConfig
                            decrypted1[config.AuthenticationRequestParameters] = table!![firstIndex]
                            decrypted1[config.AuthenticationRequestParameters + 1] = table[secondIndex]
                        } else {
                            // Rows and columns are crossed: with blockSize 5, rows 0 and 2 and
                            // columns 1 and 3 give indexes 3 and 11.
                            val firstIndex = config.getSDKReferenceNumber * blockSize + config.BuildConfig
                            val secondIndex = config.getSDKAppID * blockSize + config.ChallengeResult
                            decrypted1[config.AuthenticationRequestParameters] = table!![firstIndex]
                            decrypted1[config.AuthenticationRequestParameters + 1] = table[secondIndex]
                        }
                    }
                    // The index advances by two because each iteration writes a pair of output
                    // characters.
                    config.AuthenticationRequestParameters += 2
                }
            }
            // A last pass XORs every output character with one fixed mask, including any odd
            // trailing character.
            var runningEncryptedOffset = 0
            while (runningEncryptedOffset < decrypted1.size) {
                decrypted1[runningEncryptedOffset] =
                    (decrypted1[runningEncryptedOffset].code xor 0x359a).toChar()
                runningEncryptedOffset++
            }
            // The caller reads slot 0 and casts it to String, so the array must have at least one
            // slot.
            rawBytes[0] = String(decrypted1)
            cipherState = (cipherSeed + 33) % 128
        }

        // Builds a short string from encryptedBytes, each byte taken as one character.
        private fun decodeString(
            indexSeed: Int, lengthSeed: Int, valueSeed: Short
        ): String {
            // Builds a string of 1 - 4 * lengthSeed characters; with lengthSeed 0, as in every
            // call here, that is one character.
            val source: ByteArray? = encryptedBytes
            var index = 4 - 3 * indexSeed
            var value = 6 * valueSeed + 114
            var position = 0
            // last starts as the buffer size and is then lowered to the final index, which is 0
            // for a one-character result.
            var last = 1 - 4 * lengthSeed
            val bytesBuffer = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var emit: Boolean
            if (source == null) {
                base = last
                delta = index
                emit = false
            } else {
                emit = true
            }
            // The loop alternates between writing the current value and computing the next value
            // as base + delta, where delta is read from source at the running index. When source
            // is non-null, the first value written is 6 * valueSeed + 114.
            while (true) {
                if (emit) {
                    bytesBuffer[position] = value.toByte()
                    if (position++ == last) {
                        return String(CharArray(bytesBuffer.size) { (bytesBuffer[it].toInt() and 0xff).toChar() })
                    }
                    base = value
                    delta = source!![index].toInt()
                    emit = false
                    continue
                }
                index++
                value = base + delta
                emit = true
            }
        }

        private var keyLength: Int = 0

        private var keyChar: Char = '\u0000'

        private var encryptedBytes: ByteArray? = null

        private var encryptedChars: CharArray? = null

        /**
         * Together with resultState, this is stepped on every getDeviceData call and shared by all
         * instances.
         */
        private var resultSeed: Int = 0

        private var resultState: Int = 0

        private var initSeed: Int = 0

        private var initState: Int = 0

        /**
         * Only ever written here, as a function of cipherSeed, and never read back in the code
         * shown.
         */
        private var cipherState: Int = 0

        private var cipherSeed: Int = 0

        /**
         * Runs once before any decoding. The tables are filled first, then the counters are reset,
         * so the parity traces above always start from cipherSeed 1 and resultSeed 0.
         */
        init {
            initBytes()
            cipherState = 0
            cipherSeed = 1
            initSeed = 0
            initState = 1
            resultSeed = 0
            resultState = 1
            initChars()
            ExpandableListView.getPackedPositionGroup(0L)
            Process.getElapsedCpuTime()
            Marker(0.toByte())
            // initSeed is 0, so step is 43, which is odd, and the following branch is not taken.
            val step = initSeed + 43
            initState = step % 128
            if (step % 2 == 0) {
                58 / 0
            }
        }
    }
}
