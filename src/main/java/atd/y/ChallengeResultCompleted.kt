/*
 * Reports one boolean device parameter through getDeviceData, and picks its source by Android API
 * level. Below 26 it converts a value read from the authentication request parameters; from 26 on
 * it asks the timeout helper, after a check on deviceInfo. The key strings for these lookups come
 * from the companion's decodeString at run time. decodeString passes a shared character table
 * through methods found by reflection, then slices, mixes, rotates, reverses and shifts the chars,
 * and decodeName supplies the names used when such a method must be resolved. The companion's init
 * fills both tables before the first decode, and all of this state is static, so every instance
 * shares it.
 */
package atd.y

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

/**
 * The one-argument constructor builds the timeout, parameters and deviceInfo collaborators from
 * the same Application, while the private constructor takes them ready-made.
 */
class ChallengeResultCompleted private constructor(
    application: Application,
    private val timeout: ChallengeResultTimeout,
    private val parameters: atd.q.AuthenticationRequestParameters,
    private val deviceInfo: com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID() {

    /**
     * Convenience constructor.
     */
    constructor(application: Application) : this(
        application,
        ChallengeResult(application),
        atd.q.getSDKAppID(application),
        com.adyen.threeds2.internal.deviceinfo.parameter.getSDKReferenceNumber(application)
    )

    /**
     * Below API 26 the value is read from [parameters]; from API 26 on it is only
     * reported when the check on [deviceInfo] passes.
     */
    override fun getDeviceData(): DeviceParameterResult {
        // A null value from parameters and a null flag after conversion both end in a
        // NULL_OR_BLANK failure, which is returned rather than thrown.
        if (Build.VERSION.SDK_INT < 26) {
            val parameters = this.parameters
            val out = arrayOfNulls<Any>(1)
            decodeString(false, "", intArrayOf(), out)
            // decodeString leaves its result in out[0], and intern() returns the pooled instance
            // of that key before it is used for the lookup.
            val value = parameters.getSDKTransactionID((out[0] as String).intern())
            if (value != null) {
                // The raw value is turned into a nullable flag, and only a non-null flag is
                // reported as a success.
                val flag = com.adyen.threeds2.internal.deviceinfo.parameter.AuthenticationRequestParameters.AuthenticationRequestParameters(value)
                if (flag != null) {
                    val counter = resultCounter + 57
                    resultCounterResult = counter % 128
                    val result: DeviceParameterResult = DeviceParameterResult.Success.BooleanValue(flag)
                    if (counter % 2 == 0) {
                        throw NullPointerException()
                    }
                    val next = resultCounter + 55
                    resultCounterResult = next % 128
                    return result
                }
            }
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
        // The check on deviceInfo with the decoded key decides between reporting the timeout
        // helper's boolean and returning a MISSING_PERMISSION failure.
        val deviceInfo = this.deviceInfo
        val out = arrayOfNulls<Any>(1)
        decodeString(true, "", intArrayOf(), out)
        if (deviceInfo.AuthenticationRequestParameters((out[0] as String).intern())) {
            return DeviceParameterResult.Success.BooleanValue(timeout.AuthenticationRequestParameters())
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
    }

    companion object AuthenticationRequestParameters {
        /**
         * Char table that decodeString works from; initEncodedChars sets it during companion init,
         * and each decodeString call decodes it into a local copy without writing it back.
         */
        private var encodedChars: CharArray? = null
        private var resultCounter = 0
        private var resultCounterResult = 0
        private var initCounter = 0
        private var initCounterResult = 0
        private var decodeCounterFirst = 0
        private var decodeCounterSecond = 0
        /**
         * Byte table that decodeName reads while building a method name; when it is null,
         * decodeName computes the bytes from its arguments alone.
         */
        private var decodeTable: ByteArray? = null
        private var decodeConstant = 0

        /**
         * Runs once when the companion is first used, so both tables are set before any
         * decodeString or decodeName call, with the decode table set before the char table.
         */
        init {
            initDecodeTable()
            decodeCounterFirst = 0
            decodeCounterSecond = 1
            initCounter = 0
            initCounterResult = 1
            resultCounter = 0
            resultCounterResult = 1
            initEncodedChars()
            val counter = initCounter + 57
            initCounterResult = counter % 128
            if (counter % 2 == 0) {
                throw NullPointerException()
            }
        }

        private fun initEncodedChars() {
            encodedChars = charArrayOf()
        }

        private fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeConstant = 83
        }

        /**
         * Decodes a string from the shared char table and stores it in out[0].
         * params holds offset, length, shift and rotation.
         */
        private fun decodeString(reverse: Boolean, key: String?, params: IntArray, out: Array<Any?>) {
            // The key's bytes act as per-position flags for the mixing step below, and a null key
            // skips mixing altogether.
            val flags: ByteArray? = if (key != null) (key as java.lang.String).getBytes("") else null
            val cursor = atd.bc.ChallengeResultTimeout()
            // offset and length pick the slice of the decoded table that is kept, so offset plus
            // length must not exceed the table size, or System.arraycopy throws
            // IndexOutOfBoundsException.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source: CharArray? = encodedChars
            if (source != null) {
                val size = source.size
                val decoded = CharArray(size)
                var index = 0
                // Each char of the table is mapped one to one through a reflected static method
                // that takes its code as an int and returns a Char, and the decoded copy then
                // replaces source.
                while (index < size) {
                    val counter = decodeCounterSecond + 15
                    decodeCounterFirst = counter % 128
                    if (counter % 2 != 0) {
                        val position = index
                        val c = source[index]
                        val value = try {
                            val args = arrayOf<Any?>(c.code)
                            // The method is looked up by a numeric key first and is resolved
                            // through getDeviceData only when that lookup returns null; both
                            // branches use the same key.
                            var method = atd.e.getMessageVersion.getSDKTransactionID(-1121329178)
                            if (method == null) {
                                val elapsed = SystemClock.elapsedRealtime()
                                method = atd.e.getMessageVersion.getDeviceData(
                                    2544 + KeyEvent.keyCodeFromString(""),
                                    (13252 - KeyEvent.keyCodeFromString("")).toChar(),
                                    32 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1),
                                    -265678672,
                                    false,
                                    decodeName(0, 0, 1),
                                    arrayOf<Class<*>>(Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps anything the target throws in
                            // InvocationTargetException, so rethrowing the cause surfaces the
                            // target's own exception.
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                        index = index shr 1
                    } else {
                        val position = index
                        val c = source[index]
                        val value = try {
                            val args = arrayOf<Any?>(c.code)
                            var method = atd.e.getMessageVersion.getSDKTransactionID(-1121329178)
                            if (method == null) {
                                method = atd.e.getMessageVersion.getDeviceData(
                                    2545 + ImageFormat.getBitsPerPixel(0),
                                    (13252 + Color.argb(0, 0, 0, 0)).toChar(),
                                    30 - MotionEvent.axisFromString(""),
                                    -265678672,
                                    false,
                                    decodeName(0, 0, 1),
                                    arrayOf<Class<*>>(Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                        index++
                    }
                }
                source = decoded
            }
            // Only the slice starting at offset and holding length chars is kept, and every later
            // step works on an array of exactly length chars.
            var result = CharArray(length)
            System.arraycopy(source, offset, result, 0, length)
            // Each char is mixed with the previous output char, starting from the zero char, so
            // the result at a position depends on all earlier ones. The key byte at that position
            // picks which of two reflected two-int methods does the mixing: the one for byte value
            // 1, or the other one.
            if (flags != null) {
                val mixed = CharArray(length)
                var previous = '\u0000'
                cursor.getSDKReferenceNumber = 0
                while (cursor.getSDKReferenceNumber < length) {
                    if (flags[cursor.getSDKReferenceNumber].toInt() != 1) {
                        val position = cursor.getSDKReferenceNumber
                        val current = result[cursor.getSDKReferenceNumber]
                        val carry = previous
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = carry.code
                            args[0] = current.code
                            var method = atd.e.getMessageVersion.getSDKTransactionID(157573365)
                            if (method == null) {
                                method = atd.e.getMessageVersion.getDeviceData(
                                    5095 - MotionEvent.axisFromString(""),
                                    (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
                                    27 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    1147645859,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed[position] = value
                    } else {
                        val counter = decodeCounterFirst + 23
                        decodeCounterSecond = counter % 128
                        val position = cursor.getSDKReferenceNumber
                        val current = result[cursor.getSDKReferenceNumber]
                        val carry = previous
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = carry.code
                            args[0] = current.code
                            var method = atd.e.getMessageVersion.getSDKTransactionID(193834281)
                            if (method == null) {
                                val nanos = SystemClock.elapsedRealtimeNanos()
                                method = atd.e.getMessageVersion.getDeviceData(
                                    2771 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1),
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                    24 + Color.alpha(0),
                                    1183736447,
                                    false,
                                    decodeName(0, 0, 0),
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed[position] = value
                    }
                    // previous is taken from the position just written, before the call below
                    // moves the cursor.
                    previous = mixed[cursor.getSDKReferenceNumber]
                    // Nothing else in this loop changes cursor.getSDKReferenceNumber, so the loop
                    // moves on only through this reflected call, which receives cursor as both
                    // arguments.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = atd.e.getMessageVersion.getSDKTransactionID(1217531346)
                        if (method == null) {
                            val cpuTime = android.os.Process.getElapsedCpuTime()
                            method = atd.e.getMessageVersion.getDeviceData(
                                2953 - Color.green(0),
                                (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                                26 + (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                                93438596,
                                false,
                                decodeName(0, 0, 3),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = mixed
            }
            if (rotation > 0) {
                val counter = decodeCounterSecond + 21
                decodeCounterFirst = counter % 128
                if (counter % 2 != 0) {
                    val copy = CharArray(length)
                    System.arraycopy(result, 1, copy, 0, length)
                    System.arraycopy(copy, 1, result, length ushr rotation, rotation)
                    System.arraycopy(copy, rotation, result, 0, length - rotation)
                } else {
                    // This branch rotates the slice left by rotation places, and needs rotation to
                    // be at most length; for length 5 and rotation 2, abcde becomes cdeab.
                    val copy = CharArray(length)
                    System.arraycopy(result, 0, copy, 0, length)
                    System.arraycopy(copy, 0, result, length - rotation, rotation)
                    System.arraycopy(copy, rotation, result, 0, length - rotation)
                }
            }
            if (reverse) {
                val reversed = CharArray(length)
                cursor.getSDKReferenceNumber = 0
                while (cursor.getSDKReferenceNumber < length) {
                    val counter = decodeCounterFirst + 3
                    decodeCounterSecond = counter % 128
                    if (counter % 2 == 0) {
                        reversed[cursor.getSDKReferenceNumber] = result[length / cursor.getSDKReferenceNumber - 1]
                        cursor.getSDKReferenceNumber /= 1
                    } else {
                        // Mirrors the slice, so position i takes the char at length minus i minus
                        // 1; for length 3, abc becomes cba.
                        reversed[cursor.getSDKReferenceNumber] = result[length - cursor.getSDKReferenceNumber - 1]
                        cursor.getSDKReferenceNumber++
                    }
                    val next = decodeCounterFirst + 65
                    decodeCounterSecond = next % 128
                }
                result = reversed
            }
            // A zero or negative shift leaves the chars as they are.
            if (shift > 0) {
                cursor.getSDKReferenceNumber = 0
                while (cursor.getSDKReferenceNumber < length) {
                    // Each char code is lowered by params[2], the shift, with no wrap-around, so a
                    // shift of 3 turns d into a.
                    result[cursor.getSDKReferenceNumber] = (result[cursor.getSDKReferenceNumber].code - params[2]).toChar()
                    cursor.getSDKReferenceNumber++
                }
            }
            // The finished chars are handed back through out[0], since the function returns
            // nothing.
            out[0] = String(result)
        }

        /**
         * Builds a reflection method name from [decodeTable].
         */
        private fun decodeName(first: Byte, second: Byte, start: Short): String {
            // current is the next byte to write and starts at start plus 100; tableIndex points
            // into table and starts at 3 minus 4 times first.
            var current = start.toInt()
            var lastIndex = 1 - 2 * second
            current += 100
            var tableIndex = 3 - 4 * first
            var position = 0
            val table: ByteArray? = decodeTable
            // The output holds 1 minus 2 times second bytes, so with second 0 a single byte is
            // written and the loop returns before the table is read.
            val result = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // Without a table, the loop starts by adding delta to previous; with a table, it
            // starts by writing the first byte.
            if (table == null) {
                previous = lastIndex
                delta = tableIndex
                emit = false
            } else {
                emit = true
            }
            // Each pass alternates two steps. It writes current and stops once the last index is
            // filled; otherwise it reads the next table byte as delta and sets current to the
            // previous byte plus that delta.
            while (true) {
                if (emit) {
                    result[position] = current.toByte()
                    if (position++ == lastIndex) {
                        // The String(bytes, hibyte) constructor makes one char per byte with the
                        // given high byte, here 0, so each char is the byte read as an unsigned
                        // value from 0 to 255.
                        return java.lang.String(result, 0) as String
                    }
                    previous = current
                    tableIndex++
                    delta = table!![tableIndex].toInt()
                    emit = false
                    continue
                }
                current = previous + delta
                emit = true
            }
        }
    }
}
