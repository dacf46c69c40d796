/*
 * Holds an abstract gate that returns a Warning only when a subclass's context check passes, plus
 * static helpers that work mostly through reflection. getSDKAppID builds a class name from dataA,
 * calls a no-argument static method on that class, and hands the result to a Set method whose name
 * comes from decryptString. decryptString runs pairs of characters through 16 rounds, using
 * helpers it gets from atd.b.getSDKEphemeralPublicKey, and moves its position forward through a
 * shared CipherState object. decodeName and buildString turn seeds into byte strings: decodeName
 * reads from dataA and buildString reads from dataB.
 */
package atd.ar

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import atd.ap.getSDKEphemeralPublicKey
import atd.cipher.CipherState as ChallengeStatusReceiver
import com.adyen.threeds2.Warning
import java.lang.reflect.Method
import java.util.Set

abstract class AuthenticationRequestParameters
{
    // Subclasses supply the Warning here; it is only asked for after getDeviceData has returned
    // true.
    protected abstract fun getSDKReferenceNumber(): Warning
    // Subclasses decide here, from the context, whether getSDKTransactionID returns a Warning or
    // null.
    protected abstract fun getDeviceData(context: Context): Boolean
    fun getSDKTransactionID(context: Context): Warning?
    {
        // getDeviceData runs first, so a false result skips getSDKReferenceNumber entirely and the
        // caller gets null.
        return if (getDeviceData(context)) getSDKReferenceNumber() else null
    }

    companion object
    {
        private val dataB = byteArrayOf()
        private val byteMask = 255
        private var counterA = 0
        private var counterB = 1
        private val dataA = byteArrayOf()
        private val lengthA = 34
        private var referenceCounter = 0
        private var messageVersionCounter = 1
        // These four key characters are each XORed with a shared 64-bit constant, and the result
        // is cut to a Char before it enters a round.
        private var sdkTransactionChar = 11728.toChar()
        private var deviceDataChar = 17510.toChar()
        private var sdkAppIdChar = 47024.toChar()
        private var authParamChar = 28670.toChar()

        @JvmStatic
        fun getSDKAppID(x: Long, y: Long)
        {
            val classIndex = dataA[48]
            val className = decodeName(classIndex, classIndex.toInt(), (classIndex + 1).toByte().toInt())
            // The field "AuthenticationRequestParameters" is read from the class with a null
            // receiver, so it must be static.
            Class.forName(className).getField("AuthenticationRequestParameters").get(null)
            // The no-argument static method is invoked, and the object it returns becomes the
            // receiver for the Set call below.
            val target = try
            {
                val targetClass = Class.forName(className)
                val methodIndex = (dataA[48] + 1).toByte()
                // The method name is decoded from the seed dataA[48] + 1, with dataA[48] as the
                // length seed.
                val methodName = decodeName(methodIndex, methodIndex.toInt(), dataA[48].toInt())
                val method = targetClass.getMethod(methodName)
                method.isAccessible = true
                method.invoke(null)
            }
            catch (cause: Throwable)
            {
                // Any exception from reflection is rethrown as its cause when it has one, so an
                // exception thrown inside the invoked method reaches the caller without the
                // reflection wrapper around it.
                throw (cause.cause ?: cause)
            }
            val flag = getSDKEphemeralPublicKey::class.java.getField("getSDKReferenceNumber").get(null)
            try
            {
                // View.combineMeasuredStates(0, 0) gives 0, so decryptString is asked for 3
                // characters; the Set method looked up takes a single Any parameter.
                val setMethod = Set::class.java.getMethod(decryptString("", 3 + View.combineMeasuredStates(0, 0)).intern(), Any::class.java)
                setMethod.isAccessible = true
                // The flag read from the static field getSDKReferenceNumber is the argument of the
                // Set call on target.
                setMethod.invoke(target, flag) as Boolean?
            }
            catch (cause: Throwable)
            {
                throw (cause.cause ?: cause)
            }
        }

        // Builds a name from dataA, each byte derived from the previous one.
        private fun decodeName(indexSeed: Byte, valueSeed: Int, lengthSeed: Int): String
        {
            // Example: seeds (indexSeed, valueSeed, lengthSeed) = (2, 2, 3) give length 46, a
            // first byte of 109, and a start at dataA index 58.
            val length = 9 * lengthSeed + 19
            var current = 6 * valueSeed + 97
            var index = 27 * indexSeed + 4
            val result = ByteArray(length)
            var position = 0
            var previous = 0
            var delta = 0
            var flag = true
            while (true)
            {
                if (flag)
                {
                    result[position] = current.toByte()
                    if (++position == length)
                    {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = current
                    // The data byte is stored here and subtracted when the next pass through the
                    // loop runs.
                    delta = dataA[index].toInt()
                    flag = false
                }
                else
                {
                    // Each byte is the previous byte minus the data byte minus 5; a previous byte
                    // of 100 and a data byte of 3 give 92.
                    current = previous - delta - 5
                    index++
                    flag = true
                }
            }
        }

        // Decodes two characters at a time over 16 rounds; the round and advance steps are loaded reflectively.
        private fun decryptString(stringToDecrypt: String, length: Int): String
        {
            val input: CharArray = stringToDecrypt.toCharArray()
            val ints = CharArray(input.size)
            val array = ChallengeStatusReceiver()
            // getDeviceData serves as the read position, and it starts at 0.
            array.getDeviceData = 0

            val burst = CharArray(2)
            // Input is read two characters at a time, so an odd length would read one index past
            // the end.
            while (array.getDeviceData < input.size)
            {
                burst[0] = input[array.getDeviceData]
                burst[1] = input[array.getDeviceData + 1]
                // type is added into each round's mix and drops by 40503 per round, for example
                // 58224, then 17721, then -22782.
                var type = 58224
                var i = 0
                while (i < 16)
                {
                    val c = burst[1]
                    val summedKey = burst[0].code + type
                    // Round input for the second character: (first + type) XOR ((first shl 4) +
                    // key) goes in the second argument, and first ushr 5 goes in the third.
                    val upper = ((burst[0].code shl 4) + (sdkAppIdChar.code.toLong() xor 0x4e755591b4a52acaL).toInt().toChar().code)
                    val lower = (burst[0].code ushr 5)
                    val byte = arrayOfNulls<Any>(4)
                    byte[0] = c.code
                    byte[1] = summedKey xor upper
                    byte[2] = lower
                    byte[3] = authParamChar.code
                    val char = try
                    {
                        // The four-int helper is first requested with just a key; only when that
                        // returns null is it requested again with a full descriptor and parameter
                        // types.
                        var method = atd.b.getSDKEphemeralPublicKey.getSDKTransactionID(-889072261)
                        if (method == null)
                        {
                            val high = (byteMask and 1).toByte()
                            val low = (high - 1).toByte()
                            method = atd.b.getSDKEphemeralPublicKey.getSDKTransactionID(
                                18 + View.resolveSizeAndState(0, 0, 0),
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                                2072 + MotionEvent.axisFromString(""),
                                -1006174884, false, buildString(high.toInt(), low.toShort(), low.toInt()),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java))
                        }
                        (method as Method).invoke(null, *byte) as Char
                    }
                    catch (cause: Throwable)
                    {
                        throw (cause.cause ?: cause)
                    }
                    // The second character is replaced before the first is processed, so the first
                    // half of each round already uses the new value.
                    burst[1] = char
                    val c2 = burst[0]
                    val summedKey2 = burst[1].code + type
                    // The mirror half does the same mixing with the new second character and with
                    // sdkTransactionChar and deviceDataChar as keys.
                    val upper2 = ((burst[1].code shl 4) + (sdkTransactionChar.code.toLong() xor 0x4e755591b4a52acaL).toInt().toChar().code)
                    val lower2 = (burst[1].code ushr 5)
                    val byte2 = arrayOfNulls<Any>(4)
                    byte2[0] = c2.code
                    byte2[1] = summedKey2 xor upper2
                    byte2[2] = lower2
                    byte2[3] = deviceDataChar.code
                    burst[0] = try
                    {
                        var method = atd.b.getSDKEphemeralPublicKey.getSDKTransactionID(-889072261)
                        if (method == null)
                        {
                            val high = (byteMask and 1).toByte()
                            val low = (high - 1).toByte()
                            method = atd.b.getSDKEphemeralPublicKey.getSDKTransactionID(
                                18 + Color.green(0),
                                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                                2071 - (ViewConfiguration.getTouchSlop() shr 8),
                                -1006174884, false, buildString(high.toInt(), low.toShort(), low.toInt()),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java))
                        }
                        (method as Method).invoke(null, *byte2) as Char
                    }
                    catch (cause: Throwable)
                    {
                        throw (cause.cause ?: cause)
                    }
                    type -= 40503
                    i++
                }
                // The pair is written back only after all 16 rounds have finished.
                ints[array.getDeviceData] = burst[0]
                ints[array.getDeviceData + 1] = burst[1]
                val byte3 = arrayOfNulls<Any>(2)
                // The same CipherState goes in as both arguments of the two-argument helper.
                // Nothing else in this loop changes getDeviceData, so the loop can only end if
                // this call moves the position forward.
                byte3[0] = array
                byte3[1] = array
                try
                {
                    var method = atd.b.getSDKEphemeralPublicKey.getSDKTransactionID(-1846873014)
                    if (method == null)
                    {
                        val first = 30 - View.getDefaultSize(0, 0)
                        val second = (29842 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        // The sign of SystemClock.elapsedRealtime() adds -1, 0 or 1 to 2532.
                        val third = 2532 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                        method = atd.b.getSDKEphemeralPublicKey.getSDKTransactionID(
                            first, second, third,
                            -1628578707, false, buildString(0, 0.toShort(), 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *byte3)
                }
                catch (cause: Throwable)
                {
                    throw (cause.cause ?: cause)
                }
            }
            // Only the first length characters are returned, so the caller chooses how much of the
            // result it uses.
            return String(ints, 0, length)
        }

        // Builds a string from dataB, each byte being the previous one plus the next data byte.
        private fun buildString(valueSeed: Int, lengthSeed: Short, indexSeed: Int): String
        {
            var previous = 0
            var flag = true
            // With a lengthSeed of 0, length is 1, and the first byte is returned before dataB is
            // ever read. For example, valueSeed 1 gives the single byte 68 - 3 = 65.
            val length = 1 - 2 * lengthSeed
            val result = ByteArray(length)
            var position = -1
            var current = 68 - 3 * valueSeed
            var index = 4 * indexSeed + 4
            while (true)
            {
                if (flag)
                {
                    position++
                    result[position] = (current).toByte()
                    if (position == length - 1)
                    {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = current
                    // current holds the data byte until the next pass adds previous to it.
                    current = dataB[index].toInt()
                    flag = false
                }
                else
                {
                    current = previous + current
                    index++
                    flag = true
                }
            }
        }
    }
}
