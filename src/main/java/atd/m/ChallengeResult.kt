package atd.m

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.bc.getTransactionStatus
import atd.e.getMessageVersion
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
import java.lang.reflect.Method
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import kotlin.math.sign

class ChallengeResult private constructor(application: Application, private val parameters: getSDKAppID) :
    getSDKTransactionID() {
    /**
     * Instantiates a device parameters service.
     *
     * @param application The application instance.
     */
    constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData(application)
    )

    /**
     * Collects the local ip address of the device.
     *
     * @return the ip address, or a failure if a permission is missing or no address was found.
     */
    override fun getDeviceData(): DeviceParameterResult {
        if (!hasPermission()) return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        val deviceData: String? = localIpAddress()
        return if (deviceData != null) {
            DeviceParameterResult.Success.StringValue(deviceData)
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    /**
     * Checks if we have the required permissions.
     *
     * @return true if both required permissions are granted.
     */
    private fun hasPermission(): Boolean {
        return parameters.AuthenticationRequestParameters(
            decryptString("", 28 - SystemClock.elapsedRealtimeNanos().sign).intern()
        ) &&
                parameters.AuthenticationRequestParameters(
                    decryptString("", 38 - TextUtils.lastIndexOf("", '0', 0)).intern()
                )
    }

    /**
     * Gets the local ip address.
     *
     * @return The first usable ipv4 or ipv6 address, or null if there is none.
     */
    private fun localIpAddress(): String? {
        val interfaces = NetworkInterface.getNetworkInterfaces()
        while (interfaces.hasMoreElements()) {
            for (inetAddress in interfaces.nextElement().inetAddresses) {
                if (isUsableAddress(inetAddress) &&
                    isAddressType(inetAddress)
                ) {
                    return inetAddress.hostAddress
                }
            }
        }
        return null
    }

    /**
     * Returns true if the address is of ipv4 or ipv6 type.
     *
     * @param inetAddress The inet address to check.
     * @return True if the address is ipv4 or ipv6 type, false otherwise.
     */
    private fun isAddressType(inetAddress: InetAddress) =
        inetAddress is Inet4Address || inetAddress is Inet6Address

    /**
     * Checks if an address is usable.
     *
     * @param inetAddress The inet address to check.
     * @return True if the address is neither a loopback nor a link local address, false otherwise.
     */
    private fun isUsableAddress(inetAddress: InetAddress) =
        !inetAddress.isLoopbackAddress && !inetAddress.isLinkLocalAddress

    /**
     * String decryption helpers and their data.
     */
    companion object {
        private val methodNameBytes: ByteArray = byteArrayOf()

        private val keyBytes: ByteArray = byteArrayOf()

        /**
         * Returns the key byte at [index], unmasked with the low byte of 0xf7624a6c5b2b670a.
         */
        private fun keyByte(index: Int): Int =
            (keyBytes[index].toLong() xor -0x089db593a4d498f6L).toInt().toByte().toInt() and 0xff

        /**
         * Decrypts an obfuscated string with a 16-round TEA-like block cipher. Part of the key
         * comes from methods looked up by reflection; [length] is the length of the result.
         */
        private fun decryptString(encrypted: String, length: Int): String {
            val chars = encrypted.toCharArray()
            val status = getTransactionStatus()
            val plain = CharArray(chars.size - 2)
            try {
                val keyWord = ((getMessageVersion.getSDKTransactionID(-1208719892)
                    ?: getMessageVersion.getDeviceData(
                        3106 + View.combineMeasuredStates(0, 0),
                        View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                        20 - View.MeasureSpec.getSize(0),
                        -84432198,
                        false,
                        methodName(1, 0, 0),
                        arrayOf<Class<*>>(Int::class.java)
                    )) as Method).invoke(null, keyBytes[0].toInt()) as Int
                val key0 = ((getMessageVersion.getSDKTransactionID(1176550706)
                    ?: getMessageVersion.getDeviceData(
                        1877 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        (61412 - MotionEvent.axisFromString("")).toChar(),
                        25 + View.resolveSize(0, 0),
                        186872420,
                        false,
                        methodName(2, 0, 0),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )) as Method).invoke(null, keyWord, keyBytes[1].toInt()) as Char
                val lowKeyWord = ((getMessageVersion.getSDKTransactionID(-1208719892)
                    ?: getMessageVersion.getDeviceData(
                        16780322 + Color.rgb(0, 0, 0),
                        (1 + MotionEvent.axisFromString("")).toChar(),
                        19 - TextUtils.indexOf("", '0', 0, 0),
                        -84432198,
                        false,
                        methodName(1, 0, 0),
                        arrayOf<Class<*>>(Int::class.java)
                    )) as Method).invoke(null, keyBytes[2].toInt()) as Int
                val key1 = (lowKeyWord or (keyByte(3) shl 8)).toChar()
                val key2 = (keyByte(4) or (keyByte(5) shl 8)).toChar()
                val key3 = (keyByte(6) or (keyByte(7) shl 8)).toChar()
                status.getSDKAppID = 2
                val block = CharArray(2)
                while (status.getSDKAppID < chars.size) {
                    block[0] = chars[status.getSDKAppID]
                    block[1] = chars[status.getSDKAppID + 1]
                    var sum = 58224
                    for (round in 0 until 16) {
                        block[1] = (block[1].code - ((block[0].code + sum) xor
                                ((block[0].code shl 4) + key2.code) xor
                                ((block[0].code ushr 5) + key3.code))).toChar()
                        block[0] = (block[0].code - ((block[1].code + sum) xor
                                ((block[1].code shl 4) + key0.code) xor
                                ((block[1].code ushr 5) + key1.code))).toChar()
                        sum -= 40503
                    }
                    plain[status.getSDKAppID - 2] = (block[0].code xor chars[status.getSDKAppID - 2].code).toChar()
                    plain[status.getSDKAppID - 1] = (block[1].code xor chars[status.getSDKAppID - 1].code).toChar()
                    // Advances the position held by status to the next block.
                    ((getMessageVersion.getSDKTransactionID(1862455933)
                        ?: getMessageVersion.getDeviceData(
                            3106 - Drawable.resolveOpacity(0, 0),
                            (1 + ExpandableListView.getPackedPositionChild(0L)).toChar(),
                            20 + (ViewConfiguration.getPressedStateDuration() shr 16),
                            570498347,
                            false,
                            methodName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )) as Method).invoke(null, status, status)
                }
                return String(plain, 0, length)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Builds the name of a method looked up by reflection from [methodNameBytes].
         */
        private fun methodName(first: Int, second: Short, lengthSeed: Byte): String {
            val result = ByteArray(2 * lengthSeed + 1)
            var index = 3 - 4 * second
            var value = 77 - 4 * first
            var count = 0
            while (true) {
                index++
                result[count] = value.toByte()
                if (++count == result.size) {
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                value += methodNameBytes[index]
            }
        }
    }

}
