/*
 * Reports whether the device supports TTY as a device-parameter result, picking the source by
 * Android version: below M it fails as unsupported, below P it asks the telephony manager, and
 * from P on it checks phone-state permission and then queries a TelecomManager fetched by a
 * service name decoded at run time. The companion's init block fills the masked tables before any
 * decode runs. decodeString chains three reflected, cached methods over paramBytes to find a start
 * position, then rebuilds a string from the byte table or the short table. Counter keeps a cached
 * uptime value.
 */
package atd.deviceinfo

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.telecom.TelecomManager
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.annotation.RequiresApi
import atd.decoder.DecodeState
import atd.reflect.Reflector
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

/**
 * The private constructor takes the id object directly, and the public constructor derives it from
 * the application, so callers only supply the Application.
 */
class TtySupportParameter private constructor(
    private val appContext: Application,
    id: getSDKAppID
) : TelephonyDeviceParameter(appContext, id) {

    constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData(application)
    )

    override fun getDeviceData(): DeviceParameterResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED
            )
        }
        // Every branch either yields a nullable Boolean or returns a Failure early, so only the
        // null check at the end decides between success and NULL_OR_BLANK.
        val result: Boolean? = when {
            // Below P this branch makes no permission check before reading the value.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.P -> {
                val ttyModeSupported = getTelephonyManager()?.isTtyModeSupported
                ttyModeSupported
            }
            // The return here leaves getDeviceData directly, so the P+ TelecomManager query never
            // runs without permission.
            hasPermission().not() -> {
                return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
            }
            else -> {
                val context: Context = appContext
                val complexToFloat = TypedValue.complexToFloat(0)
                // The service name is rebuilt at run time from the companion tables; every
                // argument comes from framework calls made with zero or empty inputs.
                val serviceName = decodeString(
                    (-2 + (android.os.Process.myTid() shr 22)).toByte(),
                    2033190678 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                    TextUtils.indexOf("", "", 0).toShort(),
                    1983060800 + View.resolveSizeAndState(0, 0, 0),
                    -103 - (ViewConfiguration.getLongPressTimeout() shr 16)
                )
                // The safe cast yields null when the service is missing or of another type, and
                // that null ends as a NULL_OR_BLANK failure.
                val telecomManager = context.getSystemService(serviceName.intern()) as? TelecomManager
                telecomManager?.checkTtySupported()
            }
        }

        return result
            ?.let { DeviceParameterResult.Success.BooleanValue(it) }
            ?: DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Passes when either of the two inherited permission checks returns true.
     */
    private fun hasPermission(): Boolean {
        return hasReadPhoneStatePermission() || hasReadPrivilegedPhoneStatePermission()
    }

    class Counter private constructor() {
        constructor(b: Byte) : this()

        companion object {

            @JvmField
            var tick = 0

            @JvmField
            var value = 0

            // Refreshes the cached uptime only once every 8980744 calls.
            @JvmStatic
            fun next(): Int {
                // tick starts at 0, so the first call always refreshes value; later calls return
                // the cached value until the counter reaches the next multiple.
                return if (tick++ % 8980744 == 0) {
                    // uptimeMillis is truncated to Int, so only its low 32 bits are kept.
                    value = SystemClock.uptimeMillis().toInt()
                    value
                } else {
                    value
                }
            }
        }
    }

    companion object {
        private const val MASK = 0x66a1e8092bacca36L

        private lateinit var nameBytes: ByteArray
        private var nameSeed = 0
        private lateinit var paramBytes: ByteArray
        private var byteTable: ByteArray? = null
        private var shortTable: ShortArray? = null

        /**
         * Both table setters run first so that paramBytes, byteTable and nameBytes are assigned
         * before any decodeString or buildMethodName call reads them.
         */
        init {
            initKeyConstants()
            initData()
            ViewConfiguration.getFadingEdgeLength()
            android.os.Process.getGidForName("")
            ViewConfiguration.getMaximumFlingVelocity()
            ExpandableListView.getPackedPositionChild(0L)
            TextUtils.getOffsetAfter("", 0)
            Counter(0)
        }

        /**
         * Only called from the P+ branch, after hasPermission has passed, which is why the lint
         * check is suppressed here.
         */
        @RequiresApi(Build.VERSION_CODES.P)
        @SuppressLint("MissingPermission")
        private fun TelecomManager.checkTtySupported(): Boolean {
            return isTtySupported
        }

        @JvmStatic
        internal fun initData() {
            paramBytes = byteArrayOf()
            byteTable = byteArrayOf()
        }

        @JvmStatic
        internal fun initKeyConstants() {
            // nameBytes feeds the running differences read by buildMethodName.
            nameBytes = byteArrayOf()
            nameSeed = 216
        }

        // Low byte of a masked table entry, as an unsigned value.
        private fun unmaskedByte(b: Byte): Int = (b.toLong() xor MASK).toInt() and 0xFF

        // Returns an unmasked copy of the table, or null when there is none.
        private fun unmaskTable(table: ByteArray?): ByteArray? {
            if (table == null) {
                return null
            }
            val copy = ByteArray(table.size)
            for (index in table.indices) {
                copy[index] = (table[index].toLong() xor MASK).toInt().toByte()
            }
            return copy
        }

        // Decodes an obfuscated string from the masked parameter and character tables.
        private fun decodeString(key: Byte, charOffset: Int, shift: Short, tableOffset: Int, lengthOffset: Int): String {
            val state = DecodeState()
            val builder = StringBuilder()

            // Each of the three steps looks up a cached Method by id and loads it through
            // Reflector only on a miss. Each step feeds the previous result plus the next
            // parameter byte into the next call.
            val firstByte = paramBytes[0]
            val firstValue = try {
                var method: Any? = Reflector.findCachedMethod(-789222422)
                if (method == null) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val zero: Byte = 0
                    val nameArg: Byte = zero
                    method = Reflector.loadMethod(
                        3002 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                        (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                        30 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        -1644780356,
                        false,
                        buildMethodName(zero, nameArg.toInt(), nameArg.toShort()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, firstByte.toInt()) as Int
            } catch (e: Throwable) {
                // Rethrowing the cause unwraps the InvocationTargetException from Method.invoke,
                // so callers see the invoked method's own exception.
                throw e.cause ?: e
            }

            val secondByte = paramBytes[1]
            val secondValue = try {
                var method: Any? = Reflector.findCachedMethod(1721471413)
                if (method == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    method = Reflector.loadMethod(
                        200 + AndroidCharacter.getMirror('0').code,
                        (37380 + Color.blue(0)).toChar(),
                        30 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                        731406051,
                        false,
                        "",
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, firstValue, secondByte.toInt()) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val thirdByte = paramBytes[2]
            val thirdValue = try {
                var method: Any? = Reflector.findCachedMethod(-2077284351)
                if (method == null) {
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    method = Reflector.loadMethod(
                        5097 + (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                        (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar(),
                        27 + KeyEvent.getDeadChar(0, 0),
                        -919804073,
                        false,
                        "",
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, secondValue, thirdByte.toInt()) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // The third reflected result supplies the lower bits, and paramBytes[3], unmasked, is
            // ORed into bits 24 to 31.
            val start = thirdValue or (unmaskedByte(paramBytes[3]) shl 24)
            // Bytes 4 to 7 form a little-endian Int after unmasking; for example, unmasked bytes
            // 0x01, 0x00, 0x00, 0x00 give 1. Bytes 8 to 11 are combined the same way into
            // charDelta.
            val lengthDelta = unmaskedByte(paramBytes[4]) or
                (unmaskedByte(paramBytes[5]) shl 8) or
                (unmaskedByte(paramBytes[6]) shl 16) or
                (unmaskedByte(paramBytes[7]) shl 24)
            val charDelta = unmaskedByte(paramBytes[8]) or
                (unmaskedByte(paramBytes[9]) shl 8) or
                (unmaskedByte(paramBytes[10]) shl 16) or
                (unmaskedByte(paramBytes[11]) shl 24)

            var length = lengthOffset + lengthDelta
            // A total of -1 works as a marker: the real length is then read from the table entry
            // at tableOffset + start, and that entry is skipped when characters are read.
            val lengthFromTable = if (length == -1) 1 else 0
            if (lengthFromTable != 0) {
                // unmaskTable returns null exactly when byteTable is null, so this test only
                // chooses between the byte table and the short table.
                length = if (unmaskTable(byteTable) != null) {
                    ((byteTable!![tableOffset + start].toLong() xor MASK).toInt().toByte() + lengthDelta).toByte().toInt()
                } else {
                    ((shortTable!![tableOffset + start].toLong() xor MASK).toInt().toShort() + lengthDelta).toShort().toInt()
                }
            }

            // A length of zero or less skips the loop and returns an empty string.
            if (length > 0) {
                // Characters after the first are read backwards. For length 3 without a table
                // length, index starts at tableOffset + start + 1 and reads that entry, then
                // tableOffset + start. With a table length, the entries after the length entry are
                // used.
                state.index = tableOffset + length - 2 + start + lengthFromTable
                // The first character never touches a table; it is charOffset plus charDelta.
                state.current = (charOffset + charDelta).toChar()
                builder.append(state.current)
                state.previous = state.current
                val hasByteTable = unmaskTable(byteTable) != null
                state.count = 1
                while (state.count < length) {
                    if (!hasByteTable) {
                        val masked = (shortTable!![state.index--].toLong() xor MASK).toInt().toShort()
                        // Each new character is the previous one plus the masked entry, shifted
                        // and truncated to Short and then XORed with key, so every character
                        // depends on all the ones before it.
                        state.current = (state.previous.code + ((masked + shift).toShort().toInt() xor key.toInt())).toChar()
                    } else {
                        val masked = (byteTable!![state.index--].toLong() xor MASK).toInt().toByte()
                        try {
                            var method: Any? = Reflector.findCachedMethod(-785044240)
                            if (method == null) {
                                method = Reflector.loadMethod(
                                    204 + (ViewConfiguration.getScrollBarSize() shr 8),
                                    (1 + MotionEvent.axisFromString("")).toChar(),
                                    44 - Gravity.getAbsoluteGravity(0, 0),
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
                            (method as Method).invoke(null, state, state, masked.toInt(), shift.toInt(), key.toInt())
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            return builder.toString()
        }

        // Builds a method name from the running differences stored in nameBytes.
        private fun buildMethodName(start: Byte, lengthFactor: Int, offset: Short): String {
            val bytes = nameBytes
            // The output size is 1 - 3 * lengthFactor, so lengthFactor must be at most 0. With
            // every argument 0, as in the only call, out has one element and the method returns
            // after the first write without reading nameBytes.
            var last = 1 - 3 * lengthFactor
            var index = 0
            var value = 2 * start + 121
            var position = 4 * offset + 4
            val out = ByteArray(last)
            last--
            while (true) {
                out[index] = value.toByte()
                if (index == last) {
                    // Each byte is mapped to a char in the range 0 to 255, not decoded through a
                    // charset.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                }
                index++
                value -= bytes[position].toInt()
                position++
            }
        }
    }
}
