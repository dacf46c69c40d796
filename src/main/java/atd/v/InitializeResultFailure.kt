/*
 * Answers device capability questions for subclasses from two sources: a TelephonyManager fetched
 * once at construction, and a permission checker that is either passed in or built from the
 * Application. Each protected check either reads the cached telephony object, with null counting
 * as false, or asks the checker about a name produced by the companion's decode routine; some
 * checks first require a minimum API level. decode subtracts a key from each encoded char, then
 * may rotate and reverse the result. The key comes from chaining three reflectively loaded int
 * methods over seed bytes, and decodeName builds the names used to load them.
 */
package atd.v

import android.app.Application
import android.os.Build
import android.telephony.TelephonyManager
import com.adyen.threeds2.internal.deviceinfo.parameter.AndroidDevicePermissions as getDeviceData
import com.adyen.threeds2.internal.deviceinfo.parameter.DevicePermissions as getSDKAppID
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import atd.cipher.CipherState as ChallengeResultCompleted
import atd.reflect.MethodCache
import java.lang.reflect.Method

/**
 * The superclass constructor runs before the init block, so telephony is not yet set while
 * getSDKTransactionID initialises.
 */
abstract class InitializeResultFailure(
    private val context: Application,
    private val deviceData: getSDKAppID
) : getSDKTransactionID() {

    /**
     * Set once in init and never reassigned; the safe cast leaves it null when the service is
     * missing or of another type.
     */
    private val telephony: TelephonyManager?

    constructor(context: Application) : this(
        context,
        getDeviceData(context)
    )

    init {
        // intern() hands back the pooled String instance for the decoded name.
        telephony = context.getSystemService(decode(false, 132, "", 2, 5).intern()) as? TelephonyManager
    }

    protected fun getTelephonyManager(): TelephonyManager? {
        return telephony
    }

    protected fun hasCarrierPrivileges(): Boolean {
        // hasCarrierPrivileges needs API 22 (LOLLIPOP_MR1), so older devices get false without
        // calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) return false
        // Comparing with true turns a null telephony into false.
        return telephony?.hasCarrierPrivileges() == true
    }

    protected fun isPhoneTypeCdma(): Boolean {
        // A null telephony gives a null phoneType, which never equals PHONE_TYPE_CDMA, so the
        // result is false.
        return telephony?.phoneType == TelephonyManager.PHONE_TYPE_CDMA
    }

    protected fun isFadingEdgeSupported(): Boolean =
        deviceData.hasPermission(decode(true, 115, "", 4, 35).intern())

    protected fun isSdkEphemeralKeyAvailable(): Boolean {
        // Below API 33 this returns false without asking the checker.
        if (Build.VERSION.SDK_INT < 33) {
            return false
        }
        return deviceData.hasPermission(decode(false, 113, "", 13, 41).intern())
    }

    protected fun hasAdditionalDetails(): Boolean =
        deviceData.hasPermission(decode(false, 119, "", 23, 27).intern())

    protected fun hasChallengeResultError(): Boolean =
        deviceData.hasPermission(decode(false, 112, "", 4, 46).intern())

    protected fun isChallengeCompleted(): Boolean {
        // Below API 26 (O) this returns false without asking the checker.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false
        }
        return deviceData.hasPermission(decode(true, 114, "", 18, 37).intern())
    }

    protected fun hasTransactionStatus(): Boolean =
        deviceData.hasPermission(decode(false, 112, "", 13, 41).intern())

    companion object {
        // Bytes from which the decoding key is derived
        private val seedBytes = byteArrayOf()

        // Bytes from which the names of the reflectively loaded methods are built
        private val nameBytes = byteArrayOf()

        // Restores a string encoded at build time; the key comes from reflectively loaded methods
        private fun decode(reverse: Boolean, offset: Int, encoded: String, rotation: Int, length: Int): String {
            val chars = encoded.toCharArray()
            val state = ChallengeResultCompleted()

            val firstSeed = seedBytes[0]
            // The cached method is used when present, otherwise loadMethod supplies it. Rethrowing
            // the cause unwraps the InvocationTargetException that Method.invoke wraps around
            // failures.
            val first = try {
                val method = MethodCache.cachedMethod(-1406475046)
                    ?: MethodCache.loadMethod(672, 0.toChar(), 34, -517395572, false,
                        decodeName(0, 1, 0), arrayOf<Class<*>>(Int::class.java))
                (method as Method).invoke(null, firstSeed.toInt()) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val secondSeed = seedBytes[1]
            val second = try {
                var method = MethodCache.cachedMethod(-535034446)
                if (method == null) {
                    // The name for this method starts at nameBytes.size narrowed to a byte, with a
                    // position four lower than that.
                    val size = nameBytes.size.toByte()
                    method = MethodCache.loadMethod(1172, 0.toChar(), 37, -1390425372, false,
                        decodeName(0, size.toInt(), (size - 4).toByte().toInt()),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java))
                }
                (method as Method).invoke(null, first, secondSeed.toInt()) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val thirdSeed = seedBytes[2]
            val third = try {
                val method = MethodCache.cachedMethod(539340879)
                    ?: MethodCache.loadMethod(1012, 21742.toChar(), 37, 1831239449, false,
                        decodeName(0, 2, 0), arrayOf<Class<*>>(Int::class.java, Int::class.java))
                (method as Method).invoke(null, second, thirdSeed.toInt()) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // seedBytes[3] is XORed with the constant and masked to 0..255, then shifted into bits
            // 24–31 and ORed with the third method's result.
            val key = third or
                (((seedBytes[3].toLong() xor 0x3686c8da0a5dce7bL).toInt().toByte().toInt() and 0xff) shl 24)

            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = chars[state.index]
                // toChar() keeps the low 16 bits. For example, offset 3, input code 100 and key 1
                // give output code 102.
                result[state.index] = (offset + state.current.code).toChar()
                result[state.index] = (result[state.index].code - key).toChar()
                // the loaded step method advances state.index
                try {
                    val step = MethodCache.cachedMethod(344357050)
                        ?: MethodCache.loadMethod(3251, 0.toChar(), 19, 1501935596, false,
                            decodeName(0, 0, 0), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    (step as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Rotates left by rotation, so length 5 with rotation 2 turns "abcde" into "cdeab".
            // rotation must not exceed length or arraycopy throws.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
            }

            // Reversal is applied after the rotation, so the two steps must stay in this order.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    state.index++
                }
                result = reversed
            }

            return String(result)
        }

        // Builds a method name by walking nameBytes backwards from a start value
        private fun decodeName(count: Int, start: Int, position: Int): String {
            // With count 0 the output holds one byte, so the loop writes start + 107 once and
            // breaks before nameBytes is read. For example, start 1 gives char code 108.
            var value = start + 107
            var index = 4 - 3 * position
            // The array size is positive only when count is 0 or negative.
            val out = ByteArray(1 - 4 * count)
            val last = out.size - 1
            var written = 0
            while (true) {
                out[written] = value.toByte()
                if (written == last) break
                written++
                value -= nameBytes[index]
                index++
            }
            // each byte becomes one char with a zero high byte
            return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
    }
}
