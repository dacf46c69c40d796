/*
 * Reads one boolean device setting and reports it as a DeviceParameterResult. The settings key is
 * built at run time by decode, which folds key bytes through three methods fetched from
 * MethodCache and then runs a per-character keystream over its data characters. methodName
 * supplies the name for every one of those method lookups. getDeviceData must finish decode before
 * it can query the settings reader.
 */
package atd.u

import android.app.Application
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState as ChallengeStatusReceiver
import atd.reflect.MethodCache
import atd.q.GlobalSettingsProvider as ApplicationParameters
import atd.q.SettingsReader as AuthenticationRequestParameters
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Takes the settings reader directly; the public constructor below creates the default reader from
 * the Application.
 */
class ChallengeResultKt private constructor(
    application: Application,
    private val authParams: AuthenticationRequestParameters
) : getSDKTransactionID() {

    constructor(application: Application) : this(application, ApplicationParameters(
        application
    ))

    /**
     * Success only when the key is present and parseBooleanFlag returns non-null; a missing key
     * and an unparseable value both give NULL_OR_BLANK, so callers cannot tell them apart.
     */
    override fun getDeviceData(): DeviceParameterResult {
        // The sign of this packed position is -1, 0 or 1, so the mask char passed to decode has
        // code 0, 1 or 2.
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val sdkValue: String? = authParams.getString(
            decode(
                286497727 - TextUtils.indexOf("", "", 0, 0),
                "",
                (1 + packedPositionForChild.sign).toChar(),
                "",
                ""
            ).intern()
        )
        return if (sdkValue != null) {
            val parsed: Boolean? = com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag(sdkValue)
            if (parsed != null) {
                DeviceParameterResult.Success.BooleanValue(parsed)
            } else {
                DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
            }
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    companion object {

        /**
         * decode reads keyBytes at indices 0 through 13, so the array needs at least 14 entries.
         */
        private const val XOR_KEY = -0x7bdbc76076eac092L

        private val keyBytes: ByteArray = byteArrayOf()

        private val nameTable: ByteArray = byteArrayOf()

        // Low byte of a key byte after masking with XOR_KEY, as 0..255.
        private fun unmask(index: Int): Int =
            (keyBytes[index].toLong() xor XOR_KEY).toInt().toByte().toInt() and 0xff

        // Decodes an obfuscated string with the help of reflectively loaded methods.
        private fun decode(seed: Int, table: String, mask: Char, data: String, state: String): String {
            val stateChars = state.toCharArray()
            val dataChars = data.toCharArray()
            val tableChars = table.toCharArray()
            val receiver = ChallengeStatusReceiver()

            val firstByte = keyBytes[0]
            // Each of the three stages feeds its Long result and the next key byte into the
            // following method, so they must run in this order.
            val first: Long = try {
                // The cache is tried first by a fixed id; load builds the method, using a name
                // from methodName, only on a miss.
                val method = MethodCache.cached(-1738494112) ?: MethodCache.load(
                    3225 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                    (24973 - ExpandableListView.getPackedPositionType(0L)).toChar(),
                    27 - ViewConfiguration.getGlobalActionKeyTimeout().sign,
                    -714907594,
                    false,
                    methodName(0, 0, 0),
                    arrayOf<Class<*>>(java.lang.Integer.TYPE)
                )
                (method as Method).invoke(null, firstByte.toInt()) as Long
            } catch (e: Throwable) {
                // Reflective calls wrap the target's exception in InvocationTargetException;
                // rethrowing the cause surfaces the original exception.
                throw e.cause ?: e
            }

            val secondByte = keyBytes[1]
            val second: Long = try {
                val method = MethodCache.cached(-1020899132) ?: MethodCache.load(
                    1825 + ((Process.getThreadPriority(0) + 20) shr 6),
                    View.MeasureSpec.getSize(0).toChar(),
                    27 + ExpandableListView.getPackedPositionForGroup(0).sign,
                    -1910136942,
                    false,
                    methodName(0, 0, 3),
                    arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Integer.TYPE)
                )
                (method as Method).invoke(null, first, secondByte.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val thirdByte = keyBytes[2]
            val third: Long = try {
                val method = MethodCache.cached(-1963792699) ?: run {
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    MethodCache.load(
                        2514 + (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                        (29874 + packedPosition.sign).toChar(),
                        29 + ((Process.getThreadPriority(0) + 20) shr 6),
                        -940496493,
                        false,
                        methodName(0, 0, 2),
                        arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Integer.TYPE)
                    )
                }
                (method as Method).invoke(null, second, thirdByte.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Bytes 3..7 fill bits 24..63, and third is ORed in below them, so any high bits of
            // third merge with those bytes.
            val mixed = third or (unmask(3).toLong() shl 24) or
                (unmask(4).toLong() shl 32) or
                (unmask(5).toLong() shl 40) or
                (unmask(6).toLong() shl 48) or
                (unmask(7).toLong() shl 56)
            // Little-endian assembly, e.g. unmask(8)=1, unmask(9)=2 and the rest 0 gives 0x0201 =
            // 513.
            val mixedInt = unmask(8) or (unmask(9) shl 8) or (unmask(10) shl 16) or (unmask(11) shl 24)
            val mixedChar = (unmask(12) or (unmask(13) shl 8)).toChar()

            val stateCopy = stateChars.copyOf()
            val tableCopy = tableChars.copyOf()
            // The copies keep the caller's strings intact; state must have at least four chars and
            // table at least three, given the indices used here and in the loop.
            stateCopy[0] = (stateCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + seed).toChar()

            val length = dataChars.size
            val result = CharArray(length)
            receiver.index = 0
            while (receiver.index < length) {
                // receiver carries the current index into this method, which returns the table
                // position read below.
                val tablePosition: Int = try {
                    val method = MethodCache.cached(-1457980234) ?: MethodCache.load(
                        2699 + ((Process.getThreadPriority(0) + 20) shr 6),
                        (16948 - ImageFormat.getBitsPerPixel(0)).toChar(),
                        22 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        -467979296,
                        false,
                        methodName(0, 0, 8),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                    (method as Method).invoke(null, receiver) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Slot trails the index by one position mod 4, e.g. index 0 gives slot 3 and index
                // 5 gives slot 0.
                val slot = (receiver.index + 3) % 4
                // Multiply-with-carry step: the remainder becomes the new value and the quotient
                // becomes the carry stored in the table. Example: state 2 and table 10 give 65446,
                // which is below 65535, so the value is 65446 and the carry is 0.
                receiver.value = ((stateCopy[receiver.index % 4].code * 32718 + tableCopy[tablePosition].code) % 65535).toChar()
                tableCopy[slot] = ((stateCopy[slot].code * 32718 + tableCopy[tablePosition].code) / 65535).toChar()
                stateCopy[slot] = receiver.value
                // Only the low 16 bits survive toChar, so only the low 16 bits of mixed, mixedInt
                // and mixedChar affect the output char.
                result[receiver.index] = (dataChars[receiver.index].code.toLong() xor
                    stateCopy[slot].code.toLong() xor
                    mixed xor
                    mixedInt.toLong() xor
                    mixedChar.code.toLong()).toInt().toChar()
                // The index is advanced on receiver itself so the next lookup sees it.
                receiver.index++
            }
            return String(result)
        }

        // Builds the name of a reflectively loaded method from the name table.
        private fun methodName(offset: Int, lengthSeed: Int, start: Int): String {
            // With the arguments used in this file (0, 0, k), position is 4 and length is 1, so
            // the name is the single char with code k + 102, e.g. 105 for k = 3; nameTable is then
            // never read.
            var value = start + 102
            var position = 4 - 4 * offset
            // A positive lengthSeed makes length negative and CharArray throws
            // NegativeArraySizeException.
            val length = 1 - 4 * lengthSeed
            val chars = CharArray(length)
            var count = 0
            while (true) {
                // Masking keeps only the low byte, so every char code lies in 0..255.
                chars[count++] = (value.toByte().toInt() and 0xff).toChar()
                if (count == length) {
                    return String(chars)
                }
                // nameTable bytes are signed, so each step changes the running value by -128..127.
                value += nameTable[position]
                position++
            }
        }
    }
}
