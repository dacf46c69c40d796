/*
 * Looks up one string setting and returns it as a device parameter result, through a class that
 * extends the type imported as getSDKTransactionID. getDeviceData asks decryptChars for a key
 * name, reads that key from the AuthenticationRequestParameters reader, and wraps what it finds as
 * a success or a failure. The companion object holds tables and counters shared by every instance.
 * Its static initializer fills the tables, which decryptChars and decodeText then read.
 * decryptChars turns a slice of the char table into a string using methods that getMessageVersion
 * resolves and that are called by reflection, then applies rotation, reversal and shift.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState as ChallengeResultTimeout
import atd.reflect.MethodCache as getMessageVersion
import atd.q.SettingsReader as AuthenticationRequestParameters
import atd.q.SecureSettingsProvider as getSDKReferenceNumber
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method

/**
 * The private constructor receives the reader directly. The public constructor below builds one
 * from the application.
 */
class ChallengeResultCompleted private constructor(
    application: Application,
    private val authenticationRequestParameters: AuthenticationRequestParameters
) : getSDKTransactionID() {

    /**
     * Builds a getSDKReferenceNumber reader over the application, which getDeviceData then uses
     * for every lookup.
     */
    constructor(application: Application) :
            this(application, getSDKReferenceNumber(application))

    override fun getDeviceData(): DeviceParameterResult {
        val parameters = authenticationRequestParameters
        val result = arrayOfNulls<Any>(1)
        // decryptChars writes its string into result[0]. The cast on the next line depends on that
        // slot holding a String, which is interned and used as the settings key.
        decryptChars(false, "", intArrayOf(), result)
        val start = parameters.getString((result[0] as String).intern())
        // Any non-null string from the reader is wrapped unchanged. Only a null lookup reaches the
        // Failure at the end.
        if (start != null) {
            // Counter update: starting from lookupCounter 0, step is 93 and lookupState becomes
            // 93. next is then 94, so lookupCounter becomes 94 and the method returns at the last
            // return.
            val step = lookupCounter + 93
            lookupState = step % 128
            val value: DeviceParameterResult
            if (step % 2 == 0) {
                value = DeviceParameterResult.Success.StringValue(start)
                val length = (null as Array<Any>?)!!.size
            } else {
                value = DeviceParameterResult.Success.StringValue(start)
            }
            val next = lookupState + 1
            lookupCounter = next % 128
            if (next % 2 != 0) {
                val quotient = 59 / 0
                return value
            }
            return value
        }
        // Reached only when the reader returns null for the decoded key.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object {
        /**
         * decodeText reads this byte table.
         */
        private var dataTable: ByteArray? = null
        private var dataOffset: Int = 0
        /**
         * Source characters that decryptChars slices. It is read but never replaced by the
         * decoding pass.
         */
        private var charTable: CharArray? = null
        /**
         * decryptChars updates decodeState and decodeCounter modulo 128. These are plain companion
         * vars with no synchronization, shared by all instances and threads.
         */
        private var decodeState: Int = 0
        private var decodeCounter: Int = 1
        private var initCounter: Int = 0
        private var initState: Int = 1
        /**
         * getDeviceData updates lookupCounter and lookupState.
         */
        private var lookupCounter: Int = 0
        private var lookupState: Int = 1

        /**
         * Runs once, when the class is first used, so the tables are filled before any
         * getDeviceData call. The order is byte table, counter reset, then char table.
         */
        init {
            initData()
            decodeState = 0
            decodeCounter = 1
            initCounter = 0
            initState = 1
            lookupCounter = 0
            lookupState = 1
            initCharTable()
            // initCounter is 0 here, so step is 87 and initState becomes 87. The odd step skips
            // the empty branch.
            val step = initCounter + 87
            initState = step % 128
            if (step % 2 == 0) {
            }
        }

        private fun initCharTable() {
            charTable = charArrayOf()
        }

        private fun initData() {
            dataTable = byteArrayOf()
            dataOffset = 108
        }

        /**
         * Takes a slice of the character table, runs it through the reflective
         * char transforms, rotation, reversal and shift, and stores the string in result[0].
         */
        private fun decryptChars(
            reverse: Boolean,
            selector: String?,
            params: IntArray,
            result: Array<Any?>
        ) {
            // keyBytes stays null when selector is null, and that skips the keyed pass below.
            var keyBytes: ByteArray? = null
            if (selector != null) {
                val step = decodeCounter + 83
                decodeState = step % 128
                if (step % 2 != 0) {
                    // ISO-8859-1 gives one byte per char. The keyed pass reads keyBytes at every
                    // index below length, so selector needs at least length chars.
                    keyBytes = selector.toByteArray(Charsets.ISO_8859_1)
                    val length = (null as Array<Any>?)!!.size
                } else {
                    keyBytes = selector.toByteArray(Charsets.ISO_8859_1)
                }
            }
            // timeout's index field is the loop position for every pass below. It is also handed
            // to the reflective call that advances the keyed loop.
            val timeout = ChallengeResultTimeout()
            // The layout of params is offset, length, shift, rotation, so it must hold at least
            // four entries.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            // Each table char is mapped through a one-argument method into a new array, so the
            // shared charTable itself stays unchanged.
            if (table != null) {
                val source = table
                val size = source.size
                val mapped = CharArray(size)
                for (index in 0 until size) {
                    val step = decodeCounter + 31
                    decodeState = step % 128
                    if (step % 2 != 0) {
                    }
                    val current = source[index]
                    val value = try {
                        // The cached lookup by key is tried first. Only on null is getDeviceData
                        // called, with computed arguments and a name built by decodeText.
                        val method = getMessageVersion.getSDKTransactionID(-1121329178)
                            ?: getMessageVersion.getDeviceData(
                                2544 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                (13253 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                31 + TextUtils.indexOf("", "", 0, 0),
                                -265678672,
                                false,
                                decodeText(2, 0, 0),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        (method as Method).invoke(null, current.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a thrown exception in InvocationTargetException.
                        // Rethrowing its cause surfaces the invoked method's own exception.
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                }
                table = mapped
            }
            var chars = CharArray(length)
            // arraycopy throws if offset plus length runs past the end of the table.
            System.arraycopy(table, offset, chars, 0, length)
            if (keyBytes != null) {
                var step = decodeCounter + 49
                decodeState = step % 128
                if (step % 2 != 0) {
                }
                val decoded = CharArray(length)
                var previous = '\u0000'
                timeout.index = 0
                step = decodeState + 47
                decodeCounter = step % 128
                if (step % 2 == 0) {
                }
                // Keyed pass: each position goes through one of two two-argument methods, applied
                // to the current char and the previous decoded char. Each output therefore depends
                // on the one before it.
                while (true) {
                    if (timeout.index >= length) {
                        chars = decoded
                        break
                    }
                    val tick = decodeState + 7
                    decodeCounter = tick % 128
                    // The tested key byte value depends on tick parity. With decodeState 0, tick
                    // is 7, which is odd, so a key byte of 1 picks the first method.
                    if (if (tick % 2 == 0) keyBytes[timeout.index].toInt() == 0
                        else keyBytes[timeout.index].toInt() == 1
                    ) {
                        val position = timeout.index
                        val current = chars[timeout.index]
                        val last = previous
                        val value = try {
                            val method = getMessageVersion.getSDKTransactionID(193834281) ?: run {
                                val packed = ExpandableListView.getPackedPositionForGroup(0)
                                val base = 2770 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val key = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                                val size = 24 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                                getMessageVersion.getDeviceData(
                                    base, key, size, 1183736447, false, decodeText(3, 0, 0),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code, last.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                    } else {
                        val position = timeout.index
                        val current = chars[timeout.index]
                        val last = previous
                        val value = try {
                            val method = getMessageVersion.getSDKTransactionID(157573365)
                                ?: getMessageVersion.getDeviceData(
                                    5096 + Color.green(0),
                                    (1 + TextUtils.indexOf("", '0', 0)).toChar(),
                                    27 - TextUtils.indexOf("", "", 0, 0),
                                    1147645859,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            (method as Method).invoke(null, current.code, last.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                    }
                    // The chain carries the decoded char forward, not the source char.
                    previous = decoded[timeout.index]
                    // The loop relies on this call to move timeout.index forward, since nothing
                    // else inside the loop changes it.
                    try {
                        val method = getMessageVersion.getSDKTransactionID(1217531346)
                            ?: getMessageVersion.getDeviceData(
                                2952 - TextUtils.indexOf("", '0', 0, 0),
                                View.MeasureSpec.getSize(0).toChar(),
                                27 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                93438596,
                                false,
                                decodeText(0, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        (method as Method).invoke(null, timeout, timeout)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Left rotation by rotation places: with length 5 and rotation 2, "abcde" becomes
            // "cdeab". The first two chars move to the end and the other three shift to the front.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
            }
            // Writes chars back to front into a new array, so "abc" becomes "cba".
            if (reverse) {
                val reversed = CharArray(length)
                timeout.index = 0
                while (timeout.index < length) {
                    reversed[timeout.index] = chars[length - timeout.index - 1]
                    timeout.index++
                }
                chars = reversed
            }
            // Subtracts params[2], which is the same value as shift, from each char code. For
            // example, 'd' with shift 3 becomes 'a'.
            if (shift > 0) {
                val step = decodeState + 103
                decodeCounter = step % 128
                if (step % 2 == 0) {
                }
                timeout.index = 0
                while (timeout.index < length) {
                    chars[timeout.index] =
                        (chars[timeout.index].code - params[2]).toChar()
                    timeout.index++
                }
            }
            // result[0] is this method's only output.
            result[0] = String(chars)
        }

        /** Builds a string from running differences over the byte table. */
        private fun decodeText(base: Int, start: Byte, count: Int): String {
            // out holds 1 - 3 * count bytes, and index stops at that size minus one. With count 0
            // there is a single byte, 103 - base, and the first emit returns.
            var index = 0
            var position = 3 - 2 * start
            var current = 103 - base
            var last = 1 - 3 * count
            val table = dataTable
            val out = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With a table present, the loop starts by emitting current. Without one, it first
            // subtracts delta from previous.
            if (table == null) {
                previous = current
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    position++
                    out[index] = current.toByte()
                    if (index == last) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    previous = current
                    index++
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                // Each later byte is the previous byte minus the next table entry, read from
                // position, which starts at 3 - 2 * start and is advanced before each read. The
                // table therefore holds differences, not the bytes themselves.
                current = previous + -delta
                emit = true
            }
        }
    }
}
