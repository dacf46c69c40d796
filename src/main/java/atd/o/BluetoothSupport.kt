/*
 * Base class that gives device-parameter collectors a Bluetooth adapter and permission checks.
 * While an instance is constructed, the adapter is looked up once through the system
 * BluetoothManager and kept in adapter; bluetoothAdapter hands back that stored value. The names
 * passed to getSystemService and to the deviceParameter checks are not literals. decodeString
 * builds each one from the key bytes through reflective helpers fetched from getMessageVersion.
 * The companion's counters and tables are static, so every subclass instance shares them.
 */
package atd.o

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration

import atd.bc.ChallengeStatusHandler
import atd.e.getMessageVersion

import java.lang.reflect.Method

public abstract class BluetoothSupport(
    private val application: Application,
    private val deviceParameter: com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
) : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID() {
    /**
     * Set during construction after application and deviceParameter, so findAdapter can already
     * use application; nothing reassigns it later, so an adapter that appears afterwards is not
     * seen.
     */
    private val adapter: BluetoothAdapter? = findAdapter()

    public constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData(application)
    )

    /**
     * Returns null when the system has no service under the decoded name or the service is not a
     * BluetoothManager. Color.green(0) is 0, so the offset passed to decodeString is 1.
     */
    public fun bluetoothManager(): BluetoothManager? {
        val entry = branchCount + 27
        branchMark = entry % 128
        if (entry % 2 == 0) {
        }
        val context: Context = application
        val out = arrayOfNulls<Any>(1)
        decodeString("", 1 - Color.green(0), out)
        // The cast fails if decodeString left out[0] unset; intern makes equal names share one
        // String instance.
        val systemService = context.getSystemService((out[0] as String).intern())
        if (systemService is BluetoothManager) {
            return systemService
        }
        val exit = branchCount + 81
        branchMark = exit % 128
        if (exit % 2 == 0) {
        }
        return null
    }

    /**
     * Returns the stored adapter without a new lookup, so repeated calls cost nothing and always
     * agree.
     */
    public fun bluetoothAdapter(): BluetoothAdapter? {
        val entry = branchCount + 7
        branchMark = entry % 128
        if (entry % 2 == 0) {
        }
        val current = adapter
        val exit = branchCount + 109
        branchMark = exit % 128
        if (exit % 2 == 0) {
            val length = (null as Array<Any>?)!!.size
            return current
        }
        return current
    }

    /**
     * Runs only from the adapter field initializer. It yields null when there is no manager, and
     * manager.adapter itself is typed nullable.
     */
    private fun findAdapter(): BluetoothAdapter? {
        val entry = branchMark + 11
        branchCount = entry % 128
        if (entry % 2 != 0) {
        }
        val manager = bluetoothManager()
        if (manager != null) {
            val step = branchCount + 51
            branchMark = step % 128
            val found: BluetoothAdapter?
            if (step % 2 == 0) {
                found = manager.adapter
                (null as Any?)!!.hashCode()
            } else {
                found = manager.adapter
            }
            val exit = branchMark + 5
            branchCount = exit % 128
            if (exit % 2 != 0) {
            }
            return found
        }
        return null
    }

    /**
     * Both branches pass a decoded name to deviceParameter.AuthenticationRequestParameters and
     * return its Boolean. Splitting on API 31 lets the name differ by platform level.
     */
    protected fun checkPermission(): Boolean {
        val entry = branchCount + 13
        branchMark = entry % 128
        if (entry % 2 == 0) {
        }
        if (Build.VERSION.SDK_INT >= 31) {
            val out = arrayOfNulls<Any>(1)
            // Color.argb(0, 0, 0, 0) is 0, so the offset here is 1.
            decodeString("", 1 + Color.argb(0, 0, 0, 0), out)
            val granted = deviceParameter.AuthenticationRequestParameters((out[0] as String).intern())
            val exit = branchMark + 97
            branchCount = exit % 128
            if (exit % 2 != 0) {
            }
            return granted
        }
        // complexToFloat(0) is 0.0f, so the sign term is 0 and the offset is again 1.
        val complexToFloat = TypedValue.complexToFloat(0)
        val out = arrayOfNulls<Any>(1)
        decodeString("", 1 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1), out)
        return deviceParameter.AuthenticationRequestParameters((out[0] as String).intern())
    }

    protected fun checkPermissionSecondary(): Boolean {
        val entry = branchCount + 85
        branchMark = entry % 128
        if (entry % 2 == 0) {
        }
        val out = arrayOfNulls<Any>(1)
        // For any thread id below 2^22 the shift gives 0, so the offset is 1.
        decodeString("", 1 - (Process.myTid() shr 22), out)
        val granted = deviceParameter.AuthenticationRequestParameters((out[0] as String).intern())
        val exit = branchCount + 115
        branchMark = exit % 128
        if (exit % 2 == 0) {
            val trap = 29 / 0
            return granted
        }
        return granted
    }

    companion object {
        /**
         * decodeString reads key[0] to key[7], so key must hold at least eight bytes or indexing
         * throws ArrayIndexOutOfBoundsException.
         */
        private lateinit var key: ByteArray
        /**
         * Like the other counters, these stay between 0 and 127 because every update is a
         * non-negative sum modulo 128.
         */
        private var branchCount = 0
        private var branchMark = 0
        private var decodeCount = 0
        private var decodeMark = 0
        private var nameTable: ByteArray? = null
        private var nameSeed = 0

        init {
            initNameTable()
            decodeCount = 0
            decodeMark = 1
            branchCount = 0
            branchMark = 1
            key = byteArrayOf()
        }

        // Decodes an obfuscated string and stores the result in out[0].
        private fun decodeString(encoded: String?, offset: Int, out: Array<Any?>) {
            // A null encoded string is allowed and passes a null CharArray on to
            // ChallengeStatusHandler.getSDKAppID.
            var source: Any? = encoded
            if (source != null) {
                val first = decodeMark + 91
                decodeCount = first % 128
                if (first % 2 != 0) {
                }
                source = (source as String).toCharArray()
                val second = decodeMark + 91
                decodeCount = second % 128
                if (second % 2 != 0) {
                }
            }
            val chars = source as CharArray?
            val handler = ChallengeStatusHandler()

            // The reflective helpers are cached by id and created on first use;
            // failures are rethrown as their cause when there is one.
            val firstByte = key[0]
            // Three helpers run as a chain: the first turns key[0] into a Long seed, and each
            // later one takes the previous Long plus the next key byte.
            val seed = try {
                var method: Any? = getMessageVersion.getSDKTransactionID(-863455255)
                if (method == null) {
                    val first = 3202 - TextUtils.getOffsetBefore("", 0)
                    val marker = (15027 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val size = 23 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                    method = getMessageVersion.getDeviceData(first, marker, size, -2121566017, false,
                        lookupName(56, 0, 0), arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                }
                (method as Method).invoke(null, firstByte.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val secondByte = key[1]
            val mixedSecond = try {
                var method: Any? = getMessageVersion.getSDKTransactionID(-132235052)
                if (method == null) {
                    val first = 3250 - TextUtils.indexOf("", '0')
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val marker = (-1 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val size = 18 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                    method = getMessageVersion.getDeviceData(first, marker, size, -1256353918, false,
                        lookupName(54, 0, 0),
                        arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                }
                (method as Method).invoke(null, seed, secondByte.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val thirdByte = key[2]
            val mixedThird = try {
                var method: Any? = getMessageVersion.getSDKTransactionID(1894388641)
                if (method == null) {
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val first = 673 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                    val marker = (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                    val size = 34 + TextUtils.indexOf("", "")
                    method = getMessageVersion.getDeviceData(first, marker, size, 1038736631, false,
                        lookupName(57, 0, 0),
                        arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                }
                (method as Method).invoke(null, mixedSecond, thirdByte.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Converting to Byte keeps only the low eight bits of each XOR, so only the mask's low
            // byte, 0x5C, matters. For example, key[3] = 0x01 gives 0x5D shifted into bits 24 to
            // 31.
            val mask = 0xa320231a8bcf495cUL.toLong()
            val mixed = mixedThird or
                (((key[3].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 24) or
                (((key[4].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 32) or
                (((key[5].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 40) or
                (((key[6].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 48) or
                (((key[7].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 56)

            // The first four chars of the result act as the key and are never rewritten; each
            // later char at index i is combined with decoded[i % 4]. For size 10, indices 4 to 9
            // are rewritten using keys 0, 1, 2, 3, 0, 1.
            val decoded = ChallengeStatusHandler.getSDKAppID(mixed, chars, offset)
            handler.getSDKReferenceNumber = 4
            while (handler.getSDKReferenceNumber < decoded.size) {
                val step = decodeMark + 55
                decodeCount = step % 128
                if (step % 2 != 0) {
                }
                // The handler carries the position relative to the payload start (i - 4), and the
                // helper receives the handler, so it can see that position.
                handler.getDeviceData = handler.getSDKReferenceNumber - 4
                val index = handler.getSDKReferenceNumber
                val current = decoded[handler.getSDKReferenceNumber]
                val keyChar = decoded[handler.getSDKReferenceNumber % 4]
                val replaced = try {
                    var method: Any? = getMessageVersion.getSDKTransactionID(-387411503)
                    if (method == null) {
                        val first = 3184 - TextUtils.getTrimmedLength("")
                        val marker = (61914 - ImageFormat.getBitsPerPixel(0)).toChar()
                        val size = 17 - Process.getGidForName("")
                        method = getMessageVersion.getDeviceData(first, marker, size, -1511301497, false,
                            lookupName(0, 0, 0),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                Any::class.java, Long::class.javaPrimitiveType!!))
                    }
                    (method as Method).invoke(null, current.code, keyChar.code, handler, mixed) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing in place is sound here because keyChar always comes from indices 0 to 3,
                // which the loop never touches.
                decoded[index] = replaced
                handler.getSDKReferenceNumber++
            }
            // Drops the four key chars, so the output is size - 4 long; a decoded array shorter
            // than four chars makes this constructor throw.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        /**
         * Runs first in the companion init block, before key is assigned.
         */
        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 244
        }

        // Builds a name from the running sum of nameTable entries.
        private fun lookupName(base: Byte, start: Int, count: Byte): String {
            // For count 0 only one byte is produced, 122 - base, and the method returns before
            // nameTable is indexed. For example, lookupName(56, 0, 0) writes 66.
            var value = 122 - base
            // The result holds 3 * count + 1 bytes; last is then lowered to the final index.
            var last = 3 * count
            last++
            var index = 3 - 3 * start
            var position = 0
            val table = nameTable
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var writing: Int
            // With no table, the first pass skips writing and computes last + value instead of
            // using value directly.
            if (table == null) {
                previous = last
                delta = value
                writing = 0
            } else {
                writing = 1
            }
            while (true) {
                if (writing != 0) {
                    result[position] = value.toByte()
                    if (position == last) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = value
                    index++
                    delta = table!![index].toInt()
                    position++
                    writing = 0
                    continue
                }
                value = previous + delta
                writing = 1
            }
        }
    }
}
